/*
 * Answers string and text lookups from TextRepairManager's replacement map, matched by the
 * resource's entry name, and forwards the other overridden lookups to the Resources it wraps.
 * getReplacement does the matching. The two getString overloads and getText check it first, then
 * fall back to the wrapped instance or to super. The map is read once, when the wrapper is
 * created, so entries put into it later are seen, but a different map assigned to the manager
 * afterwards is not.
 */
package com.calvero.common.reshotfix;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class TextRepairResources extends Resources {

    /**
     * Set only by the one-argument constructor, so every method that forwards here needs an
     * instance built that way.
     */
    private Resources delegate;

    private static final String LOG_TAG = "[TextRepairProxyResources]";

    /**
     * Holds the manager's map object as it was at creation, not a copy.
     */
    private Map<String, String> replacements = TextRepairManager.getInstance().replacements;


    public TextRepairResources(Resources resource) {
        // Super gets the wrapped instance's assets, metrics and configuration, so calls that reach
        // super, such as getText(int) below, resolve against the same assets.
        super(resource.getAssets(), resource.getDisplayMetrics(), resource.getConfiguration());
        this.delegate = resource;
    }

    /**
     * Leaves delegate null, and updateConfiguration is the only method here that handles that
     * case.
     */
    public TextRepairResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }


    // Looks up a replacement text by the resource's entry name.
    private CharSequence getReplacement(int id) {

        // With no entries, the entry-name query below is skipped entirely.
        if (replacements == null || replacements.size() == 0) {
            return null;
        }

        // Only the entry name is matched, not type or package, so "title" of any resource type
        // maps to the same key. An unknown id yields no replacement, so the original lookup decides.
        String name;
        try {
            name = delegate.getResourceEntryName(id);
        } catch (NotFoundException e) {
            return null;
        }
        // Empty names and empty values both count as absent, so mapping a key to "" cannot blank
        // out a string.
        if (!TextUtils.isEmpty(name)) {
            String value = replacements.get(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String getString(int id) throws NotFoundException {
        // A replacement always wins over the packaged string; otherwise the wrapped instance
        // answers and may throw NotFoundException.
        CharSequence replacement = getReplacement(id);
        if (replacement != null) {
            return replacement.toString();
        } else {
            return delegate.getString(id);
        }
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        CharSequence replacement = getReplacement(id);
        if (replacement != null) {
            return replacement;
        } else {
            // The fallback calls super rather than delegate, so it resolves through this
            // instance's own state built from the wrapped assets.
            return super.getText(id);
        }
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        // formatArgs are applied to a replacement as they are to the wrapped string.
        CharSequence replacement = getReplacement(id);
        if (replacement != null) {
            // The wrapped configuration's locale drives formatting, so a replacement "%d items"
            // with argument 3 becomes "3 items".
            return String.format(delegate.getConfiguration().locale, replacement.toString(), formatArgs);
        } else {
            return delegate.getString(id, formatArgs);
        }
    }

    @Override
    @NonNull
    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        // From here most methods pass the call unchanged to the wrapped instance, so animations,
        // colors, drawables, dimensions and raw data are never replaced. The exceptions are
        // getText with a default and updateConfiguration.
        return delegate.getAnimation(id);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return delegate.getBoolean(id);
    }

    @RequiresApi(23)
    @Override
    public int getColor(int id, @Nullable Theme theme) throws NotFoundException {
        return delegate.getColor(id, theme);
    }

    @NonNull
    @RequiresApi(23)
    @Override
    public ColorStateList getColorStateList(int id, @Nullable Theme theme) throws NotFoundException {
        return delegate.getColorStateList(id, theme);
    }

    @Override
    public Configuration getConfiguration() {
        // Configuration and metrics are read from the wrapped instance, so a change made to it is
        // what callers see here.
        return delegate.getConfiguration();
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return delegate.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return delegate.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return delegate.getDimensionPixelSize(id);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return delegate.getDisplayMetrics();
    }

    @Override
    public Drawable getDrawable(int id, @Nullable Theme theme) throws NotFoundException {
        return delegate.getDrawable(id, theme);
    }

    @Nullable
    @Override
    public Drawable getDrawableForDensity(int id, int density, @Nullable Theme theme) {
        return delegate.getDrawableForDensity(id, density, theme);
    }

    @RequiresApi(29)
    @Override
    public float getFloat(int id) {
        return delegate.getFloat(id);
    }

    @NonNull
    @RequiresApi(28)
    @Override
    public Typeface getFont(int id) throws NotFoundException {
        return delegate.getFont(id);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        return delegate.getFraction(id, base, pbase);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // Name lookups forward too, so an id maps to the same entry name here as in the wrapped
        // instance, keeping replacement keys consistent.
        return delegate.getIdentifier(name, defType, defPackage);
    }

    @NonNull
    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        return delegate.getIntArray(id);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return delegate.getInteger(id);
    }

    @NonNull
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return delegate.getLayout(id);
    }

    @Override
    public Movie getMovie(int id) throws NotFoundException {
        return delegate.getMovie(id);
    }

    @Override
    @NonNull
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        // Plural strings are not checked against the replacement map, so a key that matches a
        // plural's entry name has no effect here.
        return delegate.getQuantityString(id, quantity);
    }

    @Override
    @NonNull
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return delegate.getQuantityText(id, quantity);
    }

    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        return delegate.getResourceEntryName(resid);
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException {
        return delegate.getResourceName(resid);
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        return delegate.getResourcePackageName(resid);
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        return delegate.getResourceTypeName(resid);
    }

    @NonNull
    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        // String and text arrays are returned as packaged, even when their entry name has a
        // replacement.
        return delegate.getStringArray(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // On a hit the replacement is fetched again for the return. Otherwise the wrapped text is
        // used when it is non-null, and def is returned when it is null.
        if (getReplacement(id) != null) {
            return getReplacement(id);
        } else {
            if (delegate.getText(id, def) != null) {
                return delegate.getText(id, def);
            } else {
                return def;
            }
        }
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return delegate.getTextArray(id);
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        delegate.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        delegate.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    @NonNull
    public XmlResourceParser getXml(int id) throws NotFoundException {
        return delegate.getXml(id);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        return delegate.obtainAttributes(set, attrs);
    }

    @NonNull
    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        return delegate.obtainTypedArray(id);
    }

    @NonNull
    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        return delegate.openRawResource(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        delegate.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
        delegate.parseBundleExtras(parser, outBundle);
    }

    // The super constructor calls this before the delegate is set.
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // While delegate is null the call goes to super so construction can finish. Afterwards
        // changes go only to the wrapped instance, and this instance's super state is not updated.
        if (delegate == null) {
            super.updateConfiguration(config, metrics);
        } else {
            delegate.updateConfiguration(config, metrics);
        }
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // The overloads without a Theme forward the same way as the Theme-taking ones above.
        return delegate.getColor(id);
    }

    @NonNull
    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return delegate.getColorStateList(id);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return delegate.getDrawable(id);
    }

    @Nullable
    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        return delegate.getDrawableForDensity(id, density);
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        // Unlike formatted getString, formatted plurals never consult the replacement map.
        return delegate.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        delegate.getValue(name, outValue, resolveRefs);
    }

    @NonNull
    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        return delegate.openRawResource(id, value);
    }
}
