package com.mivorio.dev721458.app779609;

final class ResourceIds
{
	static final class Styleable
	{
		/**
		 * 0 aspectMode flags, 1 heightRatio, 2 parentViewId, 3 widthRatio.
		 */
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
