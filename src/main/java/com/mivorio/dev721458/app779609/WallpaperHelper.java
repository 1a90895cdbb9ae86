/*
 * Checks for and opens the system screen for ACTION_SET_WALLPAPER; isSupported runs the same check
 * as canOpenPicker.
 */
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the photo through ATTACH_DATA.
 */
final class WallpaperHelper
{
	/**
	 * With a picker the photo goes through the chooser and picker rather than straight to
	 * WallpaperManager.
	 */
	static boolean isSupported()
	{
		return canOpenPicker();
	}

	static boolean canOpenPicker()
	{
		// resolveActivity returns null when no installed app handles the action. The check uses
		// the application's package manager, so MivorioApplication must have been created first.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	static void openPicker(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
