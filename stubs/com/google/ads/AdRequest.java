// Stand-in for the ad service's banner SDK, which can't be had here: it reaches no network.
package com.google.ads;

import java.util.Map;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	private Map<String, Object> extras;

	public AdRequest setExtras(Map<String, Object> extras) {
		this.extras = extras;
		return this;
	}
}
