/*
 * Checks what the activity does around the scenes. The back key is routed by
 * DataStore.currentScene, the options menu changes with the scene, and the ad banner's visibility
 * and edge follow the scene and the game state. Pause and resume stop and restart frames and
 * music. The codes seen here are 0 for the main menu, 2 for the options dialog, 4 during the game,
 * 5 for the splash, 6 for game over, 7 for the exit dialog and 8 for the new-game dialog.
 * System.exit is caught by a temporary security manager, so the JVM keeps running.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;

import java.security.Permission;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the activity does around the scenes: exit, the back key, the options menu, the banner. */
public class SceneLoaderTest extends AppTestBase {
	/**
	 * Carries System.exit's status out of the security manager, so the test can read it.
	 */
	private static final class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	public void exitAsksAndYesEndsTheProcess() throws Exception {
		launch();
		back();
		assertTrue(layer() instanceof ExitScene);
		assertEquals(7, DataStore.currentScene);
		SoundPool pool = field(SoundManager.class, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alert));
		tapNode(button("onCancelButton"));
		assertTrue(layer() instanceof MainMenuScene);

		back();
		// checkExit throws Exit. checkPermission is empty, so every other check passes while the
		// manager is installed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		// The status stays -1 if exit is never reached, and the assert then fails.
		int status = -1;
		try {
			tapNode(button("onOkButton"));
		} catch (Exit e) {
			status = e.status;
		} finally {
			// The manager is removed in finally, so later tests run without it even when the tap
			// fails.
			System.setSecurityManager(null);
		}
		assertEquals(0, status);
		// The exit path releases the sound pool and leaves the director with no scene.
		assertNull(field(SoundManager.class, "mSoundPool"));
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void theBackKeyFollowsTheScene() throws Exception {
		start();
		// Back during the splash keeps scene 5, and the menu still arrives.
		back();
		assertEquals(5, DataStore.currentScene);
		waitForMenu();
		// The saved game makes Continue appear, and 97 lets a roll of 5 win later.
		saved("POS1", 97, "POS2", 10);
		back();
		// A second back on the exit dialog leaves the dialog open.
		back();
		assertEquals(7, DataStore.currentScene);
		tapNode(button("onCancelButton"));
		idle(600);
		tapNode(button("onPressNewGame"));
		back();
		// The saved game makes New Game ask first, and back keeps that dialog open.
		assertEquals(8, DataStore.currentScene);
		tapNode(button("onCancelButton"));

		// Back from options, help and a running game each returns to the main menu.
		for (String selector : new String[] { "onPressOptions", "onPressHelp", "onPressContinue" }) {
			idle(600);
			tapNode(button(selector));
			back();
			assertEquals(0, DataStore.currentScene);
		}
		idle(600);
		tapNode(button("onPressOptions"));
		tapNode(button("onToggleSelection", 1));
		back();
		// Back on the options dialog keeps it open.
		assertEquals(2, DataStore.currentScene);
		tapNode(button("onCancelButton"));
		// Cancel returns to options, and back then returns to the menu.
		back();

		DataStore.setValue("SHAKE", false);
		idle(600);
		tapNode(button("onPressContinue"));
		face(5);
		doubleTap();
		idle(3000); // the dice land, and the winning walk is under way
		back();
		// While the winning walk runs, the scene code is 4, and back does not leave the game.
		assertEquals(4, DataStore.currentScene);
		idle(3000);
		// When the walk ends the game-over scene shows, and back from it returns to the menu.
		assertEquals(6, DataStore.currentScene);
		back();
		assertEquals(0, DataStore.currentScene);
	}

	@Test
	public void theOptionsMenuFitsTheScene() throws Exception {
		start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		// The splash offers no menu items.
		assertEquals(0, menu.size());
		waitForMenu();
		activity.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Options", menu.getItem(0).getTitle());

		// Item id 2 opens options, whose menu then offers a way back.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(layer() instanceof OptionsScene);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Main menu", menu.getItem(0).getTitle());

		DataStore.currentScene = 3;
		activity.onPrepareOptionsMenu(menu);
		// Scene 3 is help, which gets two items; item id 1 returns to the main menu.
		assertEquals(2, menu.size());
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(layer() instanceof MainMenuScene);
	}

	private void assertBanner(int visibility, int edge) {
		// The idle lets posted ad callbacks and layout changes run before the checks.
		idle(10);
		assertEquals(visibility, activity._ad.getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity._ad.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[edge]);
	}

	@Test
	public void theBannerFollowsTheScene() throws Exception {
		launch();
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);
		idle(600);
		tapNode(button("onPressHelp"));
		// On help the banner is hidden and moved to the top, and a newly received ad does not show
		// it.
		assertBanner(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);
		activity.onReceiveAd(activity._ad);
		assertBanner(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);
		idle(600);
		tapNode(button("onBackButton"));
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);

		activity.hideAd();
		activity.onFailedToReceiveAd(activity._ad, AdRequest.ErrorCode.NO_FILL);
		// After hideAd, a failed load still brings the banner back on the menu.
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);

		idle(600);
		tapNode(button("onPressNewGame"));
		// In a game the banner sits at the top.
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_TOP);
		DataStore.setValue("POS2", 85);
		activity.onReceiveAd(activity._ad);
		// With player two on 85 a received ad stays hidden; on 79 it shows.
		assertBanner(View.GONE, RelativeLayout.ALIGN_PARENT_TOP);
		DataStore.setValue("POS2", 79);
		activity.onReceiveAd(activity._ad);
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_TOP);
	}

	@Test
	public void aWifiOnlyDeviceLoadsTheBanner() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data has no network info and only Wi-Fi is connected, yet the banner still loads
		// and shows.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		launch();
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	@Test
	public void pauseStopsTheFramesAndMusicAndResumeRestartsThem() throws Exception {
		launch();
		idle(600);
		tapNode(button("onPressHelp"));
		back(); // a new menu, whose buttons wake after half a second
		controller.pause();
		// Pausing stops the music.
		assertFalse(((MediaPlayer) field(SoundManager.class, "music")).isPlaying());
		idle(1000);
		// A second of looper time while paused leaves the buttons disabled, since frames have
		// stopped.
		assertFalse(button("onPressNewGame").isEnabled());
		activity.hideAd();
		controller.resume();
		idle(600);
		// After resume, 600 ms enables the buttons, and the banner hidden by hideAd is shown
		// again.
		assertTrue(button("onPressNewGame").isEnabled());
		assertBanner(View.VISIBLE, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
}
