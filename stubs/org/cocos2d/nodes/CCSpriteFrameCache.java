// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// An atlas plist's "frames" dict names each frame; its "frame" string "{{x,y},{w,h}}" is the
// frame's place in the .png of the same name beside the plist.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache sharedCache = new CCSpriteFrameCache();
	private static final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return sharedCache;
	}

	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plist) {
		String texture = plist.substring(0, plist.lastIndexOf('.')) + ".png";
		CCSprite.imageSize(texture);
		HashMap<String, Object> atlas = PlistParser.parse(plist);
		Map<String, Object> atlasFrames = (Map<String, Object>) atlas.get("frames");
		for (Map.Entry<String, Object> entry : atlasFrames.entrySet()) {
			// Only the size is kept here; the real cache also keeps offset, rotation and the
			// frame's place in the texture.
			String rect = (String) ((Map<String, Object>) entry.getValue()).get("frame");
			String[] numbers = rect.replaceAll("[{} ]", "").split(",");
			CGSize size = CGSize.make(Float.parseFloat(numbers[2]), Float.parseFloat(numbers[3]));
			synchronized (frames) {
				frames.put(entry.getKey(), new CCSpriteFrame(texture, size));
			}
		}
	}

	/** A name that no added atlas holds fails. */
	public static CCSpriteFrame spriteFrameByName(String name) {
		synchronized (frames) {
			CCSpriteFrame frame = frames.get(name);
			if (frame == null)
				throw new IllegalArgumentException("No sprite frame " + name);
			return frame;
		}
	}
}
