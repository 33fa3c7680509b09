package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequest;

/**
 * Stand-in for the ad service's banner view: a plain View in the layouts that fetches and shows no
 * ad.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	/**
	 * Empty in this stub, unlike the Google Mobile Ads AdView, whose pause stops ad refresh.
	 */
	public void pause() {
	}

	public void destroy() {
	}
}
