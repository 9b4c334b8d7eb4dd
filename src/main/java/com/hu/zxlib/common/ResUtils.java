/*
 * Looks up resource ids of the running app package by name and type at run time, so the library
 * can reach resources without compile-time references to the app's R class. Every typed getter
 * forwards to getResourceId with a fixed type string. Styleable entries are found another way, by
 * reflection over the nested styleable class of the package's R class. Every field seen there is
 * stored in the shared static styleableMap, which later lookups read before scanning again.
 */
package com.hu.zxlib.common;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResUtils {

    private static final String ANIM = "anim";
    private static final String ATTR = "attr";
    private static final String COLOR = "color";
    private static final String DIMEN = "dimen";
    private static final String DRAWABLE = "drawable";
    private static final String ID = "id";
    private static final String INTEGER = "integer";
    private static final String LAYOUT = "layout";
    private static final String RAW = "raw";
    private static final String STRING = "string";
    private static final String STYLE = "style";
    private static final String STYLEABLE = "styleable";

    /**
     * Cache from styleable field name to its value: an Integer for an attribute index or an int[]
     * for an attribute array. It is public, static and not synchronized, so all callers share it.
     */
    public static HashMap<String, Object> styleableMap = new HashMap<String, Object>();

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, ANIM);
    }

    public static int getAttrId(Context context, String name) {
        return getResourceId(context, name, ATTR);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, COLOR);
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, DIMEN);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, DRAWABLE);
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, ID);
    }

    public static int getIntegerId(Context context, String name) {
        return getResourceId(context, name, INTEGER);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, LAYOUT);
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, name, RAW);
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so every
     * getter here yields 0 for an unknown name rather than throwing.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, STRING);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, STYLE);
    }

    /**
     * The unboxing cast needs the name to exist as an int field, because getStyleableId returns
     * null when no field matches.
     */
    public static int getStyleable(Context context, String name) {
        return (Integer) getStyleableId(context, name);
    }

    /**
     * The name must belong to a field holding an int[] of attribute ids, as a declare-styleable
     * group does.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getStyleableId(context, name);
    }

    /**
     * A cached non-null value is returned at once; otherwise the whole R.styleable class is
     * scanned again, even if it was scanned before.
     */
    private static Object getStyleableId(Context context, String name) {
        Object obj = null;
        if (styleableMap.containsKey(name) && styleableMap.get(name) != null) {
            return styleableMap.get(name);
        }
        // The R class is expected directly under the package name that the context reports.
        String className = context.getPackageName() + ".R";
        Class styleables;
        try {
            styleables = Class.forName(className);
            Class[] classes = styleables.getClasses();
            for (Class clazz : classes) {
                if (clazz.getSimpleName().equals(STYLEABLE)) {
                    Field[] fields = clazz.getFields();
                    for (Field field : fields) {
                        String key = field.getName();
                        // Every field is cached, not only the one asked for, so one scan also
                        // serves later lookups of other names.
                        styleableMap.put(key, field.get(null));

                        if (key.equals(name)) {
                            obj = field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure yields null, and fields cached before the failure stay in the
            // map.
            e.printStackTrace();
            return null;
        }
        return obj;
    }

}
