// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// The font is loaded from assets as on a device; the text is kept, not drawn.
package org.cocos2d.nodes;

import android.graphics.Typeface;

public class CCLabel extends CCSprite {
	private String text;
	private Typeface typeface;
	private float fontSize;

	/**
	 * Content size stays zero here, unlike a drawn label.
	 */
	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		CCLabel label = new CCLabel();
		label.typeface = Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fontName);
		label.fontSize = fontSize;
		label.setString(text);
		return label;
	}

	public void setString(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
