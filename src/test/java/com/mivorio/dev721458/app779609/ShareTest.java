/*
 * Tests sharing. A long-press or the action-bar Share item must build a chooser around an
 * ACTION_SEND of the photo's content URI. The provider behind that URI must serve the asset's
 * bytes, type and metadata row, and refuse a missing file. longPress and choose drive the context
 * menu, which Robolectric shows as an AlertDialog, and idle the main looper after each step so its
 * clicks take effect.
 */
package com.mivorio.dev721458.app779609;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	/**
	 * The provider's base URI; appending an asset path gives the URI that the share intent must
	 * carry.
	 */
	static final String PROVIDER = "content://com.mivorio.dev721458.app779609.provider.FileAssetProvider/";
	static final String PHOTOS = "Gallery144625/gallery_779609_721458_144625/";

	/** Long-presses the view and returns the titles of the context menu that opens. */
	static List<String> longPress(View view)
	{
		view.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		List<String> titles = new ArrayList<>();
		// Titles are read from the dialog's list adapter, so their order is the menu order that
		// choose relies on through indexOf.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
		{
			titles.add(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
		}
		return titles;
	}

	/** Picks the item of the context menu that is open. */
	static void choose(List<String> titles, String title)
	{
		// Picks by title, so tests need not know the menu's order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(titles.indexOf(title));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertSharesPhoto(Intent chooser, String file)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual send intent is wrapped as the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse(PROVIDER + PHOTOS + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void indexLongPressSharesThatPhoto()
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		RecyclerView grid = screen.findViewById(R.id.recycler);

		// Child 2 is the third photo, photo_3.jpg: file numbers start at 1, while positions start
		// at 0.
		List<String> menu = longPress(grid.getChildAt(2));
		assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		choose(menu, "Share");

		assertSharesPhoto(shadowOf(screen).getNextStartedActivity(), "photo_3.jpg");
	}

	@Test
	public void viewerSharesCurrentPhotoFromActionBarAndLongPress()
	{
		// Position 1 opens on photo_2.jpg, the same offset between position and file number.
		Intent intent = new Intent().putExtra("index_position", 1);
		Gallery144625_Content viewer = Robolectric.buildActivity(Gallery144625_Content.class, intent).setup().get();

		MenuItem share = shadowOf(viewer).getOptionsMenu().findItem(R.id.share);
		// requiresActionButton means the item is declared to always show in the bar, never in the
		// overflow.
		assertTrue(((MenuItemImpl) share).requiresActionButton());
		assertNotNull(share.getIcon());
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "photo_2.jpg");

		// Page 1's fragment comes from the adapter's weak references; the long-press goes to its
		// photo, which onCreateView registered for the context menu.
		View photo = viewer.pagerAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.photo);
		choose(longPress(photo), "Share");
		assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "photo_2.jpg");
	}

	@Test
	public void providerServesSharedPhotoBytesAndRow() throws Exception
	{
		Gallery144625 screen = Robolectric.buildActivity(Gallery144625.class).setup().get();
		ContentResolver resolver = screen.getContentResolver();
		Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo_1.jpg");
		byte[] asset;
		// The expected bytes come straight from the assets, without going through the provider.
		try (InputStream in = screen.getAssets().open(PHOTOS + "photo_1.jpg"))
		{
			asset = in.readAllBytes();
		}

		try (InputStream in = resolver.openInputStream(uri))
		{
			assertArrayEquals(asset, in.readAllBytes());
		}
		try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream())
		{
			assertArrayEquals(asset, in.readAllBytes());
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor row = resolver.query(uri, null, null, null, null))
		{
			// A single row, whose _data column holds just the file name, not a path.
			row.moveToFirst();
			assertEquals("photo_1.jpg", row.getString(row.getColumnIndex("_display_name")));
			assertEquals(asset.length, row.getLong(row.getColumnIndex("_size")));
			assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
			assertEquals("photo_1.jpg", row.getString(row.getColumnIndex("_data")));
		}
	}

	@Test
	public void providerRefusesMissingFile()
	{
		ContentResolver resolver = Robolectric.buildActivity(Gallery144625.class).setup().get().getContentResolver();
		Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
		try
		{
			resolver.openInputStream(uri);
			fail();
		}
		catch (FileNotFoundException e)
		{
			// The message must name the full URI that failed.
			assertEquals("Unable to open file: " + uri, e.getMessage());
		}
	}
}
