/*
 * Looks up Android resource ids by name and type in the calling context's own package, with thin
 * per-type wrappers around getResIdentifier and two helpers that go on to read the resource value.
 */
package com.calvero.client.api.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * R file help class.
 */
public class RUtil {

	/**
	 * get the resource id by name and type.
	 * 
	 * @param context
	 * @param name
	 * @param defType
	 * @return
	 */
	public static int getResIdentifier(Context context, String name, String defType) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		// Resources.getIdentifier returns 0 when no resource of that name and type exists, and
		// that 0 is passed back unchanged.
		int id = res.getIdentifier(name, defType, pkg);
		return id;
	}

	public static int getStringId(Context context, String strName) {
		return getResIdentifier(context, strName, "string");
	}

	public static int getDrawableId(Context context, String imgName) {
		return getResIdentifier(context, imgName, "drawable");
	}

	public static int getLayoutId(Context context, String layoutName) {
		return getResIdentifier(context, layoutName, "layout");
	}

	public static int getColorId(Context context, String colorName) {
		return getResIdentifier(context, colorName, "color");
	}

	public static int getStyleId(Context context, String styleName) {
		return getResIdentifier(context, styleName, "style");
	}

	public static int getAnimId(Context context, String animName) {
		return getResIdentifier(context, animName, "anim");
	}

	public static int getDimenId(Context context, String dimenName){
		return getResIdentifier(context, dimenName, "dimen");
	}

	public static float getDimen(Context context, String dimenName) {
		int dimen = getDimenId(context, dimenName);
		
		// With an unknown name the id is 0 and getDimension throws Resources.NotFoundException;
		// unlike getString, nothing here catches it.
		return context.getResources().getDimension(dimen);
	}

	public static int getViewId(Context context, String vName){
		return getResIdentifier(context, vName, "id");
	}
	
	public static int getXmlId(Context context, String xmlName) {
		return getResIdentifier(context, xmlName, "xml");
	}
	
	public static String getString(Context context, String pName) {
		try {
			String strName = context.getResources().getString(getStringId(context, pName));
			return strName;
		}
		catch(Exception e){
			// Any failure, including an unknown name whose id is 0, yields an empty string instead
			// of an exception.
			return "";
		}
	}

}
