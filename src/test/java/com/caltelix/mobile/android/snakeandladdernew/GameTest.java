/*
 * Plays whole games through the real scenes. play() seeds saved options and positions, launches
 * the app, waits out the half second before new menu buttons respond, and opens the game by
 * tapping New Game or Continue. roll() and deviceRoll() force a dice face and then call settle(),
 * which advances main-looper time until the GameScene's private isRolling flag and
 * DataStore.isSwapRequired both clear. Assertions read the stored POS1, POS2 and CURRENTPLAYER
 * values, compare avatar positions with GameBoard.boardLookup, and ask the shadowed SoundPool
 * which sounds played. Several tests rely on the board's ladder from 4 to 14 and its snake from 17
 * to 7.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

/** Games played from the main menu, as a user plays them. */
public class GameTest extends AppTestBase {
	/**
	 * The game layer holds each player's avatar under these child tags, so getChildByTag and
	 * assertOnCell find the avatars through them.
	 */
	private static final int AVATAR_1_TAG = 4, AVATAR_2_TAG = 5;

	/** Starts the app with these options and a saved game, then opens the game from the menu. */
	private void play(boolean shake, boolean device, int pos1, int pos2, int player) throws Exception {
		// saved() picks the setter from each value's runtime type, so shake and device are stored
		// as booleans and the positions as ints.
		saved("SHAKE", shake, "DEVICE_OPPONENT", device, "POS1", pos1, "POS2", pos2, "CURRENTPLAYER", player);
		launch();
		idle(600);
		// Either position above zero means a saved game, and the menu then offers Continue. At 0
		// and 0 New Game opens the game at once, with no dialog.
		tapNode(button(pos1 > 0 || pos2 > 0 ? "onPressContinue" : "onPressNewGame"));
		assertTrue(layer() instanceof GameScene);
	}

	/**
	 * The default is no saved game, with player 1 to move.
	 */
	private void play(boolean shake, boolean device) throws Exception {
		play(shake, device, 0, 0, 1);
	}

