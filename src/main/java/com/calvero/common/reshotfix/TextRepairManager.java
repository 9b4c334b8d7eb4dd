package com.calvero.common.reshotfix;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that holds the replacement text map and the one shared Resources wrapper.
 */
public class TextRepairManager {

    private static TextRepairManager instance;

    public Resources resources;

    private static boolean enabled = true;
    private Context context;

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
     * Only the first Resources passed is wrapped. Every later call returns that same wrapper,
     * whatever it is given.
     */
    public Resources wrapResources(Resources context) {
        if (resources == null) {
            resources = new TextRepairResources(context);
        }
        return resources;
    }

}
