/*
 * MIDlet entry point that puts a MithrilCanvas on the display the first time startApp runs, and
 * exits when the MIDlet-Version property is missing. Where the Nokia DeviceControl class exists, a
 * background thread checks every four seconds and sets the backlight to full while the canvas's
 * video engine holds a player.
 */
package belmeria.dpp4.mithril;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mithril extends MIDlet implements Runnable {

	private boolean started = false;
	private MithrilCanvas screen = new MithrilCanvas(this);
	public String appVersion;

	public Mithril() {
		if(screen.screenWidth == 0) screen.initCanvas();
	}

	public void startApp() {
		appVersion = getAppProperty("MIDlet-Version");
		new StringBuffer().append("<MITHRIL> Version number is ").append(appVersion).toString();
		if(appVersion == null) exitApplication();

		if(!started) { // startApp may be called more than once
			started = true;
			Display.getDisplay(this).setCurrent(screen);

			startBacklightThread(); // Keep the backlight on while a video is loaded
		}
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public void exitApplication() {

		destroyApp(false);
		notifyDestroyed();
	}


	/*
	 * Starts the backlight thread when the Nokia DeviceControl API is available
	 */

	 private void startBacklightThread() {
		try {
			// Probing the class by name keeps run() from touching DeviceControl on devices without
			// it; there the exception is swallowed and no thread starts.
			Class.forName("com.nokia.mid.ui.DeviceControl");
			Thread th = new Thread(this);
			th.start();
		} catch (ClassNotFoundException e) {
		}

	 }

	 synchronized public void run() {
		 while(true) {
			if(screen.videoEngine.isLoaded()) {
				DeviceControl.setLights(0, 100);
				
			}

			try {
				// The timed wait requires the monitor that the synchronized run() holds.
				this.wait(4 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }
	 }
}
