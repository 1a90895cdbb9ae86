/*
 * Builds one viewer page from the arguments set in newInstance: the asset path, the title, the
 * caption and whether captions show. The photo comes from ImageCache at once on a hit, or later
 * through an ImageLoadTask that checks the view's tag. The captions flag is written back into the
 * arguments, which the framework keeps across recreation, so a restored page shows the last
 * choice.
 */
package com.mivorio.dev721458.app779609;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsVisible, ImageCache imageCache)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// A plain field, not an argument, so it is lost when the fragment is recreated;
		// onCreateView then falls back to the singleton.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);
		if (imageCache == null)
		{
			// A page restored after a recreation comes back without newInstance.
			imageCache = ImageCache.getInstance(getActivity());
		}

		ImageView photo = view.findViewById(R.id.photo);
		// The tag is set before the lookup so a task started on a miss finds its path. A hit
		// clears the tag again below, since nothing is waiting.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.getBitmapDrawable(path, new ImageLoadTask(photo, path));
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// A long-press on the photo opens the viewer's context menu.
		getActivity().registerForContextMenu(photo);

		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Applies the stored flag without a fade, because the view has only just been built.
		updateCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		return view;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set. A page without its view yet
	 * keeps the choice for when it has one.
	 */
	public void updateCaptions(boolean visible, boolean animate)
	{
		// Written first, even when there is no view, so a later onCreateView and a recreated page
		// both read the current choice.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionView == null)
		{
			return;
		}
		if (animate)
		{
			captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
