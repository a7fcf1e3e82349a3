/*
 * Shows the help screen as a cocos2d layer with a background image and a single home button, both
 * picked by DataStore.screenType. The constructor creates the button, disables it straight away
 * and schedules enableBackButton 0.5 s later, so the button cannot be tapped during that first
 * half second. Tapping the enabled button disables it again, stamps DataStore.lastTouchTime, plays
 * a click when sound is on and fades back to the main menu.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.util.Log;

import java.util.Calendar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

/**
 * This class implements the help screen.
 *
 */
public class HelpScene extends CCLayer
{
	/*Variable Section*/
	private final 	int BACK_BUTTON_TAG = 10;
	
	/**
	 * Host activity, cast from the director's activity; this throws ClassCastException if it does
	 * not implement IActivityRequestHandler. It is only used to hide ads.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	/**
	 * Assigned by the chosen showBackButton variant. Both disableBackButton and enableBackButton
	 * read it, so it must be set before either runs.
	 */
	CCMenu menuItem = null;		
	/*Constructor Section*/
	protected HelpScene()
	{
		super();
		
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
		
		// Marks the help screen as scene 3 in DataStore.
		DataStore.currentScene = 3;
		
		// Show Background Image
		showBgImage();
		
		// Show Back Button
		showBackButton();
		
		// Must follow showBackButton, which creates menuItem; calling it earlier would dereference
		// null.
		disableBackButton();
		
		// Remove Ads
		myRequestHandler.displayAds(false);
		
		// The button stays disabled until this fires once, 0.5 s later.
		schedule("enableBackButton", 0.5f);
	}
	
	/*Delegate Section*/
	public static CCScene scene()
	{
		CCScene 	scene = CCScene.node();
		CCLayer 	layer = new HelpScene();
		scene.addChild(layer);
		return 	scene;
	}
	
	/**
	 * Show Background Image
	 */
	void showBgImage()
	{
		CGPoint 	pPoint;
		CCSprite	sprSplash;
		
		// Unknown screen types use the same 480 background as case 0, scaled through
		// Util.getSprite; cases 1 and 2 are centred in raw pixels.
		switch(DataStore.screenType)
		{
		case 0:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("help/help_480/help.png", pPoint , 480f, 800f);
			addChild(sprSplash);
			break;
		case 1:
			pPoint = CGPoint.make(160, 240);
			sprSplash = Util.getSpriteNormal("help/help_320/help.png", pPoint , 320.0f, 480.0f);
			addChild(sprSplash);
			break;
		case 2:
			pPoint = CGPoint.make(120, 160);
			sprSplash = Util.getSpriteNormal("help/help_240/help.png", pPoint , 240.0f, 320.0f);
			addChild(sprSplash);
			break;
		default:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("help/help_480/help.png", pPoint , 480f, 800f);
			addChild(sprSplash);
			break;
		}
	}
	
	/**
	 * disable helpback button
	 */
	void disableBackButton()
	{
		Log.v("SL_TAG","disableBackButton");
		
        CCMenuItemSprite 	item = (CCMenuItemSprite)menuItem.getChildByTag(BACK_BUTTON_TAG);
        
        if (item != null)
        {
        	item.setIsEnabled(false);
        }
		
	}
	
	/**
	 * enable helpback button
	 */
	public void enableBackButton(float dt)
	{
		Log.v("SL_TAG","enableBackButton");
		
		// Unscheduled on the first call, so the re-enable happens exactly once.
		unschedule("enableBackButton");
		
        CCMenuItemSprite 	item = (CCMenuItemSprite)menuItem.getChildByTag(BACK_BUTTON_TAG);
        
        if (item != null)
        {
        	item.setIsEnabled(true);
        }
	}
	
	/**
	 * when help backbutton tapped this method called
	 *
	 * @param Object obj
	 */
	public void onBackButton(Object obj)
	{
		// Disabling first stops a second tap from queuing another scene change during the 0.5 s
		// fade.
		disableBackButton();
		
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		boolean 	bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if (bIsSoundEnabled) SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
					
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	}
	
	/**
	 * Show HelpBack button for all resolution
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
	
	/**
	 * Show HelpBack button for High resolution
	 */
	void showBackButton_480()
	{
		// Only the 480 layout scales the item by the current scale and maps (384, 76) and the
		// padding through Util; the other layouts place the menu at raw pixel points.
		float	fScale = Util.getCurrentScale();
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_480/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_480/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		item.setScale(fScale);
		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(384, 76);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	/**
	 * Show HelpBack button for Medium resolution
	 */
	void showBackButton_320()
	{	
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_320/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_320/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(250, 47);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	/**
	 * Show HelpBack button for Low resolution
	 */
	void showBackButton_240()
	{	
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_240/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_240/btn_home_ovr.png");

		CCMenuItemSprite item = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");

		item.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item);
		addChild(menuItem);

		CGPoint   newPoint = CGPoint.make(189, 35);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
};
