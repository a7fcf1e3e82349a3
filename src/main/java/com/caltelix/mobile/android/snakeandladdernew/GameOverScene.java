/*
 * Builds the game-over screen as a cocos2d layer. The constructor draws a background and a home
 * button chosen by DataStore.screenType, resets both players' stored positions to 0, and shows a
 * result message built from DataStore.playerName with a matching sound. Half a second after
 * construction, a one-shot scheduled callback clears DataStore.bIsGameOver. Tapping the home
 * button disables it, stamps DataStore.lastTouchTime and fades to the main menu. menuItem is
 * filled by whichever showBackButton variant runs, so disableBackButton depends on showBackButton
 * having run first.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.util.Log;

import java.util.Calendar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GameOverScene extends CCLayer
{
	/*Variable Section*/
	private final int BACK_BUTTON_TAG = 10;
	
	/**
	 * Host activity, cast from the director's activity. The cast throws ClassCastException if that
	 * activity does not implement IActivityRequestHandler. Here it is only used to hide ads.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	/**
	 * Menu holding the home button. It stays null until a showBackButton variant assigns it, and
	 * it is the container that disableBackButton searches by BACK_BUTTON_TAG (10).
	 */
	CCMenu menuItem = null;

	/*Constructor Section*/
	protected GameOverScene()
	{
		super();
		
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
		
		// Marks this screen as scene 6 in the shared DataStore state.
		DataStore.currentScene = 6;
		
		// Show Background Image
		showBgImage();
		
		// Show Back Button
		showBackButton();		
		
		// Update the points
		DataStore.setValue(DataStore.PLAYER_1_POS, 0);
		// Together with the line above, this stores 0 for both player positions and clears
		// isSwapRequired, so later readers of DataStore see reset values.
		DataStore.setValue(DataStore.PLAYER_2_POS, 0);	
		DataStore.isSwapRequired = false;
		
		showPlayerName();
		
		// Remove Ads
		myRequestHandler.displayAds(false);
		
		// Runs unsetGameOverFlag once after 0.5 s; DataStore.bIsGameOver stays as it was until
		// then.
		schedule("unsetGameOverFlag",0.5f);
	}
	
	/*Delegate Section*/
	public static CCScene scene()
	{
		CCScene 	scene = CCScene.node();
		CCLayer 	layer = new GameOverScene();
		scene.addChild(layer);
		return 	scene;
	}
	
	public void unsetGameOverFlag(float dt)
	{
		Log.v("SL_TAG","unsetGameOverFlag");
		
		// Unscheduling first makes this a one-shot callback; without it cocos2d would call it
		// again every 0.5 s.
		unschedule("unsetGameOverFlag");
		
		DataStore.bIsGameOver = false;
	}
	
	/**
	 * Show Background Image
	 */
	void showBgImage()
	{
		CGPoint 	pPoint;
		CCSprite	sprSplash;
		
		// Case 0 and unknown types use the 480 asset through Util.getSprite at design size
		// 480x800. Cases 1 and 2 use getSpriteNormal centred at half the screen size in raw
		// pixels, e.g. (160, 240) for 320x480.
		switch(DataStore.screenType)
		{
		case 0:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("gameover/gameover_480/game_over_bg.png", pPoint , 480f, 800f);
			addChild(sprSplash);
			break;
		case 1:
			pPoint = CGPoint.make(160, 240);
			sprSplash = Util.getSpriteNormal("gameover/gameover_320/game_over_bg.png", pPoint , 320.0f, 480.0f);
			addChild(sprSplash);
			break;
		case 2:
			pPoint = CGPoint.make(120, 160);
			sprSplash = Util.getSpriteNormal("gameover/gameover_240/game_over_bg.png", pPoint , 240.0f, 320.0f);
			addChild(sprSplash);
			break;
		default:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("gameover/gameover_480/game_over_bg.png", pPoint , 480f, 800f);
			addChild(sprSplash);
			break;
		}
	}
	
	/**
	 * Show the game result message and play the matching sound
	 */
	void showPlayerName()
	{
		String 		stName = DataStore.playerName;
		
		String 		stMessage1;
		String 		stMessage2;
		
		boolean 	bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		
		// Pause the background music
		SoundManager.pauseMusic();
		
		// An empty name gets the sad sound and a retry message. The exact string "YOU" gets a
		// congratulation, and any other name is shown on the first line as the winner. Music is
		// paused in all three cases, while sounds play only when SOUND_ON is true.
		if (stName.length() == 0)
		{	
			if (bIsSoundEnabled) SoundManager.playSound(SoundManager.S_GO_SAD_ID, 1.0f);
			stMessage1 = " Oops ! ";
			stMessage2 = " Take another try ";
		}
		else if (stName.equals("YOU"))
		{
			if (bIsSoundEnabled) SoundManager.playSound(SoundManager.S_GO_HAPPY_ID, 1.0f);
			stMessage1 = " Congratulations ";
			stMessage2 = " You Won the game ";
		}
		else
		{
			if (bIsSoundEnabled) SoundManager.playSound(SoundManager.S_GO_HAPPY_ID, 1.0f);
			stMessage1 = stName;
			stMessage2 = " Won the game ";
		}
		
		// Create Label
		float 	fFontSize = Util.getScaledPoint(50);
		// Both labels are placed in 480x800 design coordinates through Util.getScaledPosition,
		// with font sizes 50 and 40 scaled the same way, on every screen type.
		CCLabel   objLabel = CCLabel.makeLabel(stMessage1, "fonts/Markerfelt.ttf", fFontSize);
		CGPoint   newPoint = CGPoint.make(240, 600);
		objLabel.setPosition(Util.getScaledPosition(newPoint));
		objLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		addChild(objLabel);
		
		// Create Label
		fFontSize = Util.getScaledPoint(40);
		CCLabel objLabel2 = CCLabel.makeLabel(stMessage2, "fonts/Markerfelt.ttf", fFontSize);
		objLabel2.setPosition(Util.getScaledPosition(CGPoint.make(240, 500)));
		objLabel2.setColor(ccColor3B.ccc3(255, 255, 255));
		addChild(objLabel2);
	}

	void disableBackButton()
	{
        // Assumes menuItem is already set; if no child has the tag, the null item is skipped.
        CCMenuItemSprite 	item = (CCMenuItemSprite)menuItem.getChildByTag(BACK_BUTTON_TAG);
        
        if (item != null)
        {
        	item.setIsEnabled(false);
        }
	}
	
	
	public void onBackButton(Object obj)
	{
		// Disabling first stops a second tap from starting another scene change during the 0.5 s
		// fade.
		disableBackButton();
		
		// Records the tap time in shared state, in milliseconds since the epoch.
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		boolean 	bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);

		if (bIsSoundEnabled) SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	}
	
	/**
	 * Show Back button for the current resolution
	 */
	void showBackButton()
	{
		// Unknown screen types fall back to the 480 layout, the same as case 0.
		switch(DataStore.screenType)
		{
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
	
	
	void showBackButton_480()
	{
		float	fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_480/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_480/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		// Only this layout scales the item and converts position and padding through Util; the 320
		// and 240 layouts use raw pixel values.
		item.setScale(fScale);
		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(82, 100);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showBackButton_320()
	{	
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_320/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_320/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(65, 57);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	void showBackButton_240()
	{	
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_240/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_240/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(45, 50);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
};
