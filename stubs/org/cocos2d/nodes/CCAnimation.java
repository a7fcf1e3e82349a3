// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final ArrayList<CCSpriteFrame> frames;
	private final float delay;

	private CCAnimation(ArrayList<CCSpriteFrame> frames, float delay) {
		this.frames = new ArrayList<CCSpriteFrame>(frames);
		this.delay = delay;
	}

	/**
	 * The name is dropped here.
	 */
	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(frames, delay);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float delay() {
		return delay;
	}
}
