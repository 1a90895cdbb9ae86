// Stand-in for the ad service's interstitial ad: there is no ad, so it stays IDLE and
// InterstitialHelperBase.show runs each action at once.
package com.mivorio.dev721458.app779609;

import android.app.Activity;

final class InterstitialHelper extends InterstitialHelperBase
{
	@Override
	protected boolean canShow()
	{
		return false;
	}

	@Override
	protected int getState()
	{
		return AdState.IDLE;
	}

	@Override
	protected boolean isAvailable()
	{
		return false;
	}

	@Override
	protected boolean isLoaded()
	{
		return false;
	}

	@Override
	protected void load()
	{
	}

	@Override
	protected boolean showAd(Activity activity)
	{
		return false;
	}
}
