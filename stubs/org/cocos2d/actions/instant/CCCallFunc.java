// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Calls target's public no-argument method selector.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;

public class CCCallFunc extends CCFiniteTimeAction {
	private final Object target;
	private final String selector;

	private CCCallFunc(Object target, String selector) {
		super(0);
		this.target = target;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	protected void update(float t) {
		CCDirector.invoke(target, selector, new Class<?>[0]);
	}
}
