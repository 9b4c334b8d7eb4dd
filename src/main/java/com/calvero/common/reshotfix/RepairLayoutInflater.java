/*
 * Creates views for a layout inflater by reflection, then hands each created view and its XML
 * attributes to a TextAttributeRepairer. onCreateView tries a short tag name under the widget,
 * view and webkit packages, then tries the name as given. Constructors are loaded through the
 * context's class loader and cached by class name in a static map shared by all instances.
 * Returning null leaves the inflater to create the view itself.
 */
package com.calvero.common.reshotfix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class RepairLayoutInflater implements LayoutInflater.Factory2 {
    /**
     * Only constructors that were found are stored, so a name that failed is looked up again on
     * each call.
     */
    private final static HashMap<String, Constructor<? extends View>> constructorCache = new HashMap<>();
    private static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};
    private final String[] widgetPrefixes = new String[]{"android.widget.", "android.view.", "android.webkit."};

    TextAttributeRepairer textRepairer = new TextAttributeRepairer();

    /**
     * A missing constructor makes newInstance throw, which is caught, so any failure yields null.
     */
    private View createViewInstance(String name, Context context, AttributeSet attrs) {
        Constructor<? extends View> constructor = findConstructor(context, name);
        try {
            return constructor.newInstance(context, attrs);
        } catch (Throwable e) {
        }
        return null;
    }

    private View createViewFromPrefixes(String name, Context context, AttributeSet attrs) {
        // a name containing '.' is already fully qualified
        if (-1 != name.indexOf(46)) {
            return null;
        }
        View v = null;
        // For "TextView" the first prefix that yields a view wins, so "android.widget.TextView" is
        // tried before the other two.
        for (int p = 0; p < widgetPrefixes.length; ++p) {
            String prefix = widgetPrefixes[p];
            if ((v = createViewInstance(prefix + name, context, attrs)) != null)
                break;
        }
        return v;
    }

    private Constructor<? extends View> findConstructor(
            Context context, String name) {
        Constructor<? extends View> constructor = RepairLayoutInflater.constructorCache.get(name);
        if (constructor == null) {
            try {
                // Non-public constructors and classes that are not Views fail here and leave the
                // result null.
                Constructor<?> rawConstructor = context.getClassLoader().loadClass(
                        name).asSubclass(View.class).getConstructor(RepairLayoutInflater.constructorSignature);
                constructor = (Constructor<? extends View>) rawConstructor;
                RepairLayoutInflater.constructorCache.put(name, constructor);
            } catch (Throwable e) {
            }
        }

        return constructor;
    }


    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {

        View view = createViewFromPrefixes(name, context, attrs);
        if (view == null)
            view = createViewInstance(name, context, attrs);

        if (view == null) return null;

        // Runs right after construction, so text set here replaces what the constructor read from
        // attrs.
        textRepairer.repairView(view, attrs);

        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
