// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// No OpenGL and no drawing: the game loop is a Handler on the main looper that fires the due timers
// and steps the running actions each frame, and the surface view's touches reach the running scene.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector sharedDirector = new CCDirector();

	private static final class Timer {
		CCNode target;
		String selector;
		float interval, elapsed;
	}

	final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final ArrayList<Timer> timers = new ArrayList<Timer>();
	private Activity activity;
	private CGSize displaySize = CGSize.make(0, 0);
	private CGSize screenSize;
	private int deviceOrientation;
	private boolean displayFPS;
	private double animationInterval = 1.0 / 60;
	private CCScene runningScene;
	private Handler handler;
	private boolean paused;
	private long lastFrameTime;

	private final Runnable frame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			handler.postDelayed(this, Math.max(1, Math.round(animationInterval * 1000)));
			step(dt);
		}
	};

	public static CCDirector sharedDirector() {
		return sharedDirector;
	}

	public void attachInView(CCGLSurfaceView view) {
		activity = (Activity) view.getContext();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		displaySize = CGSize.make(metrics.widthPixels, metrics.heightPixels);
		handler = new Handler(Looper.getMainLooper());
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize displaySize() {
		return displaySize;
	}

	public void setScreenSize(float width, float height) {
		screenSize = CGSize.make(width, height);
	}

	public void setDeviceOrientation(int orientation) {
		// Stored only; nothing is rotated here, unlike the real director.
		deviceOrientation = orientation;
	}

	public void setDisplayFPS(boolean show) {
		// Stored only; no frame rate is shown.
		displayFPS = show;
	}

	public void setAnimationInterval(double interval) {
		animationInterval = interval;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
		startFrames();
	}

	/** The old scene leaves and is cleaned up, so its actions and timers stop. */
	public void replaceScene(CCScene scene) {
		if (scene instanceof CCFadeTransition)
			scene = ((CCFadeTransition) scene).getInScene();
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = scene;
		scene.onEnter();
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(frame);
	}

	public void resume() {
		paused = false;
		startFrames();
	}

	public void end() {
		handler.removeCallbacks(frame);
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
			runningScene = null;
		}
	}

	private void startFrames() {
		if (paused)
			return;
		handler.removeCallbacks(frame);
		lastFrameTime = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	void schedule(CCNode target, String selector, float interval) {
		unschedule(target, selector);
		Timer timer = new Timer();
		timer.target = target;
		timer.selector = selector;
		timer.interval = interval;
		timers.add(timer);
	}

	void unschedule(CCNode target, String selector) {
		for (Timer timer : new ArrayList<Timer>(timers))
			if (timer.target == target && timer.selector.equals(selector))
				timers.remove(timer);
	}

	void unscheduleAll(CCNode target) {
		for (Timer timer : new ArrayList<Timer>(timers))
			if (timer.target == target)
				timers.remove(timer);
	}

	/** One frame: callbacks may start and stop timers and actions, so copies are walked. */
	private void step(float dt) {
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (!timers.contains(timer))
				continue;
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				float elapsed = timer.elapsed;
				timer.elapsed = 0;
				invoke(timer.target, timer.selector, new Class<?>[] { float.class }, elapsed);
			}
		}
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!actions.contains(action))
				continue;
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
	}

	/** Hands a touch of the surface view to the touch-enabled layers of the running scene. */
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = runningScene;
		if (scene == null)
			return false;
		ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
		collectTouchLayers(scene, layers);
		for (CCLayer layer : layers) {
			if (runningScene != scene)
				break;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				layer.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				layer.ccTouchesCancelled(event);
				break;
			}
		}
		return true;
	}

	private void collectTouchLayers(CCNode node, ArrayList<CCLayer> layers) {
		if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
			layers.add((CCLayer) node);
		for (CCNode child : node.getChildren())
			collectTouchLayers(child, layers);
	}

	/** A view point, y down from the top, in the engine's coordinates, y up from the bottom. */
	public CGPoint convertToGL(float x, float y) {
		// Orientation and the set screen size are ignored here, unlike the real director, which
		// maps the point for both.
		return CGPoint.make(x, displaySize.height - y);
	}

	/** Calls target.name(args), letting whatever the callback throws go up. */
	public static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		try {
			target.getClass().getMethod(name, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
