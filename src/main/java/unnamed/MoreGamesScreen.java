/*
 * Runs a blocking loop on the calling thread at about 30 frames a second. Each pass reads the key
 * state, updates the selection and redraws a vertically scrolled list of game images, names,
 * scrolling hints and download links over a half-height gradient. An opening curtain retracts on
 * entry, and only after it finishes does idleTicks start counting; idleTicks then drives the hint
 * scroll, the arrow bob and the wait before a choice is accepted. The right soft key closes the
 * curtain, and when it meets, finished is set and run returns. Choosing any row makes the same
 * platform request, then finishGame runs the listener and exits the MIDlet.
 */
package unnamed;

import com.fenvinix.title.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lists the promoted games and the "more games" link, and opens a download page when an
 * item is chosen.
 */
public final class MoreGamesScreen {
	
	// Current MainCanvas being used
	public MainCanvas canvas;

	// Graphics device
	public Graphics graphics;
	
	/**
	 * Passed in by the caller; finishGame calls its run method just before the MIDlet exits.
	 */
	public MidiPlayer listener;
	
	/**
	 * Fixed sleep after each frame, 33 ms after integer division, so drawing time adds to the
	 * frame period.
	 */
	private long frameDelay;
	/**
	 * Set by drawCloseTransition when the closing curtain meets; run checks it before each frame.
	 */
	private boolean finished;
	private Sprite[] menuItems;			// Promoted game images
	private Image background;			// Gradient background image
	
	/**
	 * Built and drawn only on canvases wider than 128 px; each is as wide as the margin beside the
	 * centred item column and covers what lies in that margin.
	 */
	private Image leftPanel;
	private Image rightPanel;
	
	/**
	 * Index 0 is the flipped arrow at the top, shown while the selection can move up; index 1 sits
	 * at the bottom, shown while it can move down.
	 */
	private Sprite[] arrows;
	private Sprite backButton;
	private Sprite logo;
	private Sprite handCursor;
	
	/**
	 * Counts frames only after the opening curtain has finished. It is also the hint scroll
	 * distance in pixels, and is reset to 0 whenever a hint has scrolled far enough.
	 */
	private int idleTicks;
	/**
	 * 0 is the "more games" link and -1 to -gameCount are the game items, so moving down makes
	 * it more negative.
	 */
	private int selection;
	/**
	 * Vertical shift in pixels per selection step for the logo and items, set by positionCursor
	 * for selections -1 to -5 and left unchanged for any other value.
	 */
	private int cursorOffset;
	/**
	 * Shared by both curtain animations, which each add 6 to curtainTop and take 6 from
	 * curtainBottom per frame; the opening one starts them at the middle and the closing one at
	 * the edges.
	 */
	private int curtainTop;
	private int curtainBottom;
	/**
	 * curtainLeft shrinks by 5 per frame while opening and grows by 6 per frame while closing,
	 * carrying on from its current value; curtainRight grows by 5 per frame while opening.
	 */
	private int curtainLeft;
	private int curtainRight;
	/**
	 * True from the right soft key press until the closing curtain has met; decides which curtain
	 * drawFrame animates.
	 */
	private boolean exiting = false;

	// System regular font, medium size
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * Width of one full-width character in the medium system font, used to decide how far a hint
	 * must scroll before it restarts.
	 */
	public int charWidth;
		
	public MoreGamesScreen(MainCanvas canvas, Graphics graphics, MidiPlayer listener) {
		
		this.canvas = canvas;
		canvas.setFullScreenMode(true);
		
		this.graphics = graphics;
		this.listener = listener;
		
		// Roughly 30 frames per second
		frameDelay = 1000L / 30L;
		
		// Store width of a full-width character for scrolling text
		charWidth = font.charWidth('寬');
		
		// loadImages must run first, because buildBackground sizes the side panels from the width
		// of menuItems[0].
		loadImages();
		initLayout();
	}
	
