package com.lanlavo.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Keeps Gson off the fields declared in one class (the database Model base, whose row id would
 * otherwise clash with the JSON), and off one whole type when a second class is given.
 */
public class ActiveAndroidStrategy implements ExclusionStrategy {

    private final Class<?> typeToSkip;
    private final Class<?> declaringClassToSkip;

    /**
     * @param typeToSkip           values of this type are skipped entirely; null skips none
     * @param declaringClassToSkip the fields declared in this class are skipped
     */
    public ActiveAndroidStrategy(Class<?> typeToSkip, Class<?> declaringClassToSkip) {
        this.typeToSkip = typeToSkip;
        this.declaringClassToSkip = declaringClassToSkip;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getDeclaringClass() == declaringClassToSkip;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return typeToSkip != null && clazz == typeToSkip;
    }
}
