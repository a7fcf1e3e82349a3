// Stand-in for the cocos2d-android engine, which can't be had here: a plain view, no OpenGL.
// Its touches go to the director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Does nothing here, unlike GLSurfaceView's.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return CCDirector.sharedDirector().onTouchEvent(event);
	}
}
