/*
 * Splash layer shown for two seconds while the rest of the game loads. The constructor takes the
 * activity as the request handler, turns off touch, sets DataStore.currentScene to 5, draws the
 * background picked by DataStore.screenType and schedules ShowMainMenu. On a new thread,
 * ShowMainMenu loads sounds, adds sprite-frame atlases, prepares the board and only then asks the
 * activity to show the menu, so the menu waits on all loading.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class SplashScene extends CCLayer{
	private IActivityRequestHandler myRequestHandler;
	
	protected SplashScene() {
		// The director's activity must implement IActivityRequestHandler, otherwise this cast
		// throws.
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
		this.setIsTouchEnabled(false);
		DataStore.currentScene = 5;
		showBg();
		// The string must match the public method ShowMainMenu(float) below.
		schedule("ShowMainMenu",2.0f);
		}
	
	public static CCScene scene() 
    {
        CCScene scene = CCScene.node();
        CCLayer layer = new SplashScene();
        scene.addChild(layer,0);
        return scene;
    }
	
	void showBg() {
		
		// Case 0 and default scale 480x800 art by display height/800 and centre it across the
		// width, e.g. at 540x960 the scale is 1.2 and the x margin is -18, so (240,400) maps to
		// (270,480). Cases 1 and 2 place unscaled art at a fixed centre.
		switch(DataStore.screenType) {
		
		case 0:
			{
				CGPoint pPoint = CGPoint.make(480f/2, 800f/2);
		        CCSprite sprSplash = Util.getSprite("splash/splash_480/splashbg.png", pPoint, 480f, 800f);
		        this.addChild(sprSplash);
			}
			break;
			
		case 1:
			{
				CGPoint pPoint = CGPoint.make(320f/2, 480f/2);
		        CCSprite sprSplash = Util.getSpriteNormal("splash/splash_320/splashbg.png", pPoint, 320f, 480f);
		        this.addChild(sprSplash);
			}
			break;
			
		case 2:
			{
				CGPoint pPoint = CGPoint.make(240f/2, 320f/2);
		        CCSprite sprSplash = Util.getSpriteNormal("splash/splash_240/splashbg.png", pPoint, 240f, 320f);
		        this.addChild(sprSplash);
			}
			break;
			
		default:
			CGPoint pPoint = CGPoint.make(480f/2, 800f/2);
	        CCSprite sprSplash = Util.getSprite("splash/splash_480/splashbg.png", pPoint, 480f, 800f);
	        this.addChild(sprSplash);
			break;
		}
	}
	
	public void ShowMainMenu(float delay) {
		// Unscheduling makes the timer fire only once.
		this.unschedule("ShowMainMenu");
		
		new Thread(new Runnable() {
			public void run(){
				// loadSounds relies on the pool and maps that initSounds creates.
				SoundManager.loadSounds();
				loadTextureAtlas();
				
				GameBoard.prepareGameBoard();
				
				// This runs on the worker thread after loading ends.
				myRequestHandler.DisplayMainMenu();
			}
			}).start();
	}
	
	/*
	 * Load texture atlas (plist & png)
	 * According to diff screen types, diff set of atlas should be loaded
	 */
	void loadTextureAtlas()
	{
		// Frames added to this shared cache are later looked up by name, as in
		// CCSprite.sprite(name, true).
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		
		switch (DataStore.screenType)
		{
		case 0:
			frameCache.addSpriteFrames("menu/snakeanimation.plist");
			frameCache.addSpriteFrames("avatar/avatar.plist");
		break;
		case 1:
			frameCache.addSpriteFrames("menu/snakeanimation_320.plist");
			frameCache.addSpriteFrames("avatar/avatar_320/Avatar_320.plist");
		break;
		// Type 2 reuses the 320 snake animation but has its own 240 avatars.
		case 2:
			frameCache.addSpriteFrames("menu/snakeanimation_320.plist");
			frameCache.addSpriteFrames("avatar/avatar_240/Avatar_240.plist");
		break;
		default:
			frameCache.addSpriteFrames("menu/snakeanimation.plist");
			frameCache.addSpriteFrames("avatar/avatar.plist");
		break;
		}
		
		// The dice atlases are the same for every screen type.
		frameCache.addSpriteFrames("game/diceanimation/dice_1_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_1_2.plist");
		
		frameCache.addSpriteFrames("game/diceanimation/dice_2_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_2_2.plist");
		
		frameCache.addSpriteFrames("game/diceanimation/dice_3_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_3_2.plist");

		frameCache.addSpriteFrames("game/diceanimation/dice_4_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_4_2.plist");
		
		frameCache.addSpriteFrames("game/diceanimation/dice_5_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_5_2.plist");
		
		frameCache.addSpriteFrames("game/diceanimation/dice_6_1.plist");
		frameCache.addSpriteFrames("game/diceanimation/dice_6_2.plist");
	}
}
