package unnamed;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {

    public static MainCanvas canvas;
    public SpriteAligner gameState;
    private long timestamp;
    private boolean exitRequested;
    public Graphics graphics;
    private Sprite dogSprite;
    private Sprite backgroundSprite;
    private Sprite characterAnchor;
    private Sprite buttonSprite;
    private Sprite barFrame;
    public static Sprite topAnchor;
    private int normalCooldown = -10;
    private Sprite idleSpriteA;
    private Sprite idleSpriteB;
    private short animFrame;
    private short animFrame2;
    public static Sprite bannerSprite;
    private int bannerX1 = -10;
    private Sprite classBack;
    private short delayTicks;
    private boolean hasMoved = false;
    private Sprite[] blocks;
    private Sprite[] blockShadows;
    private int lastSelected = -10;
    private short animTick;
    private short cellsPlaced;
    private boolean failed = false;
    private boolean isChecked = false;
    private short calcPhase;
    private short startY;
    private boolean hasPriceChange = false;
    private int currentIndex;
    private boolean flagged = false;
    private Sprite cursor;
    private Sprite[] characterSprites;
    private Sprite[] animSprites;
    private short bonusTimer;
    private Sprite burstFinal;
    private int[] counters;
    private int totalScore;
    private Sprite boardAnchor;
    private Sprite count;
    private short misses;
    private short hits;
    private int credits;
    private Sprite counterDigitSprite;
    private short multiplier = 1;
    private Sprite countSprite;
    private int levelNumber = 1;
    private int mode2 = 0;

    public int frameIndex;
    public int comboCount;
    public int pieceCount;
    public int buyCount;
    public int bonusCount;
    public int currentPage;
    public int repeatCount;
    public Vector entries;

    public byte[][] cellTypes;
    public byte[][] cellPrices;
    public short activeType;
    private int curtainTop;
    private int curtainBottom;
    private int curtainLeft;
    private int curtainRightOffset;
    private boolean curtainDone;
    private boolean isBonusStage;
    private short mode;
    private short lastIndex;
    private boolean allowPerfect;
    private boolean allowGreat;
    private boolean allowGood;
    private boolean allowPass;

    /**
     * Draws one step of the closing curtain: the top and bottom bars grow 6 pixels toward the
     * middle and the side bars 6 pixels inward. Once the top bar is at least 4 pixels past the
     * middle, the screen is filled black and the mode2 transition runs. States not listed here,
     * and state 5 with no cells placed, do nothing.
     */
    private void stepCloseCurtain() {
        if (curtainTop < canvas.getHeight() / 2 + 4) {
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
            // When screen is black
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            if (mode2 == 0) {
                // Dropping the old Vector before System.gc() lets it be collected before the new
                // one is allocated.
                entries = null;
                System.gc();
                entries = new Vector();
                frameIndex = 0;
                comboCount = 0;
                pieceCount = 0;
                buyCount = 0;
                bonusCount = 0;
                currentPage = 0;
                repeatCount = -1;

                animFrame2 = 0;
                gameState.alignedTop = false;
                normalCooldown = -10;
                if (barFrame != null) {
                    // Centered over the background at topAnchor's y. backgroundSprite and
                    // topAnchor must be set, even though only barFrame is checked.
                    barFrame.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth()) / 2,
                                         topAnchor.getY());
                }
                loadFace();
                mode2 = 1;
            } else if (mode2 == 1) {
                if (cursor != null) {
                    cursor.setPosition(backgroundSprite.getX() + backgroundSprite.getWidth(), backgroundSprite.getY() + (backgroundSprite.getHeight() - cursor.getHeight()) / 2);
                }
                animTick = 0;
                mode2 = 12;
                if (idleSpriteA != null) {
                    idleSpriteA = null;
                }
                if (idleSpriteB != null) {
                    idleSpriteB = null;
                }
                System.gc();
            } else if (mode2 == 3) {
                SoundManager.stopMusic();
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 3; j++) {
                        // Values below 20 fall outside the loaded categories (tens 2, 3 and 4), so
                        // they fall back to 40, which is category 4 slot 12.
                        if (cellPrices[i][j] < 20) {
                            cellPrices[i][j] = 40;
                        }
                    }
                }
                isChecked = false;
                calcPhase = 0;
                mode = 0;
                lastIndex = 0;
                hasMoved = false;
                startY = 0;
                activeType = 1;
                cellsPlaced = 0;
                animTick = 0;
                gameState.alignedLowA = false;
                gameState.alignedLower = false;
                bannerX1 = -10;
                lastSelected = -10;
                failed = false;
                hasPriceChange = false;
                // Placed before loadCellSprites, which positions blocks from the banner's x and
                // height.
                if (bannerSprite != null) {
                    bannerSprite.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2,
                                             topAnchor.getY() + bannerSprite.getHeight());
                }
                // Must run before loadCellSprites, so that cells switched to 40 load the fallback
                // sprite instead.
                markUnaffordableCells();
                loadCellSprites();
                if (isBonusStage) {
                    paintInfoScreen();
                }
                SoundManager.playStageMusic((short) randomThreeIndex());
                multiplier = 1;
                setBonusDigits(multiplier);
                mode2 = 5;
            } else if (mode2 == 5 && cellsPlaced > 0) {
                // Frees the block sprites before the count images are loaded, so both sets are not
                // held at the same time.
                releaseCellSprites();
                animTick = 0;
                setAccuracyDigits(misses);
                setProgressDigits(hits);
                if (boardAnchor == null) {
                    loadCountImages();
                }
                mode2 = 6;
            } else if (mode2 == 6) {
                // Every third level up to 12 returns to state 1 and advances the level here
                // instead of through state 7.
                if ((levelNumber == 3) || (levelNumber == 6) || (levelNumber == 9) || (levelNumber == 12)) {
                    SoundManager.stopMusic();
                    entries = null;
                    System.gc();
                    entries = new Vector();
                    frameIndex = 0;
                    comboCount = 0;
                    pieceCount = 0;
                    buyCount = 0;
                    bonusCount = 0;
                    currentPage = 0;
                    repeatCount = -1;
                    animFrame2 = 0;
                    gameState.alignedTop = false;
                    normalCooldown = -10;
                    gameState.alignedCenter = false;
                    loadFace();
                    if (backgroundSprite != null) {
                        backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth()) / 2,
                                                     (canvas.getHeight() - backgroundSprite.getHeight()) / 2);
                    }
                    if (characterAnchor != null) {
                        // Centered on the bottom edge of the background. Relies on
                        // backgroundSprite even though only the anchor is checked.
                        characterAnchor.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth()) / 2,
                                                    backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
                    }
                    if (barFrame != null) {
                        barFrame.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth()) / 2,
                                             topAnchor.getY());
                    }
                    animTick = 0;
                    cellsPlaced = 0;
                    SoundManager.playMainTheme();
                    levelNumber++;
                    flagged = false;
                    mode2 = 1;
                } else {
                    SoundManager.stopMusic();
                    animTick = 0;
                    entries = null;
                    System.gc();
                    entries = new Vector();
                    frameIndex = 0;
                    comboCount = 0;
                    pieceCount = 0;
                    buyCount = 0;
                    bonusCount = 0;
                    currentPage = 0;
                    repeatCount = -1;
                    loadFace();
                    if (backgroundSprite != null) {
                        backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth()) / 2,
                                                     (canvas.getHeight() - backgroundSprite.getHeight()) / 2);
                    }
                    if (characterAnchor != null) {
                        characterAnchor.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth()) / 2,
                                                    backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
                    }
                    animFrame2 = 0;
                    gameState.alignedTop = false;
                    normalCooldown = -10;
                    if (barFrame != null) {
                        barFrame.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth()) / 2,
                                             topAnchor.getY());
                    }
                    SoundManager.playMainTheme();
                    mode2 = 7;
                }
                // The count images are dropped on leaving state 6 by either path.
                if (boardAnchor != null) {
                    boardAnchor = null;
                    count = null;
                    countSprite = null;
                    System.gc();
                }
            } else if (mode2 == 7) {
                // The level advances here. State 9 decrements first when it loops back, so that
                // pass leaves the number unchanged. splitTens only sees values up to 12.
                levelNumber++;
                if (levelNumber <= 12) {
                    splitTens(levelNumber);
                }
                animTick = 0;
                if (countSprite == null) {
                    loadCountImages();
                }
                mode2 = 8;
            } else if (mode2 == 9) {
                // Frees the finished character's sprites before currentIndex moves on to the next
                // one.
                if (characterSprites[currentIndex] != null) {
                    characterSprites[currentIndex] = null;
                    animSprites[currentIndex] = null;
                    System.gc();
                }
                SoundManager.stopMusic();
                animFrame2 = 0;
                gameState.alignedTop = false;
                normalCooldown = -10;
                gameState.alignedCenter = false;
                if (backgroundSprite != null) {
                    backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth()) / 2,
                                                 (canvas.getHeight() - backgroundSprite.getHeight()) / 2);
                }
                if (characterAnchor != null) {
                    characterAnchor.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth()) / 2,
                                                backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
                }
                entries = null;
                System.gc();
                entries = new Vector();
                frameIndex = 0;
                comboCount = 0;
                pieceCount = 0;
                buyCount = 0;
                bonusCount = 0;
                currentPage = 0;
                repeatCount = -1;
                currentIndex++;
                flagged = true;
                animTick = 0;
                bonusTimer = 0;
                cellsPlaced = 0;
                delayTicks = 0;
                SoundManager.playMainTheme();
                allowPerfect = true;
                allowGreat = true;
                allowGood = true;
                allowPass = true;
                loadFace();
                // After the fourth character, the score is totalled and the sequence ends in state
                // 10. Otherwise it returns to state 7 for the next character.
                if (currentIndex >= 4) {
                    // Weighted total: 60% of the average of the first three counters, 40% of the fourth
                    totalScore = (int) (0.6 * ((counters[0] + counters[1] + counters[2]) / 3)) + (int) (0.4 * counters[3]);
                    // Each part is truncated on its own, after an integer average. Example:
                    // counters 90, 80, 71, 60 give 241/3 = 80, 0.6*80 = 48 and 0.4*60 = 24, a
                    // total of 72, so credits is 1. A total of 80 or more gives 0.
                    credits = (totalScore >= 80) ? 0 : 1;
                    mode2 = 10;
                } else {
                    // Undoes the increment that state 7 makes, so going back there keeps the same
                    // level number.
                    levelNumber--;
                    if (barFrame != null) {
                        barFrame.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth()) / 2,
                                             topAnchor.getY());
                    }
                    mode2 = 7;
                }
            }
        }
        // Runs after either branch on every call, so each call leaves the bars at the middle of
        // the screen and curtainDone cleared. stepOpenCurtain's gaps grow outward from these
        // values.
        curtainTop = canvas.getHeight() / 2;
        curtainBottom = canvas.getHeight() / 2;
        curtainLeft = canvas.getWidth() / 2;
        curtainRightOffset = 0;
        curtainDone = false;
    }

    /**
     * Opening step. Here curtainBottom is the top bar's height and curtainTop is where the bottom
     * bar starts, so they move apart 6 pixels per call while the side bars open 5. Example: a
     * 176-pixel-wide canvas starts curtainLeft at 88 and needs 18 calls to pass below 0.
     */
    private void stepOpenCurtain() {
        if (curtainLeft >= 0) {
            curtainTop += 6;
            curtainBottom -= 6;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, canvas.getWidth(), curtainBottom);
            graphics.fillRect(0, curtainTop, canvas.getWidth(), canvas.getHeight());
            curtainLeft -= 5;
            curtainRightOffset += 5;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, curtainLeft, canvas.getHeight());
            graphics.fillRect(canvas.getWidth() / 2 + curtainRightOffset, 0, canvas.getWidth() / 2 - curtainRightOffset, canvas.getHeight());
        } else {
            // Once the curtain is fully open, animTick counts calls only in these states.
            if ((mode2 == 3) || (mode2 == 5) || (mode2 == 11) || (mode2 == 6) || (mode2 == 7)) {
                animTick++;
            }
        }
    }

    /**
     * For cells of the active type, replaces category 2 and 4 values with 40 when player stat 6 is
     * below the item's stat 6, and sets hasPriceChange. Category 2 digit d reads itemStats[d], and
     * category 4 reads itemStats[d + 12]. Category 3 is never checked.
     */
    private void markUnaffordableCells() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                if (cellTypes[i][j] == activeType) {
                    if (cellPrices[i][j] / 10 == 2) {
                        for (int q = 0; q < GameData.playerStats[0].length; q++) {
                            if (GameData.playerStats[0][6] < GameData.itemStats[cellPrices[i][j] % 10][6]) {
                                cellPrices[i][j] = 40;
                                hasPriceChange = true;
                            }
                        }
                    } else if (cellPrices[i][j] / 10 == 4) {
                        for (int q = 0; q < GameData.playerStats[0].length; q++) {
                            if (GameData.playerStats[0][6] < GameData.itemStats[cellPrices[i][j] % 10 + 12][6]) {
                                cellPrices[i][j] = 40;
                                hasPriceChange = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The tens digit picks the image set and the slot base: 2 uses c/cc at 0, 3 uses w/ww at 6, 4
     * uses r/rr at 12. The units digit d is added to the slot and names file d + 1. Example: 43
     * uses r4.png and rr4.png in slot 15. A digit of 6 or more would reach the next category's
     * slots.
     */
    private void loadCellSprites() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                if (cellTypes[i][j] == activeType) {
                    if (cellPrices[i][j] / 10 == 2) {
                        if (blocks[cellPrices[i][j] % 10] == null) {
                            // Both images load before either slot is assigned. An IOException
                            // therefore leaves both slots null, and it is only logged.
                            try {
                                Image shadowImage = Image.createImage("/images/cc" + (cellPrices[i][j] % 10 + 1) + ".png");
                                blocks[cellPrices[i][j] % 10] = new Sprite(Image.createImage("/images/c" + (cellPrices[i][j] % 10 + 1) + ".png"));
                                // The shadow image is cut into two frames side by side, each half
                                // its width. Frame 0 is shown at first.
                                blockShadows[cellPrices[i][j] % 10] = new Sprite(shadowImage, shadowImage.getWidth() / 2, shadowImage.getHeight());
                                System.gc();
                            } catch (IOException ioException) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        blockShadows[cellPrices[i][j] % 10].setFrame(0);
                        // When alignedLower is set, the block is lifted by its own height plus the
                        // banner height, less 20 pixels.
                        if (!gameState.alignedLower) {
                            blocks[cellPrices[i][j] % 10].setPosition(bannerSprite.getX() + 8,
                                                                      topAnchor.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10].setPosition(bannerSprite.getX() + 8,
                                                                      topAnchor.getY() - blocks[cellPrices[i][j] % 10].getHeight() - bannerSprite.getHeight() + 20);
                        }
                    } else if (cellPrices[i][j] / 10 == 3) {
                        if (blocks[cellPrices[i][j] % 10 + 6] == null) {
                            try {
                                Image shadowImage = Image.createImage("/images/ww" + (cellPrices[i][j] % 10 + 1) + ".png");
                                blocks[cellPrices[i][j] % 10 + 6] = new Sprite(Image.createImage("/images/w" + (cellPrices[i][j] % 10 + 1) + ".png"));
                                blockShadows[cellPrices[i][j] % 10 + 6] = new Sprite(shadowImage, shadowImage.getWidth() / 2, shadowImage.getHeight());
                                System.gc();
                            } catch (IOException ioException) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        blockShadows[cellPrices[i][j] % 10 + 6].setFrame(0);
                        if (!gameState.alignedLower) {
                            blocks[cellPrices[i][j] % 10 + 6].setPosition(bannerSprite.getX() + 8,
                                                                          topAnchor.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10 + 6].setPosition(bannerSprite.getX() + 8,
                                    topAnchor.getY() - blocks[cellPrices[i][j] % 10 + 6].getHeight() - bannerSprite.getHeight() + 20);
                        }
                    } else if (cellPrices[i][j] / 10 == 4) {
                        if (blocks[cellPrices[i][j] % 10 + 12] == null) {
                            try {
                                Image shadowImage = Image.createImage("/images/rr" + (cellPrices[i][j] % 10 + 1) + ".png");
                                blocks[cellPrices[i][j] % 10 + 12] = new Sprite(Image.createImage("/images/r" + (cellPrices[i][j] % 10 + 1) + ".png"));
                                blockShadows[cellPrices[i][j] % 10 + 12] = new Sprite(shadowImage, shadowImage.getWidth() / 2, shadowImage.getHeight());
                                System.gc();
                            } catch (IOException ioException) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        blockShadows[cellPrices[i][j] % 10 + 12].setFrame(0);
                        if (!gameState.alignedLower) {
                            blocks[cellPrices[i][j] % 10 + 12].setPosition(bannerSprite.getX() + 8, topAnchor.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10 + 12].setPosition(bannerSprite.getX() + 8, topAnchor.getY() - blocks[cellPrices[i][j] % 10 + 12].getHeight() - bannerSprite.getHeight() + 20);
                        }
                    }
                    // These resets repeat for each matching cell. If no cell matches, the fields
                    // keep the values set before the call.
                    isChecked = false;
                    calcPhase = 0;
                    mode = 0;
                    lastIndex = 0;
                    cellsPlaced = 0;
                }
            }
        }
    }

    /**
     * Drops only the block sprites of active-type cells. blockShadows keep their sprites and are
     * replaced when loadCellSprites reloads the block.
     */
    private void releaseCellSprites() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                if (cellTypes[i][j] == activeType) {
                    if (cellPrices[i][j] / 10 == 2) {
                        if (blocks[cellPrices[i][j] % 10] != null) {
                            blocks[cellPrices[i][j] % 10] = null;
                            System.gc();
                        }
                    } else if (cellPrices[i][j] / 10 == 3) {
                        if (blocks[cellPrices[i][j] % 10 + 6] != null) {
                            blocks[cellPrices[i][j] % 10 + 6] = null;
                            System.gc();
                        }
                    } else if (cellPrices[i][j] / 10 == 4) {
                        if (blocks[cellPrices[i][j] % 10 + 12] != null) {
                            blocks[cellPrices[i][j] % 10 + 12] = null;
                            System.gc();
                        }
                    }
                }
            }
        }
    }
}
