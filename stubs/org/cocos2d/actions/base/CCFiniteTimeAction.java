// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// An action of a fixed duration: update(t) gets the part done, from 0 to 1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
	private final float duration;
	private float elapsed;
	private boolean done;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		elapsed = 0;
		done = false;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		done = elapsed >= duration;
		update(done ? 1 : elapsed / duration);
	}

	@Override
	public boolean isDone() {
		return done;
	}

	protected abstract void update(float t);
}