	private void loadImages() {
		
		// Load sprites
		menuItems = new Sprite[MainCanvas.gameCount];
		arrows = new Sprite[2];
		
		// Images are read as game_1.png up to game_N.png, where N is MainCanvas.gameCount. An
		// IOException only prints a message, and the positioning after the catch still runs.
		try {
			
			// Load menu items
			for (int i = 0; i < MainCanvas.gameCount; i++) {
				
				// Create sprite objects sequentially and produce proper filename
				menuItems[i] = new Sprite(Image.createImage("/images/game_" + (i + 1) + ".png"));
	
			}
			
			// Initialize arrow and logo sprite objects
			for (int i = 0; i < 2; i++)
				arrows[i] = new Sprite(Image.createImage("/images/arrow.png"));
			
			backButton = new Sprite(Image.createImage("/images/back.png"));
			logo = new Sprite(Image.createImage("/images/e7play_logo.png"));
			handCursor = new Sprite(Image.createImage("/images/hand.png"));
			
			System.gc();
		}
		catch (IOException ex) { System.err.println("Failed loading images!"); }
		
		// Manipulate arrow sprite objects
		arrows[0].setTransform(Sprite.TRANS_MIRROR_ROT180); // Vertical flip
		// Both arrows are centred horizontally; the flipped one is pinned to the top edge and the
		// other to the bottom edge.
		arrows[0].setPosition((canvas.getWidth() - arrows[0].getWidth()) / 2, 0);
		arrows[1].setPosition((canvas.getWidth() - arrows[1].getWidth()) / 2, canvas.getHeight() - arrows[1].getHeight());
		
		backButton.setPosition(canvas.getWidth() - backButton.getWidth(),
				canvas.getHeight() - backButton.getHeight());
		
		// Centre the logo at the top of the screen
		logo.setPosition((canvas.getWidth() - logo.getWidth()) / 2, 0);
	}
	
	// Builds the background and centres the curtains
	private void initLayout() {
		
		buildBackground();
		
		// Both vertical edges start at the middle row and curtainLeft at the middle column. The
		// first drawOpenTransition frame therefore leaves only a 12 px band and a 10 px column
		// uncovered, and both widen each frame.
		curtainTop = canvas.getHeight() / 2;
		curtainBottom = canvas.getHeight() / 2;
		curtainLeft = canvas.getWidth() / 2;
	}
	
	// Builds the gradient background and the side panels
	private void buildBackground() {
		
		// Only the top half of the screen gets a gradient image; drawFrame paints the rest white.
		background = Image.createImage(canvas.getWidth(), canvas.getHeight() / 2);
		Graphics bg = background.getGraphics();
		
		// Draws h/2/10 + 1 bands of 10 px, and the last band may run past the image. Each channel
		// steps from the moreGamesTop colour at band 0 to the moreGamesBottom colour at the last
		// band. For h = 320 there are 17 bands, and band 8 of a channel going from 200 to 40 gets
		// 200 - 8 * 160 / 16 = 120. The band count h/2/10 is the divisor, so the canvas must be at
		// least 20 px tall.
		for (int i = 0; i <= canvas.getHeight() / 2 / 10; i++) {
			
			bg.setColor(canvas.moreGamesTopRed - i * (canvas.moreGamesTopRed - canvas.moreGamesBottomRed) / (canvas.getHeight() / 2 / 10),
					canvas.moreGamesTopGreen - i * (canvas.moreGamesTopGreen - canvas.moreGamesBottomGreen) / (canvas.getHeight() / 2 / 10), 
					canvas.moreGamesTopBlue - i * (canvas.moreGamesTopBlue - canvas.moreGamesBottomBlue)/ (canvas.getHeight() / 2 / 10));
					bg.fillRect(0, i * 10, canvas.getWidth(), 10);
		}
		
		// Each side panel is (width - item width) / 2 wide, for example (240 - 176) / 2 = 32 px,
		// which is exactly the margin beside the centred items.
		if (canvas.getWidth() > 128) {
			
			leftPanel = Image.createImage((canvas.getWidth() - menuItems[0].getWidth()) / 2,
					canvas.getHeight() / 2);
			Graphics lp = leftPanel.getGraphics();
			rightPanel = Image.createImage((canvas.getWidth() - menuItems[0].getWidth()) / 2,
					canvas.getHeight() / 2);
			Graphics rp = rightPanel.getGraphics();
			
			for (int i = 0; i <= canvas.getHeight() / 2 / 10; i++) {
				
				// Paint left panel gradient
				lp.setColor(canvas.moreGamesTopRed - i * (canvas.moreGamesTopRed - canvas.moreGamesBottomRed) / (canvas.getHeight() / 2 / 10),
						canvas.moreGamesTopGreen - i * (canvas.moreGamesTopGreen - canvas.moreGamesBottomGreen) / (canvas.getHeight() / 2 / 10), 
						canvas.moreGamesTopBlue - i * (canvas.moreGamesTopBlue - canvas.moreGamesBottomBlue)/ (canvas.getHeight() / 2 / 10));
				lp.fillRect(0, i * 10, (canvas.getWidth() - menuItems[0].getWidth()) / 2, 10);
				
				// Paint right panel gradient
				rp.setColor(canvas.moreGamesTopRed - i * (canvas.moreGamesTopRed - canvas.moreGamesBottomRed) / (canvas.getHeight() / 2 / 10),
						canvas.moreGamesTopGreen - i * (canvas.moreGamesTopGreen - canvas.moreGamesBottomGreen) / (canvas.getHeight() / 2 / 10), 
						canvas.moreGamesTopBlue - i * (canvas.moreGamesTopBlue - canvas.moreGamesBottomBlue)/ (canvas.getHeight() / 2 / 10));
				rp.fillRect(0, i * 10, (canvas.getWidth() - menuItems[0].getWidth()) / 2, 10);
			}
		}
	}
	
	
	///// Game loop begin
	
