/*
 * Tests the photo viewer activity and its AspectRatioImageView. viewerAt starts the viewer at an
 * index_position through setup, and page reaches a page's view through the adapter's weak fragment
 * references. The checks cover the opening page, the captions toggle across recreation, Up back to
 * the index, and three measuring modes of the image view.
 */
package com.mivorio.dev721458.app779609;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
	private static ActivityController<Gallery144625_Content> viewerAt(int position)
	{
		Intent intent = new Intent().putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery144625_Content.class, intent).setup();
	}

	private static View page(Gallery144625_Content viewer, int position)
	{
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private static int captionVisibility(Gallery144625_Content viewer, int position)
	{
		return page(viewer, position).findViewById(R.id.caption).getVisibility();
	}

	@Test
	public void opensAtIndexPositionWithTitleAndCaption()
	{
		Gallery144625_Content viewer = viewerAt(1).get();

		assertEquals(4, viewer.pagerAdapter.getCount());
		assertEquals(1, viewer.viewPager.getCurrentItem());
		assertEquals(16, viewer.viewPager.getPageMargin());
		// Page 1 holds the second photo's title and caption.
		assertEquals("Green", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green placeholder, taller than wide.",
				((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
	}

	@Test
	public void captionsToggleHidesLivePagesAndSurvivesRecreation()
	{
		ActivityController<Gallery144625_Content> controller = viewerAt(1);
		Gallery144625_Content viewer = controller.get();

		shadowOf(viewer).clickMenuItem(R.id.captions);
		// The toggle reaches page 0 too: the pager keeps the neighbours of the current page built,
		// and they must follow the change.
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		assertEquals(View.GONE, captionVisibility(viewer, 0));

		// recreate rebuilds the activity and its fragments, and the hidden state must survive it.
		viewer = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(viewer, 1));
		// Page 3 is two pages from page 1, so it is built fresh after recreation and must still
		// start hidden.
		viewer.viewPager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(viewer, 3));

		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, captionVisibility(viewer, 3));
	}

	@Test
	public void upReturnsToIndexScreenWhichHasNoUp()
	{
		Gallery144625_Content viewer = viewerAt(0).get();
		// The viewer's parent is reachable, so Up shows in its action bar.
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		shadowOf(viewer).clickMenuItem(android.R.id.home);

		Intent started = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery144625.class.getName(), started.getComponent().getClassName());
		// Up starts the index and also finishes the viewer, through MivorioActivity's Up loop.
		assertTrue(viewer.isFinishing());
		Gallery144625 index = Robolectric.buildActivity(Gallery144625.class).setup().get();
		assertFalse((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	@Test
	public void aspectRatioImageViewMeasuresFromItsDrawable()
	{
		Gallery144625_Content viewer = viewerAt(0).get();
		// A 200x100 bitmap: a 2:1 ratio, so the height is half the width.
		BitmapDrawable wide = new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

		// Width-driven, as the viewer's page declares it: the height follows the width.
		AspectRatioImageView photo = LayoutInflater.from(viewer).inflate(R.layout.photo_viewer_page, null)
				.findViewById(R.id.photo);
		photo.setImageDrawable(wide);
		photo.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A width of 300 at a 2:1 ratio gives a height of 150.
		assertEquals(150, photo.getMeasuredHeight());

		// Both: fitted inside 400x300.
		AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, "width|height").build();
		photo = new AspectRatioImageView(viewer, both);
		photo.setImageDrawable(wide);
		photo.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
		assertEquals(400, photo.getMeasuredWidth());
		// Width first: 400 / 2 = 200 fits under 300, so the width stays 400. A height-first fit of
		// 300 would need a width of 600, over the 400 limit.
		assertEquals(200, photo.getMeasuredHeight());

		// An ancestor 1000 wide at a ratio of 0.5 caps the width at 500, so the height is 250.
		AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, "width")
				.addAttribute(R.attr.parentViewId, "@+id/pager").addAttribute(R.attr.widthRatio, "0.5").build();
		FrameLayout ancestor = new FrameLayout(viewer);
		// parentViewId names R.id.pager, so the ancestor needs that id for the view to find it.
		ancestor.setId(R.id.pager);
		ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
		photo = new AspectRatioImageView(viewer, capped);
		ancestor.addView(photo);
		photo.setImageDrawable(wide);
		// Even an EXACTLY width of 800 gives way to the 500 cap taken from the ancestor.
		photo.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(250, photo.getMeasuredHeight());
	}
}
