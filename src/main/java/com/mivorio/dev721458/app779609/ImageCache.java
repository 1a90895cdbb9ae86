/*
 * Decodes photo assets into BitmapDrawables and keeps them in one process-wide LRU cache. A caller
 * passes an ImageLoadTask to getBitmapDrawable; on a miss the task runs load() on the thread pool,
 * which decodes, stores and returns the drawable to the task's onPostExecute. The singleton holds
 * the application's Resources, not the caller's, so it can outlive any activity.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one memory cache of decoded photo assets, keyed by asset path and bounded by an
 * eighth of the heap.
 */
public final class ImageCache
{
	private static ImageCache instance;

	private final Resources resources;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(Context context)
	{
		resources = context.getApplicationContext().getResources();
		// The budget is in bytes, because maxMemory is in bytes and sizeOf returns each bitmap's
		// byte count. A 256 MB heap allows 32 MB of bitmaps.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable)
			{
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable at once, or null after starting task, which decodes the asset
	 * off the main thread and keeps it here.
	 */
	public BitmapDrawable getBitmapDrawable(String path, ImageLoadTask task)
	{
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return drawable;
	}

	/**
	 * Decodes the asset and keeps it; null when it can't be read.
	 */
	BitmapDrawable load(String path)
	{
		try (InputStream in = resources.getAssets().open(path))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode. Such paths return before put,
			// so they are never cached and every later request decodes them again.
			if (bitmap == null)
			{
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			cache.put(path, drawable);
			return drawable;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
