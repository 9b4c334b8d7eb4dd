/*
 * Re-applies a new view's "text" and "hint" resource references through the Resources wrapper from
 * TextRepairManager, so a replacement text can stand in for the packaged string. repairView
 * collects name and resource-id pairs from the attributes. It then builds, applies and stores a
 * ViewRepair when pairs were found or the view is a TextView. Only TextView instances get text
 * set.
 */
package com.calvero.common.reshotfix;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextAttributeRepairer {

    private static final List<String> repairableAttributes = new ArrayList<>();

    static {
        repairableAttributes.add("text");
        repairableAttributes.add("hint");
    }

    /**
     * repairView appends each repair and nothing here removes one, so every repaired view stays
     * referenced by this list.
     */
    List<ViewRepair> viewRepairs = new ArrayList<>();

    public void repairView(View view, AttributeSet attrs) {

        List<ResourceAttribute> textPairs = new ArrayList<>();

        for (int x = 0; x < attrs.getAttributeCount(); x++) {
            String name = attrs.getAttributeName(x);
            if (repairableAttributes.contains(name)) {
                String value = attrs.getAttributeValue(x);
                // compiled layouts store resource references as "@<id>"
                if (value.startsWith("@")) {
                    // For "@123" this gives 123, while "@string/title" fails to parse and is
                    // skipped.
                    String number = value.substring(1);
                    int resId;
                    try {
                        resId = Integer.parseInt(number);
                    } catch (NumberFormatException e) {
                        // literal text that begins with "@" is not a resource reference
                        continue;
                    }
                    if (resId != 0) {
                        textPairs.add(new ResourceAttribute(name, resId));
                    }
                }
            }
        }

        // A TextView with no pairs still gets a stored repair that sets nothing, and a
        // non-TextView with pairs is stored but apply skips it.
        if (!textPairs.isEmpty() || view instanceof TextView) {
            ViewRepair viewRepair = new ViewRepair(view, textPairs);
            viewRepair.apply();
            viewRepairs.add(viewRepair);
        }

    }

    static class ResourceAttribute {
        String name;
        int resId;

        public ResourceAttribute(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    static class ViewRepair {
        View view;
        List<ResourceAttribute> pairs;

        public ViewRepair(View view, List<ResourceAttribute> text) {
            this.view = view;
            this.pairs = text;
        }

        /**
         * The wrapper is created or reused before the type check, so even a skipped view goes
         * through the manager. Each pair is then read with getString on the wrapper, which prefers
         * a replacement.
         */
        public void apply() {
            Resources resources = TextRepairManager.getInstance().
                    wrapResources(view.getResources());

            // text and hint can only be applied to text views
            if (!(view instanceof TextView)) {
                return;
            }

            for (ResourceAttribute resourceAttribute : pairs) {
                switch (resourceAttribute.name) {
                    case "text":
                        ((TextView) view).setText(resources.getString(resourceAttribute.resId));
                        break;
                    case "hint":
                        ((TextView) view).setHint(resources.getString(resourceAttribute.resId));
                        break;
                }
            }
        }

    }


}
