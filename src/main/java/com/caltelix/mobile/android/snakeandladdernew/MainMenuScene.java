/*
 * Builds the main menu layer of a snakes and ladders game: a background, a vertical column of
 * buttons and a looping snake animation. Each of these is taken from one of three art sets chosen
 * by DataStore.screenType: 0 or any unknown value for the 480-wide art, 1 for 320 and 2 for 240.
 * The constructor draws everything, disables the buttons, starts music when sound is on, shows ads
 * and schedules enableMenuButtons to turn the buttons back on half a second later. Each button
 * handler disables the menu again, records the touch time, plays a click when sound is on and
 * fades to another scene over 0.5 seconds. The two player positions in DataStore decide whether a
 * continue button appears, and onPressNewGame reads the same positions to choose between a
 * confirmation dialog and a fresh game.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class MainMenuScene extends CCLayer
{			  
	/**
	 * Tags let disableMenuButtons and enableMenuButtons find each button inside the menu: 1 is
	 * continue, 2 new game, 3 options and 4 help. All three showMenu variants assign the same
	 * tags.
	 */
	private final int MENUITEM_1_TAG = 1;
	private final int MENUITEM_2_TAG = 2;
	private final int MENUITEM_3_TAG = 3;
	private final int MENUITEM_4_TAG = 4;
	
	/**
	 * Set by whichever showMenu variant runs. disableMenuButtons and enableMenuButtons dereference
	 * it, so it must be built before either of them is called.
	 */
	CCMenu menuItem = null;
	/**
	 * Obtained by casting the director's activity, so that activity must implement
	 * IActivityRequestHandler or construction fails with a ClassCastException.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	//constructor of main menu scene	
	protected MainMenuScene()
	{		
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
		
		// Zero marks the main menu as the current scene in the shared store.
		DataStore.currentScene = 0;
		showMenuBg(); //display main menu background
		showMenu(); //display main menu buttons
		// Must follow showMenu, because it reads menuItem. The buttons stay inert until the
		// scheduled re-enable below.
		disableMenuButtons(); //disable menu buttons temporarily	
		showSnakeAnimation(); //display snake animation
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
		{
			SoundManager.playMusic(); //start background music
		}
		
		// Shows the ad whenever a menu layer is built. The options and help handlers hide it
		// before they leave.
		myRequestHandler.displayAds(true);
		
		// Scheduled with a 0.5 s interval. enableMenuButtons unschedules itself on its first call,
		// so the re-enable happens only once.
		schedule("enableMenuButtons", 0.5f); //enable menu buttons after a delay
	}
	
	//scene function
	public static CCScene scene()
	{		
		// Wraps a new menu layer in its own scene, which is the form replaceScene expects when
		// other scenes return here.
		CCScene scene = CCScene.node();
		CCLayer layer = new MainMenuScene();
		scene.addChild(layer);
		return scene;
	}
	
	void showMenuBg()
	{
		CGPoint pPoint;
		CCSprite sprSplash;
		
		// Each case centres a full-screen background: (240, 400) is the middle of 480x800, (160,
		// 240) of 320x480 and (120, 160) of 240x320. Unknown screen types use the 480 art. Only
		// the 480 case uses Util.getSprite; the others use Util.getSpriteNormal.
		switch (DataStore.screenType) {
		case 0:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("menu/menu_480/menubg.png", pPoint, 480, 800);
			this.addChild(sprSplash);
			break;			
		case 1:
			pPoint = CGPoint.make(160, 240);
			sprSplash = Util.getSpriteNormal("menu/menu_320/menubg.png", pPoint, 320, 480);			
			this.addChild(sprSplash);
			break;
			
		case 2:
			pPoint = CGPoint.make(120, 160);
			sprSplash = Util.getSpriteNormal("menu/menu_240/menubg.png", pPoint, 240, 320);			
			this.addChild(sprSplash);
			break;
			
		default:
			pPoint = CGPoint.make(240, 400);
			sprSplash = Util.getSprite("menu/menu_480/menubg.png", pPoint, 480, 800);
			this.addChild(sprSplash);
			break;
		}
	}
	
	//method to handle 'continue' button touch event	
	public void onPressContinue(Object sender)
	{
		// Disabling first stops further taps on the menu from firing while the 0.5 s fade to the
		// game scene runs.
		disableMenuButtons();
		// Stores the time of the tap, in milliseconds since the epoch, in shared state.
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
		{
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}

		// Goes straight to the game scene and leaves the stored positions and current player as
		// they are.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
	}
	
	//method to handle 'new game' button touch event
	public void onPressNewGame(Object sender)
	{
		disableMenuButtons();
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
		{
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}		
				
		// A game counts as started when either stored position is above zero. In that case the
		// player is sent to NewGameDialog, and the positions are not reset here.
		if(DataStore.getIntValue(DataStore.PLAYER_1_POS) > 0 || DataStore.getIntValue(DataStore.PLAYER_2_POS) > 0)
		{			
			// The alert is played in addition to the click above, so both sounds are heard when the
			// dialog is shown.
			if(DataStore.getBoolValue(DataStore.SOUND_ON))
			{
				SoundManager.playSound(SoundManager.S_ALERT_ID, 1.0f);
			}				
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, NewGameDialog.scene()));
		}
		else
		{
			// Nothing has been played yet, so the store is set up for a fresh game: both positions
			// 0, player 1 to move and an empty player name.
			DataStore.setValue(DataStore.PLAYER_1_POS, 0);
			DataStore.setValue(DataStore.PLAYER_2_POS, 0);
			DataStore.setValue(DataStore.CURRENT_PLAYER, 1);
			DataStore.playerName = "";
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
		}
	}
		
	//method to handle 'options' button touch event	
	public void onPressOptions(Object sender)
	{
		disableMenuButtons();		
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		// Options and help hide the ad before leaving. The constructor shows it again whenever a
		// new menu layer is built.
		myRequestHandler.displayAds(false);
				
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
		{
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}			
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, OptionsScene.scene()));
	}
	
	//method to handle 'how to play' button touch event	
	public void onPressHelp(Object sender)
	{
		disableMenuButtons();
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		myRequestHandler.displayAds(false);

		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
		{
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}
				
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, HelpScene.scene()));
	}
		
	//method to disable menu buttons momentarily	
	void disableMenuButtons()
	{
		// The continue button (tag 1) is not added to the menu in every case, which is why each
		// lookup is null-checked.
		CCMenuItemSprite temp1 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_1_TAG);
		if(temp1 != null)
			temp1.setIsEnabled(false);
		
		CCMenuItemSprite temp2 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_2_TAG);
		if(temp2 != null)
			temp2.setIsEnabled(false);		
		
		CCMenuItemSprite temp3 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_3_TAG);
		if(temp3 != null)
			temp3.setIsEnabled(false);
		
		CCMenuItemSprite temp4 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_4_TAG);
		if(temp4 != null)
			temp4.setIsEnabled(false);			
	}
	
	//method to reenable menu buttons after a delay	
	public void enableMenuButtons(float dt)
	{
		// dt is the elapsed time passed in by the scheduler. Unscheduling first makes this a
		// one-shot re-enable.
		unschedule("enableMenuButtons");
		
		CCMenuItemSprite temp1 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_1_TAG);
		if(temp1 != null)
			temp1.setIsEnabled(true);
		
		CCMenuItemSprite temp2 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_2_TAG);
		if(temp2 != null)
			temp2.setIsEnabled(true);		
		
		CCMenuItemSprite temp3 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_3_TAG);
		if(temp3 != null)
			temp3.setIsEnabled(true);
		
		CCMenuItemSprite temp4 = (CCMenuItemSprite) menuItem.getChildByTag(MENUITEM_4_TAG);
		if(temp4 != null)
			temp4.setIsEnabled(true);
	}	
		
	void showMenu()
	{
		// Uses the same screen-type mapping as showMenuBg: 0 and unknown values get the 480
		// layout.
		switch(DataStore.screenType)
		{
			case 0:
				showMenu_480();
				break;
				
			case 1:
				showMenu_320();
				break;
				
			case 2:
				showMenu_240();
				break;
				
			default:
				showMenu_480();
				break;
		}
	}
	
	/**
	 * Only this layout scales each button by Util.getCurrentScale and passes its position and
	 * spacing through Util's scaling helpers. The 320 and 240 layouts use fixed coordinates
	 * instead.
	 */
	void showMenu_480()
	{
		//scale for the current screen
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("menu/menu_480/btn_continue.png");
		CCSprite spriteImageSelection = CCSprite.sprite("menu/menu_480/btn_continue_ovr.png");
		CCMenuItemSprite temp1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressContinue");
		temp1.setTag(MENUITEM_1_TAG);
		temp1.setScale(fScale);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_480/btn_newgame.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_480/btn_newgame_ovr.png");
		CCMenuItemSprite temp2 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressNewGame");
		temp2.setTag(MENUITEM_2_TAG);
		temp2.setScale(fScale);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_480/btn_options.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_480/btn_options_ovr.png");
		CCMenuItemSprite temp3 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressOptions");
		temp3.setTag(MENUITEM_3_TAG);
		temp3.setScale(fScale);	
		
		spriteImageNormal = CCSprite.sprite("menu/menu_480/btn_help.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_480/btn_help_ovr.png");
		CCMenuItemSprite temp4 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressHelp");
		temp4.setTag(MENUITEM_4_TAG);
		temp4.setScale(fScale);
		
		//continue button is displayed only while a game is in progress
		int p1Score = DataStore.getIntValue(DataStore.PLAYER_1_POS);
		int p2Score = DataStore.getIntValue(DataStore.PLAYER_2_POS);
		
		menuItem = null;
		// && binds tighter than ||, so the test reads: both positions are 0, or either position is
		// 100 or more. Example: positions 45 and 0 give four buttons, while 100 and 60 give three.
		if(p1Score == 0 && p2Score == 0 || p1Score >= 100 || p2Score >= 100)
		{
			menuItem = CCMenu.menu(temp2, temp3, temp4);
		}
		else
		{
			menuItem = CCMenu.menu(temp1, temp2, temp3, temp4);
		}
		
		// The menu is added after the background, so it is drawn above it.
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(114, 385);
		// The column is centred at (114, 385) on the 480 layout grid with items 10 units apart,
		// and both values go through Util's scaling helpers.
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	/**
	 * Same buttons and tags as the 480 layout, drawn at native size with no scaling.
	 */
	void showMenu_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("menu/menu_320/btn_continue.png");
		CCSprite spriteImageSelection = CCSprite.sprite("menu/menu_320/btn_continue_ovr.png");
		CCMenuItemSprite temp1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressContinue");
		temp1.setTag(MENUITEM_1_TAG);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_320/btn_newgame.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_320/btn_newgame_ovr.png");
		CCMenuItemSprite temp2 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressNewGame");
		temp2.setTag(MENUITEM_2_TAG);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_320/btn_options.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_320/btn_options_ovr.png");
		CCMenuItemSprite temp3 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressOptions");
		temp3.setTag(MENUITEM_3_TAG);			
		
		spriteImageNormal = CCSprite.sprite("menu/menu_320/btn_help.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_320/btn_help_ovr.png");
		CCMenuItemSprite temp4 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressHelp");
		temp4.setTag(MENUITEM_4_TAG);		
		
		//continue button is displayed only if a player has moved
		int p1Score = DataStore.getIntValue(DataStore.PLAYER_1_POS);
		int p2Score = DataStore.getIntValue(DataStore.PLAYER_2_POS);
		
		menuItem = null;
		// On this layout continue appears whenever either position is non-zero, including
		// positions of 100 or more. Example: positions 100 and 60 give four buttons here.
		if(p1Score == 0 && p2Score == 0)
		{
			menuItem = CCMenu.menu(temp2, temp3, temp4);
		}
		else
		{
			menuItem = CCMenu.menu(temp1, temp2, temp3, temp4);
		}
		
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(90, 210);
		// Fixed coordinates for the 320x480 art: the column is centred at (90, 210) with items 10
		// apart.
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	/**
	 * Mirrors showMenu_320 with the 240 art set, a column centred at (64, 145) and 7-unit spacing.
	 */
	void showMenu_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("menu/menu_240/btn_continue.png");
		CCSprite spriteImageSelection = CCSprite.sprite("menu/menu_240/btn_continue_ovr.png");
		CCMenuItemSprite temp1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressContinue");
		temp1.setTag(MENUITEM_1_TAG);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_240/btn_newgame.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_240/btn_newgame_ovr.png");
		CCMenuItemSprite temp2 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressNewGame");
		temp2.setTag(MENUITEM_2_TAG);
		
		spriteImageNormal = CCSprite.sprite("menu/menu_240/btn_options.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_240/btn_options_ovr.png");
		CCMenuItemSprite temp3 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressOptions");
		temp3.setTag(MENUITEM_3_TAG);			
		
		spriteImageNormal = CCSprite.sprite("menu/menu_240/btn_help.png");
		spriteImageSelection = CCSprite.sprite("menu/menu_240/btn_help_ovr.png");
		CCMenuItemSprite temp4 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
											  this, "onPressHelp");
		temp4.setTag(MENUITEM_4_TAG);		
		
		//continue button is displayed only if a player has moved
		int p1Score = DataStore.getIntValue(DataStore.PLAYER_1_POS);
		int p2Score = DataStore.getIntValue(DataStore.PLAYER_2_POS);
		
		menuItem = null;
		// Same rule as the 320 layout: continue is hidden only when both positions are 0.
		if(p1Score == 0 && p2Score == 0)
		{
			menuItem = CCMenu.menu(temp2, temp3, temp4);
		}
		else
		{
			menuItem = CCMenu.menu(temp1, temp2, temp3, temp4);
		}
		
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(64, 145);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(7);
	}	

	//method to display snake animation 
	void showSnakeAnimation()
	{
		// Same screen-type mapping as the other dispatchers: unknown values fall back to the 480
		// version.
		switch(DataStore.screenType)
		{
			case 0:
				showSnakeAnimation_480();
				break;
				
			case 1:
				showSnakeAnimation_320();
				break;
				
			case 2:
				showSnakeAnimation_240();
				break;
				
			default:
				showSnakeAnimation_480();
				break;
		}		
	}
	
	void showSnakeAnimation_480()
	{
		//scale for the current screen
		float fScale = Util.getCurrentScale();
		
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();					
		// The true flag takes the first image from the sprite frame cache by name, so the
		// snakes_anim frames must already be in that cache before this layer is built.
		CCSprite	characters = CCSprite.sprite("snakes_anim0001.png", true);
		
		// Frames 1 to 39 are named with four-digit zero padding; for example, index 7 gives
		// snakes_anim0007.png. Locale.US keeps the digits ASCII whatever the device locale is.
		for(int nIndex=1; nIndex<=39; nIndex++)
		{
			String stFileName;			
			stFileName = String.format(Locale.US, "snakes_anim%04d.png", nIndex);
			
			CCSpriteFrame pFrame = CCSpriteFrameCache.spriteFrameByName(stFileName);    			
			spriteFrames.add(pFrame);				
		}
		
		// Placed at (372, 581) on the 480 grid and scaled like the buttons, both through Util.
		characters.setPosition(Util.getScaledPosition(CGPoint.make(372, 581)));			
		characters.setScale(fScale);		
		// 39 frames at 0.1 s each make one 3.9 s cycle, which CCRepeatForever repeats without end.
		CCAnimation anim = CCAnimation.animation("SnakeAnimation", 0.1f, spriteFrames);    		  
  		CCAnimate animate = CCAnimate.action(anim);
  		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
  		
  		addChild(characters);		
  		characters.runAction(repeatCharAnimation);
	}
	
	/**
	 * Same 39-frame, 0.1 s loop as the 480 version, with no scaling and a fixed position of (250,
	 * 345) for the 320x480 art.
	 */
	void showSnakeAnimation_320()
	{
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();					
		CCSprite	characters = CCSprite.sprite("snakes_anim0001.png", true);
		
		for(int nIndex=1; nIndex<=39; nIndex++)
		{
			String stFileName;			
			stFileName = String.format(Locale.US, "snakes_anim%04d.png", nIndex);
			
			CCSpriteFrame pFrame = CCSpriteFrameCache.spriteFrameByName(stFileName);    			
			spriteFrames.add(pFrame);				
		}
		
		characters.setPosition(CGPoint.make(250, 345));
		CCAnimation anim = CCAnimation.animation("SnakeAnimation", 0.1f, spriteFrames);    		  
  		CCAnimate animate = CCAnimate.action(anim);
  		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
  		
  		addChild(characters);		
  		characters.runAction(repeatCharAnimation);
	}
	
	/**
	 * Same loop again for the 240x320 art, placed at (186, 220) without scaling.
	 */
	void showSnakeAnimation_240()
	{
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();					
		CCSprite	characters = CCSprite.sprite("snakes_anim0001.png", true);
		
		for(int nIndex=1; nIndex<=39; nIndex++)
		{
			String stFileName;			
			stFileName = String.format(Locale.US, "snakes_anim%04d.png", nIndex);
			
			CCSpriteFrame pFrame = CCSpriteFrameCache.spriteFrameByName(stFileName);    			
			spriteFrames.add(pFrame);				
		}
		
		characters.setPosition(CGPoint.make(186, 220));
		CCAnimation anim = CCAnimation.animation("SnakeAnimation", 0.1f, spriteFrames);    		  
  		CCAnimate animate = CCAnimate.action(anim);
  		CCRepeatForever repeatCharAnimation = CCRepeatForever.action(animate);
  		
  		addChild(characters);		
  		characters.runAction(repeatCharAnimation);
	}	
}
