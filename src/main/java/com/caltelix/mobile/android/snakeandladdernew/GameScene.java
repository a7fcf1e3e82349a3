/*
 * Runs the play screen of a two-player snakes and ladders game as a cocos2d layer, where square 0
 * means a player has not yet entered the board. The constructor draws the board, home button and
 * player portraits, settles any turn left unfinished in DataStore, places the tokens and prompts
 * whoever moves next. A roll comes from a double tap, a shake or, for the device opponent, a
 * one-second timer. rollDice animates the die, rollingCompleated applies the entry, exit and
 * overshoot rules, and moveAvatar walks the token through performAction. Completion callbacks,
 * invoked by method name, handle ladders, snakes and hits before swapPlayer and playNow hand over
 * the turn, with positions, current player and rule switches kept in DataStore across scenes.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Layer that owns the board, die, token, portrait and prompt nodes; every node it looks up again
 * is registered under one of the integer tags below.
 */
public class GameScene extends CCLayer {
	/**
	 * Node that runs the current action chain and then receives the completion callback; usually
	 * the moving player's token, but the opponent's token during a hit.
	 */
	private CCSprite actionPerformer;
	/**
	 * When non-zero, rollDice uses this face instead of a random one; 0 means a random roll.
	 */
	private int nTestDiceValue = 0;

	/**
	 * Child tags for getChildByTag lookups: the die, the two portraits, the two board tokens, the
	 * prompt label and the home button item inside menuItem.
	 */
	private final int DICE_ANIMATION_TAG = 1;
	private final int PLAYER_1_TAG = 2;
	private final int PLAYER_2_TAG = 3;
	private final int AVATAR_1_TAG = 4;
	private final int AVATAR_2_TAG = 5;
	private final int MESSAGE_TAG = 6;
	private final int BACK_BUTTON_TAG = 10;
	/**
	 * True from the start of the dice animation until rollingCompleated; rollDice ignores calls
	 * while it is set, and onBackButton uses it to remove a running die.
	 */
	private boolean isRolling = false;
	/**
	 * Face rolled last, 1 to 6, read by the move rules and by swapPlayer for the extra turn on a
	 * six.
	 */
	private int nDiceValue = 0;
	/**
	 * Which of two animation variants, 1 or 2, is shown for the face; it is part of every frame
	 * file name.
	 */
	private int nSubValue = 0;

	// ***** Shake values ******

	private float fXVal = 0;
	private float fYVal = 0;
	private float fZVal = 0;

	/**
	 * Weight of each new sample in the low-pass filter kept in fXVal, fYVal and fZVal: 0.1 moves
	 * the estimate a tenth of the way toward the new reading.
	 */
	private float kFilteringFactor = 0.1f;
	/**
	 * Minimum length of the gravity-free acceleration vector that counts as a shake.
	 */
	private float kAccelerationThreshold = 10.0f;
	/**
	 * Time in milliseconds of the last accepted shake, compared against kMinInterval.
	 */
	private long lastTime = 0;
	// Minimum time duration bet. 2 "Shake Actions".
	private long kMinInterval = 500;

	/**
	 * Time in milliseconds of the previous touch end; it starts at 0, so the first touch can never
	 * complete a double tap.
	 */
	private long lastTouchTime = 0;
	// ***** Shake values ******

	private ArrayList<CCAction> actionList = null;
	/**
	 * Index of the next element of actionList to run; shared by every chain, so a new chain must
	 * not start while another is still in flight.
	 */
	private int currentActionIndex = 0;
	/**
	 * Name of the no-argument method on this layer that performAction calls once actionList is
	 * exhausted.
	 */
	private String actionCompleteFunction = "";

	/**
	 * Set by playNow when a human player may roll, cleared by rollingCompleated; both shake and
	 * double tap require it, which blocks rolls during animations and during the device opponent's
	 * turn.
	 */
	private boolean bShakeNow = false;
	/**
	 * Mirrors the enabled state of the home button; onBackButton ignores presses while it is true.
	 */
	private boolean isBackDisabled = false;

	/**
	 * Menu holding the home button; built by showBackButton and read by disableBackButton and
	 * enableBackButton, which need it non-null.
	 */
	CCMenu menuItem = null;
	/**
	 * The hosting activity, used to show or hide ads; the cast requires that activity to implement
	 * IActivityRequestHandler.
	 */
	private IActivityRequestHandler myRequestHandler;

	protected GameScene() {
		super();
		myRequestHandler = (IActivityRequestHandler) CCDirector.sharedDirector()
				.getActivity();

		DataStore.currentScene = 4;

		// enable accelerometer events
		this.setIsAccelerometerEnabled(true);

		// enable touch events
		this.setIsTouchEnabled(true);

		// Order matters here: the back button must exist before disableBackButton reads menuItem,
		// and the portraits from showSelectedAvatar must exist before positionAvatar and playNow
		// look them up by tag.
		showGameBoard();
		showBackButton();
		// The home button stays off until the enableBackButton timer scheduled at the end of the
		// constructor fires half a second later.
		disableBackButton();

		showSelectedAvatar();

		// moveAvatarWithGameRule sets isSwapRequired and swapPlayer clears it, so this block
		// settles a turn that left the scene before its swap: the ladder, snake or hit effect of
		// the stored square is written to DataStore without animation, then the turn is handed
		// over.
		if (DataStore.isSwapRequired) {
			// Effects are resolved only when at least one player is on the board; with both at 0
			// there is no square to check.
			if (DataStore.getIntValue(DataStore.PLAYER_1_POS) > 0
					|| DataStore.getIntValue(DataStore.PLAYER_2_POS) > 0) {
				/*
				 * Need to check here because, send Ladder or Snake depends on
				 * the starting point.
				 */
				int nCurrentPlayer = DataStore
						.getIntValue(DataStore.CURRENT_PLAYER);
				String stTag;
				String opponentStoreTag;
				int nCurrentScore;
				int nOpponentScore;

				if (nCurrentPlayer == 1) {
					stTag = DataStore.PLAYER_1_POS;
					opponentStoreTag = DataStore.PLAYER_2_POS;
					nCurrentScore = DataStore
							.getIntValue(DataStore.PLAYER_1_POS);
					nOpponentScore = DataStore
							.getIntValue(DataStore.PLAYER_2_POS);
				} else {
					stTag = DataStore.PLAYER_2_POS;
					opponentStoreTag = DataStore.PLAYER_1_POS;
					nCurrentScore = DataStore
							.getIntValue(DataStore.PLAYER_2_POS);
					nOpponentScore = DataStore
							.getIntValue(DataStore.PLAYER_1_POS);
				}

				// A positive result is taken as the square the ladder or snake leads to; ladders
				// are checked before snakes, and the result replaces the stored position directly.
				int nLadderCurrent = GameBoard.isThereAnyLadder(nCurrentScore);
				int nSnakeCurrent = GameBoard.isThereAnySnakes(nCurrentScore);

				if (nLadderCurrent > 0) {
					DataStore.setValue(stTag, nLadderCurrent);
				} else if (nSnakeCurrent > 0) {
					DataStore.setValue(stTag, nSnakeCurrent);
				} else if (nCurrentScore == nOpponentScore
						&& DataStore.getBoolValue(DataStore.RULE_3_KEY)) {
					// Reached when both players share a square and RULE_3_KEY is on. If
					// isAvatarSplMove is still set from a ladder or snake move, the hit is skipped
					// and the flag reset; otherwise the opponent goes back to square 1.
					if (DataStore.isAvatarSplMove) {
						Log.v("SL_TAG", "isAvatarSplMove = true");
						DataStore.isAvatarSplMove = false;
					} else {
						/*
						 * If they are in same position the send back the
						 * opponent to 1st panel
						 */
						DataStore.setValue(opponentStoreTag, 1);
					}
				}
			}

			// Runs whenever isSwapRequired is set, even with both players at 0, so the turn passes
			// or, after a six under RULE_2_KEY, stays with the same player.
			swapPlayer();
		}

		// Ads depend on positions the block above may have changed, so they are decided only
		// afterwards.
		showBanner();
		// Tokens are placed only now, after the stored positions have been settled.
		positionAvatar();
		playNow();

		// Fires once, because enableBackButton unschedules itself.
		this.schedule("enableBackButton", 0.5f);
	}

