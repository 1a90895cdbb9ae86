/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a fresh empty
 * instance.
 */
package com.mivorio.dev721458.app779609;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(final Parcel in)
		{
			return new AudioItem();
		}
		
		@Override
		public AudioItem[] newArray(final int size)
		{
			return new AudioItem[size];
		}
	};
	
	/**
	 * Private, so instances come only from CREATOR.
	 */
	private AudioItem()
	{
	
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
	
	}
}
