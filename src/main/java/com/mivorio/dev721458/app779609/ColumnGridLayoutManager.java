/*
 * Grid layout manager that raises the column count on tablets so that each column stays close to
 * the width a tablet-width screen would give with the base count. A count passed to setSpanCount
 * is stored as the base, and attaching to a RecyclerView recomputes the effective count. When the
 * view has no width yet, that work is deferred to a one-shot global layout listener.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
	protected int baseSpanCount;

	/**
	 * Held weakly and cleared on detach so the manager does not keep a detached RecyclerView
	 * alive.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	
	public ColumnGridLayoutManager(final Context context, final int spanCount)
	{
		super(context, spanCount);
	}
	
	protected final int computeSpanCount(final int baseSpanCount)
	{
		RecyclerView recyclerView = recyclerViewRef.get();
		
		if (recyclerView != null)
		{
			if (recyclerView.getWidth() == 0)
			{
				// Not laid out yet; recompute once the layout pass is done
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			}
			else
			{
				Context context = recyclerView.getContext();
				
				if (ScreenUtils.isTablet(context))
				{
					final int totalWidth = recyclerView.getWidth();
					int tabletWidth = ScreenUtils.getTabletWidth(context);
					int bestSpanCount = baseSpanCount;
					int minDiff = Integer.MAX_VALUE;
					int previousDiff = Integer.MAX_VALUE;
					// Example: tablet width 1200 and base 3 give 400; in a 2000-wide view, counts
					// 3, 4, 5, 6 give diffs 266, 100, 0, 67, so 5 wins and the loop stops at 6.
					int desiredWidth = tabletWidth / baseSpanCount;
					
					// Pick the span count whose column width is closest to the desired width
					for (int extraSpans = 0; extraSpans < 9; ++extraSpans)
					{
						int candidateSpanCount = baseSpanCount + extraSpans;
						int width = totalWidth / candidateSpanCount;
						int diff = Math.abs(width - desiredWidth);

						// Column width only falls as the count grows, so the first rise in
						// difference ends the search.
						if (diff < minDiff)
						{
							minDiff = diff;
							bestSpanCount = candidateSpanCount;
						}
						else if (diff > previousDiff)
						{
							break;
						}

						previousDiff = diff;
					}
					
					return bestSpanCount;
				}
			}
		}
		
		return baseSpanCount;
	}
	
	@Override
	public void onAttachedToWindow(final RecyclerView view)
	{
		super.onAttachedToWindow(view);
		
		recyclerViewRef = new WeakReference<>(view);
		
		// Recomputed on every attach, since that is when the RecyclerView and its width become
		// available.
		super.setSpanCount(computeSpanCount(baseSpanCount));
	}
	
	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);

		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(final int spanCount)
	{
		super.setSpanCount(spanCount);
		
		// A count set from outside becomes the base; computed ones go through super and leave it.
		baseSpanCount = spanCount;
	}
	
	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountUpdater(final RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout()
		{
			// Removed before recomputing so it runs once per registration; below API 16 only the
			// older method name exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else
			{
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			
			// This manager registered the listener on its own view, so the count is set on it.
			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(baseSpanCount));
		}
	}
}
