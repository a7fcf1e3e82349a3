// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// A frame names its texture, an image in assets, and its size there.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	final String texture;
	final CGSize size;

	CCSpriteFrame(String texture, CGSize size) {
		this.texture = texture;
		this.size = size;
	}
}
