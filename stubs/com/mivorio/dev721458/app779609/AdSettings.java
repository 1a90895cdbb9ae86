// Stand-in for the ad service's settings: the banner placements that the screens name.
package com.mivorio.dev721458.app779609;

public final class AdSettings
{
	public enum Placement
	{
		CONTENT
	}
}
