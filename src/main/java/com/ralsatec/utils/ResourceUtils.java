/*
 * Resolves Android resources by name at run time instead of through compiled R constants. Each
 * typed getter passes a fixed type string to getIdentifier, which asks the context's Resources for
 * that name and type in the app's own package. The string and string-array helpers then load the
 * value behind that ID. Styleable entries cannot be found this way, so they are read by reflection
 * from the nested styleable class of the package's R class and kept in a static map that all calls
 * share.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceUtils {
    /**
     * Type names in the form Resources.getIdentifier expects; each getter below passes exactly one
     * of them.
     */
    private static final String resTypeAnim = "anim";
    private static final String resTypeAttr = "attr";
    private static final String resTypeColor = "color";
    private static final String resTypeDimen = "dimen";
    private static final String resTypeDrawable = "drawable";
    private static final String resTypeId = "id";
    private static final String resTypeInteger = "integer";
    private static final String resTypeLayout = "layout";
    private static final String resTypeMipmap = "mipmap";
    private static final String resTypeRaw = "raw";
    private static final String resTypeString = "string";
    private static final String resTypeStyle = "style";
    private static final String resTypeStyleable = "styleable";
    private static final String resTypeArray = "array";
    /**
     * Maps styleable field names to their values: an Integer for an attribute index or an int[]
     * for an attribute set. It is filled by lookupStyleable and never cleared.
     */
    public static HashMap<String, Object> cache = new HashMap<>();

    public static int getAnimId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeAnim);
    }

    public static int getArrayId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeArray);
    }

    public static int getAttrId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeAttr);
    }

    public static int getColorValue(Context context, String resName) {
        // getIdentifier reports a missing name as 0, and getColor then throws
        // Resources.NotFoundException, so an unknown color name fails here rather than returning a
        // default.
        return context.getResources().getColor(getColorId(context, resName));
    }

    public static int getColorId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeColor);
    }

    public static int getDimenId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeDimen);
    }

    public static int getDrawableId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeDrawable);
    }

    public static int getIdRes(Context context, String resName) {
        return getIdentifier(context, resName, resTypeId);
    }

    public static int getIntegerId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeInteger);
    }

    public static int getLayoutId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeLayout);
    }

    public static int getMipmapId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeMipmap);
    }

    public static int getRawId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeRaw);
    }

    public static int getIdentifier(Context context, String resName, String resType) {
        // Returns 0 when no resource of that name and type exists in the app package. Callers that
        // pass the result straight to a Resources getter will then get an exception.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static String getString(Context context, String resName) {
        // With no context there is nothing to look up, so an empty string is returned instead of
        // throwing.
        if (context == null) {
            return "";
        }
        Resources res = context.getResources();
        int id = getStringId(context, resName);
        return res.getString(id);
    }

    public static String getFormattedString(Context context, String resName, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        Resources res = context.getResources();
        int id = getStringId(context, resName);
        // formatArgs fill the string's placeholders the way String.format does, e.g. "%1$d" with 5
        // gives "5".
        return res.getString(id, formatArgs);
    }

    public static String[] getStringArray(Context context, String resName) {
        if (context == null) {
            // Unlike the single-string helpers, a missing context yields null here rather than an
            // empty value.
            return null;
        }
        Resources res = context.getResources();
        // String arrays are looked up under the "array" type, the same one getArrayId uses.
        int id = getArrayId(context, resName);
        return res.getStringArray(id);
    }

    public static int getStringId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeString);
    }

    public static int getStyleId(Context context, String resName) {
        return getIdentifier(context, resName, resTypeStyle);
    }

    public static int getStyleableInt(Context context, String resName) {
        // Only fits styleable entries stored as a single Integer, i.e. attribute indices; an int[]
        // entry fails this cast.
        return ((Integer)lookupStyleable(context, resName)).intValue();
    }

    public static int[] getStyleableIntArray(Context context, String resName) {
        // Only fits the attribute-set entry of a declare-styleable group; an index entry, stored
        // as Integer, fails this cast.
        return (int[])lookupStyleable(context, resName);
    }

    // Reads all styleable fields of the app's generated R class by reflection and caches them by name.
    private static Object lookupStyleable(Context context, String resName) {
        Object obj = null;
        // A key that is present but mapped to null falls through to a fresh reflective scan.
        if (cache.containsKey(resName)) {
            obj = cache.get(resName);
            if (obj != null) {
                return obj;
            }
        }
        // Builds the R class name from the package, e.g. package "com.example.app" gives
        // "com.example.app.R".
        String clsPth = context.getPackageName() + ".R";

        try {
            Class[] classes = Class.forName(clsPth).getClasses();
            int len = classes.length;

            for(int i = 0; i < len; ++i) {
                Class cls = classes[i];
                // Only the nested class named exactly "styleable" is scanned; the other resource
                // types go through getIdentifier.
                if (cls.getSimpleName().equals(resTypeStyleable)) {
                    Field[] fields = cls.getFields();
                    int fieldLen = fields.length;

                    for(int j = 0; j < fieldLen; ++j) {
                        Field field = fields[j];
                        String key = field.getName();
                        // Static fields are read with a null receiver. Every field is cached on
                        // this first scan, so later lookups of other names come from the map.
                        Object value = field.get(null);
                        cache.put(key, value);
                        if (key.equals(resName)) {
                            // The loop keeps going after a match so the whole styleable class
                            // lands in the cache in one pass.
                            obj = field.get(null);
                        }
                    }
                }
            }

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
