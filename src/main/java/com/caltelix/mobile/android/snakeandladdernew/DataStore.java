/*
 * Holds game-wide state in static fields and wraps one private SharedPreferences file behind typed
 * get and set helpers. loadDefaultValues must run first, because it stores the Context that
 * getPrefs uses for every later read or write. On a first run it writes a full set of defaults and
 * marks them with DEFAULT_KEY, so later launches keep the saved choices.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStore {

	public static String playerName = "";
	public static int selectedToggle = 0;
	public static int currentScene = 0;   //2 - Dialog scene, 7 - Exit scene
	public static int screenType = 0;
	public static long lastTouchTime = 0;
	public static boolean bDiceRolledSix = false;
	public static boolean bIsGameOver = false; 
	public static boolean isAvatarSplMove = false;
	public static boolean isSwapRequired = false;
	
	
	public static Context context = null;
    public static final String PREF_FILE_NAME = "PrefFile";
    public static final String RULE_1_KEY = "RULE1";
    public static final String RULE_2_KEY = "RULE2";
    public static final String RULE_3_KEY = "RULE3";
    public static final String RULE_4_KEY = "RULE4";
    public static final String DEVICE_OPPONENT = "DEVICE_OPPONENT";
    public static final String SOUND_ON = "SOUND";
    public static final String SHAKE_ON = "SHAKE";
    public static final String DEFAULT_KEY = "Default";
    
    public static final String PLAYER_1_POS = "POS1";
    public static final String PLAYER_2_POS = "POS2";
    public static final String CURRENT_PLAYER = "CURRENTPLAYER";
    
    /**
     * Throws NullPointerException while context is still null, so every getter and setter depends
     * on loadDefaultValues having run.
     */
    private static SharedPreferences getPrefs(){
    	return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each setter calls commit(), which writes synchronously, so the value is stored before the
     * call returns.
     */
    public static void setValue(String stKey, String value){
    	getPrefs().edit().putString(stKey, value).commit();
    }

    public static void setValue(String stKey, int value){
    	getPrefs().edit().putInt(stKey, value).commit();
    }
    
    public static void setValue(String stKey, boolean value){
    	getPrefs().edit().putBoolean(stKey, value).commit();
    }
    
    /**
     * Missing keys read as an empty string, 0 or false, so an unset boolean looks the same as a
     * stored false.
     */
    public static String getStringValue(String stKey){
    	return getPrefs().getString(stKey, "");
    }
    
    public static int getIntValue(String stKey){
    	return  getPrefs().getInt(stKey, 0);
    }

    public static boolean getBoolValue(String stKey){
    	return  getPrefs().getBoolean(stKey, false);
    }
    
    public static void loadDefaultValues(Context appContext){
    	context = appContext;
    	// DEFAULT_KEY reads false until storeDefaultValues has written it, which makes the default
    	// write happen only once.
    	boolean bIsDefaultLoaded =  getBoolValue(DEFAULT_KEY);
    	if(!bIsDefaultLoaded){
    		storeDefaultValues();
    	}
    }
    
    /**
     * Calling this again also resets both player positions to 0 and the current player to 1, which
     * discards any saved game.
     */
    public static void storeDefaultValues(){
    	//For each of the options to be saved, populate them below and store / commit them
    	setValue(RULE_1_KEY, false);
    	setValue(RULE_2_KEY, true);
    	setValue(RULE_3_KEY, true);
    	setValue(RULE_4_KEY, false);
    	setValue(DEVICE_OPPONENT, true);
    	setValue(SOUND_ON, true);
    	setValue(SHAKE_ON, true);
    	setValue(DEFAULT_KEY, true);
    	setValue(PLAYER_1_POS, 0);
    	setValue(PLAYER_2_POS, 0);
    	setValue(CURRENT_PLAYER, 1);
    }
	
}