	// Scene wrapper function
	public static CCScene scene() {
		// Every call builds a new layer and so reruns the constructor, including its turn
		// settling.
		CCScene scene = CCScene.node();
		CCLayer layer = new GameScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Shows ads while both players are below square 80 and hides them once either reaches 80; for
	 * example positions 79 and 12 show ads, while 80 and 12 hide them.
	 */
	void showBanner() {
		int nPlayerOnePos = DataStore
				.getIntValue(DataStore.PLAYER_1_POS);
		int nPlayerTwoPos = DataStore
				.getIntValue(DataStore.PLAYER_2_POS);

		if (nPlayerOnePos < 80 && nPlayerTwoPos < 80) {
			myRequestHandler.displayAds(true);
		} else {
			hideBanner();
		}
	}

	void hideBanner() {
		myRequestHandler.displayAds(false);
	}

	/**
	 * Blocks the calling thread for ms milliseconds; an interrupt is printed and the method
	 * returns early.
	 */
	void callDelay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Places board tokens for players already on the board; position 0 means no token. boardLookup
	 * is indexed from 0, so square 1 maps to entry 0 and square 100 to entry 99.
	 */
	void positionAvatar() {
		CGPoint pPoint;
		CCSprite sprSplash;

		int nPlayerOnePos = DataStore
				.getIntValue(DataStore.PLAYER_1_POS);
		if (nPlayerOnePos != 0) {
			pPoint = GameBoard.boardLookup.get(nPlayerOnePos - 1);
			// Creates the token under its avatar tag so later moves find it with getChildByTag.
			sprSplash = addAvatarForFirstTime(AVATAR_1_TAG);
			sprSplash.setPosition(pPoint);
		}

		int nPlayerTwoPos = DataStore
				.getIntValue(DataStore.PLAYER_2_POS);
		if (nPlayerTwoPos != 0) {
			pPoint = GameBoard.boardLookup.get(nPlayerTwoPos - 1);
			sprSplash = addAvatarForFirstTime(AVATAR_2_TAG);
			sprSplash.setPosition(pPoint);
		}
	}

	/**
	 * Prompts the player named by CURRENT_PLAYER and opens their input. Player two under
	 * DEVICE_OPPONENT rolls by itself after one second and bShakeNow stays false, so touches and
	 * shakes cannot roll for it.
	 */
	void playNow() {
		String stMsg;
		if (DataStore.getIntValue(DataStore.CURRENT_PLAYER) == 2) {
			if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
				showMessage(" Wait... It is my turn ");
				this.schedule("rollDice", 1.0f);
			} else {
				stMsg = " Player 2: Double tap to roll the dice ";
				// The prompt follows SHAKE_ON, matching the input that onAccelerometerChanged and
				// ccTouchesEnded accept.
				if (DataStore.getBoolValue(DataStore.SHAKE_ON)) {
					stMsg = " Player 2: Shake to roll the dice ";
				}
				showMessage(stMsg);
				bShakeNow = true;
			}
			// Starts the blinking portrait for the side to move and stops the other one.
			showPlayerTwoAnimation();
		} else {
			stMsg = " Player 1: Double tap to roll the dice ";
			if (DataStore.getBoolValue(DataStore.SHAKE_ON)) {
				stMsg = " Player 1: Shake to roll the dice ";
			}
			showMessage(stMsg);
			bShakeNow = true;
			showPlayerOneAnimation();
		}
	}

	void showMessage(String stMsg) {
		// The label is created once and found by MESSAGE_TAG afterwards; later calls only replace
		// its text.
		CCLabel objLabel = (CCLabel) this.getChildByTag(MESSAGE_TAG);
		if (objLabel == null) {
			float fFontSize = Util.getScaledPoint(24.0f);
			objLabel = CCLabel.makeLabel(stMsg, "fonts/Markerfelt.ttf",
					fFontSize);
			CGPoint newPoint = null;
			// Layout by screenType: 0 and unknown values pass their coordinates through
			// Util.getScaledPosition, while 1 and 2 use fixed coordinates.
			switch (DataStore.screenType) {
			case 0:
				newPoint = CGPoint.make(238.0f, 143.0f);
				objLabel.setPosition(Util.getScaledPosition(newPoint));

				break;
			case 1:
				newPoint = CGPoint.make(160.0f, 90.0f);
				objLabel.setPosition(newPoint);
				break;
			case 2:

				newPoint = CGPoint.make(120.0f, 55.0f);
				objLabel.setPosition(newPoint);
				break;
			default:
				newPoint = CGPoint.make(238.0f, 143.0f);
				objLabel.setPosition(Util.getScaledPosition(newPoint));
				break;
			}

			objLabel.setColor(ccColor3B.ccc3(102, 75, 26));
			this.addChild(objLabel, 1, MESSAGE_TAG);
		}

		objLabel.setString(stMsg);
	}

