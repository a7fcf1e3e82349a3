// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// On touch up the menu activates the enabled item under the finger.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	public static CCMenu menu(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		menu.setIsTouchEnabled(true);
		for (CCMenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	/** Stacks the items top down, centred on the menu's point, padding apart. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode item : getChildren())
			height += item.getContentSize().height * item.getScale() + padding;
		float y = height / 2;
		for (CCNode item : getChildren()) {
			float itemHeight = item.getContentSize().height * item.getScale();
			item.setPosition(CGPoint.make(0, y - itemHeight / 2));
			y -= itemHeight + padding;
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Only touch up counts here; a real menu also needs the touch to begin on the item.
		CGPoint touch = CCDirector.sharedDirector().convertToGL(event.getX(), event.getY());
		CGPoint origin = CGPoint.make(0, 0);
		for (CCNode node = this; node != null; node = node.getParent()) {
			origin.x += node.getPosition().x;
			origin.y += node.getPosition().y;
		}
		for (CCNode child : getChildren()) {
			CCMenuItem item = (CCMenuItem) child;
			CGSize size = item.getContentSize();
			float halfWidth = size.width * item.getScale() / 2, halfHeight = size.height * item.getScale() / 2;
			CGPoint centre = item.getPosition();
			if (item.isEnabled() && Math.abs(touch.x - origin.x - centre.x) <= halfWidth
					&& Math.abs(touch.y - origin.y - centre.y) <= halfHeight) {
				item.activate();
				return true;
			}
		}
		return false;
	}
}
