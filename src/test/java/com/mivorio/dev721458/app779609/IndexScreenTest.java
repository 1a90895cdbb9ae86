/*
 * Checks the index screen: its title, column count, thumbnail size and spacing, that a tap opens
 * the viewer, what happens on detach, and the tag check in ImageLoadTask. decodeInPlace makes each
 * AsyncTask run its background step at once, so a single main-looper idle delivers every result.
 */
package com.mivorio.dev721458.app779609;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest
{
	private static final String PHOTO = "Gallery144625/gallery_779609_721458_144625/photo_1.jpg";

	@Before
	public void decodeInPlace()
	{
		// The background decode runs as it is started; its result still arrives on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void startShowsTitleAndSquareThumbnails()
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		// Delivers the queued onPostExecute calls, so the thumbnails have drawables before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Photo Gallery", screen.getSupportActionBar().getTitle());
		RecyclerView grid = screen.findViewById(R.id.recycler);
		assertTrue(grid instanceof DetachingRecyclerView);
		// The default 320x470 px screen: min(106, 156) = 106, 320 / 106 rounds up to 4 columns of 80.
		assertEquals(4, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// Every cell is laid out after setup: four children, each 80 px square after the span
		// split.
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(80, thumbnail.getLayoutParams().width);
			assertEquals(80, thumbnail.getLayoutParams().height);
			assertNotNull(thumbnail.getDrawable());
		}
		// 4 dp apart: 2 dp on each side of a cell.
		assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(1)));
	}

	@Test
	public void tapOpensViewerAtThatPhoto()
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		RecyclerView grid = screen.findViewById(R.id.recycler);

		// The third cell, position 2; the intent's index_position must carry that same number.
		grid.getChildAt(2).performClick();

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Gallery144625_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void recyclerDropsItsAdapterWhenDetached()
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		RecyclerView grid = screen.findViewById(R.id.recycler);

		((ViewGroup) grid.getParent()).removeView(grid);

		assertNull(grid.getAdapter());
	}

	@Test
	public void loadedPhotoIsShownOnlyWhileTheViewStillWaitsForIt()
	{
		// Only create(), no layout: the views under test are standalone ImageViews, not grid
		// cells.
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).create().get();
		ImageCache cache = ImageCache.getInstance(screen);
		ImageView recycled = new ImageView(screen);
		ImageView waiting = new ImageView(screen);
		// Tagged for another photo, as a recycled cell would be, so the load for PHOTO must not
		// land on it.
		recycled.setTag("Gallery144625/gallery_779609_721458_144625/photo_2.jpg");
		waiting.setTag(PHOTO);

		new ImageLoadTask(recycled, PHOTO).execute(cache);
		new ImageLoadTask(waiting, PHOTO).execute(cache);
		// Both tasks have already decoded in place; idling runs their onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(recycled.getDrawable());
		assertNotNull(waiting.getDrawable());
		assertNull(waiting.getTag());
		// Now kept: the cache hands it back at once.
		assertNotNull(cache.getBitmapDrawable(PHOTO, new ImageLoadTask(recycled, PHOTO)));
	}
}
