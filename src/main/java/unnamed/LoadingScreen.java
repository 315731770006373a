package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LoadingScreen {
	// time per update, set to 30fps
	private long frameDelay;
	// serves as flag to stop the loop
	private boolean finished;
	// canvas instance
	public MainCanvas canvas;
	public Graphics graphics;
	// random number generator
	private Random random;
	// background images
	private Sprite gameImages[];
	// current background image
	private int currentImage;
	// loading sprites
	private Sprite loadingBack;
	private Sprite loadingBar;
	// width of background bar
	private short barWidth;
	// loading progress
	private short progress;
	public LoadingScreen(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		canvas.setFullScreenMode(true);
		frameDelay = 33;
		loadImages();
		chooseImage();
	} //LoadingScreen
	private void loadImages() {
		random = new Random();
		gameImages = new Sprite[MainCanvas.gameCount];
		try {
			for (int i = 0; i < MainCanvas.gameCount; i++) {
				// Needs one image per level, game_1.png up to game_N.png with N =
				// MainCanvas.gameCount; each is centred on the canvas.
				gameImages[i] = new Sprite(Image.createImage("/images/game_" + (i + 1) + ".png"));
				gameImages[i].setPosition((canvas.getWidth() - gameImages[i].getWidth()) / 2, (canvas.getHeight() - gameImages[i].getHeight()) / 2);
			} //for
			loadingBack = new Sprite(Image.createImage("/images/loading_back.png"));
			Image loadingSheet = Image.createImage("/images/loading_bar.png");
			barWidth = (short) loadingSheet.getWidth();
			// The sheet is cut into one-pixel-wide columns and holds barWidth frames.
			loadingBar = new Sprite(loadingSheet, 1, loadingSheet.getHeight());
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// Placed 30 pixels above the top of the first level image.
		loadingBack.setPosition(
			(canvas.getWidth() - loadingBack.getWidth()) / 2,
			(gameImages[0].getY() - 30));
		loadingBar.setPosition(
			loadingBack.getX() + 2,
			loadingBack.getY() + 12);
	} //loadImages
	private int pickRandomImage() {
		// nextInt() may be negative, so the remainder lies between -(gameCount-1) and
		// gameCount-1, and abs folds it into 0..gameCount-1; e.g. -7 % 5 = -2 gives 2.
		return Math.abs(random.nextInt() % MainCanvas.gameCount); //returns an index below gameCount
	} //pickRandomImage
	private void chooseImage() {
		currentImage = pickRandomImage();
	} //chooseImage
	public final void runLoop() {
		while (!finished) {
			checkLoaded();
			pollInput();
			render(graphics);
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				// do nothing
			}
		}
	} //runLoop
	private void checkLoaded() {
		// progress grows by one per frame, so a 100-pixel bar fills in about 100 × 33 ms = 3.3 s
		// before this 2 s hold.
		if (progress >= barWidth) {
			// pause before leaving the loading screen
			try {
				Thread.sleep(2000);
			} catch (InterruptedException exc) {
				// do nothing
			}
			finishLoading();
		}
	} //checkLoaded
	private void pollInput() {
		// Reading the key states discards presses latched during loading, so they do not carry
		// into the next screen.
		canvas.getKeyStates();
	} //pollInput
	private void render(Graphics graphics) {
		// clear screen
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// paint background
		gameImages[currentImage].paint(graphics);
		loadingBack.paint(graphics);
		// paint fill
		for (int i = 0; i < progress; i++) {
			loadingBar.setFrame(i);
			loadingBar.setPosition(
				loadingBack.getX() + 2 + i * loadingBar.getWidth(),
				loadingBack.getY() + 12);
			loadingBar.paint(graphics);
		}
		if (progress < barWidth) {
			progress++;
		} //if
		canvas.flushGraphics();
	} //render
	private void finishLoading() {
		finished = true;
		// Hands control back to the canvas with state 2.
		canvas.state = 2;
		// force garbage collection to free up memory
		System.gc();
	} //finishLoading
} //LoadingScreen
