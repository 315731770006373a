/*
 * Runs a two-item options screen that loops about every 33 ms until an exit or confirm key ends
 * it. Each pass reads keys, which move or wrap a selection index, then moves the toggle sprite to
 * match and repaints over a white clear. Confirming sets the volume from the chosen row and sets
 * canvas.state to 1. The constructor must load and lay out the sprites before runLoop, because
 * every step uses them.
 */
package unnamed;

import com.fenvinix.title.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class OptionsScreen {
	private long frameDelay;
	// serves as flag to stop the loop
	private boolean finished;
	// canvas instance
	public MainCanvas canvas;
	public Graphics graphics;
	// background and on/off sprites
	private Sprite musicBackground;
	private Sprite toggleSprite;
	// current menu item selected
	private short selectedIndex;
	// chosen volume step, scaled by 20 when applied
	private short volumeLevel;
	public OptionsScreen(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		canvas.setFullScreenMode(true);
		frameDelay = 33;
		loadImages();
		layoutSprites();
	} //OptionsScreen
	private void loadImages() {
		try {
			musicBackground = new Sprite(Image.createImage("/images/musicbg.png"));
			Image onoffSheet = Image.createImage("/images/onoff.png");
			// Each frame spans the full width and half the height, so the sheet holds two stacked
			// frames: frame 0 on top, frame 1 below.
			toggleSprite = new Sprite(onoffSheet, onoffSheet.getWidth(), onoffSheet.getHeight() / 2);
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
	} //loadImages
	private void layoutSprites() {
		musicBackground.setPosition(
			(canvas.getWidth() - musicBackground.getWidth()) / 2,
			(canvas.getHeight() - musicBackground.getHeight()) / 2);
		toggleSprite.setFrame(0);
		toggleSprite.setPosition(
			musicBackground.getX() + 22,
			musicBackground.getY() + 50);
		selectedIndex = 0;
	} //layoutSprites
	public final void runLoop() {
		while (!finished) {
			handleKeys();
			updateToggle();
			render(graphics);
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				// do nothing
			}
		}
	} //runLoop
	private void handleKeys() {
		// raw key codes reported by the canvas
		int keys = canvas.getKeyStates();
		// Only an exact match with a listed code acts, so any other value, including several keys
		// held at once, changes nothing.
		switch (keys) {
			case -7:
				{finished = true; GameMidlet.instance.exit(); break;}
			case -6:
				{break;}
			case -5:
				{confirmSelection(); break;}
			case -4:
				{break;}
			case -3:
				{break;}
			case -2:
				{ selectedIndex++; if (selectedIndex > 1) {selectedIndex = 0;} break;}
			case -1:
				{ selectedIndex--; if (selectedIndex < 0) {selectedIndex = 1;} break;}
		}
	} //handleKeys
	private void confirmSelection() {
		// Row 0 stores 2, giving volume 40; row 1 stores 0, giving volume 0.
		if (selectedIndex == 0) {
			volumeLevel = 2;
			MainCanvas.setVolume(volumeLevel * 20);
		} else if (selectedIndex == 1) {
			volumeLevel = 0;
			MainCanvas.setVolume(volumeLevel * 20);
		}
		finish();
	} //confirmSelection
	private void updateToggle() {
		if (selectedIndex == 0) {
			toggleSprite.setFrame(0);
			toggleSprite.setPosition(
				musicBackground.getX() + 22,
				musicBackground.getY() + 50);
		} else if (selectedIndex == 1) {
			// Row 1 sits 14 pixels below row 0 (offset 64 against 50).
			toggleSprite.setFrame(1);
			toggleSprite.setPosition(
				musicBackground.getX() + 22,
				musicBackground.getY() + 64);
		}
	}
	private void render(Graphics graphics) {
		// clear screen
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// paint background
		musicBackground.paint(graphics);
		// paint toggle switch
		toggleSprite.paint(graphics);
		canvas.flushGraphics();
	} //render
	private void finish() {
		// The loop tests this flag only at its top, so after a confirm, updateToggle and render
		// still run once more.
		this.finished = true;
		canvas.state = 1;
		System.gc();
	} //finish
} //OptionsScreen
