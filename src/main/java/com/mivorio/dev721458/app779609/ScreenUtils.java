/*
 * Both checks use the 600 dp smallest-width line. getTabletWidth scales it by display density, so
 * density 2 gives 1200 px, and the cast truncates any fraction.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;

final class ScreenUtils
{
	/**
	 * The smallest screen width, in dp, that counts as a tablet.
	 */
	private static final int TABLET_WIDTH_DP = 600;

	static boolean isTablet(Context context)
	{
		return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_WIDTH_DP;
	}

	/**
	 * The smallest tablet width in pixels.
	 */
	static int getTabletWidth(Context context)
	{
		return (int) (TABLET_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}
}
