/*
 * Reaches a field by name, private ones included. findField walks from the object's runtime class
 * up through each superclass and opens the first field declared with that name; getProperty reads
 * that field and setProperty writes it.
 */
package com.alibaba.doraemon.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes fields by name, private ones included, looking up the class hierarchy.
 */
public class ReflectUtils {

    public static Object getProperty(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(target.getClass(), name).get(target);
    }

    public static void setProperty(Object target, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        findField(target.getClass(), name).set(target, value);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name; the message carries that
        // name.
        throw new NoSuchFieldException(name);
    }
}
