/*
 * Drives the main menu by tapping the buttons found by their selectors, each after the half second
 * a new menu needs. Each test then checks which layer runs and what DataStore holds. With no saved
 * game New Game starts at once; with one, it asks first through NewGameDialog, where Cancel keeps
 * the game and OK clears it.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu, help and the new-game dialog, as a user taps them. */
public class MenuTest extends AppTestBase {
	@Test
	public void optionsAndHelpOpenAndHelpGoesBack() throws Exception {
		launch();
		idle(600);
		tapNode(button("onPressOptions"));
		assertTrue(layer() instanceof OptionsScene);
		// back() from the options scene returns to the main menu.
		back();
		idle(600);
		tapNode(button("onPressHelp"));
		assertTrue(layer() instanceof HelpScene);
		// 3 is the scene code for help.
		assertEquals(3, DataStore.currentScene);
		idle(600);
		tapNode(button("onBackButton"));
		assertTrue(layer() instanceof MainMenuScene);
	}

	@Test
	public void newGameOnAFreshInstallStartsAtOnce() throws Exception {
		launch();
		idle(600);
		tapNode(button("onPressNewGame"));
		assertTrue(layer() instanceof GameScene);
		assertEquals(0, DataStore.getIntValue("POS1") + DataStore.getIntValue("POS2"));
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void aSavedGameContinuesOrIsClearedAfterAsking() throws Exception {
		saved("POS1", 12, "POS2", 30, "CURRENTPLAYER", 1);
		launch();
		idle(600);
		tapNode(button("onPressContinue"));
		assertTrue(layer() instanceof GameScene);
		// Tag 4 is player 1's avatar, placed on its saved cell 12; tag 5 is player two's avatar.
		assertOnCell(4, 12);
		assertNotNull(layer().getChildByTag(5));

		back();
		idle(600);
		tapNode(button("onPressNewGame"));
		assertTrue(layer() instanceof NewGameDialog);
		tapNode(button("onCancelButton"));
		assertTrue(layer() instanceof MainMenuScene);
		// Cancel leaves the saved game untouched.
		assertEquals(12, DataStore.getIntValue("POS1"));

		idle(600);
		tapNode(button("onPressNewGame"));
		tapNode(button("onOkButton"));
		assertTrue(layer() instanceof GameScene);
		assertEquals(0, DataStore.getIntValue("POS1") + DataStore.getIntValue("POS2"));
		// After OK, player 1 has no avatar on the board until it enters.
		assertNull(layer().getChildByTag(4));
		back();
		idle(600);
		// Once the game is cleared the menu offers no Continue.
		assertNull(button("onPressContinue"));
		assertNotNull(button("onPressNewGame"));
	}
}
