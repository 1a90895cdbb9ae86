/*
 * A callback for a tapped photo, given its position in the list.
 */
package com.mivorio.dev721458.app779609;

public interface OnPhotoClickListener
{
	void onPhotoClick(int index);
}
