// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Activating an enabled item calls target.selector(item); target and selector may be null.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private Object target;
	private String selector;
	private boolean enabled = true;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public void activate() {
		if (enabled && target != null && selector != null)
			CCDirector.invoke(target, selector, new Class<?>[] { Object.class }, this);
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
