/*
 * A lazily created singleton. initPlugin fills the list once through ServiceLoader, using the
 * given context's class loader, and invokePlugin walks that list for each node. Calls to
 * invokePlugin made before initPlugin reach no plugin.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the plugins once and calls each at every node. A failing plugin is logged and the others
 * still run.
 */
public class PluginUtils {
    private static final String TAG = "frameLib.plugin";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile PluginUtils instance;
    /**
     * Copy-on-write lets invokePlugin iterate on any thread while initPlugin is adding, with no
     * ConcurrentModificationException.
     */
    private final List<PluginBase> plugins = new CopyOnWriteArrayList<>();
    private boolean loaded;

    public static PluginUtils getInstance() {
        if (instance == null) {
            synchronized (PluginUtils.class) {
                if (instance == null) {
                    instance = new PluginUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void initPlugin(Context context) {
        if (loaded) {
            return;
        }
        // Set before loading starts, so a failure partway through still blocks any second load.
        loaded = true;
        Iterator<PluginBase> it = ServiceLoader.load(PluginBase.class, context.getClassLoader()).iterator();
        while (it.hasNext()) {
            // next() sits inside the try because ServiceLoader creates each plugin there. A plugin
            // that fails to load or construct is logged and skipped, and the loop goes on to the
            // next.
            try {
                PluginBase plugin = it.next();
                plugins.add(plugin);
                Log.d(TAG, "loaded " + plugin.getClass().getName());
            } catch (Throwable e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }

    public void invokePlugin(PluginNode node, Object... args) {
        for (PluginBase plugin : plugins) {
            try {
                // Every plugin receives the same node and the same args array.
                plugin.onInvoke(node, args);
            } catch (Throwable e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
