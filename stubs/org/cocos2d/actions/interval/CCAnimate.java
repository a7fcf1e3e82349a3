// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Shows the animation's frames in turn and ends on the last one.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class CCAnimate extends CCFiniteTimeAction {
	private final CCAnimation animation;

	private CCAnimate(CCAnimation animation) {
		super(animation.frames().size() * animation.delay());
		this.animation = animation;
	}

	public static CCAnimate action(CCAnimation animation) {
		return new CCAnimate(animation);
	}

	@Override
	protected void update(float t) {
		int count = animation.frames().size();
		((CCSprite) getTarget()).setDisplayFrame(animation.frames().get(Math.min(count - 1, (int) (t * count))));
	}
}
