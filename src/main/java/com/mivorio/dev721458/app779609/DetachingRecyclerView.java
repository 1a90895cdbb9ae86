/*
 * RecyclerView that drops its adapter whenever it is removed from the window.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(final Context context)
	{
		super(context);
	}
	
	public DetachingRecyclerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		// Passing true removes and recycles the existing item views, so none stay bound to the old
		// adapter after detach.
		swapAdapter(null, true);
	}
}