	/**
	 * Draws the board image for screenType: the game_480 image for 0 and any unknown value through
	 * Util.getSprite, the game_320 and game_240 images through Util.getSpriteNormal.
	 */
	void showGameBoard() {
		CGPoint pPoint;
		CCSprite sprSplash;

		switch (DataStore.screenType) {
		case 0:
			pPoint = CGPoint.make(240.0f, 400.0f);
			sprSplash = Util.getSprite("game/game_480/gameboard.png", pPoint,
					480.0f, 800.0f);
			this.addChild(sprSplash);
			break;
		case 1:

			pPoint = CGPoint.make(160.0f, 240.0f);
			sprSplash = Util.getSpriteNormal("game/game_320/gameboard.png",
					pPoint, 320.0f, 480.0f);
			this.addChild(sprSplash);

			break;
		case 2:
			pPoint = CGPoint.make(120.0f, 160.0f);
			sprSplash = Util.getSpriteNormal("game/game_240/gameboard.png",
					pPoint, 240.0f, 320.0f);
			this.addChild(sprSplash);
			break;
		default:
			pPoint = CGPoint.make(240.0f, 400.0f);
			sprSplash = Util.getSprite("game/game_480/gameboard.png", pPoint,
					480.0f, 800.0f);
			this.addChild(sprSplash);
			break;
		}
	}

	/**
	 * Turns the home button off and records it in isBackDisabled; if the item is not found,
	 * neither changes.
	 */
	void disableBackButton() {
		Log.v("SL_TAG", "disableBackButton");
		CCMenuItemSprite item1 = (CCMenuItemSprite) menuItem
				.getChildByTag(BACK_BUTTON_TAG);
		if (item1 != null) {
			item1.setIsEnabled(false);
			isBackDisabled = true;
		}
	}

	/**
	 * Scheduler callback, so it receives the elapsed delay; it unschedules itself first so it runs
	 * once per schedule call.
	 */
	public void enableBackButton(float delay) {
		Log.v("SL_TAG", "enableBackButton");

		this.unschedule("enableBackButton");
		CCMenuItemSprite item1 = (CCMenuItemSprite) menuItem
				.getChildByTag(BACK_BUTTON_TAG);
		if (item1 != null) {
			item1.setIsEnabled(true);
			isBackDisabled = false;
		}
	}

	/**
	 * Menu callback for the home button; disabling the button first stops a second press from
	 * starting another transition during the half-second fade.
	 */
	public void onBackButton(Object obj) {
		Log.v("SL_TAG", "onBackButton");
		if (!isBackDisabled) {
			disableBackButton();
			// Shares the press time through DataStore, apart from this layer's own lastTouchTime.
			DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();

			boolean bIsSoundEnabled = DataStore
					.getBoolValue(DataStore.SOUND_ON);
			if (true == bIsSoundEnabled) {
				SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
			}
			
			// Removing the die with cleanup stops its action sequence, so rollingCompleated is not
			// called after the scene has been left.
			if(isRolling){
				removeChildByTag(DICE_ANIMATION_TAG, true);
			}

			// Leaving does not reset the DataStore positions or isSwapRequired, so the next
			// GameScene constructor reads them as they are.
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
		}
	}

	/**
	 * Picks the home button layout by screenType, with the 480 layout for 0 and any unknown value;
	 * each variant stores its menu in menuItem.
	 */
	void showBackButton() {
		switch (DataStore.screenType) {
		case 0:
			showBackButton_480();
			break;
		case 1:
			showBackButton_320();
			break;
		case 2:
			showBackButton_240();
			break;
		default:
			showBackButton_480();
			break;
		}
	}

	void showBackButton_480() {
		// Only this variant scales the item with Util.getCurrentScale and scales its position and
		// spacing; the 320 and 240 variants use fixed values.
		float fScale = Util.getCurrentScale();
		CCSprite spriteImageNormal = CCSprite
				.sprite("common/common_480/btn_home.png");
		CCSprite spriteImageSelection = CCSprite
				.sprite("common/common_480/btn_home_ovr.png");
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal,
				spriteImageSelection, this, "onBackButton");
		item1.setScale(fScale);
		// The tag lets disableBackButton and enableBackButton find the item inside menuItem.
		item1.setTag(BACK_BUTTON_TAG);
		menuItem = CCMenu.menu(item1);

