// Stand-in for the ad service's banner loader: it loads and shows no ad, so the screens run on.
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader
{
	public static void load(Activity activity, LinearLayout adLayout)
	{
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement)
	{
	}

	public static void refresh()
	{
	}
}
