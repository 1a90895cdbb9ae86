/*
 * A holder for the nested enum; the tests send constant names such as "Paused" as strings.
 */
package com.mivorio.dev721458.app779609;

public final class AudioService
{
	/**
	 * The playback states that the audio service broadcasts by name.
	 */
	public enum PlaybackState
	{
		Stopped, Paused, Preparing, Playing
	}
}
