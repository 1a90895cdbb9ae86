/*
 * Sends every screen start through one shared interstitial helper, made on first call. The start
 * is wrapped in a Runnable, and the helper decides when to run it.
 */
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind the interstitial ad: the start runs when the helper lets it.
 */
final class ActivityNavigator
{
	private static InterstitialHelperBase interstitialHelper;

	static void startActivity(final Activity activity, final Intent intent)
	{
		if (interstitialHelper == null)
		{
			interstitialHelper = new InterstitialHelper();
		}
		interstitialHelper.show(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
