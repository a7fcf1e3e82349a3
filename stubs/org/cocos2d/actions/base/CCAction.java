// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// CCDirector steps a running action by each frame's dt until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	private CCNode target;

	public void start(CCNode target) {
		this.target = target;
	}

	public CCNode getTarget() {
		return target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
