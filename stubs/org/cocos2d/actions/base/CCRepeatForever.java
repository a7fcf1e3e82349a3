// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction inner;

	private CCRepeatForever(CCFiniteTimeAction inner) {
		this.inner = inner;
	}

	public static CCRepeatForever action(CCFiniteTimeAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone())
			inner.start(getTarget());
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
