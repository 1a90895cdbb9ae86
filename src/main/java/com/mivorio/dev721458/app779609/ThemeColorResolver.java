/*
 * Looks up colorPrimary in the activity's theme, following references, and returns the
 * TypedValue's data as the colour int.
 */
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.util.TypedValue;

final class ThemeColorResolver
{
	/**
	 * The primary colour of the activity's theme.
	 */
	static int resolve(Activity activity)
	{
		TypedValue value = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}
}