	public final void run() {
		// Blocks the calling thread until finished is set. Each pass handles keys, then draws and
		// flushes one frame, then sleeps.
		while(!finished) {
			handleKeys();
			drawFrame(graphics);
			try { Thread.sleep(frameDelay); }
			catch (InterruptedException ex) {}
		}
	}
	
	private void handleKeys() {
		
		// The value returned by canvas.getKeyStates is matched as a whole against these codes; any
		// other value leaves the screen unchanged.
		switch (canvas.getKeyStates()) {
		
			// Up key
			case -1:
				// Selection is clamped between 0 and -gameCount.
				if (selection < 0) {
					selection++;
				}
				return;
	
			// Down key
			case -2:
				if (selection > -MainCanvas.gameCount) { 
					selection--;
				}
				return;

			// Right soft key
			case -7:
				// Guard so that repeated presses while closing do not restart the curtain from the
				// edges.
				if (!exiting) {
					exiting = true;
					curtainTop = 0;
					curtainBottom = canvas.getHeight();
				}
				return;

			// Left soft key
			case -6:
				handleSelect();
				return;
				
			// Select key
			case -5:
				handleSelect();
				return;
				
			// Right key
			case -4:
				handleSelect();
				return;
				
			// Left key
			case -3:
				handleSelect();
				return;
		}
	}
	
	private void handleSelect() {
		// A choice is accepted only when idleTicks is above 10. That means more than 10 frames
		// after the opening curtain finished, and after the last hint restart.
		if (idleTicks > 10) {
			openDownloadPage();
		}
	}
	
