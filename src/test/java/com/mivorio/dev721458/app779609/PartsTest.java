/*
 * Tests smaller parts on their own. These are ColumnGridLayoutManager's span count on phone and
 * tablet widths, the decode format set at Glide start-up, and InterstitialHelperBase's show flow
 * and stored event count. The last test covers its AudioServiceReceiver's handling of paused
 * audio. Subjects are built by hand rather than through the app's screens.
 */
package com.mivorio.dev721458.app779609;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	/** A recycler whose ColumnGridLayoutManager of 3 has been laid out. */
	private static RecyclerView settledRecycler()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView recycler = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler);
		assertEquals(3, manager.getSpanCount());
		// Layout runs during this idle; the tablet test expects the widened count only after it.
		shadowOf(Looper.getMainLooper()).idle();
		return recycler;
	}

	private static int spanCount(RecyclerView recycler)
	{
		return ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount();
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp")
	public void tabletWidensSpanCountToKeepColumnWidth()
	{
		// 600 dp over 3 columns is 200 wide; 1280 / 6 = 213 is the nearest.
		RecyclerView recycler = settledRecycler();
		assertEquals(6, spanCount(recycler));

		// Attached again, as when re-added: still computed from 3, not from 6.
		ViewGroup parent = (ViewGroup) recycler.getParent();
		parent.removeView(recycler);
		parent.addView(recycler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, spanCount(recycler));
	}

	@Test
	public void phoneKeepsSpanCount()
	{
		// On the default phone-sized screen the requested 3 stays unchanged.
		assertEquals(3, spanCount(settledRecycler()));
	}

	@Test
	public void glideStartsWithTheAppModule()
	{
		Glide glide = Glide.get(RuntimeEnvironment.getApplication());
		// Glide.get builds the singleton on first call; its private decodeFormat field is read by
		// reflection and must be ARGB_8888.
		assertSame(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
	}

	/** An interstitial whose state and readiness the test sets. */
	private static final class Interstitial extends InterstitialHelperBase
	{
		/**
		 * The test flips these between calls: canShow, isAvailable and showAd follow ready, and
		 * isLoaded follows state.
		 */
		int state = AdState.IDLE;
		boolean ready;

		@Override protected boolean canShow() { return ready; }
		@Override protected int getState() { return state; }
		@Override protected boolean isAvailable() { return ready; }
		@Override protected boolean isLoaded() { return state == AdState.LOADED; }
		@Override protected void load() { }
		@Override protected boolean showAd(Activity activity) { return ready; }
	}

	@Test
	public void showRunsActionAtOnceOrAfterTheAdOnce()
	{
		Interstitial ad = new Interstitial();
		int[] runs = {0};
		Runnable action = () -> runs[0]++;

		// Not ready and idle: show returns false and runs the action at once.
		assertFalse(ad.show(action));
		assertEquals(1, runs[0]);

		ad.state = AdState.LOADED;
		// Loaded but not ready still runs the action at once; being loaded alone is not enough.
		assertFalse(ad.show(action));
		assertEquals(2, runs[0]);

		ad.ready = true;
		ad.state = AdState.LOADING;
		// Ready while still loading: show returns true, yet the action runs at once.
		assertTrue(ad.show(action));
		assertEquals(3, runs[0]);

		ad.state = AdState.LOADED;
		// Ready and loaded: show returns true and holds the action for an ad callback.
		assertTrue(ad.show(action));
		ad.onAdFailed();
		// A failure callback while the state still reads LOADED does not release the action.
		assertEquals(3, runs[0]);
		ad.onAdShown();
		ad.onAdShown();
		// After onAdShown the held action has run exactly once, even though the callback came
		// twice.
		assertEquals(4, runs[0]);

		assertTrue(ad.show(action));
		ad.state = AdState.FAILED;
		ad.onAdFailed();
		// Held again, then released by onAdFailed once the state reads FAILED.
		assertEquals(5, runs[0]);

		// The preferred count must lie between 2 and 4 and equal the value saved under
		// interstitialAdEventCount in the helper's own preferences file.
		int count = InterstitialHelperBase.getPreferredCount(RuntimeEnvironment.getApplication());
		assertTrue(count >= 2 && count <= 4);
		assertEquals(count, RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.mivorio.dev721458.app779609.interstitial", Context.MODE_PRIVATE).getInt("interstitialAdEventCount", 0));
	}

	@Test
	public void pausedBroadcastKeepsPendingAudioOnlyWhileAudioPaused()
	{
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		Context context = RuntimeEnvironment.getApplication();
		// The first commit names the action and both extras "", so the state name fills the one
		// extra that the AudioItem is read from too.
		Intent paused = new Intent("").putExtra("", "Paused");
		// An AudioItem read from an empty Parcel, used only as an identity for assertSame.
		AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		InterstitialHelperBase.pendingAudio = item;

		InterstitialHelperBase.audioPaused = false;
		receiver.onReceive(context, paused);
		// While audio is not marked paused, a Paused broadcast leaves the pending item alone.
		assertSame(item, InterstitialHelperBase.pendingAudio);

		InterstitialHelperBase.audioPaused = true;
		receiver.onReceive(context, new Intent("").putExtra("", "Playing"));
		assertSame(item, InterstitialHelperBase.pendingAudio);
		assertTrue(InterstitialHelperBase.audioPaused);

		receiver.onReceive(context, paused);
		assertFalse(InterstitialHelperBase.audioPaused);
		// Paused while marked paused consumes both: the flag resets and the pending item is
		// dropped.
		assertNull(InterstitialHelperBase.pendingAudio);
	}
}
