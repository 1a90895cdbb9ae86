// Stand-in for the licence service, which can't be had here. It always refuses: the app stays
// restricted and offers no wallpaper items.
package com.mivorio.dev721458.app779609;

public final class LicenseChecker
{
	public static boolean isRestricted()
	{
		return true;
	}
}
