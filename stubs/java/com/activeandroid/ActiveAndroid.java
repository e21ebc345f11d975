// Small replacement for the ActiveAndroid ORM's entry point: opens the app's one SQLite database.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database. Tables are made by Model on first use, so the schema
     * needs no version steps here. A second call replaces the helper of the first.
     */
    public static void initialize(Context context) {
        synchronized (Model.LOCK) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            Model.forgetTables();
        }
    }

    static SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }
}
