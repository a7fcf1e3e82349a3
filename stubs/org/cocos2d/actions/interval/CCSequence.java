// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Runs its parts in turn; a part that ends starts the next one in the same frame.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] parts;
	private int current;

	private CCSequence(CCFiniteTimeAction[] parts) {
		// Duration is 0 here, not the sum of the parts.
		super(0);
		this.parts = parts;
	}

	public static CCSequence actions(CCFiniteTimeAction... parts) {
		return new CCSequence(parts);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		current = 0;
		parts[0].start(target);
	}

	@Override
	public void step(float dt) {
		while (current < parts.length) {
			parts[current].step(dt);
			if (!parts[current].isDone())
				return;
			dt = 0;
			if (++current < parts.length)
				parts[current].start(getTarget());
		}
	}

	@Override
	public boolean isDone() {
		return current >= parts.length;
	}

	@Override
	protected void update(float t) {
	}
}
