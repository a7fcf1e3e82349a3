package com.caltelix.mobile.android.snakeandladdernew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app from SceneLoader as its host would, and drives it as a user does: taps on the
 * surface view, time through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class AppTestBase {
	protected ActivityController<SceneLoader> controller;
	protected SceneLoader activity;

	/** Starts the app and waits for the main menu. */
	protected void launch() throws Exception {
		start();
		// The menu only appears after the splash and a loader thread have run, so every test that
		// needs it waits here.
		waitForMenu();
	}

	/** The splash hands over to a loader thread after two seconds; it posts the menu back. */
	protected void waitForMenu() throws InterruptedException {
		// This runs at most 500 passes: 50 s of looper time and about 10 s of real time. On
		// timeout it returns silently, and the caller's own checks fail instead.
		for (int i = 0; i < 500 && !(layer() instanceof MainMenuScene); i++) {
			idle(100);
			// The loader thread runs outside the main looper, so only real time lets it finish and
			// post the menu.
			Thread.sleep(20);
		}
	}

	/** One JVM runs every test, so the statics a new process would have fresh are reset. */
	protected void start() {
		// The app fills this list and the JVM keeps it between tests. Without clearing it, a
		// second start would add cells to the first start's 100.
		GameBoard.boardLookup.clear();
		DataStore.currentScene = 0;
		// At 0, the first touch of the test is not dropped by the 600 ms guard.
		DataStore.lastTouchTime = 0;
		DataStore.playerName = "";
		DataStore.bDiceRolledSix = DataStore.bIsGameOver = DataStore.isAvatarSplMove = DataStore.isSwapRequired = false;
		// Robolectric's MediaPlayer needs info for each source it is given. Every sound here lasts
		// 1000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager has no accelerometer by default, so shake mode would find
		// no sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(SceneLoader.class).setup();
		activity = controller.get();
	}

	protected void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** A tap at a point in the engine's coordinates, y up from the bottom. */
	protected void tap(float x, float y) {
		// The view counts y down from the top. On an 800-high display, engine y 600 becomes view y
		// 200.
		float viewY = CCDirector.sharedDirector().displaySize().height - y;
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and one point, so the view sees a tap, not a drag.
		activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, viewY, 0));
		activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, viewY, 0));
	}

	/** Forces the dice face of the game's next rolls. */
	protected void face(int value) throws Exception {
		// The field is private to GameScene, so this throws unless the running layer is a
		// GameScene.
		Field field = GameScene.class.getDeclaredField("nTestDiceValue");
		field.setAccessible(true);
		field.setInt(layer(), value);
	}

	/** Two taps on the board, above the avatars and the home button. */
	protected void doubleTap() {
		CGSize display = CCDirector.sharedDirector().displaySize();
		// At 480 x 800 this is (240, 600), the spot GameTest taps once.
		tap(display.width / 2, display.height * 3 / 4);
		tap(display.width / 2, display.height * 3 / 4);
	}

	protected void assertOnCell(int tag, int cell) {
		// Cells count from 1 and the list from 0, so cell 3 is entry 2. A missing tag gives a
		// NullPointerException here.
		CGPoint at = layer().getChildByTag(tag).getPosition(), expected = GameBoard.boardLookup.get(cell - 1);
		assertEquals(expected.x, at.x, 0.01);
		assertEquals(expected.y, at.y, 0.01);
	}

	/** The back key, past the 600 ms that drops a second touch. */
	protected void back() {
		DataStore.lastTouchTime = 0;
		activity.onBackPressed();
	}

	/** Taps the middle of a node, wherever its parents place it. */
	protected void tapNode(CCNode node) {
		// Only positions are summed, so any scale or rotation of a parent is not taken into
		// account.
		float x = 0, y = 0;
		for (; node != null; node = node.getParent()) {
			x += node.getPosition().x;
			y += node.getPosition().y;
		}
		tap(x, y);
	}

	/** The running scene's menu item that calls selector, and has that tag unless tag is -1. */
	protected CCMenuItem button(String selector, int tag) throws Exception {
		return find(CCDirector.sharedDirector().getRunningScene(), selector, tag);
	}

	protected CCMenuItem button(String selector) throws Exception {
		return button(selector, -1);
	}

	private static CCMenuItem find(CCNode node, String selector, int tag) throws Exception {
		// The selector name is private to CCMenuItem. The search is depth first, returns the first
		// match in child order, and gives null if nothing matches.
		Field field = CCMenuItem.class.getDeclaredField("selector");
		field.setAccessible(true);
		if (node instanceof CCMenuItem && selector.equals(field.get(node)) && (tag == -1 || node.getTag() == tag))
			return (CCMenuItem) node;
		for (CCNode child : node.getChildren()) {
			CCMenuItem item = find(child, selector, tag);
			if (item != null)
				return item;
		}
		return null;
	}

	/** Saves options and a game before the start, as an earlier run of the app would have. */
	protected static void saved(Object... keysAndValues) {
		// Defaults are loaded first, so keys not named here keep their default values.
		DataStore.loadDefaultValues(RuntimeEnvironment.getApplication());
		// Keys and values alternate. An odd count throws, and any value that is neither a Boolean
		// nor an Integer throws a ClassCastException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Boolean)
				DataStore.setValue((String) keysAndValues[i], (Boolean) value);
			else
				DataStore.setValue((String) keysAndValues[i], (Integer) value);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		// A Class reads a static field. Any other owner reads a field declared on its own class,
		// not on a superclass.
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner instanceof Class ? null : owner);
	}
}
