// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Nothing fades: the director runs the inner scene at once.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {
	private final CCScene inScene;

	private CCFadeTransition(CCScene inScene) {
		this.inScene = inScene;
	}

	/**
	 * The duration is ignored here.
	 */
	public static CCFadeTransition transition(float duration, CCScene scene) {
		return new CCFadeTransition(scene);
	}

	public CCScene getInScene() {
		return inScene;
	}
}