	private void shake() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Readings of 30 on every axis are strong enough for the game's listener to count as a
		// shake. The listener reads the accelerometer that start() added to the shadow
		// SensorManager.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 30, 30, 30 }).build());
	}

	/** The player to move rolls by double tap, and the roll plays out. */
	private void roll(int value) throws Exception {
		// face() writes to the running layer, so it only works once the GameScene is shown.
		face(value);
		doubleTap();
		settle();
	}

	/** The device rolls by itself, and the roll plays out. */
	private void deviceRoll(int value) throws Exception {
		face(value);
		settle();
	}

	/** Waits for the dice to land, then for the move and its landing to end and the turn to pass. */
	private void settle() throws Exception {
		// The first loop waits up to 10 s of looper time for the roll to begin. The second loop
		// waits while the dice roll or while a swap is pending; isSwapRequired stays set through
		// the avatar's walk.
		for (int i = 0; i < 100 && !rolling(); i++)
			idle(100);
		for (int i = 0; i < 100 && (rolling() || DataStore.isSwapRequired); i++)
			idle(100);
	}

	private boolean rolling() throws Exception {
		// This returns false as soon as another scene replaces the game. settle() therefore also
		// stops when a roll ends the game.
		return layer() instanceof GameScene && (Boolean) field(layer(), "isRolling");
	}

	private static int pos(int player) {
		// These are the stored positions, not the avatars' on-screen places; 0 means the player is
		// not yet on the board.
		return DataStore.getIntValue("POS" + player);
	}

	private boolean played(int rawId) throws Exception {
		// Passing the class to field() reads SoundManager's static pool.
		return shadowOf((SoundPool) field(SoundManager.class, "mSoundPool")).wasResourcePlayed(rawId);
	}

	@Test
	public void tapModeRollsOnADoubleTapAndTheDeviceRollsBack() throws Exception {
		play(false, true);
		face(3);
		tap(240, 600); // one tap
		// Three seconds after one tap the player is still off the board, so a single tap never
		// rolls.
		idle(3000);
		assertEquals(0, pos(1));
		doubleTap();
		idle(1000);
		doubleTap(); // while the dice roll
		settle();
		// The player is on 3, not 6, so the double tap made during the roll was ignored.
		assertEquals(3, pos(1));
		assertOnCell(AVATAR_1_TAG, 3);
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		// Against the device no tap is needed: deviceRoll only sets the face and waits for the
		// opponent to roll.
		deviceRoll(5);
		assertEquals(5, pos(2));
		assertOnCell(AVATAR_2_TAG, 5);
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void aHumanOpponentRollsWithItsOwnDoubleTap() throws Exception {
		play(false, false);
		roll(2);
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		// With a human opponent, player two stays on 0 for five seconds until someone taps.
		idle(5000);
		assertEquals(0, pos(2));
		roll(4);
		assertEquals(4 + 10, pos(2)); // a ladder from 4 to 14
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void shakeModeRollsOnAShakeAndNotOnADoubleTap() throws Exception {
		play(true, true);
		face(2);
		doubleTap();
		idle(5000);
		assertEquals(0, pos(1));
		shake();
		settle();
		assertEquals(2, pos(1));
	}

	@Test
	public void laddersClimbAndSnakesBite() throws Exception {
		play(false, true);
		// Rolling a 4 lands on the ladder's foot, and the climb ends on 14.
		roll(4);
		assertEquals(14, pos(1));
		assertOnCell(AVATAR_1_TAG, 14);
		assertTrue(played(R.raw.ladder_move));
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		// The device's roll of 1 only passes the turn back.
		deviceRoll(1);
		// From 14 a 3 reaches 17, a snake's head, and the bite ends on 7.
		roll(3);
		assertEquals(7, pos(1));
		assertOnCell(AVATAR_1_TAG, 7);
		assertTrue(played(R.raw.snake_bite));
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void rule1LetsAPlayerInOnlyWithAOne() throws Exception {
		play(false, false);
		// The rule is changed with the game already open, so the game reads it at each roll.
		DataStore.setValue("RULE1", true);
		roll(2);
		// Under RULE1 a 2 leaves player 1 off the board, and the turn passes anyway.
		assertEquals(0, pos(1));
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		roll(1);
		assertEquals(1, pos(2));
		DataStore.setValue("RULE1", false);
		roll(2);
		assertEquals(2, pos(1));
	}

	@Test
	public void rule2GivesAnotherRollForASix() throws Exception {
		play(false, true);
		roll(6);
		assertEquals(6, pos(1));
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));
		DataStore.setValue("RULE2", false);
		roll(6);
		// With RULE2 off, 6 + 6 = 12 and the turn passes.
		assertEquals(12, pos(1));
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void rule3SendsTheOpponentBackToOne() throws Exception {
		play(false, false);
		DataStore.setValue("RULE3", false);
		// Both players reach 3. With RULE3 off, player two landing on player 1's cell leaves
		// player 1 on 3.
		roll(3);
		roll(3);
		assertEquals(3, pos(1));
		DataStore.setValue("RULE3", true);
		// Player 1 moves 3 → 5, then player two moves 3 → 5 onto player 1, who is sent back to 1.
		roll(2);
		roll(2);
		assertEquals(5, pos(2));
		assertEquals(1, pos(1));
		assertOnCell(AVATAR_1_TAG, 1);
		assertTrue(played(R.raw.player_hit));
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));
	}

	@Test
	public void rule4WantsAnExactHundred() throws Exception {
		play(false, true, 97, 40, 1);
		DataStore.setValue("RULE4", true);
		// Under RULE4, 97 + 4 = 101 overshoots, so player 1 stays on 97 and loses the turn.
		roll(4);
		assertEquals(97, pos(1));
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		deviceRoll(2);
		// 97 + 3 lands exactly on 100 and ends the game.
		roll(3);
		assertTrue(layer() instanceof GameOverScene);
	}

	/** Without RULE4 an overshoot wins; the game-over scene tells who won, and home leaves it. */
	@Test
	public void theWinnerIsShownAndTheGameIsCleared() throws Exception {
		play(false, true, 97, 40, 1);
		// Without RULE4, 97 + 5 overshoots and still wins.
		roll(5);
		assertTrue(layer() instanceof GameOverScene);
		// 6 is the code the game-over scene sets in DataStore.currentScene.
		assertEquals(6, DataStore.currentScene);
		assertMessage(" Congratulations ", " You Won the game ");
		assertTrue(played(R.raw.game_over_happy));
		assertEquals(0, pos(1) + pos(2));
		// The game-over buttons respond only after half a second.
		idle(600);
		tapNode(button("onBackButton"));
		assertTrue(layer() instanceof MainMenuScene);
		assertNull(button("onPressContinue"));

		// play() builds a new activity and rewrites the saved game. Here player two, a human on
		// 98, rolls the 2 it needs.
		play(false, false, 40, 98, 2);
		roll(2);
		assertMessage(" Player Two ", " Won the game ");

		// This time the device is player two, so its win gets the losing message and sound.
		play(false, true, 40, 98, 2);
		deviceRoll(2);
		assertMessage(" Oops ! ", " Take another try ");
		assertTrue(played(R.raw.game_over_sad));
	}

	private void assertMessage(String first, String second) {
		int found = 0;
		for (CCNode node : layer().getChildren())
			if (node instanceof CCLabel) {
				// Labels are checked in child order: the first label must hold first and every
				// later one second. found counts them, and exactly two are required.
				assertEquals(found++ == 0 ? first : second, ((CCLabel) node).getString());
			}
		assertEquals(2, found);
	}

	@Test
	public void leavingDuringARollOrAMoveAndComingBack() throws Exception {
		play(false, true);
		face(4);
		doubleTap();
		// After 1.5 s the dice are still rolling when the player leaves.
		idle(1500);
		tapNode(button("onBackButton"));
		assertTrue(layer() instanceof MainMenuScene);
		// The abandoned roll never lands later: the player is still on 0.
		idle(6000);
		assertEquals(0, pos(1));

		idle(600);
		tapNode(button("onPressNewGame"));
		face(4);
		doubleTap();
		// Waiting for isSwapRequired catches the moment the dice land and the walk starts.
		for (int i = 0; i < 100 && !DataStore.isSwapRequired; i++)
			idle(100); // the dice have landed; the walk to the ladder's foot is under way
		// Clearing lastTouchTime keeps the 600 ms guard from dropping the back key.
		DataStore.lastTouchTime = 0;
		activity.onBackPressed();
		assertTrue(layer() instanceof MainMenuScene);
		// The stored position is already the landing cell 4, before the climb.
		assertEquals(4, pos(1));
		idle(600);
		tapNode(button("onPressContinue"));
		// Continue finishes the climb to 14 and passes the turn.
		assertEquals(14, pos(1));
		assertOnCell(AVATAR_1_TAG, 14);
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));
		assertFalse(DataStore.isSwapRequired);
	}

	/** Reopens a saved game whose last move was left before it landed. */
	private void reopenAfterAMoveTo(int pos1, int pos2, int player, boolean specialMove) throws Exception {
		saved("POS1", pos1, "POS2", pos2, "CURRENTPLAYER", player);
		launch();
		// The flags are set after launch because start() clears them. They are set before
		// Continue, so the game opens with the landing still pending.
		DataStore.isSwapRequired = true;
		DataStore.isAvatarSplMove = specialMove;
		idle(600);
		tapNode(button("onPressContinue"));
	}

	/** A move left on a snake's head, or on the opponent's cell, lands when the game reopens. */
	@Test
	public void comingBackFinishesAnInterruptedBiteOrHit() throws Exception {
		// CURRENTPLAYER names the player whose move is pending. Player 1, left on the snake's head
		// at 17, ends on 7.
		reopenAfterAMoveTo(17, 30, 1, false);
		assertEquals(7, pos(1));
		assertOnCell(AVATAR_1_TAG, 7);
		assertEquals(2, DataStore.getIntValue("CURRENTPLAYER"));

		// Player two's pending move onto 30, where player 1 stands, sends player 1 back to 1 and
		// gives it the turn.
		reopenAfterAMoveTo(30, 30, 2, false);
		assertEquals(1, pos(1));
		assertEquals(1, DataStore.getIntValue("CURRENTPLAYER"));

		// With isAvatarSplMove set, no hit is applied: player 1 stays on 30 and the flag is
		// cleared.
		reopenAfterAMoveTo(30, 30, 2, true); // a climb or a bite was ending here
		assertEquals(30, pos(1));
		assertFalse(DataStore.isAvatarSplMove);
	}

	/** A new game on a smaller layout: a ladder, then a snake from its head to its tail's cell. */
	private void playOnLayout(int screenType, float cellWidth) throws Exception {
		play(false, true);
		assertEquals(screenType, DataStore.screenType);
		// The cell width is the x distance from cell 1 to cell 2 in the lookup: 32 on the 320
		// layout and 24 on the 240 layout.
		assertEquals(cellWidth, GameBoard.boardLookup.get(1).x - GameBoard.boardLookup.get(0).x, 0.01);
		roll(4);
		assertOnCell(AVATAR_1_TAG, 14);
		deviceRoll(1);
		roll(3);
		assertEquals(7, pos(1));
		assertOnCell(AVATAR_1_TAG, 7);
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void playsOnThe320x480Layout() throws Exception {
		// screenType 1 is the value DataStore holds on a 320×480 screen.
		playOnLayout(1, 32);
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void playsOnThe240x320Layout() throws Exception {
		// screenType 2 is the value DataStore holds on a 240×320 screen.
		playOnLayout(2, 24);
	}

	@Test
	@Config(qualifiers = "ar-rEG-w480dp-h800dp")
	public void playsWhereNumbersHaveOtherDigits() throws Exception {
		play(false, true);
		roll(3);
		assertEquals(3, pos(1));
	}
}
