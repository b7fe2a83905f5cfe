package com.ss.union.game.sdk.common.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by name on a class (static methods) or on an object, one call at a time; each call
 * wraps its return value for the next. Any failure is thrown as a RuntimeException.
 */
public class Reflect {

    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect onClass(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("no class " + className, e);
        }
    }

    /**
     * Calls the method with no parameters named name.
     */
    public Reflect call(String name) {
        try {
            Method method = type.getMethod(name);
            Object result = method.invoke(object);
            return new Reflect(result != null ? result.getClass() : method.getReturnType(), result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException("cannot call " + type.getName() + "." + name, e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(type.getName() + "." + name + " failed", e.getCause());
        }
    }
}
