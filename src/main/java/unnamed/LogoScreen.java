package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The intro's logo screen (state 1): the logo centred on white for about two seconds, then the
 * loading screen (state 3).
 */
public final class LogoScreen {
	// time per update, set to 30fps
	private long frameDelay;
	// serves as flag to stop the loop
	private boolean finished;
	// canvas instance
	public MainCanvas canvas;
	public Graphics graphics;
	private Sprite logo;
	// frames shown so far
	private short ticks;
	public LogoScreen(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		canvas.setFullScreenMode(true);
		frameDelay = 33;
		loadImages();
	} //LogoScreen
	private void loadImages() {
		try {
			logo = new Sprite(Image.createImage("/images/e7play_logo.png"));
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		logo.setPosition(
			(canvas.getWidth() - logo.getWidth()) / 2,
			(canvas.getHeight() - logo.getHeight()) / 2);
	} //loadImages
	public final void runLoop() {
		while (!finished) {
			pollInput();
			render(graphics);
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				// do nothing
			}
		}
	} //runLoop
	private void pollInput() {
		// Key presses during the logo are read and dropped.
		canvas.getKeyStates();
	} //pollInput
	private void render(Graphics graphics) {
		// clear screen
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		logo.paint(graphics);
		canvas.flushGraphics();
		// 60 frames of 33 ms are about two seconds
		if (++ticks >= 60) {
			finish();
		}
	} //render
	private void finish() {
		finished = true;
		// Hands control back to the canvas with state 3, the loading screen.
		canvas.state = 3;
		System.gc();
	} //finish
} //LogoScreen
