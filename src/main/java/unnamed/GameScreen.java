/*
 * Runs a training-and-contest game on one canvas as a state machine keyed by mode: run calls
 * updateState, processKeys and drawScene each frame, then sleeps frameDelay ms until exitRequested
 * is set. Most scene changes go through the curtain: a branch sets curtainDone, and once the
 * screen is black stepCloseCurtain switches mode and resets the shared counters. Dialogue scenes
 * wrap DialogueScript lines with drawTopText, and the schedule stamps picks into a 5x3 cell grid
 * that the day scene resolves against GameData tables. loadStats clamps GameData.playerStats into
 * levelValues and digit arrays, and saveState and loadState keep progress in the RMS record store.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameScreen {
  /**
   * Milliseconds that run sleeps after each frame. It starts at 33 and drops to 0 when select is
   * pressed in the day scene before its curtain closes. It goes back to 33 when the second pass
   * over type 15 starts the closing curtain.
   */
  private long frameDelay;
  /**
   * Ends the loop in run after the current frame. It is set together with canvas.state = 2, either
   * when the ending text has scrolled past or when the quit prompt is confirmed with choice 0.
   */
  private boolean exitRequested;
  /**
   * Static, so every instance and helper reads the canvas handed to the most recent constructor.
   * Screen width and height are read from it on each use rather than cached, so a size change
   * after construction is picked up.
   */
  public static MainCanvas canvas;
  /**
   * Shared instance whose aligned* flags act as per-slide latches. This class clears a flag before
   * restarting a slide and tests it to decide when text, input or the next phase may begin.
   */
  public SpriteAligner aligner;
  public SoundManager soundManager;
  /**
   * The Graphics from the constructor. run passes it to drawScene and every paint helper draws to
   * it directly, so all drawing lands on the surface that flushGraphics pushes at the end of the
   * frame.
   */
  public Graphics graphics;
  /**
   * Static bar pinned to the bottom of the canvas. Its y is the start line from which talkBack,
   * bannerSprite, classBack, dateBack and the day blocks slide upward.
   */
  public static Sprite menuBar;
  /**
   * Two frames, each half of menu_item.png. drawScene shows frame 1 in mode 2 and frame 0 in mode
   * 3.
   */
  private Sprite leftSoftLabel;
  private Sprite midOptionsBg;
  private Sprite menuLabel;
  /**
   * The background1 image, kept bottom-centred on backgroundSprite. Both face sprites are drawn 51
   * px right of and 50 px below its corner, so moving it moves the face with it.
   */
  private Sprite characterAnchor;
  /**
   * Centred on the canvas, and almost every other sprite is placed relative to it. loadWinScreen
   * and loadLoseScreen set it to null, and mode 11, the only scene reached after them, never reads
   * it.
   */
  private Sprite backgroundSprite;
  /**
   * Dialogue panel. Its width and height fix the text area in initLayers. updateState compares its
   * y with the canvas height to tell when a script's panel has slid off the bottom.
   */
  private Sprite talkBack;
  /**
   * Two-frame speaker label. Dialogue scenes choose its frame and the text colour together, mostly
   * from the parity of lineIndex.
   */
  private Sprite nameSprite;
  /**
   * Vertical step applied to talkBack on each frame it is shown. A negative value moves it up.
   */
  private int talkBackStep = -10;
  /**
   * Three-frame face strips. loadFace keeps only one of the two loaded, chosen by levelValues[0],
   * and sets the other to null.
   */
  private Sprite normalFace;
  private Sprite tiredFace;
  /**
   * Current face frame, 0 to 2. It advances only while blinking is true.
   */
  private short animFrame;
  /**
   * Frames counted by animateIdleSprite. A blink can only start once it passes 5, and several
   * scene resets set it back to 0 so the face stays still for the first frames.
   */
  private short idleTicks;
  /**
   * True while the three-frame face animation plays. It is cleared when animFrame wraps past 2.
   */
  private boolean blinking = false;
  /**
   * Status panel, null until the first manager script ends. It is static, so initLayers drops any
   * copy left by an earlier instance and loadStatusImages creates a fresh one.
   */
  public static Sprite bannerSprite;
  private Sprite individualWord;
  /**
   * Eleven-frame digit strip. Frames 0 to 9 follow the digit arrays, and frame 10 is painted in
   * the slot just before each two- or three-digit change value.
   */
  private Sprite digitSprite;
  /**
   * Same frame layout as digitSprite, used instead of it for changes below zero after the value
   * has been negated.
   */
  private Sprite negativeDigitSprite;
  /**
   * One pixel column per frame. paintHud draws levelValues[i] / 2 columns per stat, so a stat of
   * 200 draws 100 columns.
   */
  private Sprite barSprite;
  /**
   * Vertical step of bannerSprite per frame. While negative, the banner rises and alignNearBase is
   * consulted.
   */
  private int bannerStep = -10;
  /**
   * Three frames picked from levelValues[0]: frame 0 below 61, frame 1 for 61 to 120, frame 2 from
   * 121 up.
   */
  private Sprite rankSprite;
  /**
   * Schedule panel, with dateBack directly under it. Each has its own step, -14 and -12, and its
   * own aligner flag, so the two slide in at different speeds.
   */
  private Sprite classBack;
  /**
   * Static like bannerSprite; initClassScreen creates it and places it right under classBack.
   */
  public static Sprite dateBack;
  private int classBackStep = -14;
  private int dateBackStep = -12;
  /**
   * Three frames, one group label per classGroup. It is drawn only before gameStarted.
   */
  private Sprite classList;
  /**
   * Marker under the selected group label, moved by paintIndicator.
   */
  private Sprite choiceSprite;
  /**
   * One strip per classGroup, 6 frames wide by 2 high. Frames 0 to 5 are the six cells and 6 to 11
   * the same cells highlighted.
   */
  private Sprite[] classSprites;
  /**
   * One per classGroup, six frames stacked vertically, one per cell. The frame shown always equals
   * the lastPick recorded in the same branch of paintRows.
   */
  private Sprite[] moneySprites;
  /**
   * Two frames: frame 0 drawn under column 0 and frame 1 under column 2 of the action row.
   */
  private Sprite classCheck;
  /**
   * A pair of arrows from the same image, the second mirrored, drawn when the cursor is on the
   * middle action cell.
   */
  private Sprite[] pointArrows;
  /**
   * Which of the three schedule groups is shown, 0 to 2. Left and right change it only before
   * gameStarted.
   */
  private short classGroup;
  /**
   * Cursor row 0 to 3. Rows 1 and 2 are the six cells, row 3 the actions, and landing on row 0
   * makes paintRows leave cursor mode.
   */
  private short cursorRow;
  /**
   * Cursor column 0 to 2, wrapping in both directions.
   */
  private short cursorCol;
  /**
   * True while the schedule cursor is active. moveDown sets it; paintRows clears it when the
   * cursor sits on row 0.
   */
  private boolean gameStarted = false;
  /**
   * Start prompt shown over the schedule, centred on the background horizontally and on the canvas
   * vertically.
   */
  private Sprite sureSprite;
  /**
   * True while the start prompt is up. Left, right and the schedule toggle are then ignored in
   * mode 3, and up and down change sureChoice.
   */
  private boolean sureShown = false;
  /**
   * 0 or 1: a select press with 0 confirms the start and with 1 closes the prompt.
   */
  private short sureChoice;
  /**
   * Scroll counter for the price strip, which is drawn moneyScroll * 2 px left of its home x.
   */
  private short moneyScroll;
  /**
   * Eighteen slots, three categories of six picks: slot = digit for tens 2, digit + 6 for tens 3
   * and digit + 12 for tens 4.
   */
  private Sprite[] blocks;
  /**
   * Two-frame shadow for the block in the same slot; it steps frames once the block is in place.
   */
  private Sprite[] blockShadows;
  /**
   * Vertical step of the active block each frame. With its value of -10 the block rises until
   * alignAboveBanner reports it in place.
   */
  private int blockStep = -10;
  /**
   * General frame counter reused by many scenes. stepOpenCurtain raises it after the opening in
   * modes 3, 5, 6, 7 and 11, and drawScene raises it in modes 8, 9 and 12. In the first group a
   * positive value shows the opening has finished.
   */
  private short animTick;
  /**
   * Second shared counter. It schedules the day phases in mode 5, times the score burst in mode 9,
   * and scrolls the text in modes 10 and 11.
   */
  private short phaseTicks;
  /**
   * Set by resolveCells when a condition is not met. paintDayChanges then shows the H table row
   * instead of a success table.
   */
  private boolean failed = false;
  /**
   * Set once resolveCells has handled the active cell. updateState then counts calcPhase before
   * moving on, and loadCellSprites clears it for the next type.
   */
  private boolean dayResolved = false;
  /**
   * Frames since the active cell was resolved. Past cellsPerRow + 20, 35 by default, the next type
   * is set up.
   */
  private short calcPhase;
  /**
   * Counts passes over type 15. resolveCells runs only while it is still 0, so the repeated
   * type-15 passes change no stats.
   */
  private short lastDayPasses;
  /**
   * Reset to 0 each time a new type is set up in mode 5.
   */
  private short rowHits = 0;
  /**
   * Two frames shown as badgeIndex - 1: frame 0 after a failure, frame 1 after a success.
   */
  private Sprite badgeSprite;
  /**
   * Marker drawn centred on the block while hasPriceChange is set.
   */
  private Sprite coco;
  /**
   * Set when markUnaffordableCells turned a cell into the default 40. It is cleared when the next
   * type starts.
   */
  private boolean hasPriceChange = false;
  /**
   * Contest number 0 to 3. It picks the contest sprites, the backstage script and the counters
   * slot. When it reaches 4, the ending is computed.
   */
  private int currentIndex;
  /**
   * Saved as hintFlag. While false, levels 4, 7, 10 and 13 play the backstage script and lead to a
   * contest. A finished contest sets it true, so the same level then plays its manager script.
   */
  private boolean flagged = false;
  /**
   * Four frames, one per currentIndex, scrolled across in mode 12.
   */
  private Sprite contestName;
  private Sprite contestBack;
  /**
   * Four frames, one per currentIndex, at the contest board's top-right corner.
   */
  private Sprite gameName;
  /**
   * One sprite per contest, loaded in loadSong and released when the contest scene closes.
   */
  private Sprite[] characterSprites;
  /**
   * Five frames stacked vertically in the image, painted side by side as a horizontal strip.
   */
  private Sprite[] songSprites;
  /**
   * Frames since the song strip started moving; the strip moves 2 px left per frame.
   */
  private short songTicks;
  /**
   * Frame count of each songSprites strip, matching the five-way vertical split in loadSong.
   */
  private short songFrames = 5;
  /**
   * Two rolling score digits sharing one eight-frame image.
   */
  private Sprite[] scoreRollSprites;
  /**
   * Ten digit frames for the final contest score.
   */
  private Sprite scoreDigitSprite;
  /**
   * Five grade frames, chosen in loadSong from the contest score.
   */
  private Sprite gradeSprite;
  /**
   * Contest scores, one per currentIndex, each 50 to 99 when updateGrade assigns it. saveState
   * writes them as records 10 to 13.
   */
  private int[] counters;
  /**
   * Weighted result of the four contest scores; 80 or more gives endingResult 0.
   */
  private int totalScore;
  /**
   * Clock seconds when the contest scene started.
   */
  private long lastSwitchTime;
  /**
   * Clock seconds sampled every tenth animTick in the contest scene; the song strip appears once
   * it is 7 past lastSwitchTime.
   */
  private long currentSecond;
  /**
   * Base of the mode 5 timing. The day checks use divisors cellsPerRow - 6, - 4, - 2 and
   * cellsPerRow itself, and the wait after resolution uses cellsPerRow + 20.
   */
  private short cellsPerRow = 15;
  private Sprite countBack;
  /**
   * Two frames: frame 0 when the five stat changes sum to 10 or more, frame 1 otherwise.
   */
  private Sprite count;
  /**
   * Successes and failures counted by resolveCells this month, shown as two digits each on the
   * summary.
   */
  private short successCount;
  private short failCount;
  /**
   * 0 picks the win ending and its music, 1 the lose ending. saveState writes it as record 17.
   */
  private int endingResult;
  private Sprite winSprite;
  private Sprite loseSprite;
  private short[] successDigits;
  private short[] failDigits;
  /**
   * endtalk image shared by both endings, bottom-centred on the canvas.
   */
  private Sprite dialogBgSprite;
  /**
   * Anchor for the ten save-animation letters, placed at a fixed offset from the background.
   */
  private Sprite waveAnchor;
  /**
   * Ten letter frames, each raised or lowered by GameData.waveOffsets[wavePhase][k].
   */
  private Sprite waveLetters;
  /**
   * One pixel row per frame. paintMenu stacks gaugeLevel rows upward to fill the gauge.
   */
  private Sprite gaugeFill;
  private Sprite gaugeFrame;
  /**
   * While true, paintMenu runs the save animation and saves when the gauge is full, then clears
   * it.
   */
  private boolean savePageShown = false;
  private int bannerDigitIndex;
  private short bannerTick;
  /**
   * Day counter panel. paintCells places it just right of the active block.
   */
  private Sprite dayBack;
  /**
   * Ten frames wide by two high. Frames 0 to 9 are one digit set and 10 to 19 a second set, which
   * the day offsets select.
   */
  private Sprite dayList;
  /**
   * Current day in mode 5, 1 to 30, shown through dayList.
   */
  private short dayNumber = 1;
  /**
   * Added to the tens frame of dayList: 0, 1 or 10.
   */
  private short dayTensOffset;
  /**
   * Added to the units frame of dayList: 0 or 10.
   */
  private short dayUnitsOffset;
  /**
   * Tens and units of levelNumber, painted by paintHud and the month scroll.
   */
  private short[] digitFrames;
  /**
   * Seven digits of levelValues[6], most significant first.
   */
  private short[] moneyDigits;
  /**
   * Three digits of levelValues[1]. The five arrays below hold levelValues[0] and levelValues[2]
   * to [5] the same way.
   */
  private short[] confidenceDigits;
  private short[] fatigueDigits;
  private short[] singingDigits;
  private short[] skillDigits;
  private short[] danceDigits;
  private short[] stageDigits;
  /**
   * Clamped copy of GameData.playerStats[0]: indices 0 to 5 in 0..200 and index 6 in 0..9999999.
   * It is also what saveState writes and loadState restores.
   */
  private int[] levelValues;
  private short[] scoreDigits;
  private short[] dayDigits;
  /**
   * Eleven frames: 0 to 9 are digits and frame 10 is painted after the level digits during the
   * month scroll.
   */
  private Sprite monthSprite;
  /**
   * Starts at 1. Dialogue tables are indexed by levelNumber - 1; the close of the advice scene
   * adds one, and the summary close adds one after levels 3, 6, 9 and 12.
   */
  private int levelNumber = 1;
  /**
   * Per stat row, the two digits of the day change paintDayChanges is showing.
   */
  public short[][] ratingDigits = new short[6][2];
  /**
   * Per stat row, the three digits of the month change shown by paintMonthChanges.
   */
  public short[][] bestDigits = new short[6][3];
  /**
   * Changes of stats 1 to 5 over the month, filled by paintMonthChanges; their sum picks the count
   * frame.
   */
  public short[] rowDiffs = new short[5];
  /**
   * Current scene. The values handled are 0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11 and 12; any other
   * value draws a black frame and no key acts on it.
   */
  private int mode = 0;
  /**
   * Small plain system font. lineHeight and charWidth come from it, and each text helper sets it
   * on its target Graphics.
   */
  public Font textFont;
  /**
   * Index of the current line within the active script array.
   */
  public int lineIndex;
  /**
   * Pixel width available for a dialogue line, talkBack's width minus 2.
   */
  public int textWidthLimit;
  /**
   * These counters keep the text-wrapping state between calls. wrapStart is the start of the
   * unsplit text, wrapLength is the length of the line being built, lineCount is the number of
   * lines in textLines, and pageCount is the page count. The text is split only once unless they
   * are reset.
   */
  public int lineCount;
  public int wrapStart;
  public int wrapLength;
  public int textHeight;
  public int pageCount;
  /**
   * Page of the current line being shown, counted from 0.
   */
  public int currentPage;
  /**
   * Left x of the dialogue text, 4 px inside talkBack.
   */
  public int textX;
  /**
   * Top y of the first dialogue line, recomputed every frame as 16 px below talkBack's top.
   */
  public int textBaseY;
  /**
   * -1 at the start of a script. Each select press on the script's last line adds one, and the
   * panel leaves once it passes currentPage.
   */
  public int repeatCount;
  /**
   * Height of one text line in pixels, taken from textFont.
   */
  public int lineHeight;
  /**
   * Width of one full-width character. Wrapping treats every character as this wide, so narrow
   * characters never make a line longer.
   */
  public int charWidth;
  /**
   * Lines that fit in the text area, textHeight / lineHeight rounded down.
   */
  public int linesPerPage;
  /**
   * Wrapped lines of the current text. Whenever a new script line starts, it is replaced with a
   * new Vector rather than cleared.
   */
  public Vector textLines;
  /**
   * Running number handed out by initGrid. It must be 0 before initGrid for the cells to receive
   * types 1 to 15.
   */
  public int serial;
  /**
   * Order number of each cell, 1 to 15 in row-major order after a reset, so row r, column c has
   * type 3r + c + 1.
   */
  public byte[][] cellTypes;
  /**
   * Stamped pick per cell. Below 20 means empty; otherwise the tens digit is the category 2 to 4
   * and the units digit the pick 0 to 5.
   */
  public byte[][] cellPrices;
  /**
   * Number of cells filled while scheduling, and the type being played while the days run.
   */
  public short activeType;
  /**
   * One-element holder for the category of the highlighted cell, 2 to 4, or 0 on the action row.
   */
  public int[] pending;
  /**
   * One-element holder for the highlighted cell index 0 to 5, or -1 when none is highlighted.
   */
  public int[] lastPick;
  /**
   * Source for the success table roll, the blink timing and the contest score's random part.
   */
  private Random random;
  /**
   * Edges of the curtain bars. curtainLeft also acts as a flag: below zero means no opening is in
   * progress, and modes 0, 1 and 7 only slide talkBack then.
   */
  private int curtainTop;
  private int curtainBottom;
  private int curtainLeft;
  /**
   * How far the right-hand bar has retreated during the opening.
   */
  private int curtainRightOffset;
  /**
   * True while the closing curtain runs. stepCloseCurtain clears it once it has switched scenes.
   */
  private boolean curtainDone;
  /**
   * Half-height image that the stat tables are drawn into; it exists only if showStatTables was
   * true in the constructor.
   */
  private Image overlayImage;
  public Graphics infoGraphics;
  /**
   * When true, the day scene keeps overlayImage updated and draws it over the top half of the
   * screen.
   */
  private boolean showStatTables;
  /**
   * Seven column labels, one character per stat, read by index in paintInfoScreen.
   */
  private String statNames;
  /**
   * Which success table was rolled, 1 to 3, or 0 before any result this type.
   */
  private short successTable;
  private short selectionY;
  /**
   * True from openMenu until the panel has slid back below the canvas.
   */
  private boolean menuOpen;
  private Sprite menuBack;
  private Sprite[] loadingSprites;
  /**
   * Vertical step of menuBack: -8 slides it up on opening, and 8 slides it down after the resume
   * entry is chosen.
   */
  private int menuStep;
  /**
   * Five frames, one per volume cell.
   */
  private Sprite volumeBar;
  /**
   * Volume step 0 to 5, stored through MainCanvas as 20 per step.
   */
  private short volumeLevel;
  /**
   * Highlighted menu entry: 0 to 3 when the save entry exists, 0 to 2 otherwise.
   */
  private short menuIndex;
  /**
   * True while the volume cells are shown. Left and right then change the volume, and up and down
   * leave the menu entry alone.
   */
  private boolean volumeAdjusting;
  private short slideOffset;
  /**
   * True while the quit prompt is shown.
   */
  private boolean confirmMode;
  /**
   * Frames the quit prompt has been shown. A select press only answers the prompt once this is
   * above 0.
   */
  private short confirmTimer;
  /**
   * Answer to the quit prompt: 0 quits, 1 closes the prompt.
   */
  private short confirmChoice;
  private Sprite extraSprite;
  /**
   * Marker with two frames stacked vertically, shared by the start prompt and the quit prompt.
   */
  private Sprite againSelect;
  /**
   * Grade flags, reset to true before each contest. updateGrade clears each one whose reward row
   * some stat fails to reach.
   */
  private boolean allowPerfect;
  private boolean allowGreat;
  private boolean allowGood;
  private boolean allowPass;
  /**
   * Start option from the caller; 2 tries to resume from the record store.
   */
  private int startMode;
  /**
   * Set from MainCanvas.storeExists(). When true, the menu has a save entry at index 1 and
   * saveState writes.
   */
  private boolean hasExtraMenu;
  /**
   * Read from the store. 1 marks a store written by saveState, and initMode restores the saved
   * progress only in that case.
   */
  private int gameMode;
  /**
   * flagged expressed as 0 or 1 for the record store.
   */
  private int hintFlag;
  /**
   * Two managers holding the same four layers; drawLayers shows each one through a different view
   * window.
   */
  private LayerManager leftLayers;
  private LayerManager rightLayers;

  /**
   * Builds the screen on the given canvas and Graphics. Text metrics come first, then full-screen
   * mode and the clip. loadSprites must run before initLayers, which reads talkBack and runs
   * initMode, and the volume is read last.
   */
  public GameScreen(MainCanvas canvas, Graphics g, int start) {
    textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    lineIndex = 0;
    lineCount = 0;
    wrapStart = 0;
    wrapLength = 0;
    repeatCount = -1;
    lineHeight = textFont.getHeight();
    charWidth = textFont.charWidth('寬');
    // With serial at 0, the first initGrid numbers the cells 1 to 15.
    serial = 0;
    cellTypes = new byte[5][3];
    cellPrices = new byte[5][3];
    curtainDone = false;
    showStatTables = false;
    statNames = "疲信歌技舞台錢";
    // A negative step makes the menu panel rise when it is opened.
    menuStep = -8;
    allowPerfect = true;
    allowGreat = true;
    allowGood = true;
    allowPass = true;
    hasExtraMenu = false;
    GameScreen.canvas = canvas;
    graphics = g;
    startMode = start;
    // Full-screen mode is switched on before the clip is set, so getWidth and getHeight already
    // give the full display size.
    canvas.setFullScreenMode(true);
    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    frameDelay = 33L;
    aligner = SpriteAligner.getInstance();
    soundManager = SoundManager.getInstance();
    // Clears the shared aligner flags left over from any earlier screen.
    aligner.reset();
    if (showStatTables) {
      overlayImage = Image.createImage(canvas.getWidth(), canvas.getHeight()/2);
      infoGraphics = overlayImage.getGraphics();
    }
    // Sprites must be loaded first, because initLayers reads talkBack's size and position.
    loadSprites();
    initLayers();
    // Maps the stored volume to steps of 20, so for example 75 / 20 gives step 3. The clamps keep
    // any out-of-range stored value inside 0..5.
    volumeLevel = (short) (MainCanvas.getVolume() / 20);
    if (volumeLevel > 5) volumeLevel = 5;
    if (volumeLevel < 0) volumeLevel = 0;
  }

  /**
   * Allocates every fixed-size array and loads the images that all scenes use, then lays them out
   * relative to backgroundSprite and menuBar.
   */
  private void loadSprites() {
    random = new Random();
    digitFrames = new short[2];
    // Seven digits cover the clamped maximum of 9999999.
    moneyDigits = new short[7];
    confidenceDigits = new short[3];
    fatigueDigits = new short[3];
    singingDigits = new short[3];
    skillDigits = new short[3];
    danceDigits = new short[3];
    stageDigits = new short[3];
    scoreDigits = new short[2];
    dayDigits = new short[2];
    successDigits = new short[2];
    failDigits = new short[2];
    classSprites = new Sprite[3];
    pointArrows = new Sprite[2];
    // Eighteen block slots: three categories of six picks each.
    blocks = new Sprite[18];
    blockShadows = new Sprite[18];
    characterSprites = new Sprite[4];
    songSprites = new Sprite[4];
    scoreRollSprites = new Sprite[2];
    moneySprites = new Sprite[3];
    pending = new int[1];
    lastPick = new int[1];
    levelValues = new int[7];
    counters = new int[4];
    try {
      characterAnchor = new Sprite(Image.createImage("/images/background1.png"));
      backgroundSprite = new Sprite(Image.createImage("/images/background2.png"));
      menuBar = new Sprite(Image.createImage("/images/menu_bar.png"));
      menuLabel = new Sprite(Image.createImage("/images/menu.png"));
      Image menuItemImage = Image.createImage("/images/menu_item.png");
      // Two frames side by side, each half the image width.
      leftSoftLabel = new Sprite(menuItemImage, menuItemImage.getWidth()/2, menuItemImage.getHeight());
      talkBack = new Sprite(Image.createImage("/images/talk_back.png"));
      Image nameImage = Image.createImage("/images/name.png");
      nameSprite = new Sprite(nameImage, nameImage.getWidth()/2, nameImage.getHeight());
      Image againselectImage = Image.createImage("/images/againselect.png");
      // Two frames stacked vertically, each the full width and half the height.
      againSelect = new Sprite(againselectImage, againselectImage.getWidth(), againselectImage.getHeight()/2);
      Image pkNameImage = Image.createImage("/images/pkname.png");
      // Four frames side by side, one per contest.
      contestName = new Sprite(pkNameImage, pkNameImage.getWidth()/4, pkNameImage.getHeight());
      Image scoreImage = Image.createImage("/images/score.png");
      // Ten digit frames side by side.
      scoreDigitSprite = new Sprite(scoreImage, scoreImage.getWidth()/10, scoreImage.getHeight());
      System.gc();
    } catch (IOException ex) {
      System.err.println("Failed loading images!");
    }
    // Centres the background on the canvas. For example a 176 px image on a 240 px canvas gets x =
    // 32.
    backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth())/2,
        (canvas.getHeight() - backgroundSprite.getHeight())/2);
    // Horizontally centred on the background, with its bottom on the background's bottom edge.
    characterAnchor.setPosition(
        backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth())/2,
        backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
    // Bottom of the canvas, with its left edge on the background's left edge.
    menuBar.setPosition(backgroundSprite.getX(),
        canvas.getHeight() - menuBar.getHeight());
    leftSoftLabel.setPosition(menuBar.getX(),
        canvas.getHeight() - leftSoftLabel.getHeight());
    // talkBack starts with its top on menuBar's top, so it slides up from the bottom of the
    // screen.
    talkBack.setPosition(
        backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth())/2,
        menuBar.getY());
    // Bottom-right corner of menuBar.
    menuLabel.setPosition(menuBar.getX() + menuBar.getWidth() - menuLabel.getWidth(),
        menuBar.getY() + menuBar.getHeight() - menuLabel.getHeight());
  }

  /**
   * Derives the text area from talkBack, numbers the grid, drops any static banner left behind,
   * then picks the starting scene and loads the face. Example: a talkBack 60 px tall with 12 px
   * lines gives textHeight 51 and linesPerPage 4.
   */
  private void initLayers() {
    textWidthLimit = talkBack.getWidth() - 2;
    textHeight = talkBack.getHeight() - 9;
    textLines = new Vector();
    textX = talkBack.getX() + 4;
    linesPerPage = textHeight / lineHeight;
    initGrid();
    // Marks no opening in progress; initMode then sets it to the middle of the screen so the first
    // frames open the curtain.
    curtainLeft = -1;
    if (bannerSprite != null) {
      bannerSprite = null;
      System.gc();
    }
    hasExtraMenu = MainCanvas.storeExists();
    // initMode may restore levelValues, which loadFace reads to choose the face, so it must run
    // first.
    initMode();
    loadFace();
  }

  // Main loop: update state, read keys, draw, then wait one frame.
  public final void run() {
    while (!exitRequested) {
      updateState();
      processKeys();
      drawScene(graphics);
      try {
        // The sleep adds a fixed delay after the frame's work, so a frameDelay of 0 runs frames
        // back to back.
        Thread.sleep(frameDelay);
      } catch (InterruptedException ex) {
      }
    }
  }

  /**
   * Chooses the first scene. startMode 2 resumes from the store when saveState wrote it; any other
   * start resets the stats to the starting table and begins at mode 0.
   */
  private void initMode() {
    if (startMode == 2) {
      // Fills levelNumber, mode, levelValues, counters, gameMode, hintFlag, currentIndex and
      // endingResult, or sets defaults when no store exists.
      loadState();
      if (gameMode == 1) {
        // A save made at level 1 starts the stats over from the starting table. Later levels
        // restore playerStats from the saved levelValues.
        if (levelNumber == 1) {
          for (int i = 0; i < GameData.startingStats[0].length; i++) {
            GameData.playerStats[0][i] = GameData.startingStats[0][i];
            GameData.dayStartStats[0][i] = GameData.startingStats[0][i];
            levelValues[i] = GameData.playerStats[0][i];
          }
        } else {
          for (int i = 0; i < GameData.playerStats[0].length; i++) {
            GameData.playerStats[0][i] = levelValues[i];
          }
        }
        // Saved modes other than 0, 9, 10 and 11 resume at mode 1, the start of the month's
        // dialogue. For example a save made in mode 2 resumes at mode 1.
        if (mode == 0 || mode == 9 || mode == 10 || mode == 11) {
        } else {
          mode = 1;
        }
        if (mode == 11) {
          mode = 10;
        }
        // Rebuilds flagged from the saved 0 or 1; any other value leaves it as it was.
        if (hintFlag == 0) flagged = false;
        else if (hintFlag == 1) flagged = true;
        if (mode == 0 || mode == 1 || mode == 9 || mode == 10) {
          SoundManager.playMainTheme();
        }
      } else {
        levelNumber = 1;
        mode = 0;
        for (int i = 0; i < GameData.startingStats[0].length; i++) {
          GameData.playerStats[0][i] = GameData.startingStats[0][i];
          GameData.dayStartStats[0][i] = GameData.startingStats[0][i];
          levelValues[i] = GameData.playerStats[0][i];
        }
        for (int i = 0; i < 4; i++) counters[i] = 0;
        flagged = false;
        hintFlag = 0;
        currentIndex = 0;
        SoundManager.playMainTheme();
      }
    } else {
      // levelValues is not touched here, so it keeps its zeros until loadStats copies the stats in
      // mode 1.
      for (int i = 0; i < GameData.startingStats[0].length; i++) {
        GameData.playerStats[0][i] = GameData.startingStats[0][i];
        GameData.dayStartStats[0][i] = GameData.startingStats[0][i];
      }
      mode = 0;
      SoundManager.playMainTheme();
    }
    // Bars start at the middle with curtainDone false, so the first frames open outward from the
    // centre.
    curtainTop = canvas.getHeight()/2;
    curtainBottom = canvas.getHeight()/2;
    curtainLeft = canvas.getWidth()/2;
    curtainRightOffset = 0;
  }

  /**
   * Runs the per-frame checks that end a scene. Most branches end by placing the curtain bars at
   * the screen edges with curtainDone set, after which drawScene runs stepCloseCurtain each frame
   * until the scene is switched.
   */
  private void updateState() {
    if (mode == 0) {
      // Mode 0 ends once the opening script's panel has slid below the canvas.
      if (talkBack.getY() > canvas.getHeight() && !curtainDone) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode == 1 && !menuOpen) {
      // In mode 1 the panel below the canvas means a script ended. The panel is reset for its next
      // slide, month-start stats are recorded for the summary, and the next scene is picked.
      if (talkBack.getY() > canvas.getHeight()) {
        idleTicks = 0;
        aligner.alignedAboveBase = false;
        talkBackStep = -10;
        talkBack.setPosition(
            backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth())/2,
            menuBar.getY());
        for (int i = 0; i < GameData.playerStats[0].length; i++) {
          // paintMonthChanges later shows playerStats minus this snapshot.
          GameData.monthStartStats[0][i] = GameData.playerStats[0][i];
        }
        loadStats();
        loadFace();
        // This reads as: unless the hint flag is off and the level is 4, 7, 10 or 13, go straight
        // to mode 2. Only those four levels, played without the flag, fall through to open the
        // curtain.
        if ((flagged || levelNumber != 4)
            && (flagged || levelNumber != 7)
            && (flagged || levelNumber != 10)
            && (flagged || levelNumber != 13)) {
          mode = 2;
          return;
        }
        // Only the contest route reaches this; its closing curtain switches to mode 12.
        if (!curtainDone) {
          curtainTop = 0;
          curtainBottom = canvas.getHeight();
          curtainLeft = 0;
          curtainRightOffset = 0;
          curtainDone = true;
          return;
        }
      }
    } else if (mode == 1 && menuOpen) {
      // The menu closes only once menuBack, moving down at menuStep 8, has passed the bottom. It
      // is parked at the canvas height so the next opening slides up from there.
      if (menuBack.getY() > canvas.getHeight()) {
        menuOpen = false;
        aligner.alignedAboveBaseClose = false;
        menuStep = -8;
        menuBack.setPosition(
            backgroundSprite.getX() + backgroundSprite.getWidth() - menuBack.getWidth(),
            canvas.getHeight());
        return;
      }
    } else if (mode == 2 && menuOpen) {
      // Same close as in mode 1, for the status scene's menu.
      if (menuBack.getY() > canvas.getHeight()) {
        menuOpen = false;
        aligner.alignedAboveBaseClose = false;
        menuStep = -8;
        menuBack.setPosition(
            backgroundSprite.getX() + backgroundSprite.getWidth() - menuBack.getWidth(),
            canvas.getHeight());
        return;
      }
    } else if (mode == 5) {
      // The day schedule only ticks once the aligner reports alignedAboveBanner for the active
      // block.
      if (aligner.alignedAboveBanner) {
        phaseTicks++;
        // With cellsPerRow at 15 these four checks fire every 9, 11, 13 and 15 placed cells. At 9
        // dayTensOffset becomes 10, at 11 it becomes 1, at 13 dayUnitsOffset becomes 10, and at 15 both are
        // cleared. A count of 45 matches both 9 and 15, so dayTensOffset is set and then cleared in the
        // same tick.
        if (phaseTicks % (cellsPerRow - 6) == 0
            && activeType <= 15
            && (dayNumber == 9 || dayNumber == 19 || dayNumber == 29)) {
          dayTensOffset = 10;
        }
        if (phaseTicks % (cellsPerRow - 4) == 0
            && activeType <= 15
            && (dayNumber == 9 || dayNumber == 19 || dayNumber == 29)) {
          dayTensOffset = 1;
        }
        if (phaseTicks % (cellsPerRow - 2) == 0
            && activeType <= 15
            && calcPhase <= 0
            && dayNumber <= 29) {
          dayUnitsOffset = 10;
        }
        // This fourth check advances the day, resolves the cell and refreshes the digits.
        // blockStep < 0 ties it to the upward slide, and dayResolved stops it after the cell is
        // handled.
        if (phaseTicks % cellsPerRow == 0
            && activeType <= 15
            && !dayResolved
            && blockStep < 0) {
          dayTensOffset = 0;
          dayUnitsOffset = 0;
          // The check runs before the increment, so dayNumber can reach 30 but never passes it.
          // The 9/19/29 tests above therefore see each value at most once per climb.
          if (dayNumber <= 29) dayNumber++;
          setDayDigits(dayNumber);
          // Cells are resolved and scores reloaded only while lastDayPasses is still 0, before any
          // type-15 row has completed.
          if (lastDayPasses == 0) {
            resolveCells();
            loadStats();
          }
          // The info overlay image exists only when showStatTables was set at construction.
          if (showStatTables) paintInfoScreen();
          // On the last type, lastDayPasses counts completed rows. The second one opens the curtain and
          // sets the frame delay back to 33 ms.
          if (activeType == 15) {
            lastDayPasses++;
            if (lastDayPasses > 1 && !curtainDone) {
              frameDelay = 33L;
              curtainTop = 0;
              curtainBottom = canvas.getHeight();
              curtainLeft = 0;
              curtainRightOffset = 0;
              curtainDone = true;
            }
          }
        }
        // After resolution calcPhase counts frames, and once it passes 35, with cellsPerRow at 15,
        // the next type is prepared.
        if (dayResolved && blockStep < 0) {
          calcPhase++;
          if (calcPhase > cellsPerRow + 20) {
            failed = false;
            hasPriceChange = false;
            // Types up to 14 advance. At 15 the type stays, so the same type is set up again and
            // lastDayPasses counts the repeats.
            if (activeType <= 14) {
              if (dayNumber <= 29) dayNumber++;
              setDayDigits(dayNumber);
              activeType++;
            }
            if (activeType <= 15) {
              // Cells the player cannot pay for are swapped to the default before their sprites
              // load.
              markUnaffordableCells();
              loadCellSprites();
              rowHits = 0;
              return;
            }
          }
        }
      }
    } else if (mode == 7) {
      // Mode 7 ends like mode 0, once the advice panel is below the canvas.
      if (talkBack.getY() > canvas.getHeight() && !curtainDone) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode == 8) {
      // Mode 8 ends when the point three month slots past the background's edge has crossed x = 0.
      // Example: a background at x 32, 176 wide, with a 10 px monthSprite gives 32 + 176 + 36 =
      // 244, so animTick must reach 62.
      if (backgroundSprite.getX()
          + backgroundSprite.getWidth()
          + 3 * (monthSprite.getWidth() + 2)
          - animTick * 4 < 0) {
        // Resets the schedule, grid, text and panels for a new month, and returns to mode 1
        // without a curtain.
        cursorCol = 0;
        cursorRow = 0;
        gameStarted = false;
        pending[0] = 0;
        lastPick[0] = -1;
        serial = 0;
        activeType = 0;
        // serial was zeroed just above, so the cells are numbered 1 to 15 again.
        initGrid();
        textLines = null;
        System.gc();
        textLines = new Vector();
        lineIndex = 0;
        lineCount = 0;
        wrapStart = 0;
        wrapLength = 0;
        pageCount = 0;
        currentPage = 0;
        repeatCount = -1;
        aligner.alignedSlightlyAbove = false;
        bannerStep = -10;
        if (bannerSprite != null) {
          bannerSprite.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - bannerSprite.getWidth())/2,
              menuBar.getY());
        }
        idleTicks = 0;
        aligner.alignedAboveBase = false;
        talkBackStep = -10;
        aligner.alignedCenter = false;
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
        if (talkBack != null) {
          talkBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth())/2,
              menuBar.getY());
        }
        aligner.alignedAboveDateBack = false;
        aligner.alignedNearBase = false;
        classBackStep = -14;
        dateBackStep = -12;
        if (classBack != null) {
          classBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - classBack.getWidth())/2,
              menuBar.getY());
        }
        if (dateBack != null && classBack != null) {
          dateBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - dateBack.getWidth())/2,
              menuBar.getY() + classBack.getHeight());
        }
        animTick = 0;
        phaseTicks = 0;
        classGroup = 0;
        successCount = 0;
        failCount = 0;
        loadFace();
        mode = 1;
        return;
      }
    } else if (mode == 9) {
      // The contest scene closes once phaseTicks, advanced by paintBurst, passes 60.
      if (!curtainDone && phaseTicks > 60) {
        curtainTop = 0;
        curtainBottom = canvas.getHeight();
        curtainLeft = 0;
        curtainRightOffset = 0;
        curtainDone = true;
        return;
      }
    } else if (mode == 10) {
      if (!menuOpen) {
        // Scrolls 4 px per phaseTicks until the background's right edge is eight full-width
        // characters beyond the left screen edge.
        if (backgroundSprite.getX()
            + backgroundSprite.getWidth()
            - phaseTicks * 4 < -(charWidth * 8)) {
          aligner.alignedAboveBase = false;
          talkBackStep = -10;
          talkBack.setPosition(
              backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth())/2,
              menuBar.getY());
          loadStats();
          // The curtain is placed at the middle with curtainDone false, so mode 11 opens outward.
          if (!curtainDone) {
            curtainTop = canvas.getHeight()/2;
            curtainBottom = canvas.getHeight()/2;
            curtainLeft = canvas.getWidth()/2;
            curtainRightOffset = 0;
            curtainDone = false;
          }
          SoundManager.stopMusic();
          animTick = 0;
          phaseTicks = 0;
          mode = 11;
          // Music is chosen by endingResult before the matching screen loads.
          SoundManager.playResultMusic((short) endingResult);
          // Each ending screen loads only once; the returns skip the rest of this update.
          if (endingResult == 0) {
            if (winSprite == null) {
              loadWinScreen();
              return;
            }
          } else if (loseSprite == null) {
            loadLoseScreen();
            return;
          }
        }
      }
    } else if (mode == 12) {
      // Mode 12 ends once contestName has moved fully past the left edge.
      if (contestName.getX() + contestName.getWidth() < 0) {
        // Clears the grade flags before loadSong runs updateGrade for the new contest.
        SoundManager.stopMusic();
        allowPerfect = true;
        allowGreat = true;
        allowGood = true;
        allowPass = true;
        animTick = 0;
        if (gameName == null) loadNameImages();
        loadSong();
        mode = 9;
        SoundManager.playPackMusic((short) currentIndex);
        currentSecond = 0L;
        // Start time in whole seconds; the song strip appears 7 seconds later.
        lastSwitchTime = System.currentTimeMillis() / 1000L;
        return;
      }
    } else if (mode == 11) {
      // Ends once the text has scrolled its full height plus the dialog's height. For example 40
      // lines of 12 px and a 100 px dialog need phaseTicks of 290.
      if (phaseTicks * 2 >= lineCount * lineHeight + dialogBgSprite.getHeight()) {
        SoundManager.stopMusic();
        exitRequested = true;
        canvas.state = 2;
      }
    }
  }

  /**
   * Maps the value from canvas.getKeyStates() to one handler by exact match on -1 to -7. Any other
   * value, including 0, returns at once and skips checkCurtainEnd.
   */
  private void processKeys() {
    switch (canvas.getKeyStates()) {
      case -7:
        openMenu();
        break;
      case -6:
        toggleSchedule();
        break;
      case -5:
        handleSelect();
        break;
      case -4:
        adjustRight();
        break;
      case -3:
        adjustLeft();
        break;
      case -2:
        moveDown();
        break;
      case -1:
        moveUp();
        break;
      default:
        return;
    }
    // Only a handled key reaches this call, so the summary scene closes on any of the seven keys.
    checkCurtainEnd();
  }

  /**
   * Closes the mode 6 summary once its opening has finished, which is when stepOpenCurtain has
   * raised animTick above 0.
   */
  private void checkCurtainEnd() {
    if (mode == 6 && animTick > 0 && !curtainDone) {
      curtainTop = 0;
      curtainBottom = canvas.getHeight();
      curtainLeft = 0;
      curtainRightOffset = 0;
      curtainDone = true;
    }
  }

