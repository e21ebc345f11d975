// Small replacement for ActiveAndroid's Model: rows of @Table classes kept in SQLite, one column per
// @Column field (text columns: the app's models hold strings). Only the calls this app makes are here.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {

    /** Every database call holds this lock; the app saves from loopj's worker threads. */
    static final Object LOCK = new Object();

    private static final String ID = "Id";

    /** Classes whose table exists in the database opened by ActiveAndroid.initialize. */
    private static final Set<Class<?>> CREATED = new HashSet<>();

    /** Row id, null until the row is saved or loaded. */
    private Long mId;

    /** Inserts the row, or updates it when it has been saved or loaded before. */
    public final void save() {
        synchronized (LOCK) {
            SQLiteDatabase db = open(getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                values.put(field.getAnnotation(Column.class).name(), (String) read(field, this));
            }
            String table = tableName(getClass());
            // A row wiped by delete(Class) since is inserted again.
            if (mId != null && db.update(quote(table), values, ID + " = ?",
                    new String[]{String.valueOf(mId)}) > 0) {
                return;
            }
            mId = db.insertOrThrow(quote(table), null, values);
        }
    }

    public final void delete() {
        synchronized (LOCK) {
            if (mId == null) {
                return;
            }
            open(getClass()).delete(quote(tableName(getClass())), ID + " = ?",
                    new String[]{String.valueOf(mId)});
            mId = null;
        }
    }

    /** Deletes every row of the type's table. */
    public static void delete(Class<?> type) {
        synchronized (LOCK) {
            open(type).delete(quote(tableName(type)), null, null);
        }
    }

    /** The row saved last (highest id), or null when the table is empty. */
    public static <T extends Model> T last(Class<T> type) {
        synchronized (LOCK) {
            Cursor cursor = open(type).query(quote(tableName(type)), null, null, null, null, null,
                    ID + " DESC", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T item = constructor.newInstance();
                for (Field field : columns(type)) {
                    field.set(item, cursor.getString(
                            cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
                }
                ((Model) item).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                return item;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + type.getName(), e);
            } finally {
                cursor.close();
            }
        }
    }

    static void forgetTables() {
        CREATED.clear();
    }

    /** The database, with the type's table created on its first use. */
    private static SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (CREATED.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(tableName(type))).append(" (")
                    .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(quote(field.getAnnotation(Column.class).name()))
                        .append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** The @Column fields of the type and of its superclasses below Model. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The app's models keep text only. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }

    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
