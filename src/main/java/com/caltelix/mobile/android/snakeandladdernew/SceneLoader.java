/*
 * Hosts the whole game: it sets up the window, sound, stored settings and a layout with the
 * cocos2d GL surface under a banner ad, then runs SplashScene on start. Scenes reach it through
 * IActivityRequestHandler. displayAds and DisplayMainMenu only post message codes to the handler,
 * which applies banner visibility, banner position or the switch to the main menu on the thread
 * that created the activity. Ad placement, the options menu and the back button all branch on
 * DataStore.currentScene, which scenes set. Lifecycle callbacks pause and resume the GL view, the
 * director and music, reload ads when online, and end the process on stop.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;

public class SceneLoader extends Activity implements AdListener,IActivityRequestHandler{
	private static final String PUBLISHER_ID = "ADMOB_PUBLISHER_ID";

	private static final int MAINMENU_MENUITEM = 1;
	
	AdView _ad;
	CCGLSurfaceView mGLSurfaceView;
	
	/**
	 * Message codes for handler; show/hide and top/bottom are separate codes, so each displayAds
	 * call posts two messages.
	 */
	private final int HIDE_ADS      = 0;
	private final int SHOW_ADS      = 1;
	private final int AD_ON_BOTTOM  = 2;
	private final int AD_ON_TOP     = 3;
	private final int LOAD_MENU_SCENE  = 4;
	
	public static final float SUPPOSED_WIN_WIDTH  = 320.0f;
	public static final float SUPPOSED_WIN_HEIGHT = 480.0f;
	
	// IActivityRequestHandler method start
	@Override
	public void displayAds(boolean show) 
	{
		// Posting instead of touching _ad directly keeps view changes on the handler's thread;
		// e.g. NewGameDialog calls this with false while currentScene is 8, posting HIDE_ADS and
		// then AD_ON_TOP.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
		if(DataStore.currentScene == 0)
		{
			handler.sendEmptyMessage(AD_ON_BOTTOM);
		}
		else
		{
			handler.sendEmptyMessage(AD_ON_TOP);
		}
	}
	// IActivityRequestHandler method end
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        Log.v("SL_TAG", "Activity - onCreate");
        
        Display display = getWindowManager().getDefaultDisplay(); 
        
        int width  = display.getWidth();
        int height = display.getHeight();
        
        // Only these three exact sizes set screenType; any other size, including a landscape
        // 800x480 report, leaves screenType as it was.
        if(width == 480 && height == 800)
        	DataStore.screenType = 0;
        else
        	if(width == 320 && height == 480)
        		DataStore.screenType = 1;
        	else
        		if(width == 240 && height == 320)
        			DataStore.screenType = 2;
       
        
        // Initialises sound system
        SoundManager.getInstance();
        SoundManager.initSounds(this);
        
        // Load the default settings and Highscores
        DataStore.loadDefaultValues(getApplicationContext());
        
        // Android requires requestWindowFeature before any content view is set, so this must stay
        // ahead of SetupContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
        CCDirector.sharedDirector().setScreenSize(SUPPOSED_WIN_WIDTH, SUPPOSED_WIN_HEIGHT);
        
        SetupContentView();

        // Setup what colors we want to be used in our ad.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("color_bg", "AAAAFF");
        extras.put("color_bg_top", "FFFFFF");
        extras.put("color_border", "FFFFFF");
        extras.put("color_link", "000080");
        extras.put("color_text", "808080");
        extras.put("color_url", "008000"); 
        
        // The first ad is requested only if a network is up or connecting; otherwise the banner
        // stays empty until onResume finds a connection.
        if(isInternetOn())
        {
        	 Log.v("SL_TAG", "Connected to Internet");
        	 // Initiate a generic request to load it with an ad.
        	 final AdRequest request = new AdRequest();
             request.setExtras(extras);
             _ad.loadAd(request);
        }
        else
        {
        	Log.v("SL_TAG", "No Internet connectivity");
        }
    }
	
	/**
	 * Checks the mobile and the wifi network. Either one being connected or still connecting
	 * counts as online; a type that the device lacks counts as neither.
	 */
	public final boolean isInternetOn() 
	{
		 ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		 NetworkInfo.State mobile = getState(connec, ConnectivityManager.TYPE_MOBILE);
		 NetworkInfo.State wifi = getState(connec, ConnectivityManager.TYPE_WIFI);

		  // checking for a mobile or wifi connection
		  if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED) 
		  {
		   return true;
		  }
		  else
			  if (mobile == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTED) 
			  {
				   return false;
			  }
		  
		 return false;
	}

	private static NetworkInfo.State getState(ConnectivityManager connec, int type)
	{
		// getNetworkInfo returns null for a network type the device lacks; mapping that to UNKNOWN
		// lets isInternetOn treat it as offline without a null check.
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
	}
		
	public void SetupContentView() 
	{
        // Create an ad.
         _ad = new AdView(this, AdSize.BANNER, PUBLISHER_ID);
        _ad.setScrollbarFadingEnabled(true);
        _ad.setAdListener(this); // Ad listener to deal with ad events.
    	RelativeLayout.LayoutParams lpAdView =
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The banner starts at the top; the AD_ON_TOP and AD_ON_BOTTOM messages later swap in new
		// layout params.
		lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		_ad.setLayoutParams(lpAdView);
        
        mGLSurfaceView = new CCGLSurfaceView(this);
        RelativeLayout.LayoutParams lpSurfaceView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSurfaceView.addRule(RelativeLayout.CENTER_IN_PARENT);
        mGLSurfaceView.setLayoutParams(lpSurfaceView);
        // Create a layout for our ad.
        RelativeLayout pLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Add ad to the layout.
        pLayout.addView(mGLSurfaceView);
        // Added after the GL surface so the RelativeLayout draws the banner above the game view.
        pLayout.addView(_ad);
        setContentView(pLayout, rlp);
    }
    
    public void hideAd()
    {
    	if(_ad.getVisibility() == View.VISIBLE)
        {
        	// Visibility switches to GONE before the fade starts; the VISIBLE check above makes
        	// repeated calls do nothing.
        	_ad.setVisibility(View.GONE);
    		AlphaAnimation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
    		animation.setDuration(600); // duration - 600 ms
    		animation.setFillAfter(false); // do not keep final state
    		animation.setInterpolator(new AccelerateInterpolator()); // speed up towards the end
    		_ad.startAnimation(animation);
        }
    }
    
    public void showAd()
    {
    	// Only acts from GONE, so a banner that is already visible or INVISIBLE is not animated
    	// again.
    	if(_ad.getVisibility() == View.GONE)
        {
            _ad.setVisibility(View.VISIBLE);
    		AlphaAnimation animation = new AlphaAnimation(0, 1); // Change alpha from invisible to fully visible
    		animation.setDuration(600); // duration - 600 ms
    		animation.setFillAfter(false); // do not keep final state
    		animation.setInterpolator(new AccelerateInterpolator()); // speed up towards the end
    		_ad.startAnimation(animation);
        }
    }
    
    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * and every case below runs there.
     */
    protected Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
   			case HIDE_ADS:
   				hideAd();
   				break;
   			case SHOW_ADS:
   				showAd();
   				break;
   			case AD_ON_BOTTOM:
   				{
   					RelativeLayout.LayoutParams lpAdView = 
   						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   					lpAdView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
   					_ad.setLayoutParams(lpAdView);
   				}
   				break;
   			
   			case AD_ON_TOP:
   				{
   					RelativeLayout.LayoutParams lpAdView = 
   						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   					lpAdView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
   					_ad.setLayoutParams(lpAdView);
   				}
   				break;
   
   			// Reached through DisplayMainMenu, so a scene can request the main menu by message
   			// instead of calling the director itself.
   			case LOAD_MENU_SCENE:
   				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,MainMenuScene.scene()));
   					
   				
			}
		}
    };
    
    
    public void onDismissScreen(Ad arg0) 
    {
    	
		
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
	{
		// A failed load immediately issues a new plain request, without the colour extras used in
		// onCreate.
		_ad.loadAd(new AdRequest());
	
	}

	public void onLeaveApplication(Ad arg0) {
		
		
	}

	public void onPresentScreen(Ad arg0) 
	{
		
		
	}

	public void onReceiveAd(Ad arg0) 
	{
		// Visibility depends on the scene when an ad arrives: scene 0 shows it, scenes 1–3 and 5–7
		// hide it, scene 4 depends on the board, and other values such as 8 leave it as it is.
		if(DataStore.currentScene == 0)
		{
			displayAds(true);
		}
		else
			if((DataStore.currentScene == 1) ||
			   (DataStore.currentScene == 2) ||
			   (DataStore.currentScene == 3) ||
			   (DataStore.currentScene == 5) ||
			   (DataStore.currentScene == 6) ||
			   (DataStore.currentScene == 7))
			{
				hideAd();
			}
			else
				if((DataStore.currentScene == 4))
				{
					int nPlayerOnePos = DataStore.getIntValue(DataStore.PLAYER_1_POS);
					int nPlayerTwoPos = DataStore.getIntValue(DataStore.PLAYER_2_POS);
					
					{
						// In scene 4 ads show only while both stored positions are below 80; e.g.
						// positions 79 and 40 show the banner, 80 and 10 hide it.
						if((nPlayerOnePos < 80) && (nPlayerTwoPos < 80))
							displayAds(true);
						else
							hideAd();
					}
				}
		
	}
	
	// Creates the options menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it is prepared, so its items follow the scene active at
		// that moment.
		menu.clear();
	 
		// Scene 0 gets Options only, scene 1 Main menu only, scene 5 no items, and every other
		// scene both.
		if(DataStore.currentScene == 0)
		{
			menu.add(Menu.NONE, OPTIONS_MENUITEM, Menu.NONE, "Options").setIcon(R.drawable.ic_menu_options); 
		}
		else
			
		if(DataStore.currentScene == 1)
		{
			menu.add(Menu.NONE, MAINMENU_MENUITEM, Menu.NONE, "Main menu").setIcon(R.drawable.ic_menu_mainmenu); 
		}
		else
			
		// Don't show any menu for scene 5
		if(DataStore.currentScene != 5)
		{
			menu.add(Menu.NONE, MAINMENU_MENUITEM, Menu.NONE, "Main menu").setIcon(R.drawable.ic_menu_mainmenu); 
			menu.add(Menu.NONE, OPTIONS_MENUITEM, Menu.NONE, "Options").setIcon(R.drawable.ic_menu_options); 
		}
	 
		return true;
	}
	
	private final int OPTIONS_MENUITEM = 2; 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled)
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		
		switch(item.getItemId()) 
		{
			case MAINMENU_MENUITEM:	
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,MainMenuScene.scene()));
				break;
				
			case OPTIONS_MENUITEM:
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,OptionsScene.scene()));
				
				
				break;
				
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		Log.v("SL_TAG", "System Back Button Pressed");
		
		// Presses closer than 600 ms to the last recorded touch are dropped, and the timestamp
		// still moves forward; e.g. a last touch at 1000 ms and a press at 1500 ms is ignored and
		// becomes the new reference, so presses under 600 ms apart keep being ignored.
		long currentTouchTime = Calendar.getInstance().getTimeInMillis();
		
		if( (currentTouchTime - DataStore.lastTouchTime) < 600)
		{
			DataStore.lastTouchTime = currentTouchTime;
			return;
		}
		
		DataStore.lastTouchTime = currentTouchTime;
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		
		// Scene 0 goes to ExitScene with the alert sound; scenes 1, 3, 6 and unlisted values
		// return to the main menu; scenes 2, 5, 7 and 8 do nothing; scene 4 leaves only while the
		// game is not over.
		if(DataStore.currentScene == 0)
		{
			if(bIsSoundEnabled)
				SoundManager.playSound(SoundManager.S_ALERT_ID, 1.0f);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ExitScene.scene()));
		}
		else
			
		if(DataStore.currentScene == 1)
		{
			if(bIsSoundEnabled)
				SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,MainMenuScene.scene()));
		}
		else
			
		if(DataStore.currentScene == 2)
		{
			// back button is ignored here
		}
		else
			
		if(DataStore.currentScene == 3)
		{
			if(bIsSoundEnabled)
				SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,MainMenuScene.scene()));
		}
		else
		   if(DataStore.currentScene == 4)
	   {
		   if(DataStore.bIsGameOver == false)
		   {
			   if(bIsSoundEnabled)
					SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
			   
			   CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
		   }
	   }
	   else
		   
	   if(DataStore.currentScene == 5)
	   {
		   return;
	   }
	   else
		   
	   if(DataStore.currentScene == 6)
	   {
		   if(bIsSoundEnabled)
				SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		   
		   CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	   }
	   else
		   
	   if(DataStore.currentScene == 7)
	   {
		   return;
	   }
	   else
		   
	   if(DataStore.currentScene == 8) // New Game dialog
	   {
		   
	   }
	   else
	   {
		   if(bIsSoundEnabled)
			   SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		   
		   CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	   }
	}
	
	// Called when Activity becomes visible to user
	@Override
	public void onStart()
	{
		super.onStart();
		
		// The GL view is attached before the director runs anything, and SplashScene is started
		// each time onStart is called.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setDeviceOrientation(1); // portrait
		CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setAnimationInterval(1.0f/60);
        
        // Run this scene
        CCScene scene = SplashScene.scene();
        CCDirector.sharedDirector().runWithScene(scene);
	}
	
	// Called when the activity goes to the background
	@Override
    public void onPause() 
	{
        super.onPause();
        
        mGLSurfaceView.onPause();

        boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
        // Music is paused only when the sound setting is on.
        if(bIsSoundEnabled)
        	SoundManager.pauseMusic();

        CCDirector.sharedDirector().pause();
        _ad.stopLoading();
    }
	
	// Called when app is visible to user
	@Override
    public void onResume() 
	{
        super.onResume();

        mGLSurfaceView.onResume();
        CCDirector.sharedDirector().resume();
        
        // Each resume requests a fresh ad when online, so returning to the app refreshes the
        // banner.
        if(isInternetOn())
        {
        	Log.v("SL_TAG", "Connected to Internet - OnResume()");
       	 	// Initiate a generic request to load it with an ad.
        	_ad.loadAd(new AdRequest());
        }
        else
        {
        	Log.v("SL_TAG", "No Internet connectivity");
        }
    }
	
	@Override
	public void onStop()
	{
		super.onStop();

		// Stopping cleans up sound, ends the director and then exits the process, so the activity
		// is not kept in the background and a later launch starts from onCreate again.
		SoundManager.cleanup();

		CCDirector.sharedDirector().end();
		 _ad.stopLoading();
		 System.exit(0);
		
	}
	 
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		SoundManager.cleanup();
		
		_ad.stopLoading();
	}
	

	@Override
	public void DisplayMainMenu() 
	{
		// Posts instead of switching scenes directly, so the scene change runs from the handler.
		handler.sendEmptyMessage(LOAD_MENU_SCENE);
		
	}

}
