/*
 * Loads a class by name and calls one of its public static methods, choosing the method by
 * checking the given arguments against each parameter list itself. target resolves the class once;
 * call scans its public methods and invokes the first static one of that name that fits, throwing
 * NoSuchMethodException when none does.
 */
package com.ralsatec.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Calls a static method of a class that may be absent (an optional plugin) by name.
 */
public class ReflectHelper {
    /**
     * Both lists share one widening order, so a boxed value's index in BOXES, compared with the
     * primitive's index in PRIMS, tells whether it widens: Integer (2) fits long (3) but not short
     * (1).
     */
    private static final List<Class<?>> PRIMS = Arrays.asList(byte.class, short.class, int.class, long.class, float.class, double.class);
    private static final List<Class<?>> BOXES = Arrays.asList(Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);

    private final Class<?> clazz;

    private ReflectHelper(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static ReflectHelper target(String className) throws ClassNotFoundException {
        return new ReflectHelper(Class.forName(className));
    }

    /**
     * Calls the first static method of that name whose parameters take the arguments (null fits any
     * object parameter).
     */
    public Object call(String name, Object... args) throws Exception {
        // getMethods returns methods in no guaranteed order, so with two overloads that both fit,
        // which one runs is not fixed.
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && fits(m.getParameterTypes(), args)) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fails only a primitive parameter; a non-null one must unbox into a
            // primitive parameter or be an instance of the object parameter's type.
            if (args[i] == null ? types[i].isPrimitive()
                    : !(types[i].isPrimitive() ? unboxes(types[i], args[i]) : types[i].isInstance(args[i]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean unboxes(Class<?> type, Object arg) {
        if (type == boolean.class) {
            return arg instanceof Boolean;
        }
        if (type == char.class) {
            return arg instanceof Character;
        }
        // A Character takes int's place, 2, since char widens like int; a non-numeric box such as
        // String gives -1 and fits no primitive.
        int from = arg instanceof Character ? 2 : BOXES.indexOf(arg.getClass());
        return from >= 0 && from <= PRIMS.indexOf(type);
    }
}