		this.addChild(menuItem);
		CGPoint newPoint = CGPoint.make(404.0f, 51.0f);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10.0f));
	}

	void showBackButton_320() {
		CCSprite spriteImageNormal = CCSprite
				.sprite("common/common_320/btn_home.png");
		CCSprite spriteImageSelection = CCSprite
				.sprite("common/common_320/btn_home_ovr.png");
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal,
				spriteImageSelection, this, "onBackButton");
		item1.setTag(BACK_BUTTON_TAG);
		menuItem = CCMenu.menu(item1);

		this.addChild(menuItem);
		CGPoint newPoint = CGPoint.make(260.0f, 40.0f);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}

	void showBackButton_240() {
		CCSprite spriteImageNormal = CCSprite
				.sprite("common/common_240/btn_home.png");
		CCSprite spriteImageSelection = CCSprite
				.sprite("common/common_240/btn_home_ovr.png");
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal,
				spriteImageSelection, this, "onBackButton");
		item1.setTag(BACK_BUTTON_TAG);
		menuItem = CCMenu.menu(item1);

		this.addChild(menuItem);
		CGPoint newPoint = CGPoint.make(202.0f, 23.0f);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}

	/**
	 * Scheduler callback that starts one roll; it unschedules itself so the timer set by playNow,
	 * a touch or a shake fires only once, and the isRolling guard drops calls made during a roll.
	 */
	public void rollDice(float delay) {
		this.unschedule("rollDice");
		if (false == isRolling) {
			boolean bIsSoundEnabled = DataStore
					.getBoolValue(DataStore.SOUND_ON);
			if (true == bIsSoundEnabled) {
				SoundManager.playSound(SoundManager.S_DICE_ROLL_ID, 1.0f);
			}

			// Clears the still die left by the previous roll before the animated one is added
			// under the same tag.
			removeChildByTag(DICE_ANIMATION_TAG, true);
			isRolling = true;

			ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
			CCSprite characters = CCSprite.sprite("Animation_1_1_00.png", true);
			float fScale = Util.getCurrentScale();
			CCSpriteFrame pFrame = null;
			// The face and variant are fixed before animating, so all 21 frame names and the still
			// frame used afterwards are built from the same pair.
			if (nTestDiceValue == 0) {
				nDiceValue = getRandomValue(1, 6);
			} else {
				nDiceValue = nTestDiceValue;
			}
			nSubValue = getRandomValue(1, 2);
			// Frames 00 to 20, 21 in all; for face 4, variant 2, frame 7 the name is
			// Animation_4_2_07.png. At 0.1 seconds per frame the roll lasts about 2.1 seconds.
			for (int nIndex = 0; nIndex <= 20; nIndex++) {
				// Locale.US keeps the digits ASCII in every device locale, so the names match the
				// frame cache keys.
				String stFileName = String.format(Locale.US, "Animation_%d_%d_%02d.png",
						nDiceValue, nSubValue, nIndex);
				pFrame = CCSpriteFrameCache.spriteFrameByName(stFileName);
				spriteFrames.add(pFrame);
			}

			characters.setPosition(Util.getScaledPosition(CGPoint.make(240.0f,
					400.0f)));
			characters.setScale(fScale);
			CCAnimation anim = CCAnimation
					.animation("roolDice", 0.1f, spriteFrames);
			CCAnimate animate = CCAnimate.action(anim);
			this.addChild(characters, 0, DICE_ANIMATION_TAG);
			// The sequence runs the animation and then calls rollingCompleated by name on this
			// layer.
			CCCallFunc func = CCCallFunc.action(this, "rollingCompleated");
			CCSequence sequence = CCSequence.actions(animate, func);
			characters.runAction(sequence);
		}
	}

	/**
	 * Swaps the animated die for a still sprite of frame 20, the last animation frame, so the
	 * result stays on screen, then ends the roll and applies the move rules.
	 */
	public void rollingCompleated() {
		removeChildByTag(DICE_ANIMATION_TAG, true);
		String stFileName = String.format(Locale.US, "Animation_%d_%d_20.png", nDiceValue,
				nSubValue);
		CCSprite characters = CCSprite.sprite(stFileName, true);
		float fScale = Util.getCurrentScale();

		characters.setPosition(Util.getScaledPosition(CGPoint.make(240.0f,
				400.0f)));
		characters.setScale(fScale);

		this.addChild(characters, 0, DICE_ANIMATION_TAG);
		isRolling = false;
		// Input stays closed until playNow opens it again for the next human turn.
		bShakeNow = false;

		// The flag is kept in DataStore, so swapPlayer can still grant the extra turn when a
		// rebuilt scene settles an interrupted turn and nDiceValue is back to 0.
		if (nDiceValue == 6) {
			DataStore.bDiceRolledSix = true;
		} else {
			DataStore.bDiceRolledSix = false;
		}

		moveAvatarWithGameRule();
	}

	/**
	 * Applies the roll to player one. From square 0, RULE_1_KEY requires a 1 to enter; without it
	 * the roll itself becomes the entry square. On the board, a total below 100 moves normally;
	 * 100 or more ends the game, except that under RULE_4_KEY only an exact 100 wins and an
	 * overshoot passes the turn. For example, at 97 a 5 gives 102, which under RULE_4_KEY leaves
	 * player one on 97.
	 */
	void playerOneMoveRules() {
		boolean bIsRuleEnabled;

		// Get the intial avatar possition
		if (DataStore.getIntValue(DataStore.PLAYER_1_POS) == 0) {
			bIsRuleEnabled = DataStore.getBoolValue(DataStore.RULE_1_KEY);
			if (true == bIsRuleEnabled) {
				if (nDiceValue == 1) {
					DataStore.setValue(DataStore.PLAYER_1_POS,
							nDiceValue);

					// The stored position is written before the animation starts, so the
					// completion callback reads the new square.
					moveAvatar(AVATAR_1_TAG, 0, nDiceValue);
				} else {
					// A failed entry roll still goes through swapPlayer, so a 6 under RULE_2_KEY
					// keeps the turn with player one.
					swapPlayer();
					playNow();
				}
			} else {
				DataStore.setValue(DataStore.PLAYER_1_POS, nDiceValue);

				moveAvatar(AVATAR_1_TAG, 0, nDiceValue);
			}
		} else {
			int nCurrentScore = DataStore
					.getIntValue(DataStore.PLAYER_1_POS);
			if (nDiceValue + nCurrentScore >= 100) {
				bIsRuleEnabled = DataStore.getBoolValue(DataStore.RULE_4_KEY);
				if (true == bIsRuleEnabled) {
					if (nDiceValue + nCurrentScore == 100) {
						disableBackButton();
						DataStore.bIsGameOver = true;
						CCSprite player = (CCSprite) this
								.getChildByTag(AVATAR_1_TAG);

						if (actionList != null) {
							actionList.clear();
						}

						actionList = GameBoard.getAvatarMoveAction(
								nCurrentScore, 100);

						// When the walk ends, performAction calls gameOver instead of
						// avatarMoveCompleted, so no ladder, snake or swap follows.
						actionCompleteFunction = "gameOver";
						actionPerformer = player;

						performAction();
					} else {
						swapPlayer();
						playNow();
					}
				} else {
					disableBackButton();
					DataStore.bIsGameOver = true;
					CCSprite player = (CCSprite) this
							.getChildByTag(AVATAR_1_TAG);

					if (actionList != null) {
						actionList.clear();
					}

					// Without RULE_4_KEY an overshoot still walks only to square 100; the stored
					// position is left as it was, and gameOver then resets both positions to 0.
					actionList = GameBoard.getAvatarMoveAction(nCurrentScore,
							100);

					actionCompleteFunction = "gameOver";
					actionPerformer = player;

					performAction();
				}

				// Sets DataStore.playerName for player one in every branch where the total reached
				// 100 or more.
				if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
					DataStore.playerName = "YOU";
				} else {
					DataStore.playerName = " Player One ";
				}
			} else {
				DataStore.setValue(DataStore.PLAYER_1_POS, nDiceValue
						+ nCurrentScore);

				moveAvatar(AVATAR_1_TAG, nCurrentScore, nDiceValue
						+ nCurrentScore);
			}
		}
	}

	/**
	 * Completion callback of the final walk: clears isSwapRequired and both positions so the next
	 * game starts from square 0, then fades to the game-over scene.
	 */
	public void gameOver() {
		Log.v("SL_TAG", "GameOver()");

		DataStore.isSwapRequired = false;
		DataStore.setValue(DataStore.PLAYER_1_POS, 0);
		DataStore.setValue(DataStore.PLAYER_2_POS, 0);

		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition(0.5f, GameOverScene.scene()));
	}

	/**
	 * Same rules as playerOneMoveRules, applied to PLAYER_2_POS and the second token.
	 */
	void playerTwoMoveRules() {
		boolean bIsRuleEnabled;
		// Get the intial avatar possition
		if (DataStore.getIntValue(DataStore.PLAYER_2_POS) == 0) {
			bIsRuleEnabled = DataStore.getBoolValue(DataStore.RULE_1_KEY);
			if (true == bIsRuleEnabled) {
				if (nDiceValue == 1) {
					DataStore.setValue(DataStore.PLAYER_2_POS,
							nDiceValue);

					moveAvatar(AVATAR_2_TAG, 0, nDiceValue);
				} else {
					swapPlayer();
					playNow();
				}
			} else {
				DataStore.setValue(DataStore.PLAYER_2_POS, nDiceValue);

				moveAvatar(AVATAR_2_TAG, 0, nDiceValue);
			}
		} else {
			int nCurrentScore = DataStore
					.getIntValue(DataStore.PLAYER_2_POS);
			if (nDiceValue + nCurrentScore >= 100) {
				bIsRuleEnabled = DataStore.getBoolValue(DataStore.RULE_4_KEY);
				if (true == bIsRuleEnabled) {
					if (nDiceValue + nCurrentScore == 100) {
						disableBackButton();
						DataStore.bIsGameOver = true;
						CCSprite player = (CCSprite) this
								.getChildByTag(AVATAR_2_TAG);

						if (actionList != null) {
							actionList.clear();
						}

						actionList = GameBoard.getAvatarMoveAction(
								nCurrentScore, 100);

						actionCompleteFunction = "gameOver";
						actionPerformer = player;

						performAction();
					} else {
						swapPlayer();
						playNow();
					}
				} else {
					disableBackButton();
					DataStore.bIsGameOver = true;
					CCSprite player = (CCSprite) this
							.getChildByTag(AVATAR_2_TAG);

					if (actionList != null) {
						actionList.clear();
					}

					actionList = GameBoard.getAvatarMoveAction(nCurrentScore,
							100);
					actionCompleteFunction = "gameOver";
					actionPerformer = player;
					performAction();
				}

				// Under DEVICE_OPPONENT the stored name is empty; otherwise it names player two.
				if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
					DataStore.playerName = "";
				} else {
					DataStore.playerName = " Player Two ";
				}
			} else {
				DataStore.setValue(DataStore.PLAYER_2_POS, nDiceValue
						+ nCurrentScore);

				moveAvatar(AVATAR_2_TAG, nCurrentScore, nDiceValue
						+ nCurrentScore);
			}
		}
	}

	/**
	 * Entry point after every roll. Setting isSwapRequired marks the turn as unfinished until
	 * swapPlayer clears it, and isAvatarSplMove starts false for the new move.
	 */
	void moveAvatarWithGameRule() {
		showBanner();
		DataStore.isAvatarSplMove = false;
		DataStore.isSwapRequired = true;
		int nCurrentPlayer = DataStore
				.getIntValue(DataStore.CURRENT_PLAYER);

		if (nCurrentPlayer == 1) {
			playerOneMoveRules();
		} else {
			playerTwoMoveRules();
		}
	}

	// Generate a random integer from start to end.
	private int getRandomValue(int aStart, int aEnd) {
		// For 1 to 6 the range is 6; a nextDouble of 0.55 gives 3.3, truncated to a fraction of 3,
		// so the result is 4. nextDouble stays below 1, so the result never exceeds aEnd.
		Random randomGenerator = new Random();
		if (aStart > aEnd) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		// get the range, casting to long to avoid overflow problems
		long range = (long) aEnd - (long) aStart + 1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction = (long) (range * randomGenerator.nextDouble());
		int randomNumber = (int) (fraction + aStart);
		return randomNumber;
	}

	/**
	 * Draws both portraits for the screenType; player two shows the device image under
	 * DEVICE_OPPONENT.
	 */
	void showSelectedAvatar() {
		switch (DataStore.screenType) {
		case 0:
			showSelectedAvatar_480();
			break;
		case 1:
			showSelectedAvatar_320();
			break;
		case 2:
			showSelectedAvatar_240();
			break;
		default:
			showSelectedAvatar_480();
			break;
		}
	}

	void showSelectedAvatar_480() {
		// Removing by tag first keeps a repeated call from stacking duplicate portraits.
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);

		String stPlayer2 = "avatar_female.png";
		CGPoint pPoint = CGPoint.make(80.0f, 62.0f);

		CCSprite sprSplash = Util.getSpriteFrame("avatar_male.png", pPoint,
				79.0f, 79.0f);
		this.addChild(sprSplash, 0, PLAYER_1_TAG);

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			stPlayer2 = "avatar_android.png";
		}

		pPoint = CGPoint.make(221.0f, 62.0f);
		sprSplash = Util.getSpriteFrame(stPlayer2, pPoint, 79.0f, 79.0f);
		this.addChild(sprSplash, 0, PLAYER_2_TAG);
	}

	void showSelectedAvatar_320() {
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);

		String stPlayer2 = "avtr_girl.png";
		CGPoint pPoint = CGPoint.make(55.0f, 40.0f);

		CCSprite sprSplash = Util.getSpriteFrameNormal("avtr_male.png", pPoint,
				46.0f, 59.0f);
		this.addChild(sprSplash, 0, PLAYER_1_TAG);

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			stPlayer2 = "avtr_android.png";
		}

		pPoint = CGPoint.make(130.0f, 40.0f);
		sprSplash = Util.getSpriteFrameNormal(stPlayer2, pPoint,
				46.0f, 59.0f);
		this.addChild(sprSplash, 0, PLAYER_2_TAG);
	}

	void showSelectedAvatar_240() {
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);

		String stPlayer2 = "avtr_girl.png";
		CGPoint pPoint = CGPoint.make(45.0f, 25.0f);

		CCSprite sprSplash = Util.getSpriteFrameNormal("avtr_male.png", pPoint,
				29.0f, 32.0f);
		this.addChild(sprSplash, 0, PLAYER_1_TAG);

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			stPlayer2 = "avtr_android.png";
		}

		pPoint = CGPoint.make(108.0f, 27.0f);
		sprSplash = Util.getSpriteFrameNormal(stPlayer2, pPoint,
				29.0f, 34.0f);
		this.addChild(sprSplash, 0, PLAYER_2_TAG);
	}

	/**
	 * Sets the portraits for player one's turn: player two's animation is stopped and reset to its
	 * still frame, and player one blinks between two frames every half second without end.
	 */
	void showPlayerOneAnimation() {
		switch (DataStore.screenType) {
		case 0:
			showPlayerOneAnimation_480();
			break;
		case 1:
			showPlayerOneAnimation_320();
			break;
		case 2:
			showPlayerOneAnimation_240();
			break;
		default:
			showPlayerOneAnimation_480();
			break;
		}
	}

	void showPlayerOneAnimation_480() {
		// Requires both portraits under PLAYER_1_TAG and PLAYER_2_TAG, as created by
		// showSelectedAvatar.
		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);

		playerTwoSprite.stopAllActions();
		CCSpriteFrame playerTwoFrame = CCSpriteFrameCache
				.spriteFrameByName("avatar_female.png");

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			playerTwoFrame = CCSpriteFrameCache
					.spriteFrameByName("avatar_android.png");
		}

		playerTwoSprite.setDisplayFrame(playerTwoFrame);

		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);
		float fScale = Util.getCurrentScale();
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();

		CCSpriteFrame pFrame = CCSpriteFrameCache
				.spriteFrameByName("avatar_male.png");
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName("avatar_male_blink.png");
		spriteFrames.add(pFrame);

		// Only the 480 layout rescales the portrait position and size here; the other layouts use
		// fixed coordinates.
		playerOneSprite.setPosition(Util.getScaledPosition(CGPoint.make(80.0f,
				62.0f)));
		playerOneSprite.setScale(fScale);

		CCAnimation anim = CCAnimation.animation("PlayerOneAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerOneSprite.runAction(repeatCharAnimation);
	}

	void showPlayerOneAnimation_320() {
		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);

		playerTwoSprite.stopAllActions();
		CCSpriteFrame playerTwoFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_girl.png");

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			playerTwoFrame = CCSpriteFrameCache
					.spriteFrameByName("avtr_android.png");
		}

		playerTwoSprite.setDisplayFrame(playerTwoFrame);

		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();

		CCSpriteFrame pFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_male.png");
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName("avtr_male_blink.png");
		spriteFrames.add(pFrame);

		playerOneSprite.setPosition(CGPoint.make(55.0f, 40.0f));

		CCAnimation anim = CCAnimation.animation("PlayerOneAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerOneSprite.runAction(repeatCharAnimation);
	}

	void showPlayerOneAnimation_240() {
		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);

		playerTwoSprite.stopAllActions();
		CCSpriteFrame playerTwoFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_girl.png");

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			playerTwoFrame = CCSpriteFrameCache
					.spriteFrameByName("avtr_android.png");
		}

		playerTwoSprite.setDisplayFrame(playerTwoFrame);

		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();

		CCSpriteFrame pFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_male.png");
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName("avtr_male_blink.png");
		spriteFrames.add(pFrame);

		playerOneSprite.setPosition(CGPoint.make(45.0f, 25.0f));

		CCAnimation anim = CCAnimation.animation("PlayerOneAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerOneSprite.runAction(repeatCharAnimation);
	}

	/**
	 * Mirror of showPlayerOneAnimation: player one is stopped on its still frame and player two
	 * blinks, using the device images under DEVICE_OPPONENT.
	 */
	void showPlayerTwoAnimation() {
		switch (DataStore.screenType) {
		case 0:
			showPlayerTwoAnimation_480();
			break;
		case 1:
			showPlayerTwoAnimation_320();
			break;
		case 2:
			showPlayerTwoAnimation_240();
			break;
		default:
			showPlayerTwoAnimation_480();
			break;
		}
	}

	void showPlayerTwoAnimation_480() {
		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);

		playerOneSprite.stopAllActions();
		CCSpriteFrame playerOneFrame = CCSpriteFrameCache
				.spriteFrameByName("avatar_male.png");
		playerOneSprite.setDisplayFrame(playerOneFrame);

		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);
		float fScale = Util.getCurrentScale();
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame pFrame;

		String pAvatarName = "avatar_female.png";
		String blinkAvatarName = "avatar_female_blink.png";

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			pAvatarName = "avatar_android.png";
			blinkAvatarName = "avatar_android_blink.png";
		}

		pFrame = CCSpriteFrameCache.spriteFrameByName(pAvatarName);
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName(blinkAvatarName);
		spriteFrames.add(pFrame);

		playerTwoSprite.setPosition(Util.getScaledPosition(CGPoint.make(221.0f,
				62.0f)));
		playerTwoSprite.setScale(fScale);

		CCAnimation anim = CCAnimation.animation("PlayerTwoAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerTwoSprite.runAction(repeatCharAnimation);
	}

	void showPlayerTwoAnimation_320() {
		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);

		playerOneSprite.stopAllActions();
		CCSpriteFrame playerOneFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_male.png");
		playerOneSprite.setDisplayFrame(playerOneFrame);

		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame pFrame;

		String pAvatarName = "avtr_girl.png";
		String blinkAvatarName = "avtr_girl_blink.png";

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			pAvatarName = "avtr_android.png";
			blinkAvatarName = "avtr_android_blink.png";
		}

		pFrame = CCSpriteFrameCache.spriteFrameByName(pAvatarName);
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName(blinkAvatarName);
		spriteFrames.add(pFrame);

		playerTwoSprite.setPosition(CGPoint.make(130.0f, 40.0f));

		CCAnimation anim = CCAnimation.animation("PlayerTwoAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerTwoSprite.runAction(repeatCharAnimation);
	}

	void showPlayerTwoAnimation_240() {
		CCSprite playerOneSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);

		playerOneSprite.stopAllActions();
		CCSpriteFrame playerOneFrame = CCSpriteFrameCache
				.spriteFrameByName("avtr_male.png");
		playerOneSprite.setDisplayFrame(playerOneFrame);

		CCSprite playerTwoSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame pFrame;

		String pAvatarName = "avtr_girl.png";
		String blinkAvatarName = "avtr_girl_blink.png";

		if (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)) {
			pAvatarName = "avtr_android.png";
			blinkAvatarName = "avtr_android_blink.png";
		}

		pFrame = CCSpriteFrameCache.spriteFrameByName(pAvatarName);
		spriteFrames.add(pFrame);

		pFrame = CCSpriteFrameCache.spriteFrameByName(blinkAvatarName);
		spriteFrames.add(pFrame);

		playerTwoSprite.setPosition(CGPoint.make(108.0f, 27.0f));

		CCAnimation anim = CCAnimation.animation("PlayerTwoAnimation", 0.5f,
				spriteFrames);
		CCAnimate animate = CCAnimate.action(anim);
		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
		playerTwoSprite.runAction(repeatCharAnimation);
	}

	/**
	 * Returns the board token image name for the layout chosen by screenType; unknown screen types
	 * use the 480 names.
	 */
	String getAvatarNameByTag(int nTag) {
		String avtr_name;

		switch (DataStore.screenType) {
		case 0:
			avtr_name = getAvatarNameByTag_480(nTag);
			break;
		case 1:
			avtr_name = getAvatarNameByTag_320(nTag);
			break;
		case 2:
			avtr_name = getAvatarNameByTag_240(nTag);
			break;
		default:
			avtr_name = getAvatarNameByTag_480(nTag);
			break;
		}

		return avtr_name;
	}

	String getAvatarNameByTag_480(int nTag) {
		// AVATAR_1_TAG gives player one's image; any other tag is treated as player two and picks
		// the device or second player image.
		return (AVATAR_1_TAG == nTag) ? "player1.png"
				: (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) ? "android.png"
						: "player2.png");
	}

	String getAvatarNameByTag_320(int nTag) {
		return (AVATAR_1_TAG == nTag) ? "avtr_male_glow.png"
				: (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) ? "avtr_android_glow.png"
						: "avtr_girl_glow.png");
	}

	String getAvatarNameByTag_240(int nTag) {
		return (AVATAR_1_TAG == nTag) ? "avtr_male_glow.png"
				: (DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) ? "avtr_android_glow.png"
						: "avtr_girl_glow.png");
	}

	/**
	 * Creates a board token under nTag, starting at the matching portrait's position so the first
	 * move leaves from it. Any tag other than AVATAR_2_TAG takes player one's portrait position.
	 */
	CCSprite addAvatarForFirstTime(int nTag) {
		CCSprite playerSprite = (CCSprite) this.getChildByTag(PLAYER_1_TAG);
		CGPoint pPoint = playerSprite.getPosition();

		if (nTag == AVATAR_2_TAG) {
			playerSprite = (CCSprite) this.getChildByTag(PLAYER_2_TAG);
			pPoint = playerSprite.getPosition();
		}

		CCSprite player;

		switch (DataStore.screenType) {
		case 0:
			// Token sizes per layout: 48 by 62 for the 480 set, 29 by 34 and 20 by 24 for the
			// other two.
			player = Util.getSpriteFrame(getAvatarNameByTag(nTag), pPoint,
					48.0f, 62.0f);
			break;
		case 1:
			player = Util.getSpriteFrameNormal(getAvatarNameByTag(nTag), pPoint,
					29.0f, 34.0f);
			break;
		case 2:
			player = Util.getSpriteFrameNormal(getAvatarNameByTag(nTag), pPoint,
					20.0f, 24.0f);
			break;
		default:
			player = Util.getSpriteFrame(getAvatarNameByTag(nTag), pPoint,
					48.0f, 62.0f);
			break;
		}

		this.addChild(player, 0, nTag);
		return player;
	}

	/**
	 * Animates a normal move from square nSource to nDest along the path from GameBoard, then
	 * calls avatarMoveCompleted. The token is created on the player's first move, when they enter
	 * from square 0.
	 */
	void moveAvatar(int nTag, int nSource, int nDest) {
		boolean bIsSoundEnabled = DataStore
				.getBoolValue(DataStore.SOUND_ON);
		if (true == bIsSoundEnabled) {
			SoundManager.playSound(SoundManager.S_DICE_MOVE_ID, 1.0f);
		}

		CCSprite player = (CCSprite) this.getChildByTag(nTag);
		if (player == null) {
			player = addAvatarForFirstTime(nTag);
		}

		// currentActionIndex is not reset here; it is 0 only because performAction resets it at
		// the end of each chain.
		if (actionList != null) {
			actionList.clear();
		}

		actionList = GameBoard.getAvatarMoveAction(nSource, nDest);
		actionCompleteFunction = "avatarMoveCompleted";
		actionPerformer = player;

		performAction();
	}

	/**
	 * Runs actionList one element at a time, each followed by a callback into this method. When
	 * the index passes the end, it resets to 0 and calls actionCompleteFunction by name on
	 * actionPerformer. Only one chain may run at a time because the index is shared.
	 */
	public void performAction() {
		// With three actions, calls at index 0, 1 and 2 run them in turn; the fourth call sees 3
		// and fires the completion callback.
		if (actionList.size() <= currentActionIndex) {
			Log.v("--------", "Action complete");
			currentActionIndex = 0;
			CCCallFunc func = CCCallFunc.action(this, actionCompleteFunction);
			actionPerformer.runAction(func);
		} else {
			// The cast requires every element of actionList to be a CCFiniteTimeAction so the
			// sequence can follow it with the callback.
			CCFiniteTimeAction objAction = (CCFiniteTimeAction) actionList.get(currentActionIndex);

			CCCallFunc func = CCCallFunc.action(this, "performAction");
			CCSequence sequence = CCSequence.actions(objAction, func);

			actionPerformer.runAction(sequence);
			// Advanced right after scheduling, before the callback comes back here for the next
			// element.
			currentActionIndex++;
		}
	}

	/**
	 * Completion of a normal move. A ladder or snake on the landing square starts a second chain
	 * whose callback later hands over the turn; landing on the opponent under RULE_3_KEY sends the
	 * opponent back to square 1; otherwise the turn passes at once.
	 */
	public void avatarMoveCompleted() {
		Log.v("", "Move compleated");
		showBanner();
		int nCurrentPlayer = DataStore
				.getIntValue(DataStore.CURRENT_PLAYER);
		int nAvatarTag;
		int nOpponentTag;
		String stTag;
		String opponentStoreTag;
		int nCurrentScore;
		int nOpponentScore;

		if (nCurrentPlayer == 1) {
			nAvatarTag = AVATAR_1_TAG;
			nOpponentTag = AVATAR_2_TAG;
			stTag = DataStore.PLAYER_1_POS;
			opponentStoreTag = DataStore.PLAYER_2_POS;
			nCurrentScore = DataStore
					.getIntValue(DataStore.PLAYER_1_POS);
			nOpponentScore = DataStore
					.getIntValue(DataStore.PLAYER_2_POS);
		} else {
			nAvatarTag = AVATAR_2_TAG;
			nOpponentTag = AVATAR_1_TAG;
			stTag = DataStore.PLAYER_2_POS;
			opponentStoreTag = DataStore.PLAYER_1_POS;
			nCurrentScore = DataStore
					.getIntValue(DataStore.PLAYER_2_POS);
			nOpponentScore = DataStore
					.getIntValue(DataStore.PLAYER_1_POS);
		}

		int nLadder = GameBoard.isThereAnyLadder(nCurrentScore);
		int nSnake = GameBoard.isThereAnySnakes(nCurrentScore);

		// Positions are stored before the ladder or snake animation, so a scene rebuilt
		// mid-animation reads the final square.
		if (nLadder > 0) {
			DataStore.setValue(stTag, nLadder);
			ladderClimbAvatar(nAvatarTag, nCurrentScore);
		} else if (nSnake > 0) {
			DataStore.setValue(stTag, nSnake);
			snakeBiteAvatar(nAvatarTag, nCurrentScore);
		} else if (nCurrentScore == nOpponentScore
				&& DataStore.getBoolValue(DataStore.RULE_3_KEY)) {
			if (actionList != null) {
				actionList.clear();
			}

			boolean bIsSoundEnabled = DataStore
					.getBoolValue(DataStore.SOUND_ON);
			if (true == bIsSoundEnabled) {
				SoundManager.playSound(SoundManager.S_PLAYER_HIT_ID, 1.0f);
			}

			// The hit walks the opponent's token from the shared square back to square 1, for
			// example from 42 to 1, with the opponent's token as actionPerformer.
			actionList = GameBoard.getAvatarMoveAction(nCurrentScore, 1);
			actionCompleteFunction = "playerHitCompleted";
			actionPerformer = (CCSprite) this.getChildByTag(nOpponentTag);
			DataStore.setValue(opponentStoreTag, 1);

			performAction();
		} else {
			swapPlayer();
			playNow();
		}

	}

	/**
	 * Completion of the hit animation; the turn is handed over as after any ordinary move.
	 */
	public void playerHitCompleted() {
		showBanner();
		swapPlayer();
		playNow();
	}

	/**
	 * Hands the turn to the other player unless the roll was a 6 and RULE_2_KEY is on, in which
	 * case the same player goes again and bDiceRolledSix is cleared. For example, player one
	 * rolling 6 under RULE_2_KEY leaves CURRENT_PLAYER at 1. isSwapRequired is cleared either way,
	 * marking the turn finished.
	 */
	void swapPlayer() {
		Log.v("SL_TAG", "Game Scene - swapPlayer()");
		if (!((nDiceValue == 6 || DataStore.bDiceRolledSix) && DataStore
				.getBoolValue(DataStore.RULE_2_KEY))) {
			int nCurrentPlayer;

			if (DataStore.getIntValue(DataStore.CURRENT_PLAYER) == 1) {
				nCurrentPlayer = 2;
			} else {
				nCurrentPlayer = 1;
			}

			DataStore.setValue(DataStore.CURRENT_PLAYER, nCurrentPlayer);
		} else {
			DataStore.bDiceRolledSix = false;
		}

		DataStore.isSwapRequired = false;
	}

	/**
	 * Sets isAvatarSplMove for the length of the slide and plays the bite sound; the slide only
	 * runs if GameBoard reports a snake at nSnakePos.
	 */
	void snakeBiteAvatar(int nTag, int nSnakePos) {
		DataStore.isAvatarSplMove = true;
		boolean bIsSoundEnabled = DataStore
				.getBoolValue(DataStore.SOUND_ON);
		if (true == bIsSoundEnabled) {
			SoundManager.playSound(SoundManager.S_SNAKE_BITE_ID, 1.0f);
		}

		int nPos = GameBoard.isThereAnySnakes(nSnakePos);
		if (nPos > 0) {
			CCSprite player = (CCSprite) this.getChildByTag(nTag);
			if (player == null) {
				player = addAvatarForFirstTime(nTag);
			}

			if (actionList != null) {
				actionList.clear();
			}

			actionList = GameBoard.getSnakeBiteAction(nSnakePos);
			actionCompleteFunction = "snakeBiteAvatarMoveCompleted";
			actionPerformer = player;
			performAction();
		}
	}

	/**
	 * Clears isAvatarSplMove once the slide ends, then hands over the turn.
	 */
	public void snakeBiteAvatarMoveCompleted() {
		DataStore.isAvatarSplMove = false;
		showBanner();
		swapPlayer();
		playNow();
	}

	/**
	 * Same pattern as snakeBiteAvatar for ladders; returns the value from isThereAnyLadder, and
	 * when that value is not positive nothing is animated.
	 */
	int ladderClimbAvatar(int nTag, int nLadderPos) {
		DataStore.isAvatarSplMove = true;
		int nPos = GameBoard.isThereAnyLadder(nLadderPos);
		if (nPos > 0) {
			CCSprite player = (CCSprite) this.getChildByTag(nTag);
			if (player == null) {
				player = addAvatarForFirstTime(nTag);
			}

			if (actionList != null) {
				actionList.clear();
			}

			actionList = GameBoard.getLadderClimbAction(nLadderPos);
			actionCompleteFunction = "ladderClimbAvatarMoveCompleted";
			actionPerformer = player;

			boolean bIsSoundEnabled = DataStore
					.getBoolValue(DataStore.SOUND_ON);
			if (true == bIsSoundEnabled) {
				SoundManager.playSound(SoundManager.S_LADDER_MOVE_ID, 1.0f);
			}

			performAction();
		}
		return nPos;
	}

	public void ladderClimbAvatarMoveCompleted() {
		DataStore.isAvatarSplMove = false;
		showBanner();
		swapPlayer();
		playNow();
	}

	/**
	 * Detects a shake: the filter keeps the slow gravity part, and subtracting it leaves the quick
	 * motion, whose length is compared with kAccelerationThreshold. For example, with fZVal at 0 a
	 * first reading of 9.8 on z gives fZVal 0.98 and a remainder of 8.82, below 10, so no shake.
	 */
	private void onAccelerometerChanged(float accelX, float accelY, float accelZ) {
		// Use a basic low-pass filter to only keep the gravity in the
		// accelerometer values
		fXVal = accelX * kFilteringFactor + fXVal * (1.0f - kFilteringFactor);
		fYVal = accelY * kFilteringFactor + fYVal * (1.0f - kFilteringFactor);
		fZVal = accelZ * kFilteringFactor + fZVal * (1.0f - kFilteringFactor);

		float x = accelX - fXVal;
		float y = accelY - fYVal;
		float z = accelZ - fZVal;

		float length = (float) Math.sqrt(x * x + y * y + z * z);

		if (length >= kAccelerationThreshold) {
			// Shakes closer than kMinInterval, 500 ms, to the last accepted one are dropped, so
			// one physical shake schedules one roll.
			if (Calendar.getInstance().getTimeInMillis() > (lastTime + this.kMinInterval)) {
				lastTime = Calendar.getInstance().getTimeInMillis();
				if (bShakeNow && DataStore.getBoolValue(DataStore.SHAKE_ON)) {
					// The roll starts half a second later through the scheduler, not inside the
					// sensor callback.
					this.schedule("rollDice", 0.5f);
				}
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events reach the shake detector.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			onAccelerometerChanged(event.values[SensorManager.DATA_X],
					event.values[SensorManager.DATA_Y],
					event.values[SensorManager.DATA_Z]);
		}
	}

	/**
	 * Consumes every touch start; the assert only fires when Java assertions are enabled.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		assert (false) : "Layer#ccTouchBegan override me";
		return true;
	}

	/**
	 * Move events are not consumed.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	/**
	 * Detects a double tap: two touch ends less than 300 ms apart roll the die when SHAKE_ON is
	 * off and a human may roll; ends at 1000 and 1250 ms differ by 250, so they roll.
	 * lastTouchTime is updated on every touch, so a third quick tap pairs with the second.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		long currentTouchTime = Calendar.getInstance().getTimeInMillis();
		if (((currentTouchTime - lastTouchTime) < 300)
				&& (false == DataStore.getBoolValue(DataStore.SHAKE_ON))
				&& bShakeNow) {
			this.schedule("rollDice", 0.5f);
		}
		lastTouchTime = currentTouchTime;
		return true;
	}

	/**
	 * Cancelled touches are not consumed.
	 */
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
