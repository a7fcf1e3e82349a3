// Stand-in for the ad service's banner SDK, which can't be had here: it reaches no network.
package com.google.ads;

public interface Ad {
}
