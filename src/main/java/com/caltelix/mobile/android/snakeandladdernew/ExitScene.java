/*
 * Shows a quit confirmation with a background and Yes and No buttons laid out per
 * DataStore.screenType, using the same layout scheme as the options dialog but with exit artwork.
 * Yes plays the click sound if sound is enabled, releases sounds, ends the director and terminates
 * the process. No fades back to MainMenuScene. The constructor records the scene in
 * DataStore.currentScene and hides ads before it builds the layer.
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

public class ExitScene extends CCLayer {
	
	private IActivityRequestHandler myRequestHandler = null;
	
	protected ExitScene() 
	{
		// The cast throws ClassCastException unless the hosting activity implements
		// IActivityRequestHandler.
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
		DataStore.currentScene = 7;
        myRequestHandler.displayAds(false);		
		showBgImage();
        showYesButton();
        showNoButton();
	}

	public static CCScene scene() 
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new ExitScene();
		scene.addChild(layer);
		return scene;
	}
		
	void showBgImage() {
		
		
		// screenType 0 and any value other than 1 or 2 use the 480 x 800 background; 1 and 2 use
		// the smaller sets, each centred.
		switch(DataStore.screenType) {
			
			case 0:
				CGPoint pPoint = CGPoint.make(240, 400);  //For 480 x 800
				CCSprite sprSplash = Util.getSprite("exit/exit_480/exit_bg.png", pPoint, 480, 800); //For 480 x 800
				addChild(sprSplash);	
				break;
				
			case 1:
				pPoint = CGPoint.make(160, 240);  //For 320 x 480			
				sprSplash = Util.getSpriteNormal("exit/exit_320/exit_bg.png", pPoint, 320, 480); //For 320 x 480
				addChild(sprSplash);	
				break;
				
			case 2:
				pPoint = CGPoint.make(120, 160);  //For 240 x 320			
				sprSplash = Util.getSpriteNormal("exit/exit_240/exit_bg.png", pPoint, 240, 320); //For 240 x 320
				addChild(sprSplash);	
				break;
				
			default: 
				pPoint = CGPoint.make(240, 400);  //For 480 x 800
				sprSplash = Util.getSprite("exit/exit_480/exit_bg.png", pPoint, 480, 800); //For 480 x 800
				addChild(sprSplash);
				break;
		}
		
	}
	
	public void onOkButton(Object obj) {
		
			// Unlike onCancelButton, this handler does not stamp lastTouchTime, because the
			// process ends at the bottom of the method.
			boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
			if(bIsSoundEnabled) {
				SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
			}
			
		    // Sounds are released and the director is stopped before System.exit(0) ends the JVM,
		    // since nothing runs after that call.
		    SoundManager.cleanup();
	        CCDirector.sharedDirector().end();
	        System.exit(0);
	}
	
	public void onCancelButton(Object obj) {
		
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled) {
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}
		
		// Returns to the main menu with the same 0.5-second fade used elsewhere.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));

	}
	
	/**
	 * The Yes button is built by the showOkButton_* methods and bound to onOkButton; screenType 0
	 * and unknown values get the 480 layout.
	 */
	void showYesButton() {
		
		switch(DataStore.screenType) {
		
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
	
	void showOkButton_480() {

		// Only this layout scales the item and routes its position and spacing through Util; the
		// 320 and 240 versions use raw pixels.
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_480/btn_Ok.png");  //For 480 x 800
        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_480/btn_Ok_ovr.png"); //For 480 x 800
		// The selector string must match the public onOkButton(Object) handler by name.
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
		item1.setScale(fScale);
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
  
        // Yes sits at x 190 and No at x 290, both at y 355, which is 25 units above the options
        // dialog's button row.
        CGPoint newPoint = CGPoint.make(190, 355);  //For 480 x 800
        menu.setPosition(Util.getScaledPosition(newPoint)); 
        menu.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showOkButton_320() {
		
			CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_320/btn_Ok.png");  //For 320 x 480
	        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_320/btn_Ok_ovr.png"); //For 320 x 480
			CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
			CCMenu menu = CCMenu.menu(item1);
	        addChild(menu);
	        
	       CGPoint newPoint = CGPoint.make(120, 220);  //For 320 x 480
	        menu.setPosition(newPoint);
	        menu.alignItemsVertically(10);

	}
	
	void showOkButton_240() {
		
		CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_240/btn_Ok.png");  //For 240 x 320
        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_240/btn_Ok_ovr.png"); //For 240 x 320
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
       CGPoint newPoint = CGPoint.make(90, 150);  //For 240 x 320
        menu.setPosition(newPoint);
        menu.alignItemsVertically(10);

	}
	
	/**
	 * The No button is built by the showCancelButton_* methods and bound to onCancelButton, with
	 * the same fallback to 480.
	 */
	void showNoButton() {
		
		switch(DataStore.screenType) {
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

	void showCancelButton_480() {
		float fScale = Util.getCurrentScale();

		CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_480/btn_Cancel.png");     //For 480 x 800
        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_480/btn_Cancel_ovr.png"); //For 480 x 800
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
		item1.setScale(fScale);
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
        CGPoint newPoint = CGPoint.make(290, 355);   //For 480 x 800
        menu.setPosition(Util.getScaledPosition(newPoint));
		menu.alignItemsVertically(Util.getScaledPoint(10));

	}
	
	void showCancelButton_320() {
		
			CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_320/btn_Cancel.png");     //For 320 x 480
	        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_320/btn_Cancel_ovr.png"); //For 320 x 480
			CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
			CCMenu menu = CCMenu.menu(item1);
	        addChild(menu);
	        
	        // On the 320 layout the pair sits at x 120 and 200, y 220; on the 240 layout it sits
	        // at x 90 and 150, y 150.
	        CGPoint newPoint = CGPoint.make(200, 220);   //For 320 x 480
	        menu.setPosition(newPoint); 
			menu.alignItemsVertically(10);

	}

	void showCancelButton_240() {
		
		CCSprite spriteImageNormal = CCSprite.sprite("exit/exit_240/btn_Cancel.png");     //For 240 x 320
        CCSprite spriteImageSelection = CCSprite.sprite("exit/exit_240/btn_Cancel_ovr.png"); //For 240 x 320
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
        CGPoint newPoint = CGPoint.make(150, 150);   //For 240 x 320
        menu.setPosition(newPoint);
        menu.alignItemsVertically(10);

	}			

}
