// Stand-in for the ad service's banner SDK, which can't be had here: it reaches no network.
// loadAd delivers a blank banner: it posts listener.onReceiveAd(this) to the main looper.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	private final Runnable receive = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onReceiveAd(AdView.this);
		}
	};

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.width * density));
		setMinimumHeight(Math.round(size.height * density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.removeCallbacks(receive);
		handler.post(receive);
	}

	public void stopLoading() {
		handler.removeCallbacks(receive);
	}
}
