/*
 * Creates the MainCanvas on the first startApp call and publishes itself through the static
 * instance, which the screens use for platform requests and to exit.
 */
package com.fenvinix.title;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class GameMidlet extends MIDlet {

	// Singleton
	public static GameMidlet instance;
	
	private MainCanvas canvas;
	
	
	public GameMidlet() {
		instance = this;
	}
	
	public void startApp() {
		
		if (canvas == null) {
			canvas = new MainCanvas(Display.getDisplay(this));
		}
	}

	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional) {}


	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
	
}
