package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One screen whose behaviour is picked by mode2. The key handlers below only act in the modes they
 * test and ignore all others.
 */
public final class GameScreen {
    private long timestamp;
    private boolean exitRequested;
    public static MainCanvas canvas;
    public SpriteAligner gameState;
    public static Sprite topAnchor;
    private Sprite arrowSprite;
    private Sprite dogSprite;
    private Sprite characterAnchor;
    private Sprite backgroundSprite;
    private Sprite barFrame;
    private Sprite cursorSprite3;
    private int normalCooldown = -10;
    private Sprite idleSpriteA;
    private Sprite idleSpriteB;
    private short animFrame;
    private short animFrame2;
    private boolean finished = false;
    public static Sprite bannerSprite;
    private Sprite individualWord;
    private Sprite iconSprite;
    private static final int ICON_SPRITE_WIDTH = 11;
    private Sprite negativeMarker;
    private static final int ICON_NEG_WIDTH = 11;
    private Sprite barSprite;
    private int bannerOffset = -10;
    private Sprite rankSprite;
    private Sprite classBack;
    public static Sprite dateBack;
    private int leftOffset = -14;
    private int rightOffset = -12;
    private Sprite choiceSprite;
    private Sprite bonusIcon;
    private short delayTicks;
    private short cursorRow;
    private short cursorCol;
    private boolean gameStarted = false;
    private Sprite hudIcon;
    private boolean hasMoved = false;
    private short pauseTicks;
    private short dragOffset;
    private short animTick;
    private short cellsPlaced;
    private Sprite badgeSprite;
    private Sprite coco;
    private int currentIndex;
    private boolean flagged = false;
    private Sprite gameName;
    private Sprite[] burstSprites;
    private Sprite bannerBack;
    private Sprite counterAnchor;
    private boolean menuShown = false;
    private Sprite dayBack;
    private int[] levelValues;
    private int levelNumber = 1;
    private int mode2 = 0;
    public int frameIndex;
    public int comboCount;
    public int pieceCount;
    public int buyCount;
    public int bonusCount;
    public int currentPage;
    public int repeatCount;
    public int linesPerPage;
    public Vector entries;
    public short activeType;
    private Random random;
    private int curtainTop;
    private int curtainBottom;
    private int curtainLeft;
    private int curtainRightOffset;
    private boolean curtainDone;
    private boolean loaded;
    private Sprite loadedSprite;
    private int nextScreen;
    private Sprite cursorSprite2;
    private short indicatorCount;
    private short menuIndex;
    private boolean indicatorsVisible;
    private short indicatorTick;
    private boolean confirmMode;
    private short confirmTimer;
    private short confirmChoice;
    private Sprite cursorSprite;
    private boolean hasExtraMenu;

