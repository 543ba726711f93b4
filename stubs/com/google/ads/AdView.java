// Stand-in for the old ads SDK, which no registry serves: a plain grey box of the banner's height
// that makes no call out. A loaded ad is reported to the listener as received once the banner's
// window is on screen (has focus), as a real ad answer comes after the screen is up.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class AdView extends View implements Ad {
	private final int heightPx;
	private AdListener listener;
	private boolean loading;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.heightDip,
				activity.getResources().getDisplayMetrics());
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored, and onFailedToReceiveAd is never called, whereas the real SDK
	 * fetches an ad over the network and may report failure.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		if (hasWindowFocus()) {
			reportReceived();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && loading) {
			reportReceived();
		}
	}

	/** Tells the listener later on the main thread, as the real SDK answers asynchronously. */
	private void reportReceived() {
		loading = false;
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), heightPx);
	}
}