/**
 * One screen whose behaviour is picked by mode. The key handlers below only act in the modes they
 * test and ignore all others.
 */
    private static final int NUMBER1_FRAMES = 11;
    private static final int NUMBER2_FRAMES = 11;
    /**
     * Frames the volume cells have been shown. paintMenu raises it and handleSelect resets it.
     */
    private short volumeTicks;
    /**
     * Handles the select key by mode: it pages dialogue, works the menu entries, stamps or
     * confirms schedule cells, and speeds up the day and contest scenes.
     */
    private void handleSelect() {
        if (mode == 0) {
            // Pages turn only once the panel is in place.
            if (aligner.alignedAboveBase) {
                // When all lines fit on one page, a press goes straight to the next line.
                // Otherwise presses walk the pages, and the press on the last page takes the next
                // line. Example: 6 lines at 4 per page give pageCount 2, so the first press shows
                // page 1 and the second starts the next line.
                if (lineCount <= linesPerPage) {
                    if (lineIndex < DialogueScript.openingLines[0].length - 1) {
                        // A fresh Vector and zeroed counters make drawTopText wrap the new line on
                        // the next frame.
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    }
                } else if (currentPage == pageCount - 1
                        && lineIndex < DialogueScript.openingLines[0].length - 1) {
                    textLines = null;
                    System.gc();
                    textLines = new Vector();
                    lineIndex++;
                    lineCount = 0;
                    wrapStart = 0;
                    wrapLength = 0;
                    currentPage = 0;
                    pageCount = 0;

                } else if (currentPage < pageCount - 1) {
                    currentPage++;
                }
                // On the final line each further press counts in repeatCount. Once it exceeds
                // currentPage, talkBackStep is set to 10, and openMenu opens the
                // menu only after talkBackStep is below zero.
                if (lineIndex == DialogueScript.openingLines[0].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        talkBackStep = 10;
                        return;
                    }
                }
            }
        } else if (mode == 1 && !menuOpen) {
            if (aligner.alignedAboveBase) {
                // Same test as drawScene and updateState, so the pages walked here belong to the
                // script on screen.
                if ((!flagged && levelNumber == 4) || (!flagged && levelNumber == 7)
                        || (!flagged && levelNumber == 10)
                        || (!flagged && levelNumber == 13)) {
                    if (lineCount <= linesPerPage) {
                        if (lineIndex < DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                            textLines = null;
                            System.gc();
                            textLines = new Vector();
                            lineIndex++;
                            lineCount = 0;
                            wrapStart = 0;
                            wrapLength = 0;
                            currentPage = 0;
                            pageCount = 0;
                        }

                    } else {

                        if (currentPage == pageCount - 1
                                && lineIndex < DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                            textLines = null;
                            System.gc();
                            textLines = new Vector();
                            lineIndex++;
                            lineCount = 0;
                            wrapStart = 0;
                            wrapLength = 0;
                            currentPage = 0;
                            pageCount = 0;
                        } else if (currentPage < pageCount - 1) {
                            currentPage++;
                        }
                    }
                    if (lineIndex == DialogueScript.backstageNervousLines[currentIndex].length - 1) {
                        repeatCount++;
                        if (repeatCount > currentPage) {
                            talkBackStep = 10;
                            // The contest's rolling digits load once, when the backstage script
                            // ends.
                            if (scoreRollSprites[0] == null) {
                                loadScoreMoveImages();
                                return;
                            }
                        }
                    }

                } else {

                    if (lineCount <= linesPerPage) {
                        if (lineIndex < DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
                            textLines = null;
                            System.gc();
                            textLines = new Vector();
                            lineIndex++;
                            lineCount = 0;
                            wrapStart = 0;
                            wrapLength = 0;
                            currentPage = 0;
                            pageCount = 0;
                        }

                    } else {

                        if (currentPage == pageCount - 1
                                && lineIndex < DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
                            textLines = null;
                            System.gc();
                            textLines = new Vector();
                            lineIndex++;
                            lineCount = 0;
                            wrapStart = 0;
                            wrapLength = 0;
                            currentPage = 0;
                            pageCount = 0;
                        } else if (currentPage < pageCount - 1) {
                            currentPage++;
                        }
                    }
                    if (lineIndex == DialogueScript.managerMeetingLines[levelNumber - 1].length - 1) {
						repeatCount++;
						if (repeatCount > currentPage) {
							talkBackStep = 10;
							// The status images load once, when the manager script ends, because
							// mode 2 paints bannerSprite.
							if (bannerSprite == null) {
								loadStatusImages();
								return;
							}
						}
					}
                }
            }
        } else if (mode == 7) {


            // Advice pages only turn once the opening has finished.
            if (animTick > 0) {
                pageAdvice();
                return;
            }

        } else if ((mode == 1 && menuOpen) || (mode == 2 && menuOpen)
                || (mode == 10 && menuOpen)) {
            if (hasExtraMenu) {
                // Entry 0 sends the panel down; updateState closes the menu when it is off screen.
                if (menuIndex == 0) {
                    menuStep = 8;
                    return;
                }

                if (menuIndex == 1) {
                    // The save animation sprites load the first time the save entry is chosen.
                    if (waveAnchor == null) {
                        loadLoadingImages();
                    }
                    // The next paintMenu frames run the gauge and save; a press while it runs
                    // changes nothing.
                    if (!savePageShown) {
                        savePageShown = true;
                        return;
                    }
                } else if (menuIndex == 2) {

                    if (!volumeAdjusting) {
                        volumeAdjusting = true;
                    }
                    // The press that shows the volume indicators does not also hide them. Hiding
                    // needs volumeTicks above zero, and this method only resets it.
                    if (volumeTicks > 0 && volumeAdjusting) {
                        volumeAdjusting = false;
                        volumeTicks = 0;
                        return;
                    }
                } else if (menuIndex == 3) {

                    // The first press shows the quit prompt. confirmTimer is still 0 then, so that
                    // press cannot also answer it.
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
            } else {

                // Without the save entry, the list is resume, volume and quit at indices 0, 1 and
                // 2.
                if (menuIndex == 0) {
                    menuStep = 8;
                    return;
                }
                if (menuIndex == 1) {
                    if (!volumeAdjusting) {
                        volumeAdjusting = true;
                    }
                    if (volumeTicks > 0 && volumeAdjusting) {
                        volumeAdjusting = false;
                        volumeTicks = 0;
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
        } else if (mode == 3) {
            if (gameStarted) {
				// In mode 3, row 3 holds the actions. Column 0 takes the last day back, and column
				// 2 opens a two-option prompt chosen by sureChoice. Any other cell bumps
				// activeType and marks cells.
				if (cursorCol == 0 && cursorRow == 3) {
					// Steps back one cell: the cell of the current type is emptied and activeType
					// drops by one.
					clearActiveCells();
					return;
				}
				if (cursorCol == 2 && cursorRow == 3) {
					if (!sureShown) {
						sureChoice = 0;
						sureShown = true;
						return;
					}

					// Confirming loads the day images once and closes the curtain; the close then
					// moves to mode 5.
					if (sureChoice == 0) {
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
					} else if (sureChoice == 1) {
						sureShown = false;
						return;
					}
				} else {
					// Any other press advances the type and stamps it. For example, on the arrow
					// cell pending is 0 and lastPick is -1, so 0 * 10 - 1 = -1 is stamped, which
					// still counts as empty and is stamped again on the next press.
					activeType++;
					markCells();
					return;
				}
			}
        } else {
            if (mode == 5) {
                // Keeps frameDelay at 0 until the curtain is done.
                if (!curtainDone) {

                    frameDelay = 0;
                    return;
                }
            } else if (mode == 9 && phaseTicks < 10) {
                // Skips the contest lead-in, since paintBurst starts its burst once phaseTicks
                // reaches 10.
                phaseTicks = 10;
            }

        }
    }

    /**
     * Pages the advice script chosen by levelValues[0] with the same rules as handleSelect: 121
     * and up, 61 to 120, or below 61. The bands must match drawScene's mode 7 branch, which draws
     * the same script.
     */
    private void pageAdvice() {
        if (aligner.alignedAboveBase) {
            if (levelValues[0] >= 121) {

                if (lineCount <= linesPerPage) {
                    if (lineIndex < DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    }
                } else {

                    if (currentPage == pageCount - 1
                            && lineIndex < DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    } else if (currentPage < pageCount - 1) {
                        currentPage++;
                    }
                }
                if (lineIndex == DialogueScript.restAdviceLines[levelNumber - 1].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        talkBackStep = 10;
                    }
                }
            } else if (levelValues[0] >= 61 && levelValues[0] < 121) {
                if (lineCount <= linesPerPage) {
                    if (lineIndex < DialogueScript.practiceEncouragementLines[0].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    }
                } else {

                    if (currentPage == pageCount - 1
                            && lineIndex < DialogueScript.practiceEncouragementLines[0].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    } else if (currentPage < pageCount - 1) {
                        currentPage++;
                    }
                }
                if (lineIndex == DialogueScript.practiceEncouragementLines[0].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        talkBackStep = 10;
                    }
                }
            } else {

                if (lineCount <= linesPerPage) {
                    if (lineIndex < DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    }
                } else {

                    if (currentPage == pageCount - 1
                            && lineIndex < DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                        textLines = null;
                        System.gc();
                        textLines = new Vector();
                        lineIndex++;
                        lineCount = 0;
                        wrapStart = 0;
                        wrapLength = 0;
                        currentPage = 0;
                        pageCount = 0;
                    } else if (currentPage < pageCount - 1) {
                        currentPage++;
                    }
                }
                if (lineIndex == DialogueScript.teaBreakLines[levelNumber - 1].length - 1) {
                    repeatCount++;
                    if (repeatCount > currentPage) {
                        talkBackStep = 10;
                    }
                }
            }
        }
    }

    /**
     * Down key: moves the schedule cursor or the prompt choice in mode 3, and the confirm choice
     * or the menu entry when a menu is open.
     */
    private void moveDown() {
        if (mode == 3) {
            // The first press after alignedSlightlyAbove flips gameStarted. The next check then runs in the
            // same call, so that press also moves the cursor down a row.
            if (aligner.alignedSlightlyAbove && !gameStarted && !sureShown) {
				gameStarted = true;
			}
            if (gameStarted && !sureShown) {
				moneyScroll = 0;
				animTick = 0;

				// Wrapping to row 0 makes paintRows reset the cursor and clear gameStarted on the
				// next frame.
				cursorRow++;
				if (cursorRow > 3) {
					cursorRow = 0;
				}
			}
            // While the prompt is open, sureChoice cycles 0, 1, 0 and the cursor does not move.
            if (sureShown) {
				sureChoice++;
				if (sureChoice > 1) {
					sureChoice = 0;
					return;
				}
			}
        } else if ((mode == 1 && menuOpen) || (mode == 2 && menuOpen)
                || (mode == 10 && menuOpen)) {

            // While the quit prompt is up, the choice toggles between 0 and 1.
            if (confirmTimer > 0 && confirmMode) {
                confirmChoice++;
                if (confirmChoice > 1) {
                    confirmChoice = 0;
                    return;
                }
            } else if (!volumeAdjusting) {
                // The entry count depends on the save entry: 0 to 3 with it, 0 to 2 without.
                if (hasExtraMenu) {
                    menuIndex++;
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

    /**
     * Up key: the mirror of moveDown, with rows, choices and menu entries wrapping the other way.
     */
    private void moveUp() {
        if (mode == 3) {
            // Unlike moveDown, moving back never starts the game.
            if (gameStarted && !sureShown) {

                moneyScroll = 0;
                animTick = 0;
                // Reaching row 0 from row 1 hands control back to the reset in paintRows.
                cursorRow--;
                if (cursorRow < 0) {
                    cursorRow = 3;
                }
            }
            if (sureShown) {
				sureChoice--;
				if (sureChoice < 0) {
					sureChoice = 1;
					return;
				}
			}
        } else if ((mode == 1 && menuOpen) || (mode == 2 && menuOpen)
                || (mode == 10 && menuOpen)) {

            if (confirmTimer > 0 && confirmMode) {
                confirmChoice--;
                if (confirmChoice < 0) {
                    confirmChoice = 1;
                    return;
                }
            } else if (!volumeAdjusting) {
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

    /**
     * Left key: changes the group or the cursor column in mode 3, or lowers the volume while its
     * cells are shown in modes 1 and 2.
     */
    private void adjustLeft() {
        if (mode == 3 && !sureShown) {
            // Before the game starts, left and right cycle classGroup through 0..2. gameStarted is
            // still false then, so the cursor block below is skipped.
            if (aligner.alignedSlightlyAbove && !gameStarted) {

                classGroup--;
                if (classGroup < 0) {

                    classGroup = 2;
                }
            }

            if (gameStarted) {
				moneyScroll = 0;
				animTick = 0;

				// Columns wrap from 0 back to 2.
				cursorCol--;
				if (cursorCol < 0) {
					cursorCol = 2;

					return;
				}
			}
        } else if ((mode == 1 && volumeAdjusting) || (mode == 2 && volumeAdjusting)) {
            // Lowers the step, clamped at 0.
            volumeLevel--;
            if (volumeLevel < 0) {
                volumeLevel = 0;
            }
            // Volume runs in steps of 20 for levels 0..5
            MainCanvas.setVolume(volumeLevel * 20);
            // A playing track takes the new volume at once.
            if (SoundManager.music != null) {
                SoundManager.music.setVolume(MainCanvas.getVolume());
            }
        }
    }

    /**
     * Switches between the status scene and the schedule: mode 2 to 3 when no menu is open, and 3
     * back to 2 unless the start prompt is up.
     */
    private void toggleSchedule() {
        if (mode == 2 && !menuOpen) {
            // The schedule images and layer managers are built on first use.
            if (classCheck == null) {
                initClassScreen();
            }

            // With curtainLeft below zero, stepOpenCurtain skips the bars in mode 3 and only
            // counts animTick.
            curtainLeft = -1;
            idleTicks = 0;
            aligner.alignedNearBase = false;
            bannerStep = -10;
            // The banner returns to menuBar's y, so it slides in again when the status scene comes
            // back.
            bannerSprite.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2)),
                    menuBar.getY());

            mode = 3;
            return;
        }
        if (mode == 3 && !sureShown) {
            idleTicks = 0;
            // Clears the two slide flags and resets both steps, so classBack and dateBack slide in
            // again next time.
            aligner.alignedAboveDateBack = false;
            aligner.alignedSlightlyAbove = false;
            classBackStep = -14;
            dateBackStep = -12;
            classBack.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - classBack.getWidth()) / 2)),
                    menuBar.getY());
            dateBack.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - dateBack.getWidth()) / 2)),
                    menuBar.getY() + (classBack.getHeight()));
            mode = 2;
            return;
        }
    }

    private void openMenu() {
        // Modes 1 and 10 open the menu once aligned at the top with talkBackStep below zero.
        // Mode 2 instead waits for alignedNearBase and a negative bannerStep. menuBack is loaded
        // only once across all three modes.
        if (mode == 1 && !menuOpen) {

            if (mode == 1 && aligner.alignedAboveBase) {

                if (mode == 1 && talkBackStep < 0) {

                    if (menuBack == null) {
                        loadMenuImages();
                    }
                    // menuBack was parked at the canvas height, so menuStep -8 slides it up from
                    // there.
                    menuOpen = true;
                }
            }
        }
        if (mode == 2 && !menuOpen) {

            if (mode == 2 && aligner.alignedNearBase) {

                if (mode == 2 && bannerStep < 0) {

                    if (menuBack == null) {

                        loadMenuImages();
                    }
                    menuOpen = true;
                }
            }
        }
        if (mode == 10 && !menuOpen) {

            if (mode == 10 && aligner.alignedAboveBase) {

                if (mode == 10 && talkBackStep < 0) {

                    if (menuBack == null) {
                        loadMenuImages();
                    }
                    menuOpen = true;
                }
            }
        }
    }

    /**
     * Right key: the mirror of adjustLeft. The volume tops out at step 5, which is stored as 100.
     */
    private void adjustRight() {
        if (mode == 3 && !sureShown) {
            if (aligner.alignedSlightlyAbove && !gameStarted) {

                classGroup++;
                if (classGroup > 2) {
                    classGroup = 0;
                }
            }
            if (gameStarted) {
                moneyScroll = 0;
                animTick = 0;

                cursorCol++;
                if (cursorCol > 2) {
                    cursorCol = 0;
                    return;
                }
            }
        } else if ((mode == 1 && volumeAdjusting)
                || (mode == 2 && volumeAdjusting)) {
            volumeLevel++;
            if (volumeLevel > 5) {
                volumeLevel = 5;
            }
            MainCanvas.setVolume(volumeLevel * 20);
            if (SoundManager.music != null) {
                SoundManager.music.setVolume(MainCanvas.getVolume());
            }
        }
    }

    /**
     * Returns 0, 1 or 2. The remainder of a signed int lies in -2..2, and the absolute value folds
     * it; for example -7 % 3 = -1 gives 1.
     */
    private int randomThreeIndex() {
        return Math.abs(random.nextInt() % 3);
    }

    /**
     * Returns 0 to 9 the same way; for example -23 % 10 = -3 gives 3.
     */
    private int randomTenIndex() {
        return Math.abs(random.nextInt() % 10);
    }

    /**
     * Loads the three-frame normal face and places it at the offset animateIdleSprite uses.
     */
    private void loadNormalFace() {
        Image image;

        try {
            image = Image.createImage("/images/normal.png");
            normalFace = new Sprite(image, image.getWidth() / 3, image.getHeight());
            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        normalFace.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
    }

    /**
     * Tired variant of loadNormalFace, with the same layout and offset.
     */
    private void loadTiredFace() {
        Image image;

        try {
            image = Image.createImage("/images/tired.png");

            tiredFace = new Sprite(image, image.getWidth() / 3, image.getHeight());
            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        tiredFace.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
    }

    /**
     * Drops both faces and loads the one matching levelValues[0], so only one face strip is in
     * memory. animateIdleSprite picks the face by the same test, so this must run after
     * levelValues[0] crosses 121.
     */
    private void loadFace() {
        if (normalFace != null) {
            normalFace = null;
        }
        if (tiredFace != null) {
            tiredFace = null;
        }
        System.gc();
        if (levelValues[0] >= 121) {
            loadTiredFace();
        } else {
            loadNormalFace();
        }
    }

    /**
     * Loads the status banner, its digit and bar strips, the result badge, the rank strip and the
     * start prompt, then places the banner and the prompt.
     */
    private void loadStatusImages() {
        try {
            Image img;

            bannerSprite = new Sprite(Image.createImage("/images/individual_back.png"));
            individualWord = new Sprite(Image.createImage("/images/individual_word.png"));

            img = Image.createImage("/images/number1.png");
            // number1 and number2 are strips of NUMBER1_FRAMES and NUMBER2_FRAMES equal frames,
            // 11 each.
            digitSprite = new Sprite(img, img.getWidth() / NUMBER1_FRAMES, img.getHeight());

            img = Image.createImage("/images/number2.png");
            negativeDigitSprite = new Sprite(img, img.getWidth() / NUMBER2_FRAMES, img.getHeight());

            img = Image.createImage("/images/bar.png");
            // Each frame is one pixel column of the bar image.
            barSprite = new Sprite(img, 1, img.getHeight());

            img = Image.createImage("/images/winlose.png");
            // Two badges side by side, chosen through badgeIndex.
            badgeSprite = new Sprite(img, img.getWidth() / 2, img.getHeight());

            img = Image.createImage("/images/state.png");
            // Three rank frames side by side.
            rankSprite = new Sprite(img, img.getWidth() / 3, img.getHeight());
            sureSprite = new Sprite(Image.createImage("/images/sure.png"));

            System.gc();
        } catch (IOException exception) {
            System.err.println("Failed loading images!");
        }
        bannerSprite.setPosition((backgroundSprite.getX() + ((backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2)),
                menuBar.getY());
        // sureSprite is centred horizontally on the background but vertically on the whole canvas.
        sureSprite.setPosition(backgroundSprite.getX() + ((backgroundSprite.getWidth() - sureSprite.getWidth()) / 2),
                ((canvas.getHeight() - sureSprite.getHeight()) / 2));
    }

    /**
     * Copies the player's stats into levelValues, writes clamped values back into GameData, and
     * refreshes every digit array the HUD paints. Example: levelValues[6] of 1234567 becomes the
     * money digits 1, 2, 3, 4, 5, 6, 7.
     */
    private void loadStats() {
        // levelValues must be at least as long as playerStats[0].
        for (int i = 0; i < GameData.playerStats[0].length; i++) {
            levelValues[i] = GameData.playerStats[0][i];
        }
        // Clamp the stats to 0..200 and the total at index 6 to 0..9999999
        for (int i = 0; i < GameData.playerStats[0].length - 1; i++) {
            if (levelValues[i] > 200) {
                levelValues[i] = 200;

                GameData.playerStats[0][i] = levelValues[i];
            }
            if (levelValues[i] < 0) {
                levelValues[i] = 0;
                GameData.playerStats[0][i] = levelValues[i];
            }
        }

        if (levelValues[6] > 9999999) {
            levelValues[6] = 9999999;
            GameData.playerStats[0][6] = levelValues[6];
        }
        if (levelValues[6] < 0) {
            levelValues[6] = 0;
            GameData.playerStats[0][6] = levelValues[6];
        }
        // Level digits are refreshed here too, since paintHud reads digitFrames.
        splitTens(levelNumber);
        splitMillions(levelValues[6]);

        setFatigueDigits(levelValues[0]);

        splitHundreds(levelValues[1]);

        setSingingDigits(levelValues[2]);


        setSkillDigits(levelValues[3]);


        setDanceDigits(levelValues[4]);


        setStageDigits(levelValues[5]);

    }

	private Sprite panelSprite;

/////////////////////////////////// Name精灵 ///////////////////////////////////////////////

	private Sprite[] menuItems;
	private Sprite againSprite;
/////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Needs backgroundSprite, menuBar and characterAnchor already set, and classSprites, moneySprites and
	 * pointArrows allocated with three, three and two slots. dateBack is placed directly under
	 * classBack, both centred on backgroundSprite. The arrows sit at fixed offsets of 66 and 102
	 * px.
	 */
	private void initClassScreen() {
		
		// Two managers let drawLayers repaint the areas left and right of classBack through
		// separate view windows.
		leftLayers = new LayerManager();
		rightLayers = new LayerManager();
		
		try {
			Image image1 = Image.createImage("/images/class_back.png");					// 创建具体的image精灵对象
			classBack = new Sprite(image1);
			
			image1 = Image.createImage("/images/date_back.png");
			dateBack = new Sprite(image1);
			
			image1 = Image.createImage("/images/class_list.png");
			classList = new Sprite(image1, image1.getWidth() / 3, image1.getHeight());
			
			image1 = Image.createImage("/images/class_point.png");
			choiceSprite = new Sprite(image1);
			
			image1 = Image.createImage("/images/class1.png");
			int w = image1.getWidth();
			int h = image1.getHeight();
			// Six columns by two rows: frames 0 to 5 are the normal cells and 6 to 11 the
			// highlighted ones.
			classSprites[0] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/class2.png");
			w = image1.getWidth();
			h = image1.getHeight();
			classSprites[1] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/class3.png");
			w = image1.getWidth();
			h = image1.getHeight();
			classSprites[2] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/classmoney1.png");
			w = image1.getWidth();
			h = image1.getHeight();
			// One column of six frames, one per pick.
			moneySprites[0] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/classmoney2.png");
			w = image1.getWidth();
			h = image1.getHeight();
			moneySprites[1] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/classmoney3.png");
			w = image1.getWidth();
			h = image1.getHeight();
			moneySprites[2] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/class_check.png");
			// Two check frames side by side.
			classCheck = new Sprite(image1, image1.getWidth() / 2, image1.getHeight());
			
			image1 = Image.createImage("/images/game_point.png");
			pointArrows[0] = new Sprite(image1);
			image1 = Image.createImage("/images/game_point.png");
			pointArrows[1] = new Sprite(image1);
			// The second arrow is mirrored so the pair faces opposite ways.
			pointArrows[1].setTransform(Sprite.TRANS_MIRROR);
			
			System.gc();						// 通知垃圾收集器
				
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		classBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - classBack.getWidth()) / 2, menuBar.getY());			// 注意初始化位置方法
		dateBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - dateBack.getWidth()) / 2, menuBar.getY() + classBack.getHeight());
		pointArrows[0].setPosition(classBack.getX() + 102, classBack.getY() + 53);
		pointArrows[1].setPosition(classBack.getX() + 66, classBack.getY() + 53);
		
		// LayerManager draws the first appended layer on top, so each manager draws classBack and
		// dateBack over the character and the background.
		leftLayers.append(classBack);			//  按顺序对图层管理器初始化
		leftLayers.append(dateBack);
		leftLayers.append(characterAnchor);	
		leftLayers.append(backgroundSprite);
		
		rightLayers.append(classBack);
		rightLayers.append(dateBack);
		rightLayers.append(characterAnchor);
		rightLayers.append(backgroundSprite);
	
	}
	
	/**
	 * Builds two rollers from one eight-frame image, so each keeps its own current frame.
	 */
	private void loadScoreMoveImages() {
		try {
			Image image1 = Image.createImage("/images/score_move.png");
			int width1 = image1.getWidth();
			int height1 = image1.getHeight();
			scoreRollSprites[0]  = new Sprite(image1, width1 / 8, height1);
			scoreRollSprites[1]  = new Sprite(image1, width1 / 8, height1);
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}		
	}

