/*
 * The background half of an asset load: doInBackground calls ImageCache.load on a pool thread, and
 * onPostExecute applies the result on the main thread.
 */
package com.mivorio.dev721458.app779609;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset into the cache off the main thread, then shows it on the view only while the
 * view's tag still names that asset: a view recycled for another photo keeps its own.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable>
{
	/**
	 * Held weakly, so a pending task does not keep a discarded view alive. When the reference is
	 * cleared, the update is skipped.
	 */
	private final WeakReference<ImageView> viewRef;
	private final String path;

	public ImageLoadTask(ImageView view, String path)
	{
		this.viewRef = new WeakReference<>(view);
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches)
	{
		return caches[0].load(path);
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		ImageView view = viewRef.get();
		// The tag match is equals on the path string. A null drawable, from an unreadable asset,
		// leaves the view as it was.
		if (view != null && drawable != null && path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			// No load is pending for the view any more.
			view.setTag(null);
		}
	}
}
