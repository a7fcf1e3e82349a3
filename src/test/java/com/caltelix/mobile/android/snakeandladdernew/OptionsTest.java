/*
 * Opens options from the menu and taps each toggle through its menu item. toggle() checks that the
 * stored boolean flipped and that the item's shown index equals Util.getSelectedIndex of the new
 * value. The four rule toggles share one selector and differ only by tags 1 to 4. With a saved
 * game, a rule or opponent change goes through DialogScene, where Cancel keeps both the option and
 * the game, and OK applies the change and clears the game.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.cocos2d.menus.CCMenuItemToggle;
import org.junit.Test;

/** The options scene, as a user taps its toggles. */
public class OptionsTest extends AppTestBase {
	private void openOptions() throws Exception {
		launch();
		idle(600);
		tapNode(button("onPressOptions"));
		// 1 is the scene code for options.
		assertEquals(1, DataStore.currentScene);
	}

	/** Taps the toggle and checks the saved value against what the toggle now shows. */
	private void toggle(String selector, int tag, String key) throws Exception {
		// The check works from the current value, so it holds whatever the defaults are.
		boolean before = DataStore.getBoolValue(key);
		CCMenuItemToggle item = (CCMenuItemToggle) button(selector, tag);
		tapNode(item);
		assertEquals(!before, DataStore.getBoolValue(key));
		assertEquals(Util.getSelectedIndex(!before), item.selectedIndex());
	}

	@Test
	public void withNoGameEachToggleIsSaved() throws Exception {
		openOptions();
		for (int rule = 1; rule <= 4; rule++)
			toggle("onToggleSelection", rule, "RULE" + rule);
		toggle("onSelectOpponent", -1, "DEVICE_OPPONENT");
		toggle("onSelectRollingMode", -1, "SHAKE");
		MediaPlayer music = field(SoundManager.class, "music");
		toggle("onSelectSound", -1, "SOUND");
		// Switching SOUND off stops SoundManager's music, and switching it on again restarts it.
		assertFalse(music.isPlaying());
		toggle("onSelectSound", -1, "SOUND");
		assertTrue(music.isPlaying());

		idle(600);
		tapNode(button("onBackButton"));
		assertTrue(layer() instanceof MainMenuScene);
	}

	@Test
	public void withAGameARuleOrOpponentChangeAsksFirst() throws Exception {
		saved("POS1", 20, "POS2", 10);
		openOptions();
		tapNode(button("onToggleSelection", 2));
		assertTrue(layer() instanceof DialogScene);
		// 2 is the scene code for this confirmation dialog.
		assertEquals(2, DataStore.currentScene);
		tapNode(button("onCancelButton"));
		assertTrue(layer() instanceof OptionsScene);
		assertTrue(DataStore.getBoolValue("RULE2"));
		assertEquals(20, DataStore.getIntValue("POS1"));

		tapNode(button("onSelectOpponent"));
		assertTrue(layer() instanceof DialogScene);
		tapNode(button("onOkButton"));
		assertTrue(layer() instanceof OptionsScene);
		assertFalse(DataStore.getBoolValue("DEVICE_OPPONENT"));
		// OK also clears both saved positions.
		assertEquals(0, DataStore.getIntValue("POS1") + DataStore.getIntValue("POS2"));
		assertEquals(Util.getSelectedIndex(false), ((CCMenuItemToggle) button("onSelectOpponent")).selectedIndex());
	}
}
