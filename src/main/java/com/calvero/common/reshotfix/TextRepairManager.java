package com.calvero.common.reshotfix;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that holds the replacement text map and the current Resources wrapper.
 */
public class TextRepairManager {

    private static volatile TextRepairManager instance;

    public Resources resources;

    private static boolean enabled = true;
    private Context context;
    private Resources wrappedBase;

    /**
     * Every TextRepairResources shares this map by reference, so entries added later still take
     * effect.
     */
    public Map<String, String> replacements = new HashMap<>();


    public static TextRepairManager getInstance() {
        if (instance == null) {
            synchronized (TextRepairManager.class) {
                if (instance == null) {
                    instance = new TextRepairManager();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A Resources is wrapped when it differs from the one last wrapped. A call with that same
     * Resources returns the existing wrapper.
     */
    public Resources wrapResources(Resources context) {
        // A repaired view's Resources is already a wrapper and is not wrapped again.
        if (context instanceof TextRepairResources) {
            return context;
        }
        if (resources == null || wrappedBase != context) {
            resources = new TextRepairResources(context);
            wrappedBase = context;
        }
        return resources;
    }

}
