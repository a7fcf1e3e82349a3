// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCFiniteTimeAction {
	private final CGPoint end;
	private CGPoint startPosition;

	private CCMoveTo(float duration, CGPoint end) {
		super(duration);
		this.end = CGPoint.make(end.x, end.y);
	}

	public static CCMoveTo action(float duration, CGPoint point) {
		return new CCMoveTo(duration, point);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		startPosition = target.getPosition();
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(CGPoint.make(startPosition.x + (end.x - startPosition.x) * t,
				startPosition.y + (end.y - startPosition.y) * t));
	}
}
