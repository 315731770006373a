/*
 * Drives the title flow as a state machine on screenState: 0 shows the title art, 1 the main menu,
 * 2 the devise submenu, 3 scrolling credits, 4 two info pages and 5 the after-game prompt. run
 * loops on the calling thread, checking the credits timeout, handling one key state and painting
 * one frame, then sleeping 33 ms. Sprites for each state are loaded the first time that state is
 * entered, and selection is reused with a meaning that depends on the state. The screen is left in
 * one of three ways: stopGame ends the loop with canvas.state set, quitGame exits the MIDlet, or a
 * closing curtain runs a nested MoreGamesScreen before returning to the menu or the prompt.
 */
package unnamed;

import com.fenvinix.title.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen {

	/**
	 * The time in milliseconds between frames.
	 */
	private long frameDelay;

	/**
	 * Is the game stopped?
	 */
	private boolean stopped;
	
	/** The canvas to display the game */
	public MainCanvas canvas;
	
    /**
	 * The graphics object used for drawing
	 */
	public Graphics graphics;
	
	/**
	 * The background music
	 */
	public MidiPlayer music;
	
	/**
	 * Centred on the canvas; every menu, page and prompt is placed relative to its top-left
	 * corner.
	 */
	private Sprite titleSprite;
	/**
	 * In the intro it counts 100 ms ticks from 0 to 7; in the devise submenu it counts frames
	 * while the volume is being adjusted.
	 */
	private short animFrame;
	/**
	 * Counts frames painted in the intro state; the menu opens only once it is above 5.
	 */
	private int idleTicks; 
	/** SPRITES MENU IMAGE */
	private Sprite[] menuSprites;
	/**
	 * Four rows of the devise submenu, loaded the first time it opens; the array itself is created
	 * in loadMenu.
	 */
	private Sprite[] deviseSprites;
	/**
	 * Two copies of the first frame of state.png, the second mirrored, placed on either side of
	 * menu row 0.
	 */
	private Sprite[] stateSprites;
	/** CURSOR */
	private int[] cursorY;
	/**
	 * Offsets that place the side markers and cursor relative to menu row 0; rows of cursorY are
	 * rowHeight apart.
	 */
	private int cursorOffsetX = 28;
	private int cursorOffsetY = 8;
	private int rowHeight = 18;
	/** INFO SPRITES */
	private int infoOffsetY;
	/**
	 * Two copies of point.png, the first mirrored; one of them is shown under each info page.
	 */
	private Sprite[] pointSprites;
	private Sprite infoSprite1;
	private Sprite infoSprite2;
	/** AFTER GAME SPRITE */
	private Sprite afterGameSprite;
	/** YES OR NO */
	private Sprite yesNoSprite;
	
	/**
	 * The highlighted row, page or option. It ranges from 0 to 4 in the extended menu and 0 to 3
	 * in the short one, 0 to 3 in the devise submenu, and 0 to 1 on the info pages and in the
	 * prompt.
	 */
	private short selection;
	/**
	 * Unclamped copy of selection on the info pages, used to notice when a left or right press
	 * went past an end.
	 */
	private short prevSelection;
	/**
	 * Start time for hasTimedOut; 0 means the timer is not armed.
	 */
	private long timerStart = 0;
	private long timerNow = 0;
	
	/**
	 * Grows by one pixel per credits frame and is reset to 0 each time the credits are opened.
	 */
	private short scrollY; // credits scroll position 
	
	/**
	 * The image for the credits background.
	 */
	private Image backBuffer;
	
	// top height
	private int topCurtain;
	// bottom height
	private int bottomCurtain;
	
	// left side curtain (when menu opened)
	private int leftCurtain;
	// right side curtain (when menu opened)
	private int rightCurtain;
	/**
	 * True from a press that starts the closing curtain until updateCurtainClose has finished;
	 * while it is set, the up and down keys are ignored.
	 */
	private boolean curtainClosing = false;
	
	/**
	 * Five frames side by side, one per volume segment.
	 */
	private Sprite volumeBar;
	/**
	 * Volume as a step from 0 to 5; MainCanvas stores it as step * 20.
	 */
	private short volumeLevel;
	/**
	 * While true in the devise submenu, left and right change the volume and up and down are
	 * ignored.
	 */
	private boolean volumeAdjusting;
	/**
	 * The current font
	 **/
	public Font font;
	/**
	 * paintScreen draws according to this value, and the key handlers act according to it.
	 */
	private short screenState;
	/**
	 * Set from MainCanvas.storeExists() each time the menu opens from the intro; it adds a fifth
	 * menu row and shifts what each row does.
	 */
	private boolean extendedMenu;
	
	public TitleScreen(MainCanvas canvas, Graphics graphics) {
		// Load menue font		
      	font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	   	screenState = 0;
	   	extendedMenu = false;
	   	
		this.canvas = canvas;
	   	this.graphics = graphics;
	   	canvas.setFullScreenMode(true);	   	
	   	graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

	   	// Set FPS to 30
	   	frameDelay = 33;	   	
	   	// Converts the stored 0 to 100 volume into a 0 to 5 step and drops the remainder. A stored
	   	// 70 becomes 3, which is written back as 60 on the next change.
	   	volumeLevel = (short) (MainCanvas.getVolume() / 20);
	   	if (volumeLevel > 5) volumeLevel = 5;
	   	if (volumeLevel < 0) volumeLevel = 0;
	   	// loadTitle must run first, because enterTitleState positions titleSprite and starts
	   	// music.
	   	loadTitle();
	   	enterTitleState();
	}
	
	private void loadTitle() {
		// Only the array is made here; handleStart tests menuSprites[0] for null to load the
		// sprites the first time the menu opens.
		menuSprites = new Sprite[5];
		try {
			titleSprite = new Sprite(Image.createImage("/images/titleup.png"));
			music = new MidiPlayer("/sounds/title.mid", "audio/midi");
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		titleSprite.setPosition((canvas.getWidth() - titleSprite.getWidth()) / 2, 
			 (canvas.getHeight() - titleSprite.getHeight()) / 2);		
	}

	private void loadMenu() {
		// The arrays for the devise rows and the cursor are created here, so the devise submenu
		// relies on the menu having been loaded.
		stateSprites = new Sprite[2];
		deviseSprites = new Sprite[4];
		cursorY = new int[1];
		try {
			// select.png is cut into a grid of 2 columns and 5 rows, giving frames 0 to 9. As
			// paintMenu uses them, frame 2k draws row k unselected and 2k + 1 draws it selected.
			Image image = Image.createImage("/images/select.png");
			for(int i = 0; i < 5; i++) {
				menuSprites[i] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 5);
			}
			Image imageState = Image.createImage("/images/state.png");
			for(int i = 0; i < 2; i++) {
				// state.png is cut into four frames across, and both markers keep frame 0.
				stateSprites[i] = new Sprite(imageState, imageState.getWidth() / 4, imageState.getHeight());
			}
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		menuSprites[0].setFrame(1); 
		menuSprites[1].setFrame(2);
		menuSprites[2].setFrame(4);
		menuSprites[3].setFrame(6);
		menuSprites[3].setFrame(8);
		stateSprites[1].setTransform(Sprite.TRANS_MIRROR);
		// paintMenu sets the position of menuSprites[0], and the markers and cursorY below are
		// computed from that position.
		paintMenu();
		
		stateSprites[0].setPosition(menuSprites[0].getX() - cursorOffsetX, menuSprites[0].getY() - cursorOffsetY);
		stateSprites[1].setPosition((menuSprites[0].getX() + menuSprites[0].getWidth()), menuSprites[0].getY() - cursorOffsetY);
		cursorY[0] = menuSprites[0].getY() - cursorOffsetY;
	}

	private void loadDeviseSprites() {
		try {
			// devise.png is a 2 by 4 grid; as in the menu, frame 2k is row k unselected and 2k + 1
			// is row k selected.
			Image image = Image.createImage("/images/devise.png");
			for(int i = 0; i < 4; i++) {
				deviseSprites[i] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 4);
			}
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		deviseSprites[0].setFrame(1); 
		deviseSprites[1].setFrame(2);
		deviseSprites[2].setFrame(4);
		deviseSprites[3].setFrame(6);
	}

	private void loadInfoSprites() {
		pointSprites = new Sprite[2];
		try {
			infoSprite1 = new Sprite(Image.createImage("/images/game_info_1.png"));
			infoSprite2 = new Sprite(Image.createImage("/images/game_info_2.png"));
			// point.png is loaded once and shared by both sprites.
			Image image = Image.createImage("/images/point.png");
			for(int i = 0; i < 2; i++) {
				pointSprites[i] = new Sprite(image);
			}
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		pointSprites[0].setTransform(Sprite.TRANS_MIRROR);
	}

	private void loadAfterGameSprites() {
		try {
			afterGameSprite = new Sprite(Image.createImage("/images/aftergame.png"));
			Image image = Image.createImage("/images/yesno.png");
			// yesno.png is a 2 by 2 grid. Frames 0 and 1 are the top option and 2 and 3 the bottom
			// one, with the odd frame used when that option is selected.
			yesNoSprite = new Sprite(image, image.getWidth() / 2, image.getHeight() / 2);
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// The prompt is centred on the title horizontally and placed 220 px below its top.
		afterGameSprite.setPosition(titleSprite.getX() + (titleSprite.getWidth() - afterGameSprite.getWidth()) / 2,
		titleSprite.getY() + 220);
	}

    /**
	 * Builds the background image for the credits screen.
	 */
    private void buildBackBuffer() {    	
		// Built once, on the first visit to the credits, and reused after that.
		backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics g = backBuffer.getGraphics();
		// Draws height / 10 + 1 bands of 10 pixels, which also covers heights that are not a
		// multiple of 10. Each channel steps linearly from the creditsTop colour at band 0 to the
		// creditsBottom colour at the last band. For example, height 320 and a channel
		// from 200 to 40 give band 16 the value 200 - 16 * 160 / 32 = 120.
		for (int i = 0; i <= canvas.getHeight() / 10; i++) {
			g.setColor(canvas.creditsTopRed - i * (canvas.creditsTopRed - canvas.creditsBottomRed) / (canvas.getHeight() / 10),
					   canvas.creditsTopGreen - i * (canvas.creditsTopGreen - canvas.creditsBottomGreen) / (canvas.getHeight() / 10),
					   canvas.creditsTopBlue - i * (canvas.creditsTopBlue - canvas.creditsBottomBlue) / (canvas.getHeight() / 10));
			g.fillRect(0, i * 10, canvas.getWidth(), 10);
		}
    }
    
    private void loadVolumeBar() {
		try {
			Image image = Image.createImage("/images/volume_bar.png");
			// The image is cut into five equal frames across; paintScreen draws frames 0 up to
			// volumeLevel.
			volumeBar = new Sprite(image, image.getWidth() / 5, image.getHeight());
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
    }
    
	private void enterTitleState() {
		titleSprite.setPosition((canvas.getWidth() - titleSprite.getWidth()) / 2, 
				 (canvas.getHeight() - titleSprite.getHeight()) / 2);	
		// The title music loops from here on and is shared with the nested MoreGamesScreen.
		music.looping = true;
		music.setVolume(MainCanvas.getVolume());
		music.play(1);
		// -1 keeps updateCurtainOpen idle, so the first menu appears without an opening curtain. A
		// finished closing curtain later resets it to half the width.
		leftCurtain = -1;
		screenState = 0;
	}
	
    /**
	 * The basic game loop.
	 */
	public final void run() {
		// checkCreditsEnd runs before input, so a credits timeout takes effect before the keys of
		// the same frame are handled.
		while (!stopped) {
			// Time the viewing of the credits
			checkCreditsEnd();
			handleInput();
			paintScreen(graphics);
		    try {
				Thread.sleep(frameDelay);				
			} catch (InterruptedException e) {
			   // ignore
			}
		}
	}
	/**
	 * Do we need to end the credits?
	 */
	private void checkCreditsEnd() {
		// Credits end once scrollY reaches the canvas height plus one font height per credit and
		// help line; scrollY grows one pixel per painted credits frame. With height 320, 16 lines
		// and a 16 px font, they end after 576 frames.
		if ((screenState == 3) &&
			((canvas.getHeight() + (canvas.creditLines.length + canvas.helpLines.length) * graphics.getFont().getHeight()) - scrollY <= 0)) {
			screenState = 2;
		}
	}

    /**
	 * Handles user input.
	 */
	private void handleInput() {
		// Each recognised key runs its action and then handleStart. -7 has no action of its own
		// but still reaches skipCredits, and any other value returns before skipCredits.
		switch (canvas.getKeyStates()) {
		case -7:
			break;
		case -6:
			handleStart();
			break;
		case -5:
			// handleSelect goes first. Choosing credits sets scrollY to 0, so the handleStart and
			// skipCredits checks do not end them on the same press.
			handleSelect();
			handleStart();
			break;
		case -4:
			adjustRight();
			handleStart();
			break;
		case -3:
			adjustLeft();
			handleStart();
			break;
		case -2:
			moveDown();
			handleStart();
			break;
		case -1:
			moveUp();
			handleStart();
			break;
		default:
			return;
		}
		// Any recognised key ends the credits once scrollY is above 5.
		skipCredits();
	}
	
	private void handleSelect() {
		// Select acts only in states 1, 2 and 5; in the intro the same key opens the menu through
		// handleStart.
		if (screenState == 1) {
			// Extended rows: 0 and 1 stop the loop with canvas.state 4 and 5, 2 starts the closing
			// curtain, 3 opens the devise submenu and 4 opens the after-game prompt.
			if (extendedMenu) {
			    if (selection == 0) {
			    	// stopGame ends the loop after this frame, leaving canvas.state set to 4.
			    	stopGame();
			    	canvas.state = 4;
			    	return;
			    }
			    if (selection == 1) {
			    	stopGame();
			    	canvas.state = 5;
			    	return;
			    }
			    else if (selection == 2) {
			    	// The curtain restarts from the edges only if it is not already closing;
			    	// updateCurtainClose then shows MoreGamesScreen.
			    	if (!curtainClosing) {
			    		topCurtain = 0;
			    		bottomCurtain = canvas.getHeight();
			    		curtainClosing = true;
			    	}
			    	return;
			    }
			    // DEVISE
			    else if (selection == 3) {
			    	if (deviseSprites[0] == null) loadDeviseSprites();
			    	screenState = 2;
			    	selection = 0;
			    	// Resetting animFrame lets the volume toggle test start from 0.
			    	animFrame = 0;
			    	return;
			    }
			    // AFTER GAME
			    else if (selection == 4) {
			    	if (afterGameSprite == null) loadAfterGameSprites();
			    	screenState = 5;
			    	// Selection 0 preselects the top option of the prompt.
			    	selection = 0;
			    }
			    return;
			}
			else {
				// Short rows: 0 stops with canvas.state 4, 1 starts the closing curtain, 2 opens
				// the devise submenu and 3 opens the after-game prompt.
				if (selection == 0) {
			    	stopGame();
			    	canvas.state = 4;
			    	return;
			    }
				else if (selection == 1) {
			    	if (!curtainClosing) {
			    		topCurtain = 0;
			    		bottomCurtain = canvas.getHeight();
			    		curtainClosing = true;
			    	}
			    	return;
			    }
			    // DEVISE
			    else if (selection == 2) {
			    	if (deviseSprites[0] == null) loadDeviseSprites();
			    	screenState = 2;
			    	selection = 0;
			    	animFrame = 0;
			    	return;
			    }
			    // AFTER GAME
			    else if (selection == 3) {
			    	if (afterGameSprite == null) loadAfterGameSprites();
			    	screenState = 5;
			    	selection = 0;
			    }
			}
		}
		else if (screenState == 2) {
		    // INFO
			if (selection == 0) {
		    	// Info opens on page 0, loading the info sprites on first use.
		    	if (infoSprite1 == null) loadInfoSprites();
		    	screenState = 4;
		    	selection = 0;
		    	return;
		    }
		    // BGMUSIC
			if (selection == 1) {
		    	// volumeBar is loaded on first use.
		    	if (volumeBar == null) loadVolumeBar();
		    	if (!volumeAdjusting) volumeAdjusting = true;
		    	// The animFrame check keeps the press that turned adjusting on from turning it off
		    	// again. animFrame grows in paintScreen only while adjusting, so a second press on a
		    	// later frame leaves adjust mode.
		    	if (animFrame > 0 && volumeAdjusting) {
		    		volumeAdjusting = false;
		    		animFrame = 0;
		    		return;
		    	}
		    }
		    // CREDITS
		    else if (selection == 2) {
		    	// Credits restart from scrollY 0, so the first line enters from the bottom edge.
		    	if (backBuffer == null) buildBackBuffer();
		    	screenState = 3;
		    	scrollY = 0;
		    }
		    // BACK TO MENU
		    else if (selection == 3) {
		    	// Back returns to the menu with the devise row selected, which is row 3 in the
		    	// extended menu and row 2 in the short one.
		    	screenState = 1;
		    	if (extendedMenu) selection = 3;
		    	else selection = 2;
		    }
		}
		else if (screenState == 5) {
			// The top option closes the curtain and, through updateCurtainClose, shows
			// MoreGamesScreen before coming back here; the bottom option exits.
			if (selection == 0) {
				if (!curtainClosing) {
					topCurtain = 0;
					bottomCurtain = canvas.getHeight();
					curtainClosing = true;
				}
				return;
			}
			if (selection == 1) {
				quitGame();
				return;
			}
		}
	}
		
	private void handleStart() {	    	    
	    // WHEN INTRO
		if (screenState == 0) {
			// idleTicks grows once per painted intro frame, so the menu opens only after six
			// frames. It keeps counting while the intro stays up.
			if (idleTicks > 5) {
				// Menu sprites are loaded only on the first opening.
				if (menuSprites[0] == null) loadMenu();
				screenState = 1;
				// The extended menu starts on row 1 and the short one on row 0.
				extendedMenu = MainCanvas.storeExists();								
			    if (extendedMenu) selection = 1;
			    else selection = 0;
			    return;    
			}
		}
		// WHEN CREDITS 
		else if (screenState == 3) {
			// A key ends the credits only after six frames of scrolling, so the press that opened
			// them does not close them.
			if (scrollY > 5) {
				screenState = 2;
			}
		} 
	}
	private void adjustLeft() {
		// INFO SCROLL
		if (screenState ==  4) {
			// Both counters move, and when selection is clamped at 0 they differ. On page 0 a left
			// press takes prevSelection to -1 and selection back to 0, which returns to the devise
			// submenu on row 0. On page 1 both become 0 and page 0 shows.
			prevSelection--;
			selection--;
			if (selection < 0) selection = 0;
			if (prevSelection != selection) {
				screenState = 2;
				selection = 0;
				prevSelection = 0;
				animFrame = 0;
				return;
			}
		}		
		else if (screenState == 2 && volumeAdjusting) {
			// Steps the volume down to no lower than 0, stores it as step * 20 and reapplies it to
			// the music; step 2 becomes 1, stored as 20.
			--volumeLevel;
			if (volumeLevel < 0) volumeLevel = 0;
			MainCanvas.setVolume(volumeLevel * 20);	    	    
	        music.setVolume(MainCanvas.getVolume());
		}
		return;
	}
	private void adjustRight() {
		// INFO SCROLL
		if (screenState ==  4) {
			// Mirror of adjustLeft: right from page 0 shows page 1, and right from page 1 returns
			// to the devise submenu.
			prevSelection++;
			selection++;
			if (selection > 1) selection = 1;
			if (prevSelection != selection) {
				screenState = 2;
				selection = 0;
				prevSelection = 0;
				animFrame = 0;
				return;
			}
		}		
		else if (screenState == 2 && volumeAdjusting) {
			// The step is capped at 5, so the highest stored volume is 100.
			++volumeLevel;
			if (volumeLevel > 5) volumeLevel = 5;
			MainCanvas.setVolume(volumeLevel * 20);
	        music.setVolume(MainCanvas.getVolume());
		}
		return;
	}
	
	private void moveUp() {
		// No movement while the curtain is closing, so the selection that updateCurtainClose
		// checks cannot change mid-animation.
		if (curtainClosing) return;
		if (screenState == 1) {			
			if (extendedMenu) {
				// Up from the top row wraps to the last row, which is 4 in the extended menu and 3
				// in the short one.
				selection--;
				if (selection < 0) selection = 4;
			}
			else {
				selection--;
				if (selection < 0) selection = 3;
			}
			// cursorY follows the selection in rowHeight steps from row 0's cursor position; for
			// selection 2 it is 36 px below row 0.
			cursorY[0] = (menuSprites[0].getY() - cursorOffsetY) + (selection * rowHeight);
		}
		else if (screenState == 2 && !volumeAdjusting) {
			// This branch runs only while the volume is not being adjusted, so up and down leave
			// the devise row unchanged during adjustment.
			selection--;
			if (selection < 0) selection = 3;
			cursorY[0] = (menuSprites[0].getY() - cursorOffsetY) + (selection * rowHeight);
		}
		else if (screenState == 5) {
			selection--;
			// The prompt has two options and wraps between them.
			if (selection < 0) selection = 1;
		}
	}
	
	private void moveDown() {
		if (curtainClosing) return;
		if (screenState == 1) {
			if (extendedMenu) {
				selection++;
				// Down from the last row wraps to row 0.
				if (selection > 4) selection = 0;
			}
			else {
				selection++;
				if (selection > 3) selection = 0;
			}
			cursorY[0] = (menuSprites[0].getY() - cursorOffsetY) + (selection * rowHeight);			
		}
		else if (screenState == 2 && !volumeAdjusting) {
			selection++;
			if (selection > 3) selection = 0;
			cursorY[0] = (menuSprites[0].getY() - cursorOffsetY) + (selection * rowHeight);			
		}
		else if (screenState == 5) {
			selection++;
			if (selection > 1) selection = 0;
		}
	}

	/**
	 * Same check as the credits branch in handleStart; it runs after every recognised key,
	 * including -7.
	 */
	private void skipCredits() {
		// When in credits
		if (screenState == 3) {
			if (scrollY > 5) {
				screenState = 2;
			}
		} 
	}
	
    /**
	 * Paints the screen.
	 */
	private void paintScreen(Graphics g) {
		// The black fill clears the previous frame and is the backdrop for every state except
		// credits, which covers it with backBuffer.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

		// WHILE INTRO
		if (screenState == 0) {
			titleSprite.paint(g);
			// hasTimedOut is true at most about once per 100 ms plus a frame, so animFrame steps
			// through 0 to 7 at that pace.
			if (hasTimedOut(100)) {
				animFrame++;
			}
			if (animFrame > 7) {
				animFrame = 0;
			}
			// Counts every painted intro frame; handleStart uses it to delay the menu.
			idleTicks++;
		}
		// WHEN MENU
		else if (screenState == 1) {
			titleSprite.paint(g);
			paintMenu();
			hasTimedOut(100);
			// The curtain is painted over the menu; while no close is running, updateCurtainOpen
			// either opens it or does nothing.
			if (curtainClosing) {
				updateCurtainClose();
			}
			else this.updateCurtainOpen();
		}		
		// WHEN DEVISE MENU
		else if (screenState == 2) {
			titleSprite.paint(g);
			paintDevise();
			hasTimedOut(100);
			if (volumeAdjusting) {
				// Draws volumeLevel + 1 segments, so level 0 still shows one. Segment i uses frame
				// i and sits at x = title x + 138 + i * (segment width + 1); with 10 px segments,
				// segment 3 is at title x + 171.
				for(int i = 0; i <= volumeLevel; i++) {
					volumeBar.setFrame(i);
					volumeBar.setPosition(titleSprite.getX() + 138 + (i * (volumeBar.getWidth() + 1)),
							titleSprite.getY() + 248);
					volumeBar.paint(g);
				}
				// animFrame counts adjusting frames, so handleSelect can tell a later select press
				// from the one that started adjusting.
				animFrame++;
			}
		}		
		// WHEN CREDITS
		else if (screenState == 3) {
			// credits background
			g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			for(int i = 0; i < 2; i++) {
				// Row order is creditLines 0 and 1, then the version line, then the remaining
				// creditLines one row lower, then helpLines after one more blank row. A row is
				// drawn only while its tested position lies between 10 pixels above the top and
				// the bottom edge.
				if (((canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY > -10) &&
					(canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
					g.drawString(canvas.creditLines[i], canvas.getWidth() / 2,
						canvas.getHeight() + (i * g.getFont().getHeight()) - scrollY, Graphics.HCENTER | Graphics.TOP);
				}
			}
			if (((canvas.getHeight() + (2 * g.getFont().getHeight())) - scrollY > -10) &&
				((canvas.getHeight() + (2 * g.getFont().getHeight())) - scrollY < canvas.getHeight())) {
				// The version line shows the MIDlet-Version attribute after a fixed label.
				g.drawString("版本：" + GameMidlet.instance.getAppProperty("MIDlet-Version"),
						canvas.getWidth() / 2, canvas.getHeight() + (2 * g.getFont().getHeight()) - scrollY,
						Graphics.HCENTER | Graphics.TOP);
			}
			for(int i = 2; i < canvas.creditLines.length; i++) {
				if (((canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY > -10) &&
					(canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
					g.drawString(canvas.creditLines[i], canvas.getWidth() / 2,
							canvas.getHeight() + ((i + 1) * g.getFont().getHeight()) - scrollY, Graphics.HCENTER | Graphics.TOP);
				}
			}
			for(int i = 0; i < canvas.helpLines.length; i++) {
				if (((canvas.getHeight() + ((canvas.creditLines.length + i) * g.getFont().getHeight())) - scrollY > -10) &&
					((canvas.getHeight() + ((canvas.creditLines.length + i) * g.getFont().getHeight())) - scrollY < canvas.getHeight())) {
					g.drawString(canvas.helpLines[i], canvas.getWidth() / 2,
							canvas.getHeight() + ((canvas.creditLines.length + i + 2) * g.getFont().getHeight()) - scrollY, Graphics.HCENTER | Graphics.TOP);
				}
			}
			// Scroll the credits
			scrollY++;
		}
		// WHEN GAME INFO
		else if (screenState == 4) {
			titleSprite.paint(g);
			paintInfo();
		}
		// WHEN AFTER GAME
		else if (screenState == 5) {
			titleSprite.paint(g);
			afterGameSprite.paint(g);
			// paintAfterGame draws the two options over afterGameSprite before the curtain is
			// applied.
			paintAfterGame();
			if (curtainClosing) {
				updateCurtainClose();
			}
			else this.updateCurtainOpen();
		}		
		// One flush per frame, after the current state has drawn.
		canvas.flushGraphics();
	}
    /**
     * Quits the game.
     */
	private void quitGame() {
		// Stops the music before asking the MIDlet to exit.
		music.stop();
		GameMidlet.instance.exit();
        System.gc();
	}
	
	private void stopGame() {
		// run finishes its current pass, painting this frame, before it sees stopped and returns.
		stopped = true;
		music.stop();
        System.gc();	
	}
	private void paintInfo() {
		
		// Info pages sit 210 px below the title top when the title is taller than 160 px, and at
		// its top otherwise.
		if (titleSprite.getHeight() > 160) infoOffsetY = 210;
		else if (titleSprite.getHeight() <= 160) infoOffsetY = 0;
		
		// Only the page matching selection is drawn.
		if (selection == 0) {
			infoSprite1.setPosition(titleSprite.getX() + (titleSprite.getWidth() - infoSprite1.getWidth()) / 2,
					titleSprite.getY() + infoOffsetY);
			infoSprite1.paint(graphics);
		}
		else if (selection == 1) {
			infoSprite2.setPosition(titleSprite.getX() + (titleSprite.getWidth() - infoSprite1.getWidth()) / 2,
					titleSprite.getY() + infoOffsetY);
			infoSprite2.paint(graphics);
		}
		// The marker sits at the right end of the page's bottom edge, 14 px below it: the
		// unmirrored one under page 0 and the mirrored one under page 1.
		if (selection == 0) {
			pointSprites[1].setPosition(infoSprite1.getX() + infoSprite1.getWidth() - pointSprites[0].getWidth(),
					infoSprite1.getY() + infoSprite1.getHeight() + 14);
			pointSprites[1].paint(graphics);
		}
		if (selection == 1) {
			pointSprites[0].setPosition(infoSprite1.getX() + infoSprite1.getWidth() - pointSprites[0].getWidth(),
					infoSprite1.getY() + infoSprite1.getHeight() + 14);
			pointSprites[0].paint(graphics);
		}
	}
	private void paintMenu() {
	
		// Rows start 239 px below the title top and are 9 px apart, all centred using the width of
		// row 0; only the selected row gets its odd frame.
		if (extendedMenu) {
			
			if (selection == 0) {
				menuSprites[0].setFrame(1);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 1) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(3);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 2) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(5);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 3) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(7);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 4) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(9);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
		}

		else {
			
			// In the short menu sprite 1 is never highlighted: selection 0 lights sprite 0, and
			// selections 1 to 3 light sprites 2 to 4, matching the order of actions in
			// handleSelect.
			if (selection == 0) {
				menuSprites[0].setFrame(1);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 1) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(5);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 2) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(7);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(8);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
			
			else if (selection == 3) {
				menuSprites[0].setFrame(0);
				menuSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239);
				menuSprites[0].paint(graphics);
				menuSprites[1].setFrame(2);
				menuSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 9);
				menuSprites[1].paint(graphics);
				menuSprites[2].setFrame(4);
				menuSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 18);
				menuSprites[2].paint(graphics);
				menuSprites[3].setFrame(6);
				menuSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 27);
				menuSprites[3].paint(graphics);
				menuSprites[4].setFrame(9);
				menuSprites[4].setPosition(titleSprite.getX() + (titleSprite.getWidth() - menuSprites[0].getWidth()) / 2,
						titleSprite.getY() + 239 + 36);
				menuSprites[4].paint(graphics);
			}
		}
	}
	
	private void paintDevise() {
		
		// Same layout as the menu with four rows: info, music, credits and back, matching the
		// state 2 branches of handleSelect. The selected row uses frame 2k + 1.
		if (selection == 0) {
			deviseSprites[0].setFrame(1);
			deviseSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239);
			deviseSprites[0].paint(graphics);
			deviseSprites[1].setFrame(2);
			deviseSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 9);
			deviseSprites[1].paint(graphics);
			deviseSprites[2].setFrame(4);
			deviseSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 18);
			deviseSprites[2].paint(graphics);
			deviseSprites[3].setFrame(6);
			deviseSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 27);
			deviseSprites[3].paint(graphics);
		}
		
		else if (selection == 1) {
			deviseSprites[0].setFrame(0);
			deviseSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239);
			deviseSprites[0].paint(graphics);
			deviseSprites[1].setFrame(3);
			deviseSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 9);
			deviseSprites[1].paint(graphics);
			deviseSprites[2].setFrame(4);
			deviseSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 18);
			deviseSprites[2].paint(graphics);
			deviseSprites[3].setFrame(6);
			deviseSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 27);
			deviseSprites[3].paint(graphics);
		}
		
		else if (selection == 2) {
			deviseSprites[0].setFrame(0);
			deviseSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239);
			deviseSprites[0].paint(graphics);
			deviseSprites[1].setFrame(2);
			deviseSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 9);
			deviseSprites[1].paint(graphics);
			deviseSprites[2].setFrame(5);
			deviseSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 18);
			deviseSprites[2].paint(graphics);
			deviseSprites[3].setFrame(6);
			deviseSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 27);
			deviseSprites[3].paint(graphics);
		}
		
		else if (selection == 3) {
			deviseSprites[0].setFrame(0);
			deviseSprites[0].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239);
			deviseSprites[0].paint(graphics);
			deviseSprites[1].setFrame(2);
			deviseSprites[1].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 9);
			deviseSprites[1].paint(graphics);
			deviseSprites[2].setFrame(4);
			deviseSprites[2].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 18);
			deviseSprites[2].paint(graphics);
			deviseSprites[3].setFrame(7);
			deviseSprites[3].setPosition(titleSprite.getX() + (titleSprite.getWidth() - deviseSprites[0].getWidth()) / 2,
					titleSprite.getY() + 239 + 27);
			deviseSprites[3].paint(graphics);
		}
	}
	
	private void paintAfterGame() {
		
		if (selection == 0) {
			// The options are stacked 33 px in and 40 px down from the prompt's corner, the second
			// one a frame height lower.
			yesNoSprite.setFrame(1);
			yesNoSprite.setPosition(afterGameSprite.getX() + 33,
					afterGameSprite.getY() + 40);
			yesNoSprite.paint(graphics);
			yesNoSprite.setFrame(2);
			yesNoSprite.setPosition(afterGameSprite.getX() + 33,
					afterGameSprite.getY() + 40 + yesNoSprite.getHeight());
			yesNoSprite.paint(graphics);
		}
		
		else if (selection == 1) {
			yesNoSprite.setFrame(0);
			yesNoSprite.setPosition(afterGameSprite.getX() + 33,
					afterGameSprite.getY() + 40);
			yesNoSprite.paint(graphics);
			yesNoSprite.setFrame(3);
			yesNoSprite.setPosition(afterGameSprite.getX() + 33,
					afterGameSprite.getY() + 40 + yesNoSprite.getHeight());
			yesNoSprite.paint(graphics);
		}
	}
	
	/**
	 * Arms itself on the first call and returns false. Later calls return true once more than
	 * timerLimit ms have passed and disarm it, so the next call arms it again. With 33 ms frames
	 * armed at 0, the calls at 33, 66 and 99 return false, 132 returns true and 165 re-arms, so it
	 * fires about every 165 ms.
	 */
	private boolean hasTimedOut(long timerLimit) {
		boolean result = false;
		if (timerStart == 0) {
			timerStart = System.currentTimeMillis();
		}
		else {
			timerNow = System.currentTimeMillis();
			if (timerNow - timerStart > timerLimit) {
				timerStart = 0;
				timerNow = 0;
				result = true;
			}
		}
		return result;
	}
	
	private void updateCurtainClose() {
		// The bars grow 6 px a frame from top and bottom until topCurtain passes half the height
		// plus 4, which takes 28 frames for a height of 320. Meanwhile the side bars grow by 6 a
		// frame from leftCurtain's current value.
		if (topCurtain < (canvas.getHeight() / 2) + 4) {
			topCurtain += 6;
			bottomCurtain -= 6;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), topCurtain);
			graphics.fillRect(0, bottomCurtain, canvas.getWidth(), canvas.getHeight());			
			leftCurtain += 6;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, (leftCurtain), canvas.getHeight());
			graphics.fillRect(canvas.getWidth() - leftCurtain, 0, leftCurtain, canvas.getHeight());
		}
		else {
			// Reached once topCurtain passes the middle. Runs the nested MoreGamesScreen on this same
			// thread from inside paintScreen, so this loop stays blocked until that run returns. The
			// row that closes the curtain is 2 in the extended menu and 1 otherwise. Selection 0
			// can only arrive here from the after-game prompt, because row 0 of the main menu
			// stops the game instead; that is why it goes back to state 5.
			if (selection == 2 && extendedMenu) {
				// stopped is raised only for the nested run and cleared after it, so this loop
				// carries on when MoreGamesScreen returns.
				stopped = true;
		    	MoreGamesScreen tScreen = new MoreGamesScreen(canvas, graphics, music);
			    tScreen.run();
			    stopped = false;
				// Back to the menu; the reset below makes the curtain open again.
				screenState = 1;
				
			}
			else if (selection == 1 && !extendedMenu) {
				stopped = true;
		    	MoreGamesScreen tScreen = new MoreGamesScreen(canvas, graphics, music);
			    tScreen.run();
			    stopped = false;
				screenState = 1;
			}
			else if (selection == 0) {
				stopped = true;
		    	MoreGamesScreen tScreen = new MoreGamesScreen(canvas, graphics, music);
			    tScreen.run();
			    stopped = false;
				// The after-game prompt is shown again.
				screenState = 5;
			}
			// Resetting to the centre makes the next updateCurtainOpen calls play the opening
			// curtain.
			topCurtain = canvas.getHeight() / 2;
			bottomCurtain = canvas.getHeight() / 2;
			leftCurtain = canvas.getWidth() / 2;
			rightCurtain = 0;
			curtainClosing = false;
		}
	}

	private void updateCurtainOpen() {
		// Runs while leftCurtain is not negative. Each frame the gap between the top and bottom
		// bars widens by 12 px and the side gap by 10 px. For width 240, leftCurtain goes from 120
		// to -5 in 25 frames, after which nothing is drawn.
		if (leftCurtain >= 0) {
			topCurtain += 6;
			bottomCurtain -= 6;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), bottomCurtain);
			graphics.fillRect(0, topCurtain, canvas.getWidth(), canvas.getHeight());			
			leftCurtain -= 5;
			rightCurtain += 5;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, (leftCurtain), canvas.getHeight());
			// The right bar starts rightCurtain pixels past the centre.
			graphics.fillRect((canvas.getWidth() / 2) + rightCurtain, 0, (canvas.getWidth() / 2) - rightCurtain, canvas.getHeight());
		}
	}
}
