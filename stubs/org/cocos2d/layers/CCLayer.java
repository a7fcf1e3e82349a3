// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// A touch-enabled layer of the running scene gets the surface view's touches; an accelerometer-
// enabled layer is registered with the activity's SensorManager while it is running.
package org.cocos2d.layers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode implements SensorEventListener {
	private boolean touchEnabled;
	private boolean accelerometerEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		if (isRunning() && accelerometerEnabled != enabled) {
			if (enabled)
				registerAccelerometer();
			else
				sensorManager().unregisterListener(this);
		}
		accelerometerEnabled = enabled;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (accelerometerEnabled)
			registerAccelerometer();
	}

	@Override
	public void onExit() {
		if (accelerometerEnabled)
			sensorManager().unregisterListener(this);
		super.onExit();
	}

	private SensorManager sensorManager() {
		return (SensorManager) CCDirector.sharedDirector().getActivity().getSystemService(Context.SENSOR_SERVICE);
	}

	private void registerAccelerometer() {
		SensorManager manager = sensorManager();
		manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public void onSensorChanged(SensorEvent event) {
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
