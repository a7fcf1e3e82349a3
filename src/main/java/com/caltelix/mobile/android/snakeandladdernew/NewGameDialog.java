/*
 * Builds the confirmation layer shown before a fresh game starts: a background and two buttons
 * whose art and coordinates are picked by DataStore.screenType, with unknown types falling back to
 * the 480x800 set. Construction marks the current scene as 8 and asks the activity to hide ads.
 * The OK handler resets the stored board state and fades to GameScene, while Cancel fades back to
 * MainMenuScene. Both handlers record the touch time and play the click sound only when sound is
 * enabled.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import java.util.Calendar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class NewGameDialog extends CCLayer {
	/**
	 * Obtained by casting the director's activity, so the hosting activity must implement
	 * IActivityRequestHandler or construction fails with a ClassCastException.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	protected NewGameDialog() 
	{
		myRequestHandler = (IActivityRequestHandler) CCDirector.sharedDirector()
		.getActivity();
		// Set before displayAds is called, because the activity reads currentScene to place the
		// banner: 8 is not 0, so the banner goes to the top. 8 is also the value for which the
		// activity's back-button handler does nothing.
		DataStore.currentScene = 8;
		
		showBgImage();
		showOkButton();
		showCancelButton();
		
		myRequestHandler.displayAds(false);
	}

    public static CCScene scene()
    {
        CCScene scene = CCScene.node();

        CCLayer layer = new NewGameDialog();
        
        // add layer as a child to scene
        scene.addChild(layer);

        // return the scene
        return scene;
    }
    
	void showBgImage()
	{
		// Each case centres the sprite at half its design size, e.g. type 1 puts the 320x480 image
		// at (160, 240); type 0 and any other value use the 480x800 image.
		switch(DataStore.screenType)
		{
			case 0:
				{
					CGPoint pPoint   = CGPoint.make(480 / 2, 800 / 2);				
					CCSprite sprSplash  = Util.getSprite("dialog/dialog_480/newgamedlg_bg.png", pPoint, 480, 800);
					this.addChild(sprSplash);
				}
				break;
				
			case 1:
				{
					CGPoint pPoint   = CGPoint.make(320 / 2, 480 / 2);				
					CCSprite sprSplash  = Util.getSpriteNormal("dialog/dialog_320/newgamedlg_bg.png", pPoint, 320, 480);
					this.addChild(sprSplash);
				}
				break;
				
			case 2:
				{
					CGPoint pPoint   = CGPoint.make(240 / 2, 320 / 2);				
					CCSprite sprSplash  = Util.getSpriteNormal("dialog/dialog_240/newgamedlg_bg.png", pPoint, 240, 320);
					this.addChild(sprSplash);
				}
				break;
				
			default:
				{
					CGPoint pPoint   = CGPoint.make(480 / 2, 800 / 2);				
					CCSprite sprSplash  = Util.getSprite("dialog/dialog_480/newgamedlg_bg.png", pPoint, 480, 800);
					this.addChild(sprSplash);
				}
				break;
		}
	}
	
	/**
	 * Writes a fresh start into DataStore: both positions 0, player 1 to move, every turn flag
	 * cleared and the player name emptied.
	 */
	void resetGame()
	{
		DataStore.setValue(DataStore.PLAYER_1_POS, 0);
		DataStore.setValue(DataStore.PLAYER_2_POS, 0);
		DataStore.setValue(DataStore.CURRENT_PLAYER, 1);
		
		DataStore.playerName          = "";		
		DataStore.bDiceRolledSix	  = false;
		DataStore.bIsGameOver		  = false;
		DataStore.isAvatarSplMove     = false;
		DataStore.isSwapRequired      = false;
	}
	
	public void onOkButton(Object pSender)
	{
		// Recording the tap time makes the activity ignore a hardware back press that arrives
		// within 600 ms of this tap.
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		
		// The reset runs before GameScene.scene() is called, so the new game scene is built after
		// the stored positions and flags are cleared.
		resetGame();
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
	}
	
	public void onCancelButton(Object pSender)
	{
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		
		// Cancel leaves DataStore untouched and returns to the main menu with the same half-second
		// fade.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	}
	
	void showOkButton()
	{
		 // Same dispatch as showBgImage: types 1 and 2 get their own layouts, type 0 and anything
		 // else the 480 layout.
		 switch(DataStore.screenType)
		 {
		 	case 0:
		 		showOkButton_480();
		 		break;
		 		
		 	case 1:
		 		showOkButton_320();
		 		break;
		 		
		 	case 2:
		 		showOkButton_240();
		 		break;
		 		
		 	default:
		 		showOkButton_480();
		 		break;
		 }
	}
	
	void showOkButton_480()
	{
		// Only the 480 layout is scaled, the item by Util.getCurrentScale and its position and
		// spacing through Util's scaled helpers; the 320 and 240 layouts use raw coordinates.
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_480/btn_Ok.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_480/btn_Ok_ovr.png");
		
		// The selector is a method name given as a string, so onOkButton must keep this exact name
		// and stay public with an Object parameter, or the tap will not reach it.
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onOkButton"); 
		item1.setScale(fScale);
		
		// Each button sits in its own one-item menu, so alignItemsVertically has nothing to space
		// and the menu position alone places the button.
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		// OK and Cancel share y = 330 and sit 100 units apart (190 and 290) in the 480 design
		// space.
		CGPoint newPoint = CGPoint.make(190, 330);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showOkButton_320()
	{
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_320/btn_Ok.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_320/btn_Ok_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onOkButton"); 
		
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		// In the 320 layout OK is at (120, 200) and Cancel at (200, 200), 80 apart.
		CGPoint newPoint = CGPoint.make(120, 200);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	void showOkButton_240()
	{
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_240/btn_Ok.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_240/btn_Ok_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onOkButton"); 
		
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		// In the 240 layout OK is at (90, 120) and Cancel at (150, 120), 60 apart.
		CGPoint newPoint = CGPoint.make(90, 120);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	void showCancelButton()
	{
		 switch(DataStore.screenType)
		 {
		 	case 0:
		 		showCancelButton_480();
		 		break;
		 		
		 	case 1:
		 		showCancelButton_320();
		 		break;
		 		
		 	case 2:
		 		showCancelButton_240();
		 		break;
		 		
		 	default:
		 		showCancelButton_480();
		 		break;
		 }
	}
	
	void showCancelButton_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_480/btn_Cancel.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_480/btn_Cancel_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onCancelButton"); 
		item1.setScale(fScale);
		
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(290, 330);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showCancelButton_320()
	{
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_320/btn_Cancel.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_320/btn_Cancel_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onCancelButton"); 
		
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(200, 200);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
	
	void showCancelButton_240()
	{
		CCSprite spriteImageNormal    = CCSprite.sprite("dialog/dialog_240/btn_Cancel.png");
		CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_240/btn_Cancel_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, 
				                                       this, "onCancelButton"); 
		
		CCMenu menuItem = CCMenu.menu(item1);
		this.addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(150, 120);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10);
	}
}
