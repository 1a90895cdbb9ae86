/*
 * A ViewPager that only adds a public listener slot; otherwise it keeps no state beyond its parent
 * class.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
	/**
	 * A one-shot listener for the next page change; the viewer clears it once a page is selected.
	 */
	public OnPageChangeListener pageChangeCallback;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
