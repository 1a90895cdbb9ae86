/*
 * A template for the app's screens: subclasses supply the content, the parent class names and the
 * flags, and this base wires them into the theme, the action bar and Up navigation. onCreate keeps
 * a fixed order: the detail style, then super.onCreate, then the subclass's setContentView, then
 * the action bar setup. Up walks getParentClassNamesArray and opens the first class that loads.
 * The nested helpers compare a style name with the app_style string.
 */
package com.mivorio.dev721458.app779609;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail style on detail screens, calls the
 * screen's setContentView() and shows Up in the action bar when the parent screen is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (isDetailActivity())
		{
			// Before the content view, so the action bar is built with the detail style.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();

		// Null when the theme has no action bar; then Up is neither set nor hidden.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			if (isToolbarEnabled())
			{
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			}
			else
			{
				actionBar.hide();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only when the subclass reports a reachable parent. Otherwise home falls through to the
		// superclass.
		if (item.getItemId() == android.R.id.home && isParentReachable())
		{
			// Up goes to the first parent screen that this app holds.
			for (String className : getParentClassNamesArray())
			{
				try
				{
					Intent intent = new Intent(this, Class.forName(className));
					// CLEAR_TOP brings back an existing instance of the parent and drops the
					// screens above it, rather than stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// This screen finishes too, so Back from the parent does not return here.
					finish();
					return true;
				}
				catch (ClassNotFoundException e)
				{
					// not part of this app; try the next one
				}
			}
		}
		// Reached when the item is not home or when no listed parent class loads.
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int resId)
	{
		setTitle(resId);
	}

	/**
	 * The detail style applied on detail screens; the app uses the unpinned one without a
	 * background image.
	 */
	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * For the ad service, to load a banner later than onCreate; the stand-in in stubs/ never
	 * calls it.
	 */
	public void onDelayedAdLoad()
	{
	}

	public abstract String[] getParentClassNamesArray();

	protected abstract void setContentView();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	/**
	 * Tells whether the screen uses the given style of the app's style setting.
	 */
	public static class ThemeHelper
	{
		public boolean usesStyle(Activity activity, String style)
		{
			// The comparison is exact and case-sensitive; a null style throws.
			return style.equals(activity.getString(R.string.app_style));
		}
	}

	/**
	 * A parent screen is reachable under the given style when it is another screen than this one.
	 */
	public static class ParentChecker extends ThemeHelper
	{
		public boolean isReachable(Activity activity, String style)
		{
			if (!usesStyle(activity, style))
			{
				return false;
			}
			// Casts, so the activity must be a MivorioActivity. Returns true at the first listed
			// parent that is a different class, and false for an empty array or one that names
			// only this class.
			for (String className : ((MivorioActivity) activity).getParentClassNamesArray())
			{
				if (!className.equals(activity.getClass().getName()))
				{
					return true;
				}
			}
			return false;
		}
	}
}
