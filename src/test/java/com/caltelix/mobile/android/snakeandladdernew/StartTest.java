/*
 * Launches the app and checks the first screens. The splash runs as scene 5, then the main menu
 * appears as scene 0 with three items and no item tagged 1, since nothing is saved. At the menu
 * the banner sits at the bottom, the music plays, the board lookup holds 100 cells, the ladder
 * from 28 reaches 84, the snake at 17 ends on 7, and the display is 480 wide under the w480dp
 * qualifier.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void startsOnTheSplashThenShowsTheMainMenu() throws Exception {
		start();
		assertEquals(5, DataStore.currentScene);
		assertTrue(layer() instanceof SplashScene);

		waitForMenu();
		assertEquals(0, DataStore.currentScene);
		CCMenu menu = ((MainMenuScene) layer()).menuItem;
		assertEquals(3, menu.getChildren().size());
		assertNull(menu.getChildByTag(1));
		assertNotNull(menu.getChildByTag(2));

		assertEquals(View.VISIBLE, activity._ad.getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity._ad.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(((MediaPlayer) field(SoundManager.class, "music")).isPlaying());

		assertEquals(100, GameBoard.boardLookup.size());
		assertEquals(84, GameBoard.isThereAnyLadder(28));
		assertEquals(7, GameBoard.isThereAnySnakes(17));
		assertEquals(480f, CCDirector.sharedDirector().displaySize().width, 0);
	}
}
