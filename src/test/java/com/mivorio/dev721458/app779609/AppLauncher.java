/*
 * Launches the index screen and prints the action bar title, then for each laid-out cell its file,
 * size and whether a thumbnail arrived. It polls instead of asserting: up to 100 rounds of a 50 ms
 * sleep and a main-looper idle, about five seconds, stopping early once allBound sees every
 * thumbnail.
 */
package com.mivorio.dev721458.app779609;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as it starts here: Robolectric, the Android host on these machines, creates the
 * launcher screen Gallery144625; this class then prints what the screen shows. Not a test: run it
 * with mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	@Test
	public void start() throws InterruptedException
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		RecyclerView grid = screen.findViewById(R.id.recycler);
		String[] files = screen.getResources().getStringArray(R.array.Gallery144625_photo_index_files);
		// The thumbnails are decoded on background threads; their results arrive on the main looper.
		for (int wait = 0; wait < 100 && !allBound(grid); wait++)
		{
			Thread.sleep(50);
			// Idling delivers each finished decode's onPostExecute, which sets the drawable;
			// sleeping alone would never bind them.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Title: " + screen.getSupportActionBar().getTitle());
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			// The adapter position, not the child index, selects the file name.
			int position = grid.getChildAdapterPosition(grid.getChildAt(i));
			System.out.println("Photo " + position + ": " + files[position] + ", " + thumbnail.getWidth() + "x"
					+ thumbnail.getHeight() + " px, " + (thumbnail.getDrawable() == null ? "not bound" : "bound"));
		}
	}

	/**
	 * Also true for an empty grid. A cell counts as bound once its ImageView has any drawable.
	 */
	private static boolean allBound(RecyclerView grid)
	{
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
			{
				return false;
			}
		}
		return true;
	}
}