//Block of Name screen
	private void loadNameImages() {
		// Loads the contest header images: the per-contest name, the grade strip and the board,
		// which is centred horizontally 80 px below the background's top.
		try {
			Image image1 = Image.createImage("/images/gname.png");
			// Four contest names side by side.
			gameName = new Sprite(image1, image1.getWidth() / 4, image1.getHeight());
			
			image1 = Image.createImage("/images/numlist.png");
			// Five grade frames side by side.
			gradeSprite = new Sprite(image1, image1.getWidth() / 5, image1.getHeight());
		
			image1 = Image.createImage("/images/pk_back.png");
			contestBack = new Sprite(image1);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		contestBack.setPosition((canvas.getWidth() - contestBack.getWidth()) / 2, backgroundSprite.getY() + 80);
		// The name sits at the board's top-right corner, 3 px down; the grade 60 px from its left.
		gameName.setPosition(contestBack.getX() + contestBack.getWidth() - gameName.getWidth(), contestBack.getY() + 3);
		gradeSprite.setPosition(contestBack.getX() + 60, contestBack.getY() + 3);
	}

	/**
	 * menuBack is right-aligned with backgroundSprite and starts at y = canvas height, just
	 * below the visible area. againSprite is centred on the canvas.
	 */
	private void loadMenuImages() {
		// Four entry sprites share menu_list.png, one per row of the menu.
		menuItems = new Sprite[4];
		try {
			Image image1 = Image.createImage("/images/volume_bar.png");
			// Five volume cells side by side.
			volumeBar = new Sprite(image1, image1.getWidth() / 5, image1.getHeight());
			
			image1 = Image.createImage("/images/menu_back.png");
			menuBack = new Sprite(image1);
			
			image1 = Image.createImage("/images/menu_list.png");
			for (int i = 0; i < 4; i++) {
				// Two columns by four rows, so entry r uses frame 2r when normal and 2r + 1 when
				// highlighted.
				menuItems[i] = new Sprite(image1, image1.getWidth() / 2, image1.getHeight() / 4);
			}
			
			image1 = Image.createImage("/images/midoptions_bg.png");
			midOptionsBg = new Sprite(image1);
			
			image1 = Image.createImage("/images/again.png");
			againSprite = new Sprite(image1);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// The initial frames match menuIndex 0.
		menuItems[0].setFrame(1);
		menuItems[1].setFrame(2);
		menuItems[2].setFrame(4);
		menuItems[3].setFrame(6);
		
		menuBack.setPosition(backgroundSprite.getX() + backgroundSprite.getWidth() - menuBack.getWidth(), canvas.getHeight());
		againSprite.setPosition((canvas.getWidth() - againSprite.getWidth()) / 2, (canvas.getHeight() - againSprite.getHeight()) / 2);
	}
	
	/**
	 * Releases backgroundSprite, which mode 11 does not draw, then loads the dialog and the win
	 * banner for the ending.
	 */
	private void loadWinScreen() {
		if (backgroundSprite != null) {
			backgroundSprite = null;
			System.gc();
		}
		try {
			Image image1 = Image.createImage("/images/endtalk.png");
			dialogBgSprite = new Sprite(image1);
			image1 = Image.createImage("/images/win.png");
			winSprite = new Sprite(image1);
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		dialogBgSprite.setPosition((canvas.getWidth() - dialogBgSprite.getWidth()) / 2, canvas.getHeight() - dialogBgSprite.getHeight());
		// The win banner sits directly on top of the bottom-aligned dialog.
		winSprite.setPosition((canvas.getWidth() - winSprite.getWidth()) / 2, dialogBgSprite.getY() - winSprite.getHeight());
	}
	
	/**
	 * Like the win screen, this clears backgroundSprite. The lose image goes into loseSprite and
	 * sits directly above the bottom-aligned dialog.
	 */
	private void loadLoseScreen() {
		if (backgroundSprite != null) {
			backgroundSprite = null;
			System.gc();
		}
		try {
			Image image1 = Image.createImage("/images/endtalk.png");
			dialogBgSprite = new Sprite(image1);
			image1 = Image.createImage("/images/lose.png");
			loseSprite = new Sprite(image1);
		} catch (IOException e) {
			 System.err.println("Failed loading images!");
		}
		
		dialogBgSprite.setPosition((canvas.getWidth() - dialogBgSprite.getWidth()) / 2, canvas.getHeight() - dialogBgSprite.getHeight());
		loseSprite.setPosition((canvas.getWidth() - loseSprite.getWidth()) / 2, dialogBgSprite.getY() - loseSprite.getHeight());
	}
	
//Block of Loading screen,
	private void loadLoadingImages() {
		// Loads the save animation: the letter anchor, ten letter frames, the gauge frame and its
		// fill.
		try {
			waveAnchor = new Sprite(Image.createImage("/images/loading_space.png"));
			
			Image image1 = Image.createImage("/images/loading.png");
			// Ten letters side by side.
			waveLetters = new Sprite(image1, image1.getWidth() / 10, image1.getHeight());
			
			gaugeFrame = new Sprite(Image.createImage("/images/loading_start1.png"));
			
			image1 = Image.createImage("/images/loading_start2.png");
			// Each frame is a single pixel row, so the sprite has as many frames as the image is tall.
			gaugeFill = new Sprite(image1, image1.getWidth(), 1);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
	}
	
	/**
	 * Loads the price marker, the day panel and its twenty digit frames.
	 */
	private void loadDayImages() {
		try {
			coco = new Sprite(Image.createImage("/images/coco.png"));
			dayBack = new Sprite(Image.createImage("/images/day.png"));
			
			Image image1 = Image.createImage("/images/day1.png");
			// Ten columns by two rows: frames 0 to 9 and 10 to 19.
			dayList = new Sprite(image1, image1.getWidth() / 10, image1.getHeight() / 2);
		
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
	}

	/**
	 * count is centred in the board, shifted 17 px right, with its bottom 7 px above the
	 * board's bottom edge.
	 */
	private void loadCountImages() {
		try {
			countBack = new Sprite(Image.createImage("/images/count_back.png"));
			Image image1 = Image.createImage("/images/count.png");
			// Two frames side by side.
			count = new Sprite(image1, image1.getWidth() / 2, image1.getHeight());
			
			image1 = Image.createImage("/images/month.png");
			monthSprite = new Sprite(image1, image1.getWidth() / 11, image1.getHeight());		// 创建月份精灵对象
			
			System.gc();				// 通知垃圾收集器收集垃圾
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		// The summary board is centred on the canvas.
		countBack.setPosition((canvas.getWidth() - countBack.getWidth()) / 2, (canvas.getHeight() - countBack.getHeight()) / 2);
		count.setPosition(countBack.getX() + (countBack.getWidth() - count.getWidth()) / 2 + 17, countBack.getY() + countBack.getHeight() - count.getHeight() - 7);
	}

/**
 * Draws one frame of the current scene, chosen by mode, onto the shared canvas.
 */
    private boolean isRunning;

    private Sprite bonusBase;

    /**
     * 0 shows no badge; 1 after a failure and 2 after a success pick badgeSprite frames 0 and 1.
     */
    private short badgeIndex = 0;
    /**
     * Paints the frame for the current mode and flushes it once at the end.
     */
    private void drawScene(Graphics g) {
        // Clears to black first, so any area a scene leaves unpainted stays black.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (this.mode == 0) {
            this.backgroundSprite.paint(g);
            // curtainLeft below zero means the opening has finished.
            if (this.curtainLeft < 0) {
                // talkBack moves by talkBackStep every frame. alignAboveBase is consulted only
                // while that step is negative.
                this.talkBack.move(0, this.talkBackStep);
                if (this.talkBackStep < 0) {
                    this.aligner.alignAboveBase(this.talkBack, true);
                }

                this.talkBack.paint(g);
            }

            // Dialogue is drawn only after aligner reports alignedAboveBase, so no text appears while
            // the bar is still moving.
            if (this.aligner.alignedAboveBase) {
                g.setColor(91, 46, 15);
                // The opening script always uses frame 1 and brown text.
                this.nameSprite.setFrame(1);
                this.nameSprite.setPosition(this.talkBack.getX() + 5, this.talkBack.getY() + 5);
                this.nameSprite.paint(g);
                this.drawTopText(DialogueScript.openingLines[0][this.lineIndex]);
            }

            // Each frame either advances the close or the open; once the opening is done,
            // stepOpenCurtain changes nothing in this mode.
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode == 1) {
            this.backgroundSprite.paint(g);
            // The face is drawn after the character, on top of it.
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            if (this.curtainLeft < 0) {
                this.talkBack.move(0, this.talkBackStep);
                if (this.talkBackStep < 0) {
                    this.aligner.alignAboveBase(this.talkBack, true);
                }

                this.talkBack.paint(g);
            }

            if (this.aligner.alignedAboveBase) {
                // lineIndex parity alternates the text colour and name frame. Even gives brown
                // text with frame 1, odd gives red text with frame 0.
                if (this.lineIndex % 2 == 0) {
                    g.setColor(91, 46, 15);
                    this.nameSprite.setFrame(1);
                } else {
                    g.setColor(176, 0, 31);
                    this.nameSprite.setFrame(0);
                }

                this.nameSprite.setPosition(this.talkBack.getX() + 5, this.talkBack.getY() + 5);
                this.nameSprite.paint(g);
                // Levels 4, 7, 10 and 13 without flagged show the backstage script for the next
                // contest; every other case shows the level's manager script.
                if (!this.flagged && this.levelNumber == 4
                        || !this.flagged && this.levelNumber == 7
                        || !this.flagged && this.levelNumber == 10
                        || !this.flagged && this.levelNumber == 13) {
                    this.drawTopText(DialogueScript.backstageNervousLines[this.currentIndex][this.lineIndex]);
                } else {
                    this.drawTopText(DialogueScript.managerMeetingLines[this.levelNumber - 1][this.lineIndex]);
                }
            }

            // The menu is drawn before menuBar and menuLabel, so those stay on top of it.
            this.paintMenu();
            this.menuBar.paint(g);
            this.menuLabel.paint(g);
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode == 2) {
            // The background moves up 1 px per frame and is handed to alignToCenter each frame;
            // the character is re-anchored to it right after.
            this.backgroundSprite.move(0, -1);
            this.aligner.alignToCenter(this.backgroundSprite, true);
            this.backgroundSprite.paint(g);
            this.characterAnchor.setPosition(this.backgroundSprite.getX() + (this.backgroundSprite.getWidth() - this.characterAnchor.getWidth()) / 2, this.backgroundSprite.getY() + this.backgroundSprite.getHeight() - this.characterAnchor.getHeight());
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            // The banner slides by bannerStep, and alignNearBase is only called while it moves up.
            this.bannerSprite.move(0, this.bannerStep);
            if (this.bannerStep < 0) {
                this.aligner.alignNearBase(this.bannerSprite, true);
            }

            this.bannerSprite.paint(g);
            // The title word sits 4 px right of and 4 px above the banner's corner.
            this.individualWord.setPosition(this.bannerSprite.getX() + 4, this.bannerSprite.getY() - 4);
            this.individualWord.paint(g);
            this.paintHud();
            this.paintMenu();
            this.menuBar.paint(g);
            this.menuLabel.paint(g);
            // No curtain step runs in mode 2; the switch to mode 3 happens directly in
            // toggleSchedule.
            this.leftSoftLabel.setFrame(1);
            this.leftSoftLabel.paint(g);
        } else if (this.mode == 3) {
            this.backgroundSprite.paint(g);
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            // The two panels slide separately, each with its own step and aligner flag.
            this.classBack.move(0, this.classBackStep);
            if (this.classBackStep < 0) {
                this.aligner.alignAboveDateBack(this.classBack, true);
            }

            this.classBack.paint(g);
            this.dateBack.move(0, this.dateBackStep);
            if (this.dateBackStep < 0) {
                this.aligner.alignSlightlyAbove(this.dateBack, true);
            }

            this.dateBack.paint(g);

            // Seven icons are placed 8 px apart starting 116 px right of dateBack, so moneyDigits
            // needs at least 7 entries.
            for(int i = 0; i < 7; ++i) {
                this.digitSprite.setFrame(this.moneyDigits[i]);
                this.digitSprite.setPosition(this.dateBack.getX() + 116 + i * 8, this.dateBack.getY() + 8);
                this.digitSprite.paint(g);
            }

            // Draws the six cells, the cursor highlight and price strip, then the group label and
            // choice marker.
            this.paintRows();
            this.paintIndicator();

            // Stamped picks are drawn as a 5x3 table on dateBack, with cells 54 px apart across
            // and 22 px apart down.
            for(int row = 0; row < 5; ++row) {
                for(int col = 0; col < 3; ++col) {
                    if (this.cellPrices[row][col] >= 20) {
                        // Each cell value of 20 or more encodes both a sprite and a frame: value /
                        // 10 - 2 picks the entry in classSprites, and value % 10 + 6 picks its frame. For
                        // example, 34 draws classSprites[1] at frame 10. Values below 20 leave the cell
                        // empty.
                        this.classSprites[this.cellPrices[row][col] / 10 - 2].setFrame(this.cellPrices[row][col] % 10 + 6);
                        this.classSprites[this.cellPrices[row][col] / 10 - 2].setPosition(this.dateBack.getX() + 8 + col * 54, this.dateBack.getY() + 27 + row * 22);
                        this.classSprites[this.cellPrices[row][col] / 10 - 2].paint(g);
                    }
                }
            }

            if (this.sureShown) {
                this.sureSprite.paint(g);
                this.againSelect.setFrame(this.sureChoice);
                // sureChoice chooses both the marker frame and its row, with rows 12 px apart
                // starting 30 px below sureSprite.
                this.againSelect.setPosition(this.sureSprite.getX() + 28, this.sureSprite.getY() + 30 + this.sureChoice * 12);
                this.againSelect.paint(g);
            }

            // Repaints the scene left and right of classBack; that covers the price strip once it
            // scrolls past classBack's left edge.
            this.drawLayers();
            this.menuBar.paint(g);
            this.leftSoftLabel.setFrame(0);
            this.leftSoftLabel.paint(g);
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode == 5) {
            // The background is re-centred every frame, so the upward drift from mode 2 is undone
            // here.
            this.backgroundSprite.setPosition((canvas.getWidth() - this.backgroundSprite.getWidth()) / 2, (canvas.getHeight() - this.backgroundSprite.getHeight()) / 2);
            this.backgroundSprite.paint(g);
            // Nothing but the background is drawn until the opening has finished.
            if (this.animTick > 0) {
                this.bannerSprite.move(0, this.bannerStep);
                if (this.bannerStep < 0) {
                    this.aligner.alignNearBase(this.bannerSprite, true);
                }

                this.bannerSprite.paint(g);
                this.paintCells();
                this.dayBack.paint(g);
                // Two digits are drawn from one sprite, 13 px apart. Each frame is the base in
                // dayDigits plus its bonus offset.
                this.dayList.setFrame(this.dayDigits[0] + this.dayTensOffset);
                this.dayList.setPosition(this.dayBack.getX() + 4, this.dayBack.getY() + 17);
                this.dayList.paint(g);
                this.dayList.setFrame(this.dayDigits[1] + this.dayUnitsOffset);
                this.dayList.setPosition(this.dayBack.getX() + 17, this.dayBack.getY() + 17);
                this.dayList.paint(g);
                // No badge is shown until a result exists.
                if (this.badgeIndex > 0) {
                    this.badgeSprite.setFrame(this.badgeIndex - 1);
                    this.badgeSprite.paint(g);
                }

                this.paintHud();
                this.paintDayChanges();
            }

            if (this.showStatTables) {
                g.drawImage(this.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode == 6) {
            // Only the summary board and its numbers are drawn; no background.
            this.countBack.paint(g);
            this.paintMonthChanges();
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode == 7) {
            this.backgroundSprite.paint(g);
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            if (this.curtainLeft < 0) {
                this.talkBack.move(0, this.talkBackStep);
                if (this.talkBackStep < 0) {
                    this.aligner.alignAboveBase(this.talkBack, true);
                }

                this.talkBack.paint(g);
            }

            if (this.aligner.alignedAboveBase) {
                // The advice script follows the same three bands as pageAdvice.
                if (this.levelValues[0] >= 121) {
                    if (this.lineIndex % 2 == 0) {
                        g.setColor(91, 46, 15);
                        this.nameSprite.setFrame(1);
                    } else {
                        g.setColor(176, 0, 31);
                        this.nameSprite.setFrame(0);
                    }

                    this.nameSprite.setPosition(this.talkBack.getX() + 5, this.talkBack.getY() + 5);
                    this.nameSprite.paint(g);
                    this.drawTopText(DialogueScript.restAdviceLines[this.levelNumber - 1][this.lineIndex]);
                } else if (this.levelValues[0] >= 61 && this.levelValues[0] < 121) {
                    if (this.lineIndex % 2 == 0) {
                        g.setColor(91, 46, 15);
                        this.nameSprite.setFrame(1);
                    } else {
                        g.setColor(176, 0, 31);
                        this.nameSprite.setFrame(0);
                    }

                    this.nameSprite.setPosition(this.talkBack.getX() + 5, this.talkBack.getY() + 5);
                    this.nameSprite.paint(g);
                    this.drawTopText(DialogueScript.practiceEncouragementLines[0][this.lineIndex]);
                } else {
                    // The lowest band swaps the parity, so even lines are red with frame 0.
                    if (this.lineIndex % 2 == 0) {
                        g.setColor(176, 0, 31);
                        this.nameSprite.setFrame(0);
                    } else {
                        g.setColor(91, 46, 15);
                        this.nameSprite.setFrame(1);
                    }

                    this.nameSprite.setPosition(this.talkBack.getX() + 5, this.talkBack.getY() + 5);
                    this.nameSprite.paint(g);
                    this.drawTopText(DialogueScript.teaBreakLines[this.levelNumber - 1][this.lineIndex]);
                }
            }

            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else {
            if (this.mode == 8) {
                // A one-digit level is drawn in the second slot, so frame 10 always sits in the
                // third slot. With a 10-px-wide monthSprite the slots are at +0, +12 and +24 past
                // the background's right edge, all shifted left by animTick * 4.
                if (this.levelNumber <= 9) {
                    this.monthSprite.setFrame(this.digitFrames[1]);
                    this.monthSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + (this.monthSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.monthSprite.getHeight()) / 2);
                    this.monthSprite.paint(g);
                    this.monthSprite.setFrame(10);
                    this.monthSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + 2 * (this.monthSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.monthSprite.getHeight()) / 2);
                    this.monthSprite.paint(g);
                }

                // For levels 10 and up, both digits go in slots 0 and 1, and frame 10 is redrawn
                // in slot 2 on each pass.
                for(int i = 0; i < 2; ++i) {
                    if (this.levelNumber > 9) {
                        this.monthSprite.setFrame(this.digitFrames[i]);
                        this.monthSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + i * (this.monthSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.monthSprite.getHeight()) / 2);
                        this.monthSprite.paint(g);
                        this.monthSprite.setFrame(10);
                        this.monthSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + 2 * (this.monthSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.monthSprite.getHeight()) / 2);
                        this.monthSprite.paint(g);
                    }
                }

                // animTick drives this scroll; updateState ends mode 8 once the point three slots
                // past the background's edge has crossed x = 0.
                ++this.animTick;
                // Masks everything left, right and below the background rectangle, so the digits
                // only show inside it.
                this.paintBorders();
            } else if (this.mode == 12) {
                // The contest name enters from the background's right edge and moves 4 px left per
                // animTick.
                this.contestName.setFrame(this.currentIndex);
                this.contestName.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.contestName.getHeight()) / 2);
                this.contestName.paint(g);
                ++this.animTick;
                this.paintBorders();
            } else if (this.mode == 9) {
                this.backgroundSprite.paint(g);
                this.contestBack.paint(g);
                this.gameName.setFrame(this.currentIndex);
                this.gameName.paint(g);
                // The score burst is drawn before the character, so the character stays on top.
                this.paintBurst();
                // The x is half of the board's right edge minus the sprite width: a board at x 20,
                // 200 wide, with a 40 px sprite gives (220 - 40) / 2 = 90.
                this.characterSprites[this.currentIndex].setPosition((this.contestBack.getX() + this.contestBack.getWidth() - this.characterSprites[this.currentIndex].getWidth()) / 2, this.contestBack.getY() + 35);
                this.characterSprites[this.currentIndex].paint(g);
                // Every tenth frame the character steps one frame and the clock is sampled, so
                // currentSecond can trail the real time by up to ten frames.
                if (this.animTick % 10 == 0) {
                    this.characterSprites[this.currentIndex].nextFrame();
                    this.currentSecond = System.currentTimeMillis() / 1000L;
                }

                // Once 7 seconds have passed since lastSwitchTime, the songFrames-frame strip
                // enters from the background's right edge and moves 2 px left per frame.
                if (this.currentSecond - this.lastSwitchTime >= 7L) {
                    for(int i = 0; i < this.songFrames; ++i) {
                        this.songSprites[this.currentIndex].setFrame(i);
                        this.songSprites[this.currentIndex].setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + i * this.songSprites[this.currentIndex].getWidth() - this.songTicks * 2, this.contestBack.getY() + this.contestBack.getHeight() - this.songSprites[this.currentIndex].getHeight() - 3);
                        this.songSprites[this.currentIndex].paint(g);
                    }

                    ++this.songTicks;
                }

                ++this.animTick;
                this.paintBorders();
                if (this.curtainDone) {
                    this.stepCloseCurtain();
                } else {
                    this.stepOpenCurtain();
                }
            } else if (this.mode == 10) {
                // Mode 10 draws only this text on black; its y is half of the background's bottom
                // edge.
                g.setColor(255, 255, 0);
                // The text scrolls left 4 px per frame, using phaseTicks as its counter.
                g.drawString("幾個月後...", this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - this.phaseTicks * 4, (this.backgroundSprite.getY() + this.backgroundSprite.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                ++this.phaseTicks;
            } else if (this.mode == 11) {
                // With endingResult at 0 the first article is shown with winSprite. Any other value
                // shows the second article with loseSprite.
                if (this.endingResult == 0) {
                    this.dialogBgSprite.paint(g);
                    this.drawBottomText("甜美小天后單小苓　台北小巨蛋開唱　上萬歌迷超High從「星光圓夢歌唱大賽」拿到冠軍的單小苓，這大半年來，不斷努力的練習歌藝、舞蹈及加強體能，將在今晚的演唱會展現她那迷人的風采。自確定要舉辦演唱會之後，單小苓High到不行，滿腦子都是對演唱會的想法，因為希望能將這半年辛苦的成果，完美呈獻給歌迷們，感謝他們對單小苓的支持及鼓勵。唱片公司表示，單小苓比賽後主動且積極的要求公司，安排更多專業訓練課程，因為她希望能有多一些時間多做一些準備跟練習，將更棒更好的表演呈現給歌迷們。讓我們一起期待甜美小天后精采的表現吧！　奧爾／台北　報導");
                    this.winSprite.paint(g);
                } else {
                    this.dialogBgSprite.paint(g);
                    this.drawBottomText("昔日星光參賽者單小苓　放下麥克風　變身為Ｂ咖諧星藝人自「星光圓夢歌唱大賽」後，未取得優勝的單小苓，日前開始積極接通告，成為目前最夯的—B咖人氣王。由於最近經濟不景氣，節目預算緊縮，製作人紛紛力捧人氣「B咖」站上第一線。因此吹起「B咖」藝人風潮，而單小苓剛好搭上這波風潮，一夕間成為搶手B咖藝人。但是，經紀公司表示，單小苓的演藝之路並非如此，這只是目前暫時安排行程，日後有機會還是會安排單小苓參加歌唱比賽。不過，就依目前看來，單小苓暫時是離不開「B咖」藝人的封號了。 奧爾／台北　報導");
                    this.loseSprite.paint(g);
                }

                if (this.curtainDone) {
                    this.stepCloseCurtain();
                } else {
                    this.stepOpenCurtain();
                }
            }
        }

        // This is called once after every branch, including unknown mode values, which show only
        // the black fill.
        canvas.flushGraphics();
    }

    // Paints both layer managers, clipped to the areas left and right of classBack.
    private void drawLayers() {
        // Left window: from the background's left edge to 4 px into classBack. Example: a
        // background at x 32 and classBack at x 40 give a window 12 px wide.
        this.leftLayers.setViewWindow(this.backgroundSprite.getX(), this.backgroundSprite.getY(), this.classBack.getX() + 4 - this.backgroundSprite.getX(), this.backgroundSprite.getHeight());
        this.leftLayers.paint(this.graphics, this.backgroundSprite.getX(), this.backgroundSprite.getY());
        // Right window: from 4 px inside classBack's right edge to the background's right edge,
        // drawn at that same screen x so the layers line up.
        this.rightLayers.setViewWindow(this.classBack.getX() + this.classBack.getWidth() - 4, this.backgroundSprite.getY(), this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - (this.classBack.getX() + this.classBack.getWidth()) + 4, this.backgroundSprite.getHeight());
        this.rightLayers.paint(this.graphics, this.classBack.getX() + this.classBack.getWidth() - 4, this.backgroundSprite.getY());
    }


  private Sprite overlaySprite;
  private Sprite frameSprite;
  private Sprite markSprite;
  /**
   * Row of GameData.waveOffsets used this frame, cycling 0 to 9.
   */
  private int wavePhase;
  /**
   * Gauge rows drawn, 0 to 18; reaching 18 triggers the save.
   */
  private short gaugeLevel;
  /**
   * Frames since the save animation began; the gauge grows on even values.
   */
  private short gaugeTick;

  // information text
  private short lastIndex;
  /**
   * Draws six rows of two-digit values, 14 px apart. Zero values draw nothing. Negative values are
   * negated and drawn with negativeDigitSprite instead of digitSprite.
   */
  private void paintDayChanges() {
    // lastIndex is the classConditions row of the last resolved cell, with its block offset, and
    // picks the table row shown.
    for (int row = 0; row < 6; row++) {
      // failed takes precedence over successTable. Only tables 1 to 3 draw anything.
      if (failed) {
        if (GameData.stageEntriesH[lastIndex][row] > 0) {
          // Two digits of the change: 7 gives 0 and 7, 15 gives 1 and 5.
          setRatingDigits(row, GameData.stageEntriesH[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            // Frame 10 goes 6 px left of the two digits, at the same spot on both passes.
            digitSprite.setFrame(10);
            digitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
            digitSprite.setFrame(ratingDigits[row][col]);
            digitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
          }
        } else if (GameData.stageEntriesH[lastIndex][row] < 0) {
          // The change is negated before splitting, so -12 is shown as 1 and 2 in
          // negativeDigitSprite.
          setRatingDigits(row, GameData.stageEntriesH[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeDigitSprite.setFrame(10);
            negativeDigitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
            negativeDigitSprite.setFrame(ratingDigits[row][col]);
            negativeDigitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
          }
        }
      } else if (successTable == 1) {
        if (GameData.stageEntriesE[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.stageEntriesE[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            digitSprite.setFrame(10);
            digitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
            digitSprite.setFrame(ratingDigits[row][col]);
            digitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
          }
        } else if (GameData.stageEntriesE[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.stageEntriesE[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeDigitSprite.setFrame(10);
            negativeDigitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
            negativeDigitSprite.setFrame(ratingDigits[row][col]);
            negativeDigitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
          }
        }
      } else if (successTable == 2) {
        if (GameData.stageEntriesF[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.stageEntriesF[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            digitSprite.setFrame(10);
            digitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
            digitSprite.setFrame(ratingDigits[row][col]);
            digitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
          }
        } else if (GameData.stageEntriesF[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.stageEntriesF[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeDigitSprite.setFrame(10);
            negativeDigitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
            negativeDigitSprite.setFrame(ratingDigits[row][col]);
            negativeDigitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
          }
        }
      } else if (successTable == 3) {
        if (GameData.stageEntriesG[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.stageEntriesG[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            digitSprite.setFrame(10);
            digitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
            digitSprite.setFrame(ratingDigits[row][col]);
            digitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            digitSprite.paint(graphics);
          }
        } else if (GameData.stageEntriesG[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.stageEntriesG[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeDigitSprite.setFrame(10);
            negativeDigitSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
            negativeDigitSprite.setFrame(ratingDigits[row][col]);
            negativeDigitSprite.setPosition(
              bannerSprite.getX() + 161 + col * digitSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeDigitSprite.paint(graphics);
          }
        }
      }
    }
  }

  /**
   * Draws each row's change from monthStartStats to playerStats as three digits, 13 px apart. A negative
   * change is drawn by magnitude with negativeDigitSprite.
   */
  private void paintMonthChanges() {
    // Rows are 13 px apart from y + 30, with frame 10 at +78 and the three digits from +84.
    int i;
    for (i = 0; i < 6; i++) {
      if (GameData.playerStats[lastIndex][i] - GameData.monthStartStats[lastIndex][i] >= 0) {
        // Three digits of the change: 45 gives 0, 4 and 5.
        setBestDigits(i, GameData.playerStats[lastIndex][i] - GameData.monthStartStats[lastIndex][i]);

        int j1;
        for (j1 = 0; j1 < 3; j1++) {
          digitSprite.setFrame(10);
          digitSprite.setPosition(countBack.getX() + 78, countBack.getY() + 30 + i * 13);
          digitSprite.paint(graphics);
          digitSprite.setFrame(bestDigits[i][j1]);
          digitSprite.setPosition(
            countBack.getX() + 84 + j1 * digitSprite.getWidth(),
            countBack.getY() + 30 + i * 13);
          digitSprite.paint(graphics);
        }

        // Stat 0 is skipped for rowDiffs, so rowDiffs[0] to [4] hold the changes of stats 1 to 5.
        if (i == 0) {
          continue;
        }
      } else {
        setBestDigits(i, (GameData.playerStats[lastIndex][i] - GameData.monthStartStats[lastIndex][i]) * -1);

        int k1;
        for (k1 = 0; k1 < 3; k1++) {
          negativeDigitSprite.setFrame(10);
          negativeDigitSprite.setPosition(countBack.getX() + 78, countBack.getY() + 30 + i * 13);
          negativeDigitSprite.paint(graphics);
          negativeDigitSprite.setFrame(bestDigits[i][k1]);
          negativeDigitSprite.setPosition(
            countBack.getX() + 84 + k1 * digitSprite.getWidth(),
            countBack.getY() + 30 + i * 13);
          negativeDigitSprite.paint(graphics);
        }

        if (i == 0) {
          continue;
        }
      }

      rowDiffs[i - 1] = (short) (GameData.playerStats[lastIndex][i] - GameData.monthStartStats[lastIndex][i]);
    }

    // Fail count on the upper row and success count 14 px below, two digits each.
    for (i = 0; i < 2; i++) {
      digitSprite.setFrame(failDigits[i]);
      digitSprite.setPosition(countBack.getX() + 93 + i * digitSprite.getWidth(), countBack.getY() + 108);
      digitSprite.paint(graphics);
      digitSprite.setFrame(successDigits[i]);
      digitSprite.setPosition(
        countBack.getX() + 93 + i * digitSprite.getWidth(),
        countBack.getY() + 108 + 14);
      digitSprite.paint(graphics);
    }

    // For example changes of 3, 2, 0, 4 and 1 sum to 10, which gives frame 0.
    if (rowDiffs[0] + rowDiffs[1] + rowDiffs[2] + rowDiffs[3] + rowDiffs[4] >= 10) {
      count.setFrame(0);
    } else {
      count.setFrame(1);
    }

    count.paint(graphics);
  }

  /**
   * levelValues[0] of 121 or more selects tiredFace instead of normalFace.
   */
  private void animateIdleSprite() {
    if (levelValues[0] >= 121) {
      // The guard keeps setFrame within the strip's three frames.
      if (animFrame <= 2) {
        tiredFace.setFrame(animFrame);
      }
      tiredFace.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
      tiredFace.paint(graphics);

      // idleTicks counts every call. Playback starts once idleTicks is above 5 and a multiple of
      // (randomTenIndex() + 1) * 10.
      if (idleTicks % ((randomTenIndex() + 1) * 10) == 0 && !blinking && idleTicks > 5) {
        blinking = true;
      }

      // A blink shows frames 1 and 2 on the next two calls, then returns to 0.
      if (blinking) {
        animFrame++;
      }

      if (animFrame > 2) {
        animFrame = 0;
        blinking = false;
      }
    } else {
      if (animFrame <= 2) {
        normalFace.setFrame(animFrame);
      }
      normalFace.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
      normalFace.paint(graphics);

      if (idleTicks % ((randomTenIndex() + 1) * 10) == 0 && !blinking && idleTicks > 5) {
        blinking = true;
      }

      if (blinking) {
        animFrame++;
      }

      if (animFrame > 2) {
        animFrame = 0;
        blinking = false;
      }
    }

    // idleTicks is a short and goes negative after 32767. The > 5 check then holds off playback
    // until it climbs back.
    idleTicks++;
  }

  private void paintMenu() {
    if (menuOpen) {
      // Five copies of the option background are tiled down from the background's top edge behind
      // the panel.
      for (int i = 0; i < 5; i++) {
        midOptionsBg.setPosition(backgroundSprite.getX(), backgroundSprite.getY() + i * midOptionsBg.getHeight());
        midOptionsBg.paint(graphics);
      }

      // The panel moves by menuStep every frame. Only upward movement is passed to aligner.
      menuBack.move(0, menuStep);
      if (menuStep < 0) {
        aligner.alignAboveBaseClose(menuBack, true);
      }
      menuBack.paint(graphics);
      paintMenuItems();
      if (volumeAdjusting) {
        // The bound is inclusive, so volumeLevel + 1 cells are drawn, each using its own index
        // as frame and spaced 1 px apart.
        for (int j = 0; j <= volumeLevel; j++) {
          volumeBar.setFrame(j);
          volumeBar.setPosition(menuBack.getX() + 37 + j * (volumeBar.getWidth() + 1), menuBack.getY() + 33);
          volumeBar.paint(graphics);
        }

        volumeTicks++;
      }

      if (savePageShown) {
        // The letters and gauge sit at fixed offsets from the background.
        waveAnchor.setPosition(backgroundSprite.getX() + 134, backgroundSprite.getY() + 202);

        int k;
        for (k = 0; k < 10; k++) {
          waveLetters.setFrame(k);
          waveLetters.setPosition(waveAnchor.getX() + k * 9, waveAnchor.getY() + GameData.waveOffsets[wavePhase][k]);
          waveLetters.paint(graphics);
        }

        gaugeFrame.setPosition(
          backgroundSprite.getX() + backgroundSprite.getWidth() - gaugeFrame.getWidth(),
          backgroundSprite.getY() + 205);
        gaugeFrame.paint(graphics);

        // Each gauge row is one frame of gaugeFill placed one pixel higher than the last, so 18
        // rows span y + 222 up to y + 205.
        for (k = 0; k < gaugeLevel; k++) {
          gaugeFill.setFrame(k);
          gaugeFill.setPosition(
            backgroundSprite.getX() + backgroundSprite.getWidth() - gaugeFill.getWidth(),
            backgroundSprite.getY() + 222 - k);
          gaugeFill.paint(graphics);
        }

        if (wavePhase <= 9) {
          wavePhase++;
        }

        if (wavePhase > 9) {
          wavePhase = 0;
        }

        // The gauge grows on even ticks; the 18th row appears at gaugeTick 34, so the save runs on
        // the 35th frame of the animation.
        if (gaugeLevel <= 17 && gaugeTick % 2 == 0) {
          gaugeLevel++;
        }

        gaugeTick++;
        if (gaugeLevel == 18) {
          // The store is written, then the counters reset so the next save starts from an empty
          // gauge.
          saveState();
          savePageShown = false;
          wavePhase = 0;
          gaugeTick = 0;
          gaugeLevel = 0;
        }
      }

      if (confirmMode) {
        againSprite.paint(graphics);
        againSelect.setFrame(confirmChoice);
        // Choice rows are 14 px apart, starting 38 px below againSprite.
        againSelect.setPosition(againSprite.getX() + 28, againSprite.getY() + 38 + confirmChoice * 14);
        againSelect.paint(graphics);
        // Counting from the first frame shown lets the next select press answer the prompt.
        confirmTimer++;
      }
    }
  }

  /**
   * Draws the contest scores: two rolling digits that settle into the score's tens and units, then
   * the grade.
   */
  private void paintBurst() {
    // && binds tighter than ||. The burst starts when the current effect sprite is on its last
    // frame and has passed left of contestBack. Once phaseTicks reaches 10, it keeps running
    // regardless of the sprite.
    if (songSprites[currentIndex].getFrame() == songFrames - 1
      && songSprites[currentIndex].getX() <= contestBack.getX() - contestBack.getWidth()
      || phaseTicks >= 10) {
      // Timeline in phaseTicks steps: the first burst animates up to 20 and the second up to 40.
      // After that, each is replaced by a static digit, and the result appears after 45.
      if (phaseTicks <= 20) {
        scoreRollSprites[0].setPosition(contestBack.getX() + 182, contestBack.getY() + 23);
        scoreRollSprites[0].paint(graphics);
        scoreRollSprites[0].nextFrame();
      }

      if (phaseTicks <= 40) {
        scoreRollSprites[1].setPosition(contestBack.getX() + 208, contestBack.getY() + 23);
        scoreRollSprites[1].paint(graphics);
        scoreRollSprites[1].nextFrame();
      }

      phaseTicks++;
    }

    if (phaseTicks > 20) {
      // After the first roll ends, its slot shows the score's tens digit; the units appear in the
      // second slot after 40.
      scoreDigitSprite.setFrame(scoreDigits[0]);
      scoreDigitSprite.setPosition(contestBack.getX() + 182, contestBack.getY() + 23);
      scoreDigitSprite.paint(graphics);
    }

    if (phaseTicks > 40) {
      scoreDigitSprite.setFrame(scoreDigits[1]);
      scoreDigitSprite.setPosition(contestBack.getX() + 208, contestBack.getY() + 23);
      scoreDigitSprite.paint(graphics);
    }

    if (phaseTicks > 45) {
      gradeSprite.paint(graphics);
    }
  }

  /**
   * Fills the overlay's top half with the stat table for the active type: the column labels, the
   * stats before the day, the applied table row, the stats after, and the conditions of row
   * lastIndex.
   */
  private void paintInfoScreen() {
    infoGraphics.setFont(textFont);
    infoGraphics.setColor(255, 255, 255);
    infoGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight() / 2);
    infoGraphics.setColor(0, 0, 0);
    // The active type is shown at the top right after a fixed label.
    infoGraphics.drawString(new StringBuffer().append("\u65e5").append(activeType).toString(), 200, 0, Graphics.TOP | Graphics.LEFT);

    // statNames must hold at least 7 characters.
    for (int i = 0; i < 7; i++) {
      infoGraphics.setColor(0, 0, 0);
      infoGraphics.drawString(String.valueOf(statNames.charAt(i)), 5 + (i + 1) * 25, 0, Graphics.TOP | Graphics.LEFT);
      infoGraphics.setColor(0, 0, 0);
      infoGraphics.drawString("\u7b97\u524d", 1, 25, Graphics.TOP | Graphics.LEFT);
      infoGraphics.setColor(255, 0, 0);
      infoGraphics.drawString(new StringBuffer().append(GameData.dayStartStats[0][i]).append(",").toString(), 15 + (i + 1) * 23, 25, Graphics.TOP | Graphics.LEFT);

      // The result rows are drawn only while calcPhase is below 50.
      if (calcPhase < 50) {
        if (failed) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u5931\u6557", 1, 0, Graphics.TOP | Graphics.LEFT);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.stageEntriesH[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, Graphics.TOP | Graphics.LEFT);
        } else if (successTable == 1) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62101", 1, 0, Graphics.TOP | Graphics.LEFT);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.stageEntriesE[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, Graphics.TOP | Graphics.LEFT);
        } else if (successTable == 2) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62102", 1, 0, Graphics.TOP | Graphics.LEFT);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.stageEntriesF[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, Graphics.TOP | Graphics.LEFT);
        } else if (successTable == 3) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62103", 1, 0, Graphics.TOP | Graphics.LEFT);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.stageEntriesG[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, Graphics.TOP | Graphics.LEFT);
        }

        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString(new StringBuffer().append("\u8ab2").append(lastIndex).toString(), 1, 50, Graphics.TOP | Graphics.LEFT);
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString("\u7b97\u5f8c", 1, 75, Graphics.TOP | Graphics.LEFT);
        infoGraphics.setColor(255, 0, 0);
        infoGraphics.drawString(new StringBuffer().append(GameData.playerStats[0][i]).append(",").toString(), 15 + (i + 1) * 23, 75, Graphics.TOP | Graphics.LEFT);
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString("\u689d\u4ef6 ", 1, 100, Graphics.TOP | Graphics.LEFT);
        infoGraphics.setColor(255, 0, 0);
        infoGraphics.drawString(new StringBuffer().append(GameData.classConditions[lastIndex][i]).append(",").toString(), 15 + (i + 1) * 23, 100, Graphics.TOP | Graphics.LEFT);
      }
    }

    System.gc();
  }

  /**
   * Wraps sourceText into textLines once, then draws the current page inside talkBack. It is
   * called every frame, and after the first call the loop's guard sees the text fully split and
   * skips it until the counters are reset.
   */
  private void drawTopText(String sourceText) {
    graphics.setFont(textFont);

    // split the text into lines of at most textWidthLimit / charWidth characters
    wrap: while (wrapStart + wrapLength < sourceText.length()) {
      do {
        // The per-line character count must be at least 1. With a limit of 0, an empty substring
        // is added on every pass and wrapStart never advances. For example, a limit of 120 and
        // charWidth 12 give 10 characters, so a 25-character text becomes lines of 10, 10 and 5.
        if (wrapLength >= textWidthLimit / charWidth) {
          textLines.addElement(
            sourceText.substring(wrapStart, wrapStart + wrapLength));
          wrapStart += wrapLength;
          wrapLength = 0;
          lineCount++;
          continue wrap;
        }
        wrapLength++;
      } while (wrapStart + wrapLength != sourceText.length());

      textLines.addElement(
        sourceText.substring(wrapStart, wrapStart + wrapLength));
      lineCount++;
      break;
    }

    // Page counts with 4 lines per page: 6 lines give 2, 8 lines give 2, and 3 lines give 0, which
    // handleSelect treats as a single page.
    if (lineCount % linesPerPage != 0 && lineCount >= linesPerPage) {
      pageCount = lineCount / linesPerPage + 1;
    } else {
      pageCount = lineCount / linesPerPage;
    }

    // Text starts 16 px below the panel's top, under the name label.
    textBaseY = talkBack.getY() + 16;
    int i = currentPage;
    // A full page draws linesPerPage lines. A short last page stops at lineCount, and a page past
    // the end draws nothing.
    if (linesPerPage * (i + 1) <= lineCount) {
      for (int j = i * linesPerPage; j < linesPerPage * (i + 1); j++) {
        graphics.drawString((String) textLines.elementAt(j), textX,
          textBaseY + (j - i * linesPerPage) * lineHeight, Graphics.TOP | Graphics.LEFT);
      }
    } else if (linesPerPage * (i + 1) > lineCount) {
      for (int k = i * linesPerPage; k < lineCount; k++) {
        graphics.drawString((String) textLines.elementAt(k), textX,
          textBaseY + (k - i * linesPerPage) * lineHeight, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Wraps the ending article to the full canvas width and scrolls it up from the bottom edge. It
   * shares the wrap counters with drawTopText; they are at 0 when mode 11 begins, because the
   * contest close resets them.
   */
  private void drawBottomText(String sourceText) {
    graphics.setFont(textFont);

    int screenWidth = canvas.getWidth();
    // Lines per page is twice the canvas height in lines: 320 px with 12 px lines gives 53, so a
    // shorter article is drawn whole from page 0.
    int visibleLines = canvas.getHeight() * 2 / lineHeight;

    // split the text into lines of at most screenWidth / charWidth characters
    wrap: while (wrapStart + wrapLength < sourceText.length()) {
      do {
        if (wrapLength >= screenWidth / charWidth) {
          textLines.addElement(
            sourceText.substring(wrapStart, wrapStart + wrapLength));
          wrapStart += wrapLength;
          wrapLength = 0;
          lineCount++;
          continue wrap;
        }
        wrapLength++;
      } while (wrapStart + wrapLength != sourceText.length());

      textLines.addElement(
        sourceText.substring(wrapStart, wrapStart + wrapLength));
      lineCount++;
      break;
    }

    int l = currentPage;

    // phaseTicks is shared with paintBurst. Here it advances on every even, positive animTick and
    // scrolls the text up 2 px per step.
    if (animTick % 2 == 0 && animTick > 0) {
      phaseTicks++;
    }

    // Both endings use brown text.
    graphics.setColor(91, 46, 15);
    if (visibleLines * (l + 1) <= lineCount) {
      for (int i1 = l * visibleLines; i1 < visibleLines * (l + 1); i1++) {
        // Lines start at the bottom edge of the canvas and rise as phaseTicks grows, each centred
        // on the canvas middle.
        graphics.drawString((String) textLines.elementAt(i1),
          canvas.getWidth() / 2,
          canvas.getHeight() + (i1 - l * visibleLines) * lineHeight - phaseTicks * 2, Graphics.HCENTER | Graphics.TOP);
      }
    } else if (visibleLines * (l + 1) > lineCount) {
      for (int j1 = l * visibleLines; j1 < lineCount; j1++) {
        graphics.drawString((String) textLines.elementAt(j1),
          canvas.getWidth() / 2,
          canvas.getHeight() + (j1 - l * visibleLines) * lineHeight - phaseTicks * 2, Graphics.HCENTER | Graphics.TOP);
      }
    }

  }

  /**
   * Tens and units of a level: 12 gives 1 and 2, 7 gives 0 and 7.
   */
  private void splitTens(int value) {
    digitFrames[0] = (short) (value / 10);
    digitFrames[1] = (short) (value % 10);
  }

  /**
   * Seven digits, most significant first. loadStats clamps the value to 9999999, so each digit
   * stays within 0..9. For example 305 gives 0, 0, 0, 0, 3, 0, 5.
   */
  private void splitMillions(int value) {
    moneyDigits[0] = (short) (value / 1000000);
    moneyDigits[1] = (short) (value % 1000000 / 100000);
    moneyDigits[2] = (short) (value % 1000000 % 100000 / 10000);
    moneyDigits[3] = (short) (value % 1000000 % 100000 % 10000 / 1000);
    moneyDigits[4] = (short) (value % 1000000 % 100000 % 10000 % 1000 / 100);
    moneyDigits[5] = (short) (value % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    moneyDigits[6] = (short) (value % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Three digits of a value up to 999: 145 gives 1, 4 and 5.
   */
  private void splitHundreds(int value) {
    confidenceDigits[0] = (short) (value / 100);
    confidenceDigits[1] = (short) (value % 100 / 10);
    confidenceDigits[2] = (short) (value % 100 % 10);
  }

    private short selectionStep;
    // Splits a value below 1000 into its hundreds, tens and units digits.
    private void setFatigueDigits(int a) {
        fatigueDigits[0] = (short) (a / 100);
        fatigueDigits[1] = (short) (a % 100 / 10);
        fatigueDigits[2] = (short) (a % 100 % 10);
    }

    /**
     * Same three-digit split, for levelValues[2].
     */
    private void setSingingDigits(int a) {
        singingDigits[0] = (short) (a / 100);
        singingDigits[1] = (short) (a % 100 / 10);
        singingDigits[2] = (short) (a % 100 % 10);
    }

    /**
     * Same three-digit split, for levelValues[3].
     */
    private void setSkillDigits(int a) {
        skillDigits[0] = (short) (a / 100);
        skillDigits[1] = (short) (a % 100 / 10);
        skillDigits[2] = (short) (a % 100 % 10);
    }

    /**
     * Same three-digit split, for levelValues[4].
     */
    private void setDanceDigits(int a) {
        danceDigits[0] = (short) (a / 100);
        danceDigits[1] = (short) (a % 100 / 10);
        danceDigits[2] = (short) (a % 100 % 10);
    }

    /**
     * Same three-digit split, for levelValues[5].
     */
    private void setStageDigits(int a) {
        stageDigits[0] = (short) (a / 100);
        stageDigits[1] = (short) (a % 100 / 10);
        stageDigits[2] = (short) (a % 100 % 10);
    }

    // Splits a value below 100 into its tens and units digits.
    private void setScoreDigits(int a) {
        scoreDigits[0] = (short) (a / 10);
        scoreDigits[1] = (short) (a % 10);
    }

    /**
     * Tens and units of the day: 30 gives 3 and 0, 9 gives 0 and 9.
     */
    private void setDayDigits(int a) {
        dayDigits[0] = (short) (a / 10);
        dayDigits[1] = (short) (a % 10);
    }

    /**
     * Stores the tens and units of b in row a of ratingDigits.
     */
    private void setRatingDigits(int a, int b) {
        ratingDigits[a][0] = (short) (b / 10);
        ratingDigits[a][1] = (short) (b % 10);
    }

    /**
     * Stores the three digits of b in row a of bestDigits.
     */
    private void setBestDigits(int a, int b) {
        bestDigits[a][0] = (short) (b / 100);
        bestDigits[a][1] = (short) (b % 100 / 10);
        bestDigits[a][2] = (short) (b % 100 % 10);
    }

    /**
     * Tens and units of the success count.
     */
    private void setSuccessDigits(int a) {
        successDigits[0] = (short) (a / 10);
        successDigits[1] = (short) (a % 10);
    }

    /**
     * Tens and units of the failure count.
     */
    private void setFailDigits(int a) {
        failDigits[0] = (short) (a / 10);
        failDigits[1] = (short) (a % 10);
    }

    // Compares the entries against each reward threshold row and, after the last entry,
    // stores a score of 50..90 plus a random part for the current song.
    private void updateGrade() {
        // Each rewardTable row 0..3 must be at least as long as playerStats[0]. This method
        // only ever clears the allow flags.
        for (int t = 0; t < GameData.playerStats[0].length; t++) {
            if (GameData.playerStats[0][t] < GameData.rewardTable[0][t]) {
                allowPerfect = false;
            }
            if (GameData.playerStats[0][t] < GameData.rewardTable[1][t]) {
                allowGreat = false;
            }
            if (GameData.playerStats[0][t] < GameData.rewardTable[2][t]) {
                allowGood = false;
            }
            if (GameData.playerStats[0][t] < GameData.rewardTable[3][t]) {
                allowPass = false;
            }
            // The score is set once, after the last stat. Only patterns where the allowed flags
            // form an unbroken run from allowPerfect match, so for example perfect and good
            // allowed but great not leaves counters[currentIndex] unchanged. With all four
            // allowed, 90 plus 0 to 9 is stored.
            if (t == GameData.playerStats[0].length - 1) {
                if (allowPerfect == false && allowGreat == false && allowGood == false && allowPass == false) {
                    counters[currentIndex] = 50 + randomTenIndex();
                } else if (allowPerfect == true && allowGreat == false && allowGood == false && allowPass == false) {
                    counters[currentIndex] = 60 + randomTenIndex();
                } else if (allowPerfect == true && allowGreat == true && allowGood == false && allowPass == false) {
                    counters[currentIndex] = 70 + randomTenIndex();
                } else if (allowPerfect == true && allowGreat == true && allowGood == true && allowPass == false) {
                    counters[currentIndex] = 80 + randomTenIndex();
                } else if (allowPerfect == true && allowGreat == true && allowGood == true && allowPass == true) {
                    counters[currentIndex] = 90 + randomTenIndex();
                }
            }
        }
    }
    
    /**
     * Prepares one contest. The first time, it loads the character and song strips and scores the
     * contest; then it resets the frames and picks the grade frame.
     */
    private void loadSong() {
        if (characterSprites[currentIndex] == null) {
            try {
                Image gImage = Image.createImage("/images/g" + (currentIndex + 1) + ".png");
                // Two character frames side by side.
                characterSprites[currentIndex] = new Sprite(gImage, gImage.getWidth() / 2, gImage.getHeight());
                Image songImage = Image.createImage("/images/song" + (currentIndex + 1) + ".png");
                // Five song frames stacked vertically.
                songSprites[currentIndex] = new Sprite(songImage, songImage.getWidth(), songImage.getHeight() / 5);
                System.gc();
            } catch (IOException e) {
                System.err.println("Failed loading images!");
            }
            // The score is computed only on this load, so a contest whose sprites are still held
            // keeps its earlier score.
            updateGrade();
            setScoreDigits(counters[currentIndex]);
        }

        characterSprites[currentIndex].setFrame(0);

        // The two rollers start three frames apart.
        scoreRollSprites[0].setFrame(0);
        scoreRollSprites[1].setFrame(3);

        // Every index 0..3 uses the same bands: below 60 shows frame 4, 60-69 frame 3, 70-79 frame
        // 2, 80-89 frame 1, 90 and up frame 0. For example, 73 selects frame 2. Other indices and
        // negative scores leave gradeSprite's frame unchanged.
        if (currentIndex == 0) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                gradeSprite.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                gradeSprite.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                gradeSprite.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                gradeSprite.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                gradeSprite.setFrame(0);

            }
        } else if (currentIndex == 1) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                gradeSprite.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                gradeSprite.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                gradeSprite.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                gradeSprite.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                gradeSprite.setFrame(0);

            }
        } else if (currentIndex == 2) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                gradeSprite.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                gradeSprite.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                gradeSprite.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                gradeSprite.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                gradeSprite.setFrame(0);

            }
        } else if (currentIndex == 3) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                gradeSprite.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                gradeSprite.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                gradeSprite.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                gradeSprite.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                gradeSprite.setFrame(0);

            }
        }
    }

    /**
     * Paints the status banner: level, money, six stat values with bars, and the rank, all at
     * fixed offsets from bannerSprite.
     */
    private void paintHud() {
        // A one-digit level is drawn in the units slot only, 156 px in.
        if (levelNumber <= 9) {
            digitSprite.setFrame(digitFrames[1]);
            digitSprite.setPosition(bannerSprite.getX() + 148 + 8, bannerSprite.getY() + 10);
            digitSprite.paint(graphics);
        }

        for (int i = 0; i < 2; i++) {
            if (levelNumber > 9) {
                digitSprite.setFrame(digitFrames[i]);
                digitSprite.setPosition(bannerSprite.getX() + 148 + i * 8, bannerSprite.getY() + 10);
                digitSprite.paint(graphics);
            }
        }

        // Money: seven digits 8 px apart, from 120 px in.
        for (int i = 0; i < 7; i++) {
            digitSprite.setFrame(moneyDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 120 + i * 8, bannerSprite.getY() + 21);
            digitSprite.paint(graphics);
        }

        // Stats 0 to 5 in rows 14 px apart from y + 32, except the last row at y + 104.
        for (int i = 0; i < 3; i++) {
            digitSprite.setFrame(fatigueDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 32);
            digitSprite.paint(graphics);

            digitSprite.setFrame(confidenceDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 46);
            digitSprite.paint(graphics);

            digitSprite.setFrame(singingDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 60);
            digitSprite.paint(graphics);

            digitSprite.setFrame(skillDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 74);
            digitSprite.paint(graphics);

            digitSprite.setFrame(danceDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 88);
            digitSprite.paint(graphics);

            digitSprite.setFrame(stageDigits[i]);
            digitSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 104);
            digitSprite.paint(graphics);
        }

        for (int i = 0; i < 6; i++) {
            // A bar of levelValues[i] / 2 columns, one column per frame: a stat of 150 draws 75
            // columns.
            for (int j = 0; j < levelValues[i] / 2; j++) {
                barSprite.setFrame(j);
                barSprite.setPosition(bannerSprite.getX() + 60 + (j + 1), bannerSprite.getY() + 35 + i * 14);
                barSprite.paint(graphics);
            }
        }

        if (levelValues[0] >= 121) {
            rankSprite.setFrame(2);
        } else if (levelValues[0] >= 61 && levelValues[0] < 121) {
            rankSprite.setFrame(1);
        } else {
            rankSprite.setFrame(0);
        }

        rankSprite.setPosition(bannerSprite.getX() + 154, bannerSprite.getY() + 123);
        rankSprite.paint(graphics);

    }

    private Sprite sideSprite;
    /**
     * Draws the 2x3 grid for entry classGroup. Cell i sits at x = 5 + (i%3)*57 from classBack,
     * with y = 26 for cells 0-2 and 39 for cells 3-5, so cell 5 lands at +119, +39. The cell under
     * the cursor uses frame i+6 instead of i. Rows 1 and 2 pick cells, and row 3 shows the bonus
     * icons and clears the pick. Any other row resets the cursor and the started flag.
     */
    private void paintRows(){
        // The price strip waits 10 frames after each cursor move, then scrolls 2 px per frame.
        if(animTick>10){
            moneyScroll++;
        }
        // Once it has passed classBack's left edge, it starts over from home and waits again.
        if(moneySprites[classGroup].getX()+moneySprites[classGroup].getWidth()<classBack.getX()){
            moneyScroll=0;
            animTick=0;
        }
        if(!gameStarted){
            // Before the cursor starts, all six cells are drawn in their normal frames.
            for(int i=0; i<3; i++){
                classSprites[classGroup].setFrame(i);
                classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
            }
            for(int i=3; i<6; i++){
                classSprites[classGroup].setFrame(i);
                classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
            }
        } else {
            // Each cursor branch highlights one cell with frame index + 6, shows that cell's price
            // frame and records the pick.
            if(cursorCol==0&&cursorRow==1){
                classSprites[classGroup].setFrame(6);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                for(int i=1; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                moneySprites[classGroup].setFrame(0);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                // The pending category is classGroup+2, so entry 0 selects classConditions rows 0-5 in
                // resolveCells. lastPick is the cell index, 0 to 5.
                pending[0]=classGroup+2;
                lastPick[0]=0;
            }else if(cursorCol==1&&cursorRow==1){
                classSprites[classGroup].setFrame(0);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(7);
                classSprites[classGroup].setPosition(classBack.getX()+5+57, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(2);
                classSprites[classGroup].setPosition(classBack.getX()+5+114, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                moneySprites[classGroup].setFrame(1);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                pending[0]=classGroup+2;
                lastPick[0]=1;
            }else if(cursorCol==2&&cursorRow==1){
                classSprites[classGroup].setFrame(0);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(1);
                classSprites[classGroup].setPosition(classBack.getX()+5+57, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(8);
                classSprites[classGroup].setPosition(classBack.getX()+5+114, classBack.getY()+26);
                classSprites[classGroup].paint(graphics);
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                moneySprites[classGroup].setFrame(2);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                pending[0]=classGroup+2;
                lastPick[0]=2;
            }else if(cursorCol==0&&cursorRow==2){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                classSprites[classGroup].setFrame(9);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(4);
                classSprites[classGroup].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(5);
                classSprites[classGroup].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                moneySprites[classGroup].setFrame(3);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                pending[0]=classGroup+2;
                lastPick[0]=3;
            }else if(cursorCol==1&&cursorRow==2){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                classSprites[classGroup].setFrame(3);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(10);
                classSprites[classGroup].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(5);
                classSprites[classGroup].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                moneySprites[classGroup].setFrame(4);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                pending[0]=classGroup+2;
                lastPick[0]=4;
            }else if(cursorCol==2&&cursorRow==2){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                classSprites[classGroup].setFrame(3);
                classSprites[classGroup].setPosition(classBack.getX()+5, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(4);
                classSprites[classGroup].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                classSprites[classGroup].setFrame(11);
                classSprites[classGroup].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                classSprites[classGroup].paint(graphics);
                moneySprites[classGroup].setFrame(5);
                moneySprites[classGroup].setPosition(classBack.getX()+4-(moneyScroll*2), classBack.getY()+classBack.getHeight()-moneySprites[0].getHeight()-4);
                moneySprites[classGroup].paint(graphics);
                pending[0]=classGroup+2;
                lastPick[0]=5;
            }else if(cursorCol==0&&cursorRow==3){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                classCheck.setFrame(0);
                classCheck.setPosition(classBack.getX()+20, classBack.getY()+54);
                classCheck.paint(graphics);
                // The action row picks nothing, so a select press there stamps an empty value.
                pending[0]=0;
                lastPick[0]=-1;
            }else if(cursorCol==1&&cursorRow==3){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                // the pair jitters by one pixel every seventh tick
                if(animTick%7==0){
                    pointArrows[0].setPosition(classBack.getX()+101, classBack.getY()+53);
                    pointArrows[1].setPosition(classBack.getX()+66, classBack.getY()+53);
                }else {
                    pointArrows[0].setPosition(classBack.getX()+100, classBack.getY()+53);
                    pointArrows[1].setPosition(classBack.getX()+67, classBack.getY()+53);
                }
                pointArrows[0].paint(graphics);
                pointArrows[1].paint(graphics);
                pending[0]=0;
                lastPick[0]=-1;
            }else if(cursorCol==2&&cursorRow==3){
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                classCheck.setFrame(1);
                classCheck.setPosition(classBack.getX()+116, classBack.getY()+54);
                classCheck.paint(graphics);
                pending[0]=0;
                lastPick[0]=-1;
            }else {
                for(int i=0; i<3; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    classSprites[classGroup].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    classSprites[classGroup].setFrame(i);
                    classSprites[classGroup].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    classSprites[classGroup].paint(graphics);
                }
                cursorCol=0;
                cursorRow=0;
                gameStarted=false;
                pending[0]=0;
                lastPick[0]=-1;
            }
        }
    }

    /**
     * Only classGroup 0 to 2 move the label and choice sprite; other values leave them where they
     * were. The label is hidden once the game has started, while the choice sprite is always
     * drawn.
     */
    private void paintIndicator(){
        if(classGroup==0){
            classList.setFrame(0);
            classList.setPosition(classBack.getX()+19, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+32, classBack.getY()+18);
        }else if(classGroup==1){
            classList.setFrame(1);
            classList.setPosition(classBack.getX()+65, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+78, classBack.getY()+18);
        }else if(classGroup==2){
            classList.setFrame(2);
            classList.setPosition(classBack.getX()+116, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+131, classBack.getY()+18);
        }
        if(!gameStarted){
            classList.paint(graphics);
        }
        choiceSprite.paint(graphics);
    }

    /**
     * Gives each cell the next serial number in row-major order and clears its pick. Starting from
     * 0, row 2 column 1 gets 8; without a reset, a second call would continue from 16.
     */
    private void initGrid() {
        for(int i=0; i<5; ++i) {
            for(int j=0; j<3; ++j) {
                serial++;
                cellTypes[i][j] = (byte)serial;
                cellPrices[i][j] = (byte)0;
            }
        }
    }

    // stores the current pick as tens digit = pending category, units digit = chosen cell
    private void markCells(){
        for(int i=0; i<5; i++){
            for(int j=0; j<3; j++){
                // Stamps only while activeType is 15 or less.
                if(15-activeType>=0){
                    // Fills every still-empty cell up to the current type, so a cell left empty by
                    // an earlier press is filled now. For example, pending 3 and lastPick 4 stamp
                    // 34.
                    if(cellPrices[i][j]<20&&cellTypes[i][j]<=activeType){
                        cellPrices[i][j]=(byte)(pending[0]*10+lastPick[0]);
                    }
                }
            }
        }
    }

    /**
     * Undoes one step: it empties the cell of the current type, clears the pick and lowers
     * activeType, never below 0.
     */
    private void clearActiveCells(){
        for(int i=0; i<5; i++){
            for(int j=0; j<3; j++){
                if(cellTypes[i][j]==activeType){
                    cellPrices[i][j]=0;
                }
            }
        }
        pending[0]=0;
        lastPick[0]=-1;
        if(activeType>0){
            activeType--;
        }
    }

    /**
     * Applies the stamped pick of the cell whose type equals activeType. The tens digit picks a
     * block of classConditions rows and the units digit picks the row within it: 2 gives rows 0-5, 3
     * gives rows 6-11 and 4 gives rows 12-17, so a price of 34 reads row 10. Other tens digits,
     * such as 0 after a clear, change no stats but still set dayResolved.
     */
    private void resolveCells(){
        for(int i=0; i<5; i++){
            for(int j=0; j<3; j++){
                if(cellTypes[i][j]==activeType){
                    // Category 2 reads classConditions rows 0 to 5.
                    if(cellPrices[i][j]/10==2){
                        for(int k=0; k<GameData.playerStats[0].length; k++){
                            // Each column is copied before the last column triggers the update, so
                            // dayStartStats keeps the values from before this resolution.
                            GameData.dayStartStats[0][k] = GameData.playerStats[0][k];
                            // Category 2 is only checked when stat 6 already meets the row's stat
                            // 6. Otherwise the stats are left alone and only dayStartStats and
                            // lastIndex change. The entries therefore need at least seven columns.
                            if(GameData.playerStats[0][6]>=GameData.classConditions[cellPrices[i][j]%10][6]){
                                if(GameData.playerStats[0][k]<GameData.classConditions[cellPrices[i][j]%10][k]||GameData.playerStats[0][0]>=180){
                                    failed = true;
                                }
                                // The update runs once, on the last column, after every column has
                                // been compared. A true failed counts in failCount and adds the
                                // stageEntriesH row. A false one counts in successCount and adds a
                                // randomly chosen E, F or G row.
                                if(k==GameData.playerStats[0].length-1&&failed==true){
                                    failCount++;
                                    badgeIndex = 1;
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesH[cellPrices[i][j]%10][l];
                                    }
                                }else if(k==GameData.playerStats[0].length-1&&failed==false){
                                    successCount++;
                                    badgeIndex = 2;
                                    // Only tables 1 to 3 add a row. Any other value still counts
                                    // the success but leaves the stats as they are.
                                    successTable = (short) (1+randomThreeIndex());
                                    if(successTable==1){
                                        for(int l=0; l<GameData.playerStats[0].length; l++){
                                            GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesE[cellPrices[i][j]%10][l];
                                        }
                                    }else if(successTable==2){
                                        for(int l=0; l<GameData.playerStats[0].length; l++){
                                            GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesF[cellPrices[i][j]%10][l];
                                        }
                                    }else if(successTable==3){
                                        for(int l=0; l<GameData.playerStats[0].length; l++){
                                            GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesG[cellPrices[i][j]%10][l];
                                        }
                                    }
                                }
                            }
                            // Records the classConditions row used, including the block offset, e.g. 3
                            // for price 23 and 15 for price 43.
                            lastIndex = (short) (cellPrices[i][j]%10);
                        }
                    }else if(cellPrices[i][j]/10==3){
                        for(int k=0; k<GameData.playerStats[0].length; k++){
                            GameData.dayStartStats[0][k] = GameData.playerStats[0][k];
                            // Category 3 reads rows 6 to 11 and checks every column with no stat 6
                            // precheck; a stat 0 of 180 or more also fails it.
                            if(GameData.playerStats[0][k]<GameData.classConditions[cellPrices[i][j]%10+6][k]||GameData.playerStats[0][0]>=180){
                                failed = true;
                            }
                            if(k==GameData.playerStats[0].length-1&&failed==true){
                                failCount++;
                                badgeIndex = 1;
                                for(int l=0; l<GameData.playerStats[0].length; l++){
                                    GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesH[cellPrices[i][j]%10+6][l];
                                }
                            }else if(k==GameData.playerStats[0].length-1&&failed==false){
                                successCount++;
                                badgeIndex = 2;
                                successTable = (short) (1+randomThreeIndex());
                                if(successTable==1){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesE[cellPrices[i][j]%10+6][l];
                                    }
                                }else if(successTable==2){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesF[cellPrices[i][j]%10+6][l];
                                    }
                                }else if(successTable==3){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesG[cellPrices[i][j]%10+6][l];
                                    }
                                }
                            }
                            lastIndex = (short) (cellPrices[i][j]%10+6);
                        }
                    }else if(cellPrices[i][j]/10==4){
                        for(int k=0; k<GameData.playerStats[0].length; k++){
                            GameData.dayStartStats[0][k] = GameData.playerStats[0][k];
                            // Category 4 reads rows 12 to 17 and fails only on a column below its
                            // condition; stat 0 has no 180 cap here.
                            if(GameData.playerStats[0][k]<GameData.classConditions[cellPrices[i][j]%10+12][k]){
                                failed = true;
                            }
                            if(k==GameData.playerStats[0].length-1&&failed==true){
                                failCount++;
                                badgeIndex = 1;
                                for(int l=0; l<GameData.playerStats[0].length; l++){
                                    GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesH[cellPrices[i][j]%10+12][l];
                                }
                            }else if(k==GameData.playerStats[0].length-1&&failed==false){
                                successCount++;
                                badgeIndex = 2;
                                successTable = (short) (1+randomThreeIndex());
                                if(successTable==1){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesE[cellPrices[i][j]%10+12][l];
                                    }
                                }else if(successTable==2){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesF[cellPrices[i][j]%10+12][l];
                                    }
                                }else if(successTable==3){
                                    for(int l=0; l<GameData.playerStats[0].length; l++){
                                        GameData.playerStats[0][l] = GameData.playerStats[0][l] + GameData.stageEntriesG[cellPrices[i][j]%10+12][l];
                                    }
                                }
                            }
                            lastIndex = (short) (cellPrices[i][j]%10+12);
                        }
                    }
                    // Set for the active cell whatever its category, so a cell with any other tens
                    // digit still ends the day.
                    dayResolved=true;
                }
            }
        }
    }
    private Sprite buttonSprite;
    /**
     * Draws one step of the closing curtain: the top and bottom bars grow 6 pixels toward the
     * middle and the side bars 6 pixels inward. Once the top bar is at least 4 pixels past the
     * middle, the screen is filled black and the mode transition runs. States not listed here,
     * and state 5 with no cells placed, do nothing.
     */
    private void stepCloseCurtain() {
        // With a 320 px canvas, the top bar grows from 0 in steps of 6 until it passes 164, which
        // takes 28 steps; the switch runs on the next frame.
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
            // Opening script finished: reset the text and panel, and start the month's dialogue in
            // mode 1.
            if (mode == 0) {
                textLines = null;
                System.gc();
                textLines = new Vector();
                lineIndex = 0;
                lineCount = 0;
                wrapStart = 0;
                wrapLength = 0;
                pageCount = 0;
                currentPage = 0;
                repeatCount = -1;

                idleTicks = 0;
                aligner.alignedAboveBase = false;
                talkBackStep = -10;
                if (talkBack != null) {
                    // Centered over the background at menuBar's y. backgroundSprite and
                    // menuBar must be set, even though only talkBack is checked.
                    talkBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth()) / 2,
                                         menuBar.getY());
                }
                loadFace();
                mode = 1;
            } else if (mode == 1) {
                if (contestName != null) {
                    contestName.setPosition(backgroundSprite.getX() + backgroundSprite.getWidth(), backgroundSprite.getY() + (backgroundSprite.getHeight() - contestName.getHeight()) / 2);
                }
                animTick = 0;
                mode = 12;
                if (normalFace != null) {
                    normalFace = null;
                }
                if (tiredFace != null) {
                    tiredFace = null;
                }
                System.gc();
            } else if (mode == 3) {
                SoundManager.stopMusic();
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 3; j++) {
                        // Empty means below 20, which includes the -1 stamped from the action row.
                        if (cellPrices[i][j] < 20) {
                            cellPrices[i][j] = 40;
                        }
                    }
                }
                dayResolved = false;
                calcPhase = 0;
                successTable = 0;
                lastIndex = 0;
                sureShown = false;
                lastDayPasses = 0;
                activeType = 1;
                phaseTicks = 0;
                animTick = 0;
                aligner.alignedNearBase = false;
                aligner.alignedAboveBanner = false;
                bannerStep = -10;
                blockStep = -10;
                failed = false;
                hasPriceChange = false;
                if (bannerSprite != null) {
                    // The banner starts one banner height below menuBar's top.
                    bannerSprite.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - bannerSprite.getWidth()) / 2,
                                             menuBar.getY() + bannerSprite.getHeight());
                }
                markUnaffordableCells();
                loadCellSprites();
                if (showStatTables) {
                    paintInfoScreen();
                }
                SoundManager.playStageMusic((short) randomThreeIndex());
                dayNumber = 1;
                setDayDigits(dayNumber);
                mode = 5;
            } else if (mode == 5 && phaseTicks > 0) {
                releaseCellSprites();
                animTick = 0;
                setSuccessDigits(successCount);
                setFailDigits(failCount);
                if (countBack == null) {
                    loadCountImages();
                }
                mode = 6;
            } else if (mode == 6) {
                // After levels 3, 6, 9 and 12 the summary goes straight to mode 1 one level
                // higher. With flagged cleared, that level (4, 7, 10 or 13) plays the backstage
                // script and leads to a contest.
                if ((levelNumber == 3) || (levelNumber == 6) || (levelNumber == 9) || (levelNumber == 12)) {
                    SoundManager.stopMusic();
                    textLines = null;
                    System.gc();
                    textLines = new Vector();
                    lineIndex = 0;
                    lineCount = 0;
                    wrapStart = 0;
                    wrapLength = 0;
                    pageCount = 0;
                    currentPage = 0;
                    repeatCount = -1;
                    idleTicks = 0;
                    aligner.alignedAboveBase = false;
                    talkBackStep = -10;
                    aligner.alignedCenter = false;
                    loadFace();
                    if (backgroundSprite != null) {
                        backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth()) / 2,
                                                     (canvas.getHeight() - backgroundSprite.getHeight()) / 2);
                    }
                    if (characterAnchor != null) {
                        characterAnchor.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth()) / 2,
                                                    backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
                    }
                    if (talkBack != null) {
                        talkBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth()) / 2,
                                             menuBar.getY());
                    }
                    animTick = 0;
                    phaseTicks = 0;
                    SoundManager.playMainTheme();
                    levelNumber++;
                    flagged = false;
                    mode = 1;
                } else {
                    // Other levels show the advice script in mode 7 first.
                    SoundManager.stopMusic();
                    animTick = 0;
                    textLines = null;
                    System.gc();
                    textLines = new Vector();
                    lineIndex = 0;
                    lineCount = 0;
                    wrapStart = 0;
                    wrapLength = 0;
                    pageCount = 0;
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
                    idleTicks = 0;
                    aligner.alignedAboveBase = false;
                    talkBackStep = -10;
                    if (talkBack != null) {
                        talkBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth()) / 2,
                                             menuBar.getY());
                    }
                    SoundManager.playMainTheme();
                    mode = 7;
                }
                // The board images are freed; loadCountImages reloads them on the next summary.
                if (countBack != null) {
                    countBack = null;
                    count = null;
                    monthSprite = null;
                    System.gc();
                }
            } else if (mode == 7) {
                // Advice finished: go to the next level, whose digits are split only up to 12,
                // then to the month scroll in mode 8.
                levelNumber++;
                if (levelNumber <= 12) {
                    splitTens(levelNumber);
                }
                animTick = 0;
                if (monthSprite == null) {
                    loadCountImages();
                }
                mode = 8;
            } else if (mode == 9) {
                if (characterSprites[currentIndex] != null) {
                    characterSprites[currentIndex] = null;
                    songSprites[currentIndex] = null;
                    System.gc();
                }
                SoundManager.stopMusic();
                idleTicks = 0;
                aligner.alignedAboveBase = false;
                talkBackStep = -10;
                aligner.alignedCenter = false;
                if (backgroundSprite != null) {
                    backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite.getWidth()) / 2,
                                                 (canvas.getHeight() - backgroundSprite.getHeight()) / 2);
                }
                if (characterAnchor != null) {
                    characterAnchor.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - characterAnchor.getWidth()) / 2,
                                                backgroundSprite.getY() + backgroundSprite.getHeight() - characterAnchor.getHeight());
                }
                textLines = null;
                System.gc();
                textLines = new Vector();
                lineIndex = 0;
                lineCount = 0;
                wrapStart = 0;
                wrapLength = 0;
                pageCount = 0;
                currentPage = 0;
                repeatCount = -1;
                currentIndex++;
                flagged = true;
                animTick = 0;
                songTicks = 0;
                phaseTicks = 0;
                classGroup = 0;
                SoundManager.playMainTheme();
                allowPerfect = true;
                allowGreat = true;
                allowGood = true;
                allowPass = true;
                loadFace();
                if (currentIndex >= 4) {
                    // Weighted total: 60% of the average of the first three counters, 40% of the fourth
                    totalScore = (int) (0.6 * ((counters[0] + counters[1] + counters[2]) / 3)) + (int) (0.4 * counters[3]);
                    // Each part is truncated on its own, after an integer average. Example:
                    // counters 90, 80, 71, 60 give 241/3 = 80, 0.6*80 = 48 and 0.4*60 = 24, a
                    // total of 72, so endingResult is 1. A total of 80 or more gives 0.
                    endingResult = (totalScore >= 80) ? 0 : 1;
                    mode = 10;
                } else {
                    // The level drops by one here and mode 7's close adds it back, so the contest
                    // level plays again with flagged set. For example, level 4 goes to 3, then
                    // back to 4 before the month scroll.
                    levelNumber--;
                    if (talkBack != null) {
                        talkBack.setPosition(backgroundSprite.getX() + (backgroundSprite.getWidth() - talkBack.getWidth()) / 2,
                                             menuBar.getY());
                    }
                    mode = 7;
                }
            }
            // Once the screen is black, the bars go back to the middle of the screen and
            // curtainDone is cleared. stepOpenCurtain's gaps grow outward from these values.
            curtainTop = canvas.getHeight() / 2;
            curtainBottom = canvas.getHeight() / 2;
            curtainLeft = canvas.getWidth() / 2;
            curtainRightOffset = 0;
            curtainDone = false;
        }
    }

    /**
     * Draws one step of the opening: the gap between the horizontal bars widens 12 px per frame
     * and the side bars retreat 5 px each. It runs while curtainLeft is 0 or more, which on a 240
     * px canvas is 25 frames, from 120 down to -5.
     */
    private void stepOpenCurtain() {
        if (curtainLeft >= 0) {
            curtainTop += 6;
            curtainBottom -= 6;
            graphics.setColor(0, 0, 0);
            // The top bar now ends at curtainBottom and the bottom bar starts at curtainTop, the
            // reverse of their roles in the closing.
            graphics.fillRect(0, 0, canvas.getWidth(), curtainBottom);
            graphics.fillRect(0, curtainTop, canvas.getWidth(), canvas.getHeight());
            curtainLeft -= 5;
            curtainRightOffset += 5;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, curtainLeft, canvas.getHeight());
            graphics.fillRect(canvas.getWidth() / 2 + curtainRightOffset, 0, canvas.getWidth() / 2 - curtainRightOffset, canvas.getHeight());
        } else {
            if ((mode == 3) || (mode == 5) || (mode == 11) || (mode == 6) || (mode == 7)) {
                animTick++;
            }
        }
    }

    /**
     * For cells of the active type, replaces category 2 and 4 values with 40 when player stat 6 is
     * below the item's stat 6, and sets hasPriceChange. Category 2 digit d reads classConditions[d], and
     * category 4 reads classConditions[d + 12]. Category 3 is never checked.
     */
    private void markUnaffordableCells() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                if (cellTypes[i][j] == activeType) {
                    if (cellPrices[i][j] / 10 == 2) {
                        for (int q = 0; q < GameData.playerStats[0].length; q++) {
                            // The test reads stat 6 only. For example, a stat 6 of 500 against a
                            // row value of 800 turns a price of 23 into 40.
                            if (GameData.playerStats[0][6] < GameData.classConditions[cellPrices[i][j] % 10][6]) {
                                cellPrices[i][j] = 40;
                                hasPriceChange = true;
                            }
                        }
                    } else if (cellPrices[i][j] / 10 == 4) {
                        for (int q = 0; q < GameData.playerStats[0].length; q++) {
                            if (GameData.playerStats[0][6] < GameData.classConditions[cellPrices[i][j] % 10 + 12][6]) {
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
     * Loads the block and shadow images for the active type's cell, once per slot, named by
     * category and pick + 1. It then places the block and resets the per-day counters. Example:
     * price 34 uses slot 10 and the images w5.png and ww5.png.
     */
    private void loadCellSprites() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                if (cellTypes[i][j] == activeType) {
                    if (cellPrices[i][j] / 10 == 2) {
                        if (blocks[cellPrices[i][j] % 10] == null) {
                            try {
                                Image shadowImage = Image.createImage("/images/cc" + (cellPrices[i][j] % 10 + 1) + ".png");
                                blocks[cellPrices[i][j] % 10] = new Sprite(Image.createImage("/images/c" + (cellPrices[i][j] % 10 + 1) + ".png"));
                                blockShadows[cellPrices[i][j] % 10] = new Sprite(shadowImage, shadowImage.getWidth() / 2, shadowImage.getHeight());
                                System.gc();
                            } catch (IOException ioException) {
                                System.err.println("Failed loading images!");
                            }
                        }
                        // Each new type starts its shadow at frame 0.
                        blockShadows[cellPrices[i][j] % 10].setFrame(0);
                        // When alignedAboveBanner is set, the block is lifted by its own height plus the
                        // banner height, less 20 pixels.
                        if (!aligner.alignedAboveBanner) {
                            blocks[cellPrices[i][j] % 10].setPosition(bannerSprite.getX() + 8,
                                                                      menuBar.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10].setPosition(bannerSprite.getX() + 8,
                                                                      menuBar.getY() - blocks[cellPrices[i][j] % 10].getHeight() - bannerSprite.getHeight() + 20);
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
                        if (!aligner.alignedAboveBanner) {
                            blocks[cellPrices[i][j] % 10 + 6].setPosition(bannerSprite.getX() + 8,
                                                                          menuBar.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10 + 6].setPosition(bannerSprite.getX() + 8,
                                    menuBar.getY() - blocks[cellPrices[i][j] % 10 + 6].getHeight() - bannerSprite.getHeight() + 20);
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
                        if (!aligner.alignedAboveBanner) {
                            blocks[cellPrices[i][j] % 10 + 12].setPosition(bannerSprite.getX() + 8, menuBar.getY());
                        } else {
                            blocks[cellPrices[i][j] % 10 + 12].setPosition(bannerSprite.getX() + 8, menuBar.getY() - blocks[cellPrices[i][j] % 10 + 12].getHeight() - bannerSprite.getHeight() + 20);
                        }
                    }
                    // Reset for the cell of the active type, so each type begins unresolved with a
                    // fresh wait.
                    dayResolved = false;
                    calcPhase = 0;
                    successTable = 0;
                    lastIndex = 0;
                    phaseTicks = 0;
                }
            }
        }
    }

    /**
     * Frees the block for the active type's cell; its shadow sprite is kept.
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

   /**
    * Draws the active block with its shadow and price marker, and positions the badge and the day
    * panel beside it for drawScene to paint.
    */
   private void paintCells() {
      for (int row = 0; row < 5; row++) {
         for (int col = 0; col < 3; col++) {
            if (cellTypes[row][col] == activeType) {
               if (cellPrices[row][col] / 10 == 2) {
                  if (blocks[cellPrices[row][col] % 10] == null) {
                     continue;
                  }

                  // The block only slides while the aligner reports it is not yet in its lower
                  // position. Once alignedAboveBanner is set, a negative blockStep no longer moves
                  // it.
                  if (!aligner.alignedAboveBanner) {
                     blocks[cellPrices[row][col] % 10].move(0, blockStep);
                     if (blockStep < 0) {
                        aligner.alignAboveBanner(blocks[cellPrices[row][col] % 10], true);
                     }
                  }

                  // A positive step moves the block whether or not it is aligned.
                  if (blockStep > 0) {
                     blocks[cellPrices[row][col] % 10].move(0, blockStep);
                  }

                  blocks[cellPrices[row][col] % 10].paint(graphics);
                  // The shadow sits 20 px right of and 20 px below the block's corner.
                  blockShadows[cellPrices[row][col] % 10].setPosition(blocks[cellPrices[row][col] % 10].getX() + 20,
                        blocks[cellPrices[row][col] % 10].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10].paint(graphics);
                  // The shadow animation advances only on every tenth phaseTicks value, and only
                  // after alignment has finished.
                  if (phaseTicks % 10 == 0 && aligner.alignedAboveBanner) {
                     blockShadows[cellPrices[row][col] % 10].nextFrame();
                  }

                  // Badge 4 px in from the block's left and 28 px above its bottom; the day panel
                  // just right of the block, 5 px above the banner.
                  badgeSprite.setPosition(blocks[cellPrices[row][col] % 10].getX() + 4,
                        blocks[cellPrices[row][col] % 10].getY() + blocks[cellPrices[row][col] % 10].getHeight() - 28);
                  dayBack
                     .setPosition(
                        blocks[cellPrices[row][col] % 10].getX() + blocks[cellPrices[row][col] % 10].getWidth() + 4,
                        bannerSprite.getY() - dayBack.getHeight() - 5);

                  if (hasPriceChange) {
                     coco.setPosition(
                        blocks[cellPrices[row][col] % 10].getX() + (blocks[cellPrices[row][col] % 10].getWidth() - coco.getWidth()) / 2,
                        blocks[cellPrices[row][col] % 10].getY() + (blocks[cellPrices[row][col] % 10].getHeight() - coco.getHeight()) / 2);
                     coco.paint(graphics);
                  }
               } else if (cellPrices[row][col] / 10 == 3) {
                  if (blocks[cellPrices[row][col] % 10 + 6] == null) {
                     continue;
                  }

                  if (!aligner.alignedAboveBanner) {
                     blocks[cellPrices[row][col] % 10 + 6].move(0, blockStep);
                     if (blockStep < 0) {
                        aligner.alignAboveBanner(blocks[cellPrices[row][col] % 10 + 6], true);
                     }
                  }

                  if (blockStep > 0) {
                     blocks[cellPrices[row][col] % 10 + 6].move(0, blockStep);
                  }

                  blocks[cellPrices[row][col] % 10 + 6].paint(graphics);
                  blockShadows[cellPrices[row][col] % 10 + 6]
                     .setPosition(blocks[cellPrices[row][col] % 10 + 6].getX() + 20, blocks[cellPrices[row][col] % 10 + 6].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10 + 6].paint(graphics);
                  if (phaseTicks % 10 == 0 && aligner.alignedAboveBanner) {
                     blockShadows[cellPrices[row][col] % 10 + 6].nextFrame();
                  }

                  badgeSprite.setPosition(
                     blocks[cellPrices[row][col] % 10 + 6].getX() + 4,
                     blocks[cellPrices[row][col] % 10 + 6].getY() + blocks[cellPrices[row][col] % 10 + 6].getHeight() - 28);
                  dayBack.setPosition(
                     blocks[cellPrices[row][col] % 10 + 6].getX() + blocks[cellPrices[row][col] % 10 + 6].getWidth() + 4,
                     bannerSprite.getY() - dayBack.getHeight() - 5);

                  if (hasPriceChange) {
                     coco.setPosition(
                        blocks[cellPrices[row][col] % 10 + 6].getX()
                           + (blocks[cellPrices[row][col] % 10 + 6].getWidth() - coco.getWidth()) / 2,
                        blocks[cellPrices[row][col] % 10 + 6].getY()
                           + (blocks[cellPrices[row][col] % 10 + 6].getHeight() - coco.getHeight()) / 2);
                     coco.paint(graphics);
                  }
               } else if (cellPrices[row][col] / 10 == 4) {
                  if (blocks[cellPrices[row][col] % 10 + 12] == null) {
                     continue;
                  }

                  if (!aligner.alignedAboveBanner) {
                     blocks[cellPrices[row][col] % 10 + 12].move(0, blockStep);
                     if (blockStep < 0) {
                        aligner.alignAboveBanner(blocks[cellPrices[row][col] % 10 + 12], true);
                     }
                  }

                  if (blockStep > 0) {
                     blocks[cellPrices[row][col] % 10 + 12].move(0, blockStep);
                  }

                  blocks[cellPrices[row][col] % 10 + 12].paint(graphics);
                  blockShadows[cellPrices[row][col] % 10 + 12]
                     .setPosition(blocks[cellPrices[row][col] % 10 + 12].getX() + 20, blocks[cellPrices[row][col] % 10 + 12].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10 + 12].paint(graphics);
                  if (phaseTicks % 10 == 0 && aligner.alignedAboveBanner) {
                     blockShadows[cellPrices[row][col] % 10 + 12].nextFrame();
                  }

                  badgeSprite.setPosition(
                     blocks[cellPrices[row][col] % 10 + 12].getX() + 4,
                     blocks[cellPrices[row][col] % 10 + 12].getY() + blocks[cellPrices[row][col] % 10 + 12].getHeight() - 28);
                  dayBack.setPosition(
                     blocks[cellPrices[row][col] % 10 + 12].getX() + blocks[cellPrices[row][col] % 10 + 12].getWidth() + 4,
                     bannerSprite.getY() - dayBack.getHeight() - 5);

                  if (hasPriceChange) {
                     coco.setPosition(
                        blocks[cellPrices[row][col] % 10 + 12].getX()
                           + (blocks[cellPrices[row][col] % 10 + 12].getWidth() - coco.getWidth()) / 2,
                        blocks[cellPrices[row][col] % 10 + 12].getY()
                           + (blocks[cellPrices[row][col] % 10 + 12].getHeight() - coco.getHeight()) / 2);
                     coco.paint(graphics);
                  }
               }
            }
         }
      }
   }

   /**
    * Fills black to the left, right and below the background rectangle; the area above it is left
    * as drawn.
    */
   private void paintBorders() {
      // left border
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, backgroundSprite.getX(), canvas.getHeight());

      // right border
      graphics.setColor(0, 0, 0);
      graphics.fillRect(
         backgroundSprite.getX() + backgroundSprite.getWidth(),
         0,
         canvas.getWidth() - backgroundSprite.getX() - backgroundSprite.getWidth(),
         canvas.getHeight());

      // bottom border
      graphics.setColor(0, 0, 0);
      graphics.fillRect(
         0,
         backgroundSprite.getY() + backgroundSprite.getHeight(),
         canvas.getWidth(),
         canvas.getHeight() - backgroundSprite.getY() - backgroundSprite.getHeight());
   }

   /**
    * Draws the four panel entries 10 px apart, starting 6 px right of and 15 px below
    * menuBack. Each entry has a frame pair: normal/highlighted frames are 0/1, 2/3, 4/5 and
    * 6/7. Any menuIndex value not handled below paints nothing.
    */
   private void paintMenuItems() {
      if (hasExtraMenu) {
         if (menuIndex == 0) {
            menuItems[0].setFrame(1);
            menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 1) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(3);
            menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 2) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(5);
            menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 3) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(7);
            menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         }
      } else if (menuIndex == 0) {
         menuItems[0].setFrame(1);
         menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(4);
         menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(6);
         menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      } else if (menuIndex == 1) {
         menuItems[0].setFrame(0);
         menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(5);
         menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(6);
         menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      } else if (menuIndex == 2) {
         menuItems[0].setFrame(0);
         menuItems[0].setPosition(menuBack.getX() + 6, menuBack.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(4);
         menuItems[2].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(7);
         menuItems[3].setPosition(menuBack.getX() + 6, menuBack.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      }
   }

   /**
    * Writes progress to the store named RMS, only when the save entry exists. The store is deleted
    * and recreated, so the seventeen added records get IDs 1 to 17 in order, and the setRecord
    * calls then write the same data to those IDs.
    */
   private void saveState() {
      if (hasExtraMenu) {
         // gameMode is set to 1 before it is written, which is what initMode checks before
         // restoring.
         gameMode = 1;
         try {
            // Deleting a missing store throws; the empty catch lets a first save go on.
            RecordStore.deleteRecordStore("RMS");
         } catch (Exception e) {
         }

         RecordStore rs = null;
         System.gc();

         try {
            rs = RecordStore.openRecordStore("RMS", true);
         } catch (Exception e) {
            System.err.println("Failed creating writeRMS record store!");
         }

         // Each value is stored as its decimal text, for example level 7 as the text 7.
         byte[] writeChk0 = Integer.toString(levelNumber).getBytes();
         byte[] writeChk1 = Integer.toString(mode).getBytes();

         byte[] rmsLevels = Integer.toString(levelValues[0]).getBytes();
         byte[] rmsLevelValues1 = Integer.toString(levelValues[1]).getBytes();
         byte[] rmsLevelValues2 = Integer.toString(levelValues[2]).getBytes();
         byte[] rmsLevelValues3 = Integer.toString(levelValues[3]).getBytes();
         byte[] rmsLevelValues4 = Integer.toString(levelValues[4]).getBytes();
         byte[] rmsLevelValues5 = Integer.toString(levelValues[5]).getBytes();
         byte[] rmsLevelValues6 = Integer.toString(levelValues[6]).getBytes();

         byte[] gold = Integer.toString(counters[0]).getBytes();
         byte[] xp = Integer.toString(counters[1]).getBytes();
         byte[] lives = Integer.toString(counters[2]).getBytes();
         byte[] timer = Integer.toString(counters[3]).getBytes();

         byte[] gmode = Integer.toString(gameMode).getBytes();

         // flagged is saved as hintFlag 0 or 1.
         if (!flagged) {
            hintFlag = 0;
         } else if (flagged) {
            hintFlag = 1;
         }

         byte[] gflag = Integer.toString(hintFlag).getBytes();
         byte[] index = Integer.toString(currentIndex).getBytes();
         byte[] csum = Integer.toString(endingResult).getBytes();

         System.gc();

         try {
            rs.addRecord(writeChk0, 0, writeChk0.length);
            rs.addRecord(writeChk1, 0, writeChk1.length);

            rs.addRecord(rmsLevels, 0, rmsLevels.length);
            rs.addRecord(rmsLevelValues1, 0, rmsLevelValues1.length);
            rs.addRecord(rmsLevelValues2, 0, rmsLevelValues2.length);
            rs.addRecord(rmsLevelValues3, 0, rmsLevelValues3.length);
            rs.addRecord(rmsLevelValues4, 0, rmsLevelValues4.length);
            rs.addRecord(rmsLevelValues5, 0, rmsLevelValues5.length);
            rs.addRecord(rmsLevelValues6, 0, rmsLevelValues6.length);

            rs.addRecord(gold, 0, gold.length);
            rs.addRecord(xp, 0, xp.length);
            rs.addRecord(lives, 0, lives.length);
            rs.addRecord(timer, 0, timer.length);

            rs.addRecord(gmode, 0, gmode.length);
            rs.addRecord(gflag, 0, gflag.length);
            rs.addRecord(index, 0, index.length);
            rs.addRecord(csum, 0, csum.length);

            // Record ID order: 1 levelNumber, 2 mode, 3 to 9 levelValues[0..6], 10 to 13
            // counters[0..3], 14 gameMode, 15 hintFlag, 16 currentIndex, 17 endingResult.
            rs.setRecord(1, writeChk0, 0, writeChk0.length);
            rs.setRecord(2, writeChk1, 0, writeChk1.length);

            rs.setRecord(3, rmsLevels, 0, rmsLevels.length);
            rs.setRecord(4, rmsLevelValues1, 0, rmsLevelValues1.length);
            rs.setRecord(5, rmsLevelValues2, 0, rmsLevelValues2.length);
            rs.setRecord(6, rmsLevelValues3, 0, rmsLevelValues3.length);
            rs.setRecord(7, rmsLevelValues4, 0, rmsLevelValues4.length);
            rs.setRecord(8, rmsLevelValues5, 0, rmsLevelValues5.length);
            rs.setRecord(9, rmsLevelValues6, 0, rmsLevelValues6.length);

            rs.setRecord(10, gold, 0, gold.length);
            rs.setRecord(11, xp, 0, xp.length);
            rs.setRecord(12, lives, 0, lives.length);
            rs.setRecord(13, timer, 0, timer.length);

            rs.setRecord(14, gmode, 0, gmode.length);
            rs.setRecord(15, gflag, 0, gflag.length);
            rs.setRecord(16, index, 0, index.length);
            rs.setRecord(17, csum, 0, csum.length);

            System.gc();
         } catch (Exception e) {
            System.err.println("Failed writing RMSrecord!");
         }

         try {
            rs.closeRecordStore();
            System.gc();
         } catch (Exception e) {
            System.err.println("Failed closing record store!");
         }
      }
   }

   /**
    * Reads the seventeen records back in the order saveState wrote them. A read or parse failure
    * is caught, and any fields assigned before it keep their new values.
    */
   private void loadState() {
      RecordStore rs = null;
      System.gc();

      try {
         // Opens without creating, so a missing store throws and leaves rs null.
         rs = RecordStore.openRecordStore("RMS", false);
      } catch (Exception e) {
      }

      if (rs != null) {
         try {
            byte[] ddchk0 = rs.getRecord(1);
            byte[] ddchk1 = rs.getRecord(2);

            // Records 3 to 9 land in levelValues[0] to [6] in order.
            byte[] rmsLevelValues1 = rs.getRecord(3);
            byte[] rmsLevelValues2 = rs.getRecord(4);
            byte[] rmsLevels = rs.getRecord(5);
            byte[] rmsLevelValues3 = rs.getRecord(6);
            byte[] rmsLevelValues4 = rs.getRecord(7);
            byte[] rmsLevelValues5 = rs.getRecord(8);
            byte[] rmsLevelValues6 = rs.getRecord(9);

            byte[] gold = rs.getRecord(10);
            byte[] xp = rs.getRecord(11);
            byte[] lives = rs.getRecord(12);
            byte[] timer = rs.getRecord(13);

            byte[] gmode = rs.getRecord(14);
            byte[] gflag = rs.getRecord(15);
            byte[] index = rs.getRecord(16);
            byte[] csum = rs.getRecord(17);

            // Each record is decimal text decoded with the platform's default encoding, as
            // getBytes used in saveState.
            levelNumber = Integer.parseInt(new String(ddchk0));
            mode = Integer.parseInt(new String(ddchk1));

            levelValues[0] = Integer.parseInt(new String(rmsLevelValues1));
            levelValues[1] = Integer.parseInt(new String(rmsLevelValues2));
            levelValues[2] = Integer.parseInt(new String(rmsLevels));
            levelValues[3] = Integer.parseInt(new String(rmsLevelValues3));
            levelValues[4] = Integer.parseInt(new String(rmsLevelValues4));
            levelValues[5] = Integer.parseInt(new String(rmsLevelValues5));
            levelValues[6] = Integer.parseInt(new String(rmsLevelValues6));

            counters[0] = Integer.parseInt(new String(gold));
            counters[1] = Integer.parseInt(new String(xp));
            counters[2] = Integer.parseInt(new String(lives));
            counters[3] = Integer.parseInt(new String(timer));

            gameMode = Integer.parseInt(new String(gmode));
            hintFlag = Integer.parseInt(new String(gflag));
            currentIndex = Integer.parseInt(new String(index));
            endingResult = Integer.parseInt(new String(csum));

            System.gc();
         } catch (Exception e) {
            System.err.println("Failed reading record!");
         }

         try {
            rs.closeRecordStore();
            System.gc();
         } catch (Exception e) {
            System.err.println("Failed closing record store!");
         }
      } else {
         // No store: these defaults are set, but gameMode stays as it was, so initMode's new-game
         // branch then takes over.
         levelNumber = 1;
         mode = 1;

         // levelValues must hold at least as many entries as GameData.playerStats[0], or this
         // copy throws.
         for (int i = 0; i < GameData.playerStats[0].length; i++) {
            levelValues[i] = GameData.playerStats[0][i];
         }

         for (int i = 0; i < 4; i++) {
            counters[i] = 0;
         }

         flagged = false;
         hintFlag = 0;
         currentIndex = 0;
      }
   }
}
