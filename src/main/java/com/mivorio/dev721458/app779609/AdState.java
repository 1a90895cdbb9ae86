/*
 * Plain int codes for the interstitial's load state, compared against getState() results.
 */
package com.mivorio.dev721458.app779609;

/**
 * States of the interstitial ad, as InterstitialHelperBase.getState() returns them.
 */
final class AdState
{
	static final int IDLE = 0;
	static final int LOADING = 1;
	static final int LOADED = 2;
	static final int FAILED = 3;
}
