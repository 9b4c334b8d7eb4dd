package org.cyritra.bloc.utils;

import android.content.Context;

/**
 * Maps an id of org.cyritra.bloc.R to the host app's id. Both R classes come from the app's own
 * resources, so the ids are the same.
 */
public class ResUtil {
    public static int getId(Context context, int resId) {
        return resId;
    }
}