	private void drawFrame(Graphics g) {
		
		// Fill screen with opaque white
		g.setColor(255, 255, 255);
		// Clearing to white each frame leaves the area below the half-height background white.
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// Set logo position
		logo.setPosition((canvas.getWidth() - logo.getWidth()) / 2, 0 + selection * cursorOffset);
		
		// Paint elements on canvas display
		logo.paint(g);
		
		// Draw sprite items and instructions
		for (int i = 0; i< MainCanvas.gameCount; i++) {
			
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.setColor(33, 33, 33);
			g.drawString(canvas.gameNames[i], menuItems[i].getX(), menuItems[i].getY() - 20, Graphics.TOP | Graphics.LEFT);
			
			// Items are stacked 70 px apart plus their height, starting 80 px down, and shifted up
			// with the selection the same way as the logo. For item height 100, i = 1, selection
			// -1 and cursorOffset 60: y = 80 + 1 * 170 - 60 = 190.
			menuItems[i].setPosition((canvas.getWidth() - menuItems[i].getWidth()) / 2, (80 + i * (menuItems[i].getHeight() + 70)) + selection * cursorOffset);
			
			menuItems[i].paint(g);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.setColor(66, 66, 66);
			// The hint starts at the item's right edge and moves left one pixel per counted frame,
			// because its x is offset by idleTicks.
			g.drawString(canvas.gameHints[i], menuItems[i].getX() + menuItems[i].getWidth() - idleTicks,
					menuItems[i].getY() + menuItems[i].getHeight(), Graphics.TOP | Graphics.LEFT);
			
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			
			// Row i counts as selected when selection equals -(i + 1), which turns its download
			// link red.
			if (selection == -(i + 1))
				g.setColor(255, 0, 0);
			else
				g.setColor(0, 0, 255);
			
			g.drawString("立即下載", menuItems[i].getX(),
					menuItems[i].getY() + menuItems[i].getHeight() + 20, Graphics.TOP | Graphics.LEFT);
			
			// Restart the scrolling hint once it has moved past its item
			if (menuItems[i].getX() + menuItems[i].getWidth() - idleTicks <=
					menuItems[i].getX() - (canvas.gameHints[i].length() + 4) * charWidth) {
				// idleTicks is shared, so a restart here sends every hint back to its item's right
				// edge. With an item 176 px wide, a 10-character hint and charWidth 16, the
				// restart comes when idleTicks reaches 176 + 14 * 16 = 400.
				idleTicks = 0;
			}
		}
		
		// The panels are drawn after the items so anything in the side margins is covered, with
		// white below each half-height panel.
		if (canvas.getWidth() > 128) {
			g.drawImage(leftPanel, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.fillRect(0, leftPanel.getHeight(), leftPanel.getWidth(), canvas.getHeight() - leftPanel.getHeight());
			g.drawImage(rightPanel, menuItems[0].getX() + menuItems[0].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.fillRect(menuItems[0].getX() + menuItems[0].getWidth(), rightPanel.getHeight(), rightPanel.getWidth(), canvas.getHeight() - rightPanel.getHeight());
		}
		
		// Font for the more games text
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		
		// Set more games text to either red or blue if selected or not
		if (selection == 0) {
			g.setColor(255, 0, 0);
		} else {
			g.setColor(0, 0, 255);
		}
		
		// The link sits centred just below the logo, so it scrolls up with the logo.
		g.drawString("更多遊戲下載", canvas.getWidth() / 2, logo.getY() + logo.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		// The up arrow drops 1 px on frames where idleTicks is a multiple of 5.
		if (selection < 0) {
			arrows[0].setPosition((canvas.getWidth() - arrows[0].getWidth()) / 2,
					idleTicks % 5 == 0 ? 1 : 0);
			arrows[0].paint(g);
		}
		
		// The down arrow rises 1 px on those same frames.
		if (selection > -MainCanvas.gameCount) {
			arrows[1].setPosition((canvas.getWidth() - arrows[1].getWidth()) / 2,
					idleTicks % 5 == 0 ? canvas.getHeight() - arrows[1].getHeight() - 1 : canvas.getHeight() - arrows[1].getHeight());
			arrows[1].paint(g);
		}
		
		// Draw hand image to point out which game the user has selected
		positionCursor();
		
		// The hand was painted by the positionCursor call above, which also sets cursorOffset. The
		// logo and items pick up the new offset on the next frame, because they were placed
		// earlier in this one.
		backButton.paint(g);
		
		// The curtain is drawn last so it covers everything else in the frame.
		if (exiting)
			drawCloseTransition();
		else
			drawOpenTransition();
		
		// Flushes latest updates to canvas display
		canvas.flushGraphics();
	}
	
	private void openDownloadPage() {
		
		try {
			// The same request is made whatever row is selected; if it throws, the exception is
			// printed and the screen keeps running.
			GameMidlet.instance.platformRequest("http://games.example/");
			finishGame();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	private void positionCursor() {
		
		// At the link row the hand sits beside the link text. On canvases under 240 px it is moved
		// left by its own width, so its right edge meets the right edge of the item column.
		if (selection == 0) {
			if (canvas.getWidth() < 240) {
				handCursor.setPosition(menuItems[0].getX() + menuItems[0].getWidth() - handCursor.getWidth(), logo.getY() + logo.getHeight());
			} else {
				handCursor.setPosition(menuItems[0].getX() + menuItems[0].getWidth(), logo.getY() + logo.getHeight());
			}
			
		} else {
			
			// Selections -1 to -5 put the hand below the matching item, level with its download
			// link, and set that row's scroll offset. At -1 the list moves up 60 px; at -2 it
			// moves up 2 * 110 = 220 px.
			if (selection == -1) {
				if (canvas.getWidth() < 240) {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth(), menuItems[0].getY() + menuItems[0].getHeight() + 20);
				} else {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth() + 7, menuItems[0].getY() + menuItems[0].getHeight() + 20);
				}
				
				cursorOffset = 60;
			} else if (selection == -2) {
				
				if (canvas.getWidth() < 240) {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth(), menuItems[1].getY() + menuItems[1].getHeight() + 20);
				} else {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth() + 7, menuItems[1].getY() + menuItems[1].getHeight() + 20);
				}
				
				cursorOffset = 110;
			} else if (selection == -3) {
				
				if (canvas.getWidth() < 240) {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth(), menuItems[2].getY() + menuItems[2].getHeight() + 20);
				} else {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth() + 7, menuItems[2].getY() + menuItems[2].getHeight() + 20);
				}
				
				cursorOffset = 130;
			} else if (selection == -4) {
				
				if (canvas.getWidth() < 240) {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth(), menuItems[3].getY() + menuItems[3].getHeight() + 20);
				} else {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth() + 7, menuItems[3].getY() + menuItems[3].getHeight() + 20);
				}
				