    /**
     * Action-key handler. In the dialogue modes it pages through text. Once a menu is loaded it
     * acts on menuIndex. In mode 3 it acts on the grid cursor.
     */
    private void updateFrame() {
        if (mode2 == 0) {
            if (gameState.alignedTop) {
                if (comboCount <= linesPerPage) {
                    // Here the current line fits on a single page, so a press moves straight to
                    // the next line if one remains. The vector and page counters restart from zero
                    // for that line.
                    if (frameIndex < DialogueScript.openingLines[0].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    }
                } else if (currentPage == bonusCount - 1
                        && frameIndex < DialogueScript.openingLines[0].length - 1) {
                    entries = null;
                    System.gc();
                    entries = new Vector();
                    frameIndex++;
                    comboCount = 0;
                    pieceCount = 0;
                    buyCount = 0;
                    currentPage = 0;
                    bonusCount = 0;

                } else if (currentPage < bonusCount - 1) {
                    currentPage++;
                }
                // On the final line each further press counts in repeatCount. Once it exceeds
                // currentPage, normalCooldown is set to 10, and checkStartConditions opens the
                // menu only after normalCooldown is below zero.
                if (frameIndex == DialogueScript.openingLines[0].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        normalCooldown = 10;
                        return;
                    }
                }
            }
        } else if (mode2 == 1 && !loaded) {
            if (gameState.alignedTop) {
                // Levels 4, 7, 10 and 13 show the backstage lines unless flagged is set. Every
                // other level indexes managerMeetingLines by levelNumber - 1, so levelNumber must
                // be at least 1.
                if ((!flagged && levelNumber == 4) || (!flagged && levelNumber == 7)
                        || (!flagged && levelNumber == 10)
                        || (!flagged && levelNumber == 13)) {
                    if (comboCount <= linesPerPage) {
                        if (frameIndex < DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                            entries = null;
                            System.gc();
                            entries = new Vector();
                            frameIndex++;
                            comboCount = 0;
                            pieceCount = 0;
                            buyCount = 0;
                            currentPage = 0;
                            bonusCount = 0;
                        }

                    } else {

                        if (currentPage == bonusCount - 1
                                && frameIndex < DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                            entries = null;
                            System.gc();
                            entries = new Vector();
                            frameIndex++;
                            comboCount = 0;
                            pieceCount = 0;
                            buyCount = 0;
                            currentPage = 0;
                            bonusCount = 0;
                        } else if (currentPage < bonusCount - 1) {
                            currentPage++;
                        }
                    }
                    if (frameIndex == DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                        repeatCount++;
                        if (repeatCount > currentPage) {
                            normalCooldown = 10;
                            // Score images are loaded only once, while the first burst sprite is
                            // still null.
                            if (burstSprites[0] == null) {
                                loadScoreMoveImages();
                                return;
                            }
                        }
                    }

                } else {

                    if (comboCount <= linesPerPage) {
                        if (frameIndex < DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
                            entries = null;
                            System.gc();
                            entries = new Vector();
                            frameIndex++;
                            comboCount = 0;
                            pieceCount = 0;
                            buyCount = 0;
                            currentPage = 0;
                            bonusCount = 0;
                        }

                    } else {

                        if (currentPage == bonusCount - 1
                                && frameIndex < DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
                            entries = null;
                            System.gc();
                            entries = new Vector();
                            frameIndex++;
                            comboCount = 0;
                            pieceCount = 0;
                            buyCount = 0;
                            currentPage = 0;
                            bonusCount = 0;
                        } else if (currentPage < bonusCount - 1) {
                            currentPage++;
                        }
                    }
                    if (frameIndex == DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
						repeatCount++;
						if (repeatCount > currentPage) {
							normalCooldown = 10;
							// bannerSprite is static, so loading is skipped whenever it is already
							// set.
							if (bannerSprite == null) {
								loadMenuImages();
								return;
							}
						}
					}
                }
            }
        } else if (mode2 == 7) {


            // Score-based dialogue advances only while animTick is positive.
            if (animTick > 0) {
                checkScoreLevel();
                return;
            }

        } else if ((mode2 == 1 && loaded) || (mode2 == 2 && loaded)
                || (mode2 == 10 && loaded)) {
            // With hasExtraMenu the menu has four entries (0..3), and index 1 is the extra loading
            // page. Without it the later entries shift down by one, leaving three (0..2).
            if (hasExtraMenu) {
                if (menuIndex == 0) {
                    nextScreen = 8;
                    return;
                }

                if (menuIndex == 1) {
                    if (counterAnchor == null) {
                        loadLoadingImages();
                    }
                    // The first press only shows the extra page. Later presses fall through.
                    if (!menuShown) {
                        menuShown = true;
                        return;
                    }
                } else if (menuIndex == 2) {

                    if (!indicatorsVisible) {
                        indicatorsVisible = true;
                    }
                    // The press that shows the volume indicators does not also hide them. Hiding
                    // needs indicatorTick above zero, and this method only resets it.
                    if (indicatorTick > 0 && indicatorsVisible) {
                        indicatorsVisible = false;
                        indicatorTick = 0;
                        return;
                    }
                } else if (menuIndex == 3) {

                    if (!confirmMode) {
                        confirmMode = true;
                    }
                    // An answer is taken only while confirmTimer is positive. This method never
                    // raises it, so a press with the timer at zero only opens the prompt. Choice 1
                    // closes the prompt; choice 0 stops the music and sets canvas.state to 2.
                    if (confirmTimer > 0 && confirmMode && confirmChoice == 1) {
                        confirmMode = false;
                        confirmTimer = 0;
                        confirmChoice = 0;
                        return;
                    }
                    if (confirmTimer > 0 && confirmMode && confirmChoice == 0) {
                        SoundManager.stopMusic();
                        exitRequested = true;
                        canvas.state = 2;
                        return;
                    }
                }
            } else {

                if (menuIndex == 0) {
                    nextScreen = 8;
                    return;
                }
                if (menuIndex == 1) {
                    if (!indicatorsVisible) {
                        indicatorsVisible = true;
                    }
                    if (indicatorTick > 0 && indicatorsVisible) {
                        indicatorsVisible = false;
                        indicatorTick = 0;
                        return;
                    }
                } else if (menuIndex == 2) {

                    if (!confirmMode) {
                        confirmMode = true;
                    }
                    if (confirmTimer > 0 && confirmMode && confirmChoice == 1) {
                        confirmMode = false;
                        confirmTimer = 0;
                        confirmChoice = 0;
                        return;
                    }
                    if (confirmTimer > 0 && confirmMode && confirmChoice == 0) {
                        SoundManager.stopMusic();
                        exitRequested = true;
                        canvas.state = 2;
                        return;
                    }
                }
            }
        } else if (mode2 == 3) {
            if (gameStarted) {
				// In mode 3, row 3 holds the actions. Column 0 resolves the selection, and column
				// 2 opens a two-option prompt chosen by pauseTicks. Any other cell bumps
				// activeType and marks cells.
				if (cursorCol == 0 && cursorRow == 3) {
					resolveSelection();
					return;
				}
				if (cursorCol == 2 && cursorRow == 3) {
					if (!hasMoved) {
						pauseTicks = 0;
						hasMoved = true;
						return;
					}

					// Option 0 starts the curtain over the full canvas height. curtainDone keeps a
					// second press from restarting it. Option 1 closes the prompt.
					if (pauseTicks == 0) {
						if (dayBack == null) {
							loadDayImages();
						}
						if (!curtainDone) {
							curtainTop = 0;
							curtainBottom = canvas.getHeight();
							curtainLeft = 0;
							curtainRightOffset = 0;

							curtainDone = true;
							return;
						}
					} else if (pauseTicks == 1) {
						hasMoved = false;
						return;
					}
				} else {
					activeType++;
					markCells();
					return;
				}
			}
        } else {
            if (mode2 == 5) {
                // Keeps timestamp at 0 until the curtain is done.
                if (!curtainDone) {

                    timestamp = 0;
                    return;
                }
            } else if (mode2 == 9 && cellsPlaced < 10) {
                cellsPlaced = 10;
            }

        }
    }

    private void checkScoreLevel() {
        if (gameState.alignedTop) {
            // These thresholds apply to the first stat. 121 and above uses the rest advice for the
            // level, 61..120 the single practice set, and below 61 the tea-break lines. loadFace
            // uses the same 121 cut-off for the tired face.
            if (levelValues[0] >= 121) {

                if (comboCount <= linesPerPage) {
                    if (frameIndex < DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    }
                } else {

                    if (currentPage == bonusCount - 1
                            && frameIndex < DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    } else if (currentPage < bonusCount - 1) {
                        currentPage++;
                    }
                }
                if (frameIndex == DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        normalCooldown = 10;
                    }
                }
            } else if (levelValues[0] >= 61 && levelValues[0] < 121) {
                if (comboCount <= linesPerPage) {
                    if (frameIndex < DialogueScript.practiceEncouragementLines[0].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    }
                } else {

                    if (currentPage == bonusCount - 1
                            && frameIndex < DialogueScript.practiceEncouragementLines[0].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    } else if (currentPage < bonusCount - 1) {
                        currentPage++;
                    }
                }
                if (frameIndex == DialogueScript.practiceEncouragementLines[0].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        normalCooldown = 10;
                    }
                }
            } else {

                if (comboCount <= linesPerPage) {
                    if (frameIndex < DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    }
                } else {

                    if (currentPage == bonusCount - 1
                            && frameIndex < DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                        entries = null;
                        System.gc();
                        entries = new Vector();
                        frameIndex++;
                        comboCount = 0;
                        pieceCount = 0;
                        buyCount = 0;
                        currentPage = 0;
                        bonusCount = 0;
                    } else if (currentPage < bonusCount - 1) {
                        currentPage++;
                    }
                }
                if (frameIndex == DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        normalCooldown = 10;
                    }
                }
            }
        }
    }

    private void stepSelection() {
        if (mode2 == 3) {
            // The first press after alignedMid flips gameStarted. The next check then runs in the
            // same call, so that press also moves the cursor down a row.
            if (gameState.alignedMid && !gameStarted && !hasMoved) {
				gameStarted = true;
			}
            if (gameStarted && !hasMoved) {
				dragOffset = 0;
				animTick = 0;

				cursorRow++;
				if (cursorRow > 3) {
					cursorRow = 0;
				}
			}
            // While the prompt is open, pauseTicks cycles 0, 1, 0 and the cursor does not move.
            if (hasMoved) {
				pauseTicks++;
				if (pauseTicks > 1) {
					pauseTicks = 0;
					return;
				}
			}
        } else if ((mode2 == 1 && loaded) || (mode2 == 2 && loaded)
                || (mode2 == 10 && loaded)) {

            // An open confirm prompt takes the keys first. Otherwise the menu moves only while the
            // volume indicators are hidden.
            if (confirmTimer > 0 && confirmMode) {
                confirmChoice++;
                if (confirmChoice > 1) {
                    confirmChoice = 0;
                    return;
                }
            } else if (!indicatorsVisible) {
                if (hasExtraMenu) {
                    menuIndex++;
                    // Wraps 3 back to 0 in the four-entry menu and 2 back to 0 in the three-entry
                    // one.
                    if (menuIndex > 3) {
                        menuIndex = 0;
                        return;
                    }
                } else {

                    menuIndex++;
                    if (menuIndex > 2) {
                        menuIndex = 0;
                        return;
                    }
                }
            }
        }
    }

    private void stepSelectionBack() {
        if (mode2 == 3) {
            // Unlike stepSelection, moving back never starts the game.
            if (gameStarted && !hasMoved) {

                dragOffset = 0;
                animTick = 0;
                cursorRow--;
                if (cursorRow < 0) {
                    cursorRow = 3;
                }
            }
            if (hasMoved) {
				pauseTicks--;
				if (pauseTicks < 0) {
					pauseTicks = 1;
					return;
				}
			}
        } else if ((mode2 == 1 && loaded) || (mode2 == 2 && loaded)
                || (mode2 == 10 && loaded)) {

            // confirmChoice wraps within 0..1 in either direction.
            if (confirmTimer > 0 && confirmMode) {
                confirmChoice--;
                if (confirmChoice < 0) {
                    confirmChoice = 1;
                    return;
                }
            } else if (!indicatorsVisible) {
                if (hasExtraMenu) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 3;
                        return;
                    }
                } else {

                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 2;
                        return;
                    }
                }
            }
        }
    }

    private void decreaseVolume() {
        if (mode2 == 3 && !hasMoved) {
            // Before the game starts, left and right cycle delayTicks through 0..2. gameStarted is
            // still false then, so the cursor block below is skipped.
            if (gameState.alignedMid && !gameStarted) {

                delayTicks--;
                if (delayTicks < 0) {

                    delayTicks = 2;
                }
            }

            if (gameStarted) {
				dragOffset = 0;
				animTick = 0;

				cursorCol--;
				if (cursorCol < 0) {
					cursorCol = 2;

					return;
				}
			}
        } else if ((mode2 == 1 && indicatorsVisible) || (mode2 == 2 && indicatorsVisible)) {
            indicatorCount--;
            // Clamped rather than wrapped: level 0 gives volume 0 and level 5 gives 100.
            if (indicatorCount < 0) {
                indicatorCount = 0;
            }
            // Volume runs in steps of 20 for levels 0..5
            MainCanvas.setVolume(indicatorCount * 20);
            if (SoundManager.music != null) {
                SoundManager.music.setVolume(MainCanvas.getVolume());
            }
        }
    }

    private void switchLayout() {
        // Toggles the layout. Mode 2 goes to 3, and mode 3 goes back to 2 only while no prompt is
        // open.
        if (mode2 == 2 && !loaded) {
            // The class screen is built on first use only.
            if (bonusIcon == null) {
                initClassScreen();
            }

            curtainLeft = -1;
            animFrame2 = 0;
            gameState.alignedLowA = false;
            bannerOffset = -10;
            // Centres on the background with x = bg.x + (bg.width - width) / 2. For example, a
            // background at 0 that is 240 wide and a banner 200 wide give x = 20.
            bannerSprite.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2)),
                    topAnchor.getY());

            mode2 = 3;
            return;
        }
        if (mode2 == 3 && !hasMoved) {
            animFrame2 = 0;
            gameState.alignedLowB = false;
            gameState.alignedMid = false;
            leftOffset = -14;
            rightOffset = -12;
            classBack.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - classBack.getWidth()) / 2)),
                    topAnchor.getY());
            // dateBack sits directly under classBack, and both are centred the same way.
            dateBack.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - dateBack.getWidth()) / 2)),
                    topAnchor.getY() + (classBack.getHeight()));
            mode2 = 2;
            return;
        }
    }

    private void checkStartConditions() {
        // Modes 1 and 10 open the menu once aligned at the top with normalCooldown below zero.
        // Mode 2 instead waits for alignedLowA and a negative bannerOffset. loadedSprite is loaded
        // only once across all three modes.
        if (mode2 == 1 && !loaded) {

            if (mode2 == 1 && gameState.alignedTop) {

                if (mode2 == 1 && normalCooldown < 0) {

                    if (loadedSprite == null) {
                        loadMenuImages2();
                    }
                    loaded = true;
                }
            }
        }
        if (mode2 == 2 && !loaded) {

            if (mode2 == 2 && gameState.alignedLowA) {

                if (mode2 == 2 && bannerOffset < 0) {

                    if (loadedSprite == null) {

                        loadMenuImages2();
                    }
                    loaded = true;
                }
            }
        }
        if (mode2 == 10 && !loaded) {

            if (mode2 == 10 && gameState.alignedTop) {

                if (mode2 == 10 && normalCooldown < 0) {

                    if (loadedSprite == null) {
                        loadMenuImages2();
                    }
                    loaded = true;
                }
            }
        }
    }

    private void increaseVolume() {
        if (mode2 == 3 && !hasMoved) {
            if (gameState.alignedMid && !gameStarted) {

                delayTicks++;
                if (delayTicks > 2) {
                    delayTicks = 0;
                }
            }
            if (gameStarted) {
                dragOffset = 0;
                animTick = 0;

                cursorCol++;
                if (cursorCol > 2) {
                    cursorCol = 0;
                    return;
                }
            }
        } else if ((mode2 == 1 && indicatorsVisible)
                || (mode2 == 2 && indicatorsVisible)) {
            indicatorCount++;
            if (indicatorCount > 5) {
                indicatorCount = 5;
            }
            MainCanvas.setVolume(indicatorCount * 20);
            if (SoundManager.music != null) {
                SoundManager.music.setVolume(MainCanvas.getVolume());
            }
        }
    }

    private int randomThreeIndex() {
        // nextInt may be negative, and % keeps the sign, giving -2..2. abs folds that into 0..2.
        // The remainder is never Integer.MIN_VALUE, so the result cannot stay negative.
        return Math.abs(random.nextInt() % 3);
    }

    private int randomTenIndex() {
        // The same folding gives 0..9.
        return Math.abs(random.nextInt() % 10);
    }

    private void loadNormalFace() {
        Image image;

        try {
            image = Image.createImage("/images/normal.png");
            // The image holds three equal frames side by side. For example, an image 90 pixels
            // wide gives 30-pixel frames.
            idleSpriteA = new Sprite(image, image.getWidth() / 3, image.getHeight());
            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        idleSpriteA.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
    }

    private void loadTiredFace() {
        Image image;

        try {
            image = Image.createImage("/images/tired.png");

            idleSpriteB = new Sprite(image, image.getWidth() / 3, image.getHeight());
            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        idleSpriteB.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
    }

    private void loadFace() {
        // Both faces are dropped and collected before the new one loads, so only one face image is
        // held at a time.
        if (idleSpriteA != null) {
            idleSpriteA = null;
        }
        if (idleSpriteB != null) {
            idleSpriteB = null;
        }
        System.gc();
        if (levelValues[0] >= 121) {
            loadTiredFace();
        } else {
            loadNormalFace();
        }
    }

    private void loadMenuImages() {
        try {
            Image img;

            bannerSprite = new Sprite(Image.createImage("/images/individual_back.png"));
            individualWord = new Sprite(Image.createImage("/images/individual_word.png"));

            img = Image.createImage("/images/number1.png");
            // number1 and number2 are strips of ICON_SPRITE_WIDTH and ICON_NEG_WIDTH equal frames,
            // 11 each.
            iconSprite = new Sprite(img, img.getWidth() / ICON_SPRITE_WIDTH, img.getHeight());

            img = Image.createImage("/images/number2.png");
            negativeMarker = new Sprite(img, img.getWidth() / ICON_NEG_WIDTH, img.getHeight());

            img = Image.createImage("/images/bar.png");
            // width / width is always 1, so each frame is one pixel column of the bar image.
            barSprite = new Sprite(img, img.getWidth() / img.getWidth(), img.getHeight());

            img = Image.createImage("/images/winlose.png");
            // winlose holds two frames and state holds three.
            badgeSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());

            img = Image.createImage("/images/state.png");
            rankSprite = new Sprite(img, img.getWidth() / 3, img.getHeight());
            hudIcon = new Sprite(Image.createImage("/images/sure.png"));

            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        bannerSprite.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2)),
                topAnchor.getY());
        // hudIcon is centred horizontally on the background but vertically on the whole canvas.
        hudIcon.setPosition(backgroundSprite.getX() + ((backgroundSprite.getWidth() - hudIcon.getWidth()) / 2),
                ((canvas.getHeight() - hudIcon.getHeight()) / 2));
    }

    private void loadScores() {
        // levelValues must be at least as long as secondaryEntries[0].
        for (int i = 0; i < GameData.secondaryEntries[0].length; i++) {
            levelValues[i] = GameData.secondaryEntries[0][i];
        }
        // Clamp the stats to 0..200 and the total at index 6 to 0..9999999
        for (int i = 0; i < GameData.secondaryEntries[0].length - 1; i++) {
            if (levelValues[i] > 200) {
                levelValues[i] = 200;

                // Clamped values are written back so the stored entries stay in range too. For
                // example, 250 becomes 200 in both places.
                GameData.secondaryEntries[0][i] = levelValues[i];
            }
            if (levelValues[i] < 0) {
                levelValues[i] = 0;
                GameData.secondaryEntries[0][i] = levelValues[i];
            }
        }

        // Index 6 is fixed here, so the loop above, which stops before the last index, expects
        // exactly seven entries.
        if (levelValues[6] > 9999999) {
            levelValues[6] = 9999999;
            GameData.secondaryEntries[0][6] = levelValues[6];
        }
        if (levelValues[6] < 0) {
            levelValues[6] = 0;
            GameData.secondaryEntries[0][6] = levelValues[6];
        }
        // The level and all seven values are split into display digits only after clamping, so no
        // digit setter sees an out-of-range value.
        splitTens(levelNumber);
        splitMillions(levelValues[6]);

        setHitDigits(levelValues[0]);

        splitHundreds(levelValues[1]);

        setMissRowDigits(levelValues[2]);


        setGoodDigits(levelValues[3]);


        setGreatDigits(levelValues[4]);


        setPerfectDigits(levelValues[5]);

    }

}
