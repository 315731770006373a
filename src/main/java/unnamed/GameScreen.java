package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
  private long timestamp;
  private boolean exitRequested;
  public static MainCanvas canvas;
  public SpriteAligner gameState;
  public SoundManager soundManager;
  public Graphics graphics;
  public static Sprite topAnchor;
  private Sprite arrowSprite;
  private Sprite midOptionsBg;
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
  private Sprite negativeMarker;
  private Sprite barSprite;
  private int bannerOffset = -10;
  private Sprite rankSprite;
  private Sprite classBack;
  public static Sprite dateBack;
  private int leftOffset = -14;
  private int rightOffset = -12;
  private Sprite classList;
  private Sprite choiceSprite;
  private Sprite[] cells;
  private Sprite[] markers;
  private Sprite bonusIcon;
  private Sprite[] bonusPair;
  private short delayTicks;
  private short cursorRow;
  private short cursorCol;
  private boolean gameStarted = false;
  private Sprite hudIcon;
  private boolean hasMoved = false;
  private short pauseTicks;
  private short dragOffset;
  private Sprite[] blocks;
  private Sprite[] blockShadows;
  private int lastSelected = -10;
  private short animTick;
  private short cellsPlaced;
  private boolean failed = false;
  private boolean isChecked = false;
  private short calcPhase;
  private short startY;
  private short rowHits = 0;
  private Sprite badgeSprite;
  private Sprite coco;
  private boolean hasPriceChange = false;
  private int currentIndex;
  private boolean flagged = false;
  private Sprite cursor;
  private Sprite anchorSprite;
  private Sprite gameName;
  private Sprite[] characterSprites;
  private Sprite[] animSprites;
  private short bonusTimer;
  private short effectCount = 5;
  private Sprite[] burstSprites;
  private Sprite bannerBack;
  private Sprite burstFinal;
  private int[] counters;
  private int totalScore;
  private long lastSwitchTime;
  private long currentSecond;
  private short cellsPerRow = 15;
  private Sprite boardAnchor;
  private Sprite count;
  private short misses;
  private short hits;
  private int credits;
  private Sprite hintSprite;
  private Sprite cursorSprite;
  private short[] accuracyDigits;
  private short[] bottomDigitFrames;
  private Sprite dialogBgSprite;
  private Sprite counterAnchor;
  private Sprite counterDigitSprite;
  private Sprite loadingStart;
  private Sprite greatLabel;
  private boolean menuShown = false;
  private int bannerDigitIndex;
  private short bannerStep;
  private short bannerTick;
  private Sprite dayBack;
  private Sprite dayList;
  private short multiplier = 1;
  private short bonusA;
  private short bonusB;
  private short[] digitFrames;
  private short[] iconFrames;
  private short[] hundredDigits;
  private short[] hitDigits;
  private short[] missRowDigits;
  private short[] goodDigits;
  private short[] greatDigits;
  private short[] perfectDigits;
  private int[] levelValues;
  private short[] burstFrameIndices;
  private short[] bonusDigits;
  private Sprite countSprite;
  private int levelNumber = 1;
  public short[][] ratingDigits = new short[6][2];
  public short[][] bestDigits = new short[6][3];
  public short[] rowDiffs = new short[5];
  private int mode2 = 0;
  public Font textFont;
  public int frameIndex;
  public int textWidthLimit;
  public int comboCount;
  public int pieceCount;
  public int buyCount;
  public int boardHeight;
  public int bonusCount;
  public int currentPage;
  public int textX;
  public int textBaseY;
  public int repeatCount;
  public int lineHeight;
  public int charWidth;
  public int linesPerPage;
  public Vector entries;
  public int serial;
  public byte[][] cellTypes;
  public byte[][] cellPrices;
  public short activeType;
  public int[] pending;
  public int[] lastPick;
  private Random random;
  private int curtainTop;
  private int curtainBottom;
  private int curtainLeft;
  private int curtainRightOffset;
  private boolean curtainDone;
  private Image overlayImage;
  public Graphics infoGraphics;
  private boolean isBonusStage;
  private String weekdayString;
  private short mode;
  private short selectionY;
  private boolean loaded;
  private Sprite loadedSprite;
  private Sprite[] loadingSprites;
  private int nextScreen;
  private Sprite cursorSprite2;
  private short indicatorCount;
  private short menuIndex;
  private boolean indicatorsVisible;
  private short slideOffset;
  private boolean confirmMode;
  private short confirmTimer;
  private short confirmChoice;
  private Sprite extraSprite;
  private Sprite resultMarker;
  private boolean allowPerfect;
  private boolean allowGreat;
  private boolean allowGood;
  private boolean allowPass;
  private int startMode;
  private boolean hasExtraMenu;
  private int gameMode;
  private int hintFlag;
  private LayerManager frontLayers;
  private LayerManager backLayers;

  public GameScreen(MainCanvas canvas, Graphics g, int mode) {
    Font.getDefaultFont();
    // Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
    textFont = Font.getFont(0, 0, 8);
    frameIndex = 0;
    comboCount = 0;
    pieceCount = 0;
    buyCount = 0;
    repeatCount = -1;
    lineHeight = textFont.getHeight();
    // Text layout uses the width of one full-width character as its unit.
    charWidth = textFont.charWidth('寬');
    serial = 0;
    cellTypes = new byte[5][3];
    cellPrices = new byte[5][3];
    curtainDone = false;
    isBonusStage = false;
    weekdayString = "疲信歌技舞台錢";
    nextScreen = -8;
    allowPerfect = true;
    allowGreat = true;
    allowGood = true;
    allowPass = true;
    hasExtraMenu = false;
    GameScreen.canvas = canvas;
    graphics = g;
    startMode = mode;
    // Full-screen mode is set before the canvas size is read, so the clip and all positions use
    // the full-screen dimensions.
    canvas.setFullScreenMode(true);
    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    // The frame delay is 33 ms, about 30 frames per second, on top of the time each frame's work
    // takes.
    timestamp = 33L;
    gameState = SpriteAligner.getInstance();
    soundManager = SoundManager.getInstance();
    gameState.reset();
    if (isBonusStage) {
      overlayImage = Image.createImage(canvas.getWidth(), canvas.getHeight()/2);
      infoGraphics = overlayImage.getGraphics();
    }
    // Sprites must be loaded first, because initLayers reads barFrame's size and position.
    loadSprites();
    initLayers();
    // Maps volume to 0..5 indicators, 20 volume units per step. For example, volume 73 gives 3 and
    // volume 100 gives 5.
    indicatorCount = (short) (MainCanvas.getVolume() / 20);
    if (indicatorCount > 5) indicatorCount = 5;
    if (indicatorCount < 0) indicatorCount = 0;
  }

  private void loadSprites() {
    random = new Random();
    new Random();
    digitFrames = new short[2];
    iconFrames = new short[7];
    hundredDigits = new short[3];
    hitDigits = new short[3];
    missRowDigits = new short[3];
    goodDigits = new short[3];
    greatDigits = new short[3];
    perfectDigits = new short[3];
    burstFrameIndices = new short[2];
    bonusDigits = new short[2];
    accuracyDigits = new short[2];
    bottomDigitFrames = new short[2];
    cells = new Sprite[3];
    bonusPair = new Sprite[2];
    blocks = new Sprite[18];
    blockShadows = new Sprite[18];
    characterSprites = new Sprite[4];
    animSprites = new Sprite[4];
    burstSprites = new Sprite[2];
    markers = new Sprite[3];
    pending = new int[1];
    lastPick = new int[1];
    levelValues = new int[7];
    counters = new int[4];
    try {
      characterAnchor = new Sprite(Image.createImage("/images/background1.png"));
      backgroundSprite = new Sprite(Image.createImage("/images/background2.png"));
      topAnchor = new Sprite(Image.createImage("/images/menu_bar.png"));
      dogSprite = new Sprite(Image.createImage("/images/menu.png"));
      Image menuItemImage = Image.createImage("/images/menu_item.png");
      // menu_item and name split into 2 frames side by side, againselect into 2 stacked frames,
      // pkname into 4 and score into 10.
      arrowSprite = new Sprite(menuItemImage, menuItemImage.getWidth()/2, menuItemImage.getHeight());
      barFrame = new Sprite(Image.createImage("/images/talk_back.png"));
      Image nameImage = Image.createImage("/images/name.png");
      cursorSprite3 = new Sprite(nameImage, nameImage.getWidth()/2, nameImage.getHeight());
      Image againselectImage = Image.createImage("/images/againselect.png");
      resultMarker = new Sprite(againselectImage, againselectImage.getWidth(), againselectImage.getHeight()/2);
      Image pkNameImage = Image.createImage("/images/pkname.png");
      cursor = new Sprite(pkNameImage, pkNameImage.getWidth()/4, pkNameImage.getHeight());
      Image scoreImage = Image.createImage("/images/score.png");
      bannerBack = new Sprite(scoreImage, scoreImage.getWidth()/10, scoreImage.getHeight());
      System.gc();
    } catch (IOException ex) {
      System.err.println("Failed loading images!");
    }
    // The background is centred on screen and the character is centred along its bottom edge. The
    // menu bar sits at the bottom of the screen, flush with the background's left edge, and the
    // menu sprite sits in the bar's bottom-right corner.
    backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth())/2,
        (canvas.getHeight() - backgroundSprite.getHeight())/2);
    characterAnchor.setPosition(
        backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth())/2,
        backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
    topAnchor.setPosition(backgroundSprite.getX(),
        canvas.getHeight() - topAnchor.getHeight());
    arrowSprite.setPosition(topAnchor.getX(),
        canvas.getHeight() - arrowSprite.getHeight());
    barFrame.setPosition(
        backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth())/2,
        topAnchor.getY());
    dogSprite.setPosition(topAnchor.getX() + topAnchor.getWidth() - dogSprite.getWidth(),
        topAnchor.getY() + topAnchor.getHeight() - dogSprite.getHeight());
  }

  private void initLayers() {
    textWidthLimit = barFrame.getWidth() - 2;
    boardHeight = barFrame.getHeight() - 9;
    entries = new Vector();
    textX = barFrame.getX() + 4;
    // Integer division: a 60 px bar with 13 px lines gives 51 / 13 = 3 lines. A bar shorter than 9
    // px plus one line gives 0.
    linesPerPage = boardHeight / lineHeight;
    initGrid();
    curtainLeft = -1;
    // bannerSprite is static and outlives earlier GameScreen instances, so its old sprite is
    // dropped here.
    if (bannerSprite != null) {
      bannerSprite = null;
      System.gc();
    }
    hasExtraMenu = MainCanvas.storeExists();
    initMode();
    loadFace();
  }

  // Main loop: update state, read keys, draw, then wait one frame.
  public final void run() {
    // An interrupted sleep is ignored and the loop continues.
    while (!exitRequested) {
      updateState();
      processKeys();
      drawScene(graphics);
      try {
        Thread.sleep(timestamp);
      } catch (InterruptedException ex) {
      }
    }
  }

  private void initMode() {
    // Start mode 2 resumes from saved state. With a saved game mode other than 1, it starts over
    // from level 1 with counters cleared.
    if (startMode == 2) {
      loadState();
      if (gameMode == 1) {
        // Level 1 starts from the primary values. Later levels restore the values saved in
        // levelValues.
        if (levelNumber == 1) {
          // levelValues holds 7 entries, so the primary row must not be longer than that.
          for (int i = 0; i < GameData.primaryEntries[0].length; i++) {
            GameData.secondaryEntries[0][i] = GameData.primaryEntries[0][i];
            GameData.reserveEntries[0][i] = GameData.primaryEntries[0][i];
            levelValues[i] = GameData.secondaryEntries[0][i];
          }
        } else {
          for (int i = 0; i < GameData.secondaryEntries[0].length; i++) {
            GameData.secondaryEntries[0][i] = levelValues[i];
          }
        }
        // A saved mode other than 0, 9, 10 or 11 resumes at mode 1. Saved mode 11 resumes at 10,
        // the step that leads into it.
        if (mode2 == 0 || mode2 == 9 || mode2 == 10 || mode2 == 11) {
        } else {
          mode2 = 1;
        }
        if (mode2 == 11) {
          mode2 = 10;
        }
        if (hintFlag == 0) flagged = false;
        else if (hintFlag == 1) flagged = true;
        if (mode2 == 0 || mode2 == 1 || mode2 == 9 || mode2 == 10) {
          SoundManager.playMainTheme();
        }
      } else {
        levelNumber = 1;
        mode2 = 0;
        for (int i = 0; i < GameData.primaryEntries[0].length; i++) {
          GameData.secondaryEntries[0][i] = GameData.primaryEntries[0][i];
          GameData.reserveEntries[0][i] = GameData.primaryEntries[0][i];
          levelValues[i] = GameData.secondaryEntries[0][i];
        }
        for (int i = 0; i < 4; i++) counters[i] = 0;
        flagged = false;
        hintFlag = 0;
        currentIndex = 0;
        SoundManager.playMainTheme();
      }
    } else {
      for (int i = 0; i < GameData.primaryEntries[0].length; i++) {
        GameData.secondaryEntries[0][i] = GameData.primaryEntries[0][i];
        GameData.reserveEntries[0][i] = GameData.primaryEntries[0][i];
      }
      mode2 = 0;
      SoundManager.playMainTheme();
    }
    // The curtain starts collapsed to the screen centre.
    curtainTop = canvas.getHeight()/2;
    curtainBottom = canvas.getHeight()/2;
    curtainLeft = canvas.getWidth()/2;
    curtainRightOffset = 0;
  }

  private void updateState() {
    if (mode2 == 0) {
      if (barFrame.getY() > canvas.getHeight() && !curtainDone) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode2 == 1 && !loaded) {
      if (barFrame.getY() > canvas.getHeight()) {
        animFrame2 = 0;
        gameState.alignedTop = false;
        normalCooldown = -10;
        barFrame.setPosition(
            backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth())/2,
            topAnchor.getY());
        // The current values are copied into the tertiary row before the scores are reloaded.
        for (int i = 0; i < GameData.secondaryEntries[0].length; i++) {
          GameData.tertiaryEntries[0][i] = GameData.secondaryEntries[0][i];
        }
        loadScores();
        loadFace();
        // This reads as: unless the hint flag is off and the level is 4, 7, 10 or 13, go straight
        // to mode2 2. Only those four levels, played without the flag, fall through to open the
        // curtain.
        if ((flagged || levelNumber != 4)
            && (flagged || levelNumber != 7)
            && (flagged || levelNumber != 10)
            && (flagged || levelNumber != 13)) {
          mode2 = 2;
          return;
        }
        if (!curtainDone) {
          curtainTop = 0;
          curtainBottom = canvas.getHeight();
          curtainLeft = 0;
          curtainRightOffset = 0;
          curtainDone = true;
          return;
        }
      }
    } else if (mode2 == 1 && loaded) {
      if (loadedSprite.getY() > canvas.getHeight()) {
        loaded = false;
        gameState.alignedBottom = false;
        nextScreen = -8;
        // The sprite is parked just below the screen, flush with the background's right edge,
        // ready to slide in again.
        loadedSprite.setPosition(
            backgroundSprite.getX() + backgroundSprite.getWidth() - loadedSprite.getWidth(),
            canvas.getHeight());
        return;
      }
    } else if (mode2 == 2 && loaded) {
      if (loadedSprite.getY() > canvas.getHeight()) {
        loaded = false;
        gameState.alignedBottom = false;
        nextScreen = -8;
        loadedSprite.setPosition(
            backgroundSprite.getX() + backgroundSprite.getWidth() - loadedSprite.getWidth(),
            canvas.getHeight());
        return;
      }
    } else if (mode2 == 5) {
      if (gameState.alignedLower) {
        cellsPlaced++;
        // With cellsPerRow at 15 these four checks fire every 9, 11, 13 and 15 placed cells. At 9
        // bonusA becomes 10, at 11 it becomes 1, at 13 bonusB becomes 10, and at 15 both are
        // cleared. A count of 45 matches both 9 and 15, so bonusA is set and then cleared in the
        // same tick.
        if (cellsPlaced % (cellsPerRow - 6) == 0
            && activeType <= 15
            && (multiplier == 9 || multiplier == 19 || multiplier == 29)) {
          bonusA = 10;
        }
        if (cellsPlaced % (cellsPerRow - 4) == 0
            && activeType <= 15
            && (multiplier == 9 || multiplier == 19 || multiplier == 29)) {
          bonusA = 1;
        }
        if (cellsPlaced % (cellsPerRow - 2) == 0
            && activeType <= 15
            && calcPhase <= 0
            && multiplier <= 29) {
          bonusB = 10;
        }
        if (cellsPlaced % cellsPerRow == 0
            && activeType <= 15
            && !isChecked
            && lastSelected < 0) {
          bonusA = 0;
          bonusB = 0;
          // The check runs before the increment, so multiplier can reach 30 but never passes it.
          // The 9/19/29 tests above therefore see each value at most once per climb.
          if (multiplier <= 29) multiplier++;
          setBonusDigits(multiplier);
          // Cells are resolved and scores reloaded only while startY is still 0, before any
          // type-15 row has completed.
          if (startY == 0) {
            resolveCells();
            loadScores();
          }
          // The info overlay image exists only when isBonusStage was set at construction.
          if (isBonusStage) paintInfoScreen();
          // On the last type, startY counts completed rows. The second one opens the curtain and
          // sets the frame delay back to 33 ms.
          if (activeType == 15) {
            startY++;
            if (startY > 1 && !curtainDone) {
              timestamp = 33L;
              curtainTop = 0;
              curtainBottom = canvas.getHeight();
              curtainLeft = 0;
              curtainRightOffset = 0;
              curtainDone = true;
            }
          }
        }
        if (isChecked && lastSelected < 0) {
          calcPhase++;
          // With cellsPerRow at 15 the check phase lasts until calcPhase passes 35 ticks. After
          // that, activeType advances one step and stops growing at 15.
          if (calcPhase > cellsPerRow + 20) {
            failed = false;
            hasPriceChange = false;
            if (activeType <= 14) {
              if (multiplier <= 29) multiplier++;
              setBonusDigits(multiplier);
              activeType++;
            }
            if (activeType <= 15) {
              markUnaffordableCells();
              loadCellSprites();
              rowHits = 0;
              return;
            }
          }
        }
      }
    } else if (mode2 == 7) {
      if (barFrame.getY() > canvas.getHeight() && !curtainDone) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode2 == 8) {
      // Waits until the background's right edge plus three count sprites (each with a 2 px gap)
      // has scrolled 4 px per animTick past the left edge. For example, with a right edge at 240
      // and a count width of 20, the total is 306, so animTick 77 triggers the reset (306 - 308 <
      // 0).
      if (backgroundSprite.getX()
          + backgroundSprite.getWidth()
          + 3 * (countSprite.getWidth() + 2)
          - animTick * 4 < 0) {
        cursorCol = 0;
        cursorRow = 0;
        gameStarted = false;
        pending[0] = 0;
        lastPick[0] = -1;
        serial = 0;
        activeType = 0;
        initGrid();
        // The old list is released and collected before a new one is allocated, so both are not
        // held at once.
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
        gameState.alignedMid = false;
        bannerOffset = -10;
        if (bannerSprite != null) {
          bannerSprite.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - bannerSprite.getWidth())/2,
              topAnchor.getY());
        }
        animFrame2 = 0;
        gameState.alignedTop = false;
        normalCooldown = -10;
        gameState.alignedCenter = false;
        if (backgroundSprite != null) {
          backgroundSprite.setPosition(
              (canvas.getWidth() - backgroundSprite.getWidth())/2,
              (canvas.getHeight() - backgroundSprite.getHeight())/2);
        }
        if (characterAnchor != null) {
          characterAnchor.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth())/2,
              backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
        }
        if (barFrame != null) {
          barFrame.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth())/2,
              topAnchor.getY());
        }
        gameState.alignedLowB = false;
        gameState.alignedLowC = false;
        leftOffset = -14;
        rightOffset = -12;
        if (classBack != null) {
          classBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - classBack.getWidth())/2,
              topAnchor.getY());
        }
        // dateBack is placed directly under classBack, so it needs classBack's height.
        if (dateBack != null && classBack != null) {
          dateBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - dateBack.getWidth())/2,
              topAnchor.getY() + classBack.getHeight());
        }
        animTick = 0;
        cellsPlaced = 0;
        delayTicks = 0;
        misses = 0;
        hits = 0;
        loadFace();
        mode2 = 1;
        return;
      }
    } else if (mode2 == 9) {
      // In mode 9 the curtain opens once more than 60 cells have been placed.
      if (!curtainDone && cellsPlaced > 60) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode2 == 10) {
      if (!loaded) {
        // Scrolls 4 px per cellsPlaced until the background's right edge is eight full-width
        // characters beyond the left screen edge.
        if (backgroundSprite.getX()
            + backgroundSprite.getWidth()
            - cellsPlaced * 4 < -(charWidth * 8)) {
          gameState.alignedTop = false;
          normalCooldown = -10;
          barFrame.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - barFrame.getWidth())/2,
              topAnchor.getY());
          loadScores();
          // The curtain collapses back to the centre and curtainDone stays false, so it can open
          // again.
          if (!curtainDone) {
            curtainTop = canvas.getHeight()/2;
            curtainBottom = canvas.getHeight()/2;
            curtainLeft = canvas.getWidth()/2;
            curtainRightOffset = 0;
            curtainDone = false;
          }
          SoundManager.stopMusic();
          animTick = 0;
          cellsPlaced = 0;
          mode2 = 11;
          SoundManager.playResultMusic((short) credits);
          // Credits of 0 load the win screen, and any other value loads the lose screen. Each is
          // loaded only if its sprite is not yet present.
          if (credits == 0) {
            if (hintSprite == null) {
              loadWinScreen();
              return;
            }
          } else if (cursorSprite == null) {
            loadLoseScreen();
            return;
          }
        }
      }
    } else if (mode2 == 12) {
      // Mode 12 ends once the cursor sprite has moved fully past the left edge.
      if (cursor.getX() + cursor.getWidth() < 0) {
        SoundManager.stopMusic();
        allowPerfect = true;
        allowGreat = true;
        allowGood = true;
        allowPass = true;
        animTick = 0;
        // Name images are loaded only once and reused on later passes.
        if (gameName == null) loadNameImages();
        loadSong();
        mode2 = 9;
        SoundManager.playPackMusic((short) currentIndex);
        currentSecond = 0L;
        // The switch time is kept in whole seconds.
        lastSwitchTime = System.currentTimeMillis() / 1000L;
        return;
      }
    } else if (mode2 == 11) {
      // Scrolls 2 px per tick until every text line plus the dialog background has passed. Only
      // then is the screen left.
      if (cellsPlaced * 2 >= comboCount * lineHeight + dialogBgSprite.getHeight()) {
        SoundManager.stopMusic();
        exitRequested = true;
        // exitRequested ends the loop only after this frame's key handling and drawing have
        // finished.
        canvas.state = 2;
      }
    }
  }

  private void processKeys() {
    // Only the exact values listed are handled. Any other value, including zero, returns early, so
    // checkCurtainEnd runs only after a handled key.
    switch (canvas.getKeyStates()) {
      case -7:
        checkStartConditions();
        break;
      case -6:
        switchLayout();
        break;
      case -5:
        updateFrame();
        break;
      case -4:
        increaseVolume();
        break;
      case -3:
        decreaseVolume();
        break;
      case -2:
        stepSelection();
        break;
      case -1:
        stepSelectionBack();
        break;
      default:
        return;
    }
    checkCurtainEnd();
  }

  private void checkCurtainEnd() {
    // In mode 6 the curtain opens fully on the first handled key once animTick is positive.
    if (mode2 == 6 && animTick > 0 && !curtainDone) {
      curtainTop = 0;
      curtainBottom = canvas.getHeight();
      curtainLeft = 0;
      curtainRightOffset = 0;
      curtainDone = true;
    }
  }
}