				cursorOffset = 140;
			} else if (selection == -5) {
				
				if (canvas.getWidth() < 240) {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth(), menuItems[4].getY() + menuItems[4].getHeight() + 20);
				} else {
					handCursor.setPosition(arrows[0].getX() + arrows[0].getWidth() + 7, menuItems[4].getY() + menuItems[4].getHeight() + 20);
				}
				
				cursorOffset = 145;
			}
		}
		
		// Paint cursor
		handCursor.paint(graphics);
	}
	
	private void finishGame() {
		// The listener runs before the MIDlet is destroyed.
		listener.run();
		GameMidlet.instance.exit();
		
		System.gc();
	}
	
	private void drawCloseTransition() {
		
		// The bars grow 6 px per frame from top and bottom until curtainTop passes the middle plus
		// 4. For a height of 320 that takes 28 frames, ending with curtainTop at 168.
		if (curtainTop < (canvas.getHeight() / 2) + 4) {
			
			curtainTop += 6;
			curtainBottom -= 6;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), curtainTop);
			graphics.fillRect(0, curtainBottom, canvas.getWidth(), canvas.getHeight());
			
			curtainLeft += 6;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, curtainLeft, canvas.getHeight());
			graphics.fillRect(canvas.getWidth() - curtainLeft, 0, curtainLeft, canvas.getHeight());
		} else {
			
			// Restores the centred starting positions, stops the loop and blacks out the final
			// frame.
			curtainTop = canvas.getHeight() / 2;
			curtainBottom = canvas.getHeight() / 2;
			curtainLeft = canvas.getWidth() / 2;
			curtainRight = 0;
			
			exiting = false;
			
			finished = true;
			
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		}
	}
	
	private void drawOpenTransition() {
		
		// Runs while curtainLeft is not negative. For a width of 240 it starts at 120 and takes 25
		// frames to drop below 0; after that each frame only advances idleTicks.
		if (curtainLeft >= 0) {
			
			curtainTop += 6;
			curtainBottom -= 6;
			
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), curtainBottom);
			
			graphics.fillRect(0, curtainTop, canvas.getWidth(), canvas.getHeight());
			
			curtainLeft -= 5;
			curtainRight += 5;
			
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, curtainLeft, canvas.getHeight());
			
			// The right bar starts curtainRight pixels past the centre and covers the rest of the
			// width.
			graphics.fillRect(canvas.getWidth() / 2 + curtainRight, 0, canvas.getWidth() / 2 - curtainRight, canvas.getHeight());
			
		} else {
			idleTicks++;
		}
	}

	
	///// Game loop end
}
