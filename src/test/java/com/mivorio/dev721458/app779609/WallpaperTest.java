/*
 * Robolectric tests for the app's "Set as wallpaper" action on the index grid and in the photo
 * viewer. With the licence stub restricted, only Share appears. Once the wallpaper flag is forced
 * on through reflection, the action copies the chosen asset photo into a folder under public
 * Pictures. It then offers that copy in a chooser, asking for storage first when needed, or uses
 * the system picker or sets the wallpaper directly. ShareTest's longPress and choose drive the
 * popup menus, and assertOffersCopy checks both the started intent and the copied bytes.
 */
package com.mivorio.dev721458.app779609;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@After
	public void restoreLicence()
	{
		// Puts the static flag back to what the licence gives, so a value forced on by
		// unlockedIndex is not left for a later test that expects the restricted screens.
		ReflectionHelpers.setStaticField(Gallery144625.class, "wallpaperEnabled", !LicenseChecker.isRestricted());
	}

	/** The index screen with its wallpaper items on, as the licence would allow. */
	private static Gallery144625 unlockedIndex()
	{
		// Set before the activity is built, so its setup already runs with the wallpaper items on.
		ReflectionHelpers.setStaticField(Gallery144625.class, "wallpaperEnabled", true);
		return Robolectric.buildActivity(Gallery144625.class).setup().get();
	}

	private static Gallery144625_Content unlockedViewerAt(int position)
	{
		// The viewer keeps the flag per instance, so it can only be set after create() has made
		// the object. It is set before the remaining lifecycle steps run. index_position picks the
		// page, counted from 0: position 2 shows photo_3.jpg.
		ActivityController<Gallery144625_Content> controller = Robolectric.buildActivity(
				Gallery144625_Content.class, new Intent().putExtra("index_position", position)).create();
		ReflectionHelpers.setField(controller.get(), "wallpaperEnabled", true);
		return controller.start().postCreate(null).resume().visible().get();
	}

	private static void grantStorage()
	{
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
	}

	/** Checks the ATTACH_DATA chooser just started and the copy in Pictures that it offers. */
	private static void assertOffersCopy(Activity screen, String copy, String photo) throws Exception
	{
		// The app wraps ATTACH_DATA in a chooser, so the real request is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		// Masks the flags so that other flags on the intent don't fail the check; only both URI
		// grants are required.
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);

		// Exactly one entry must exist in Pictures: the folder the copy is written to, which is
		// then compared byte for byte with the asset.
		File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, folders.length);
		try (InputStream in = screen.getAssets().open("Gallery144625/gallery_779609_721458_144625/" + photo))
		{
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(folders[0], copy).toPath()));
		}
	}

	@Test
	public void licenceStandInKeepsWallpaperItemsOff()
	{
		// Relies on the stub, which always reports restricted.
		assertTrue(LicenseChecker.isRestricted());
		Gallery144625 index = Robolectric.buildActivity(Gallery144625.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertEquals(Collections.singletonList("Share"), ShareTest.longPress(grid.getChildAt(0)));

		Gallery144625_Content viewer = Robolectric.buildActivity(Gallery144625_Content.class).setup().get();
		assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		// The first page's fragment is reached through the adapter's references to find the view
		// that takes the long press.
		View photo = viewer.pagerAdapter.fragmentRefs.get(0).get().getView().findViewById(R.id.photo);
		assertEquals(Collections.singletonList("Share"), ShareTest.longPress(photo));
	}

	@Test
	public void indexLongPressCopiesPhotoAndOffersIt() throws Exception
	{
		grantStorage();
		Gallery144625 index = unlockedIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);

		// Grid child 1 gives photo_2.jpg. The next copy, of child 3, is named wallpaper1.jpg
		// rather than overwriting wallpaper.jpg.
		ShareTest.choose(ShareTest.longPress(grid.getChildAt(1)), "Set as wallpaper");
		assertOffersCopy(index, "wallpaper.jpg", "photo_2.jpg");

		ShareTest.choose(ShareTest.longPress(grid.getChildAt(3)), "Set as wallpaper");
		assertOffersCopy(index, "wallpaper1.jpg", "photo_4.jpg");
	}

	@Test
	public void viewerMenuCopiesCurrentPhotoAndOffersIt() throws Exception
	{
		grantStorage();
		// Position 2 holds photo_3.jpg.
		Gallery144625_Content viewer = unlockedViewerAt(2);

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

		assertOffersCopy(viewer, "wallpaper.jpg", "photo_3.jpg");
	}

	@Test
	public void rationaleDialogAsksForStorageThenSetsOnGrantOnly() throws Exception
	{
		Gallery144625_Content viewer = unlockedViewerAt(0);
		// Storage is not granted here, and the rationale flag makes choosing the item show the
		// explaining dialog first.
		shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
		View photo = viewer.pagerAdapter.fragmentRefs.get(0).get().getView().findViewById(R.id.photo);

		ShareTest.choose(ShareTest.longPress(photo), "Set as wallpaper");
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper, so the permission request has
		// been made before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		assertEquals(Arrays.asList(PERMISSION), Arrays.asList(shadowOf(viewer).getLastRequestedPermission().requestedPermissions));
		// Drops anything started so far, so the check below sees only what the two results start.
		shadowOf(viewer).clearNextStartedActivities();
		// An empty result array, as from a cancelled request, and an explicit denial must both
		// start nothing.
		viewer.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[0]);
		viewer.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(viewer).getNextStartedActivity());

		// The permission is granted in the shadow too, as the app may check it again before
		// writing. Position 0 then copies photo_1.jpg.
		grantStorage();
		viewer.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertOffersCopy(viewer, "wallpaper.jpg", "photo_1.jpg");
	}

	@Test
	public void withNoTakerPickerOrDirectSetAndToastOnlyForOwnSet()
	{
		grantStorage();
		Gallery144625 index = unlockedIndex();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// Makes an intent that no activity resolves fail instead of being recorded as started.
		// That is how the no-picker case below differs from the picker case.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Sends the system's change broadcast and runs the main looper so registered receivers
		// handle it.
		Runnable wallpaperChanged = () -> {
			index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		};

		// A system picker takes it: the change it makes shows no toast of this app.
		ComponentName picker = new ComponentName("android", "Picker");
		shadowOf(index.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		// DEFAULT is needed for the picker to match an implicit SET_WALLPAPER intent.
		setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(index.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
		ShareTest.choose(ShareTest.longPress(grid.getChildAt(0)), "Set as wallpaper");
		// Only the picker is started, and the later change broadcast must add no toast from this
		// app.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
		wallpaperChanged.run();
		assertEquals(0, ShadowToast.shownToastCount());

		// No picker: the app sets it itself and says so once.
		shadowOf(index.getPackageManager()).removeActivity(picker);
		ShareTest.choose(ShareTest.longPress(grid.getChildAt(0)), "Set as wallpaper");
		// Two broadcasts after one direct set show one toast, so the app reacts to only the change
		// it made itself.
		wallpaperChanged.run();
		wallpaperChanged.run();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}
}
