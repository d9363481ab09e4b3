/*
 * Looks up one application meta-data entry from the manifest through the package manager.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
	/**
	 * The application's manifest meta-data value under that name as text, null when there is none.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing bundle and a missing key both give null; a non-text value is turned into
			// text, e.g. an integer 5 gives "5".
			if (info.metaData == null || info.metaData.get(name) == null)
				return null;
			return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found also yields null instead of an exception.
			return null;
		}
	}
}
