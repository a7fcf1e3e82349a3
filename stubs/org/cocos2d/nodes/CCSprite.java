// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// A sprite takes its size from its image in assets, or from its frame; nothing is drawn.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCSpriteFrame displayFrame;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	protected CCSprite() {
	}

	/** Opens the PNG image at path in assets; a missing file fails, as it does on a device. */
	public static CCSprite sprite(String path) {
		CCSprite sprite = new CCSprite();
		sprite.setDisplayFrame(new CCSpriteFrame(path, imageSize(path)));
		return sprite;
	}

	/** Takes the frame of that name from CCSpriteFrameCache. */
	public static CCSprite sprite(String frameName, boolean isFrame) {
		CCSprite sprite = new CCSprite();
		sprite.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName(frameName));
		return sprite;
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		displayFrame = frame;
		setContentSize(frame.size.width, frame.size.height);
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	/** Reads width and height from the PNG's IHDR chunk. */
	static CGSize imageSize(String path) {
		try {
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path);
			try {
				DataInputStream data = new DataInputStream(in);
				// Only a PNG gives a true size here; the real sprite decodes any image Android
				// can.
				data.skipBytes(16);
				return CGSize.make(data.readInt(), data.readInt());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Can't open image " + path, e);
		}
	}
}
