package unnamed;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one frame of the current scene, chosen by mode2, onto the shared canvas.
 */
public final class GameScreen {
    public static MainCanvas canvas;
    public SpriteAligner gameState;
    public Graphics graphics;
    private boolean isRunning;
    private long timestamp;
    private int credits;
    /**
     * Vertical step applied to barFrame on each frame it is shown. A negative value moves it up.
     */
    private int normalCooldown = -10;
    /**
     * One-based, since dialogue tables are indexed with levelNumber - 1.
     */
    private int levelNumber = 1;

    private Image overlayImage;
    /**
     * Grid of 5 rows by 3 columns, read in drawScene mode 3. Each value packs a sprite index and a
     * frame number, and values under 20 are not drawn.
     */
    public byte[][] cellPrices;
    private short[] digitFrames;
    private short[] iconFrames;
    private int[] levelValues;
    private boolean isBonusStage;

    private Sprite backgroundSprite;
    private Sprite barFrame;
    private Sprite cursorSprite;
    private Sprite cursorSprite3;
    private Sprite characterAnchor;
    private Sprite arrowSprite;
    private Sprite dogSprite;
    public static Sprite topAnchor;
    private Sprite characterSprites[];
    private Sprite anchorSprite;
    private Sprite gameName;
    private Sprite bonusBase;
    private Sprite countSprite;
    private Sprite hintSprite;
    private Sprite boardAnchor;
    private Sprite dialogBgSprite;
    private Sprite classBack;
    public static Sprite dateBack;
    public static Sprite bannerSprite;
    private Sprite individualWord;
    private Sprite iconSprite;
    private Sprite resultMarker;
    private Sprite hudIcon;
    private Sprite badgeSprite;
    private Sprite cursor;

    private LayerManager frontLayers;
    private LayerManager backLayers;

    private int curtainLeft;
    private boolean curtainDone;

    public int frameIndex;
    private boolean flagged = false;
    private boolean hasMoved = false;
    private int currentIndex;
    private short effectCount = 5;
    private short animFrame;
    private short badgeIndex = 0;
    private short bonusA;
    private short bonusB;
    private short[] bonusDigits;
    private short pauseTicks;

    private short animTick;
    private short cellsPlaced;
    private long lastSwitchTime;
    private long currentSecond;
    private short bonusTimer;

    /**
     * Selects the scene drawn by drawScene. Values 0 to 3 and 5 to 12 have branches, and any other
     * value gives a blank screen.
     */
    private int mode2 = 0;

    /**
     * Per-frame vertical steps for classBack, dateBack and the banner. A negative value moves the
     * sprite up and enables its alignment call.
     */
    private int leftOffset = -14;
    private int rightOffset = -12;
    private int bannerOffset = -10;

    private Sprite counterAnchor;
    private Sprite dayBack;
    private Sprite dayList;
    private Sprite cells[];
    private Sprite[] animSprites;

    private void drawScene(Graphics g) {
        g.setColor(0, 0, 0);
        // The whole screen is cleared to black first because modes 8, 10 and 12 draw no background
        // of their own.
        g.fillRect(0, 0, ((Displayable)canvas).getWidth(), ((Displayable)canvas).getHeight());
        if (this.mode2 == 0) {
            this.backgroundSprite.paint(g);
            if (this.curtainLeft < 0) {
                // barFrame moves by normalCooldown every frame. alignAboveBase is consulted only
                // while that step is negative.
                this.barFrame.move(0, this.normalCooldown);
                if (this.normalCooldown < 0) {
                    this.gameState.alignAboveBase(this.barFrame, true);
                }

                this.barFrame.paint(g);
            }

            // Dialogue is drawn only after gameState reports alignedTop, so no text appears while
            // the bar is still moving.
            if (this.gameState.alignedTop) {
                g.setColor(91, 46, 15);
                this.cursorSprite3.setFrame(1);
                this.cursorSprite3.setPosition(this.barFrame.getX() + 5, this.barFrame.getY() + 5);
                this.cursorSprite3.paint(g);
                this.drawTopText(DialogueScript.openingLines[0][this.frameIndex]);
            }

            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode2 == 1) {
            this.backgroundSprite.paint(g);
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            if (this.curtainLeft < 0) {
                this.barFrame.move(0, this.normalCooldown);
                if (this.normalCooldown < 0) {
                    this.gameState.alignAboveBase(this.barFrame, true);
                }

                this.barFrame.paint(g);
            }

            if (this.gameState.alignedTop) {
                // frameIndex parity alternates the text colour and cursor frame. Even gives brown
                // text with frame 1, odd gives red text with frame 0.
                if (this.frameIndex % 2 == 0) {
                    g.setColor(91, 46, 15);
                    this.cursorSprite3.setFrame(1);
                } else {
                    g.setColor(176, 0, 31);
                    this.cursorSprite3.setFrame(0);
                }

                this.cursorSprite3.setPosition(this.barFrame.getX() + 5, this.barFrame.getY() + 5);
                this.cursorSprite3.paint(g);
                // Levels 4, 7, 10 and 13 use the nervous lines, indexed by currentIndex, while
                // flagged is false. Every other case indexes the manager lines by levelNumber - 1,
                // so levelNumber must be at least 1.
                if (!this.flagged && this.levelNumber == 4
                        || !this.flagged && this.levelNumber == 7
                        || !this.flagged && this.levelNumber == 10
                        || !this.flagged && this.levelNumber == 13) {
                    this.drawTopText(DialogueScript.backstageNervousLines[this.currentIndex][this.frameIndex]);
                } else {
                    this.drawTopText(DialogueScript.managerMeetingLines[this.levelNumber - 1][this.frameIndex]);
                }
            }

            this.paintStage();
            this.topAnchor.paint(g);
            this.dogSprite.paint(g);
            // curtainDone chooses closing or opening. Modes 2, 8, 10 and 12 never step the
            // curtain.
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode2 == 2) {
            // In this mode the background rises 1 px per frame, and the character is re-anchored
            // to it below.
            this.backgroundSprite.move(0, -1);
            this.gameState.alignToCenter(this.backgroundSprite, true);
            this.backgroundSprite.paint(g);
            // This centres characterAnchor horizontally on the background and aligns it to the
            // bottom. With the background at x 0, width 176, and an anchor 40 wide, x is 68.
            this.characterAnchor.setPosition(this.backgroundSprite.getX() + (this.backgroundSprite.getWidth() - this.characterAnchor.getWidth()) / 2, this.backgroundSprite.getY() + this.backgroundSprite.getHeight() - this.characterAnchor.getHeight());
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            this.bannerSprite.move(0, this.bannerOffset);
            if (this.bannerOffset < 0) {
                this.gameState.alignNearBase(this.bannerSprite, true);
            }

            this.bannerSprite.paint(g);
            this.individualWord.setPosition(this.bannerSprite.getX() + 4, this.bannerSprite.getY() - 4);
            this.individualWord.paint(g);
            this.paintHud();
            this.paintStage();
            this.topAnchor.paint(g);
            this.dogSprite.paint(g);
            this.arrowSprite.setFrame(1);
            this.arrowSprite.paint(g);
        } else if (this.mode2 == 3) {
            this.backgroundSprite.paint(g);
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            this.classBack.move(0, this.leftOffset);
            if (this.leftOffset < 0) {
                this.gameState.alignAboveCursor(this.classBack, true);
            }

            this.classBack.paint(g);
            this.dateBack.move(0, this.rightOffset);
            if (this.rightOffset < 0) {
                this.gameState.alignSlightlyAbove(this.dateBack, true);
            }

            this.dateBack.paint(g);

            // Seven icons are placed 8 px apart starting 116 px right of dateBack, so iconFrames
            // needs at least 7 entries.
            for(int i = 0; i < 7; ++i) {
                this.iconSprite.setFrame(this.iconFrames[i]);
                this.iconSprite.setPosition(this.dateBack.getX() + 116 + i * 8, this.dateBack.getY() + 8);
                this.iconSprite.paint(g);
            }

            this.paintRows();
            this.paintIndicator();

            for(int row = 0; row < 5; ++row) {
                for(int col = 0; col < 3; ++col) {
                    if (this.cellPrices[row][col] >= 20) {
                        // Each cell value of 20 or more encodes both a sprite and a frame: value /
                        // 10 - 2 picks the entry in cells, and value % 10 + 6 picks its frame. For
                        // example, 34 draws cells[1] at frame 10. Values below 20 leave the cell
                        // empty.
                        this.cells[this.cellPrices[row][col] / 10 - 2].setFrame(this.cellPrices[row][col] % 10 + 6);
                        this.cells[this.cellPrices[row][col] / 10 - 2].setPosition(this.dateBack.getX() + 8 + col * 54, this.dateBack.getY() + 27 + row * 22);
                        this.cells[this.cellPrices[row][col] / 10 - 2].paint(g);
                    }
                }
            }

            if (this.hasMoved) {
                this.hudIcon.paint(g);
                this.resultMarker.setFrame(this.pauseTicks);
                // pauseTicks chooses both the marker frame and its row, with rows 12 px apart
                // starting 30 px below hudIcon.
                this.resultMarker.setPosition(this.hudIcon.getX() + 28, this.hudIcon.getY() + 30 + this.pauseTicks * 12);
                this.resultMarker.paint(g);
            }

            this.drawLayers();
            this.topAnchor.paint(g);
            this.arrowSprite.setFrame(0);
            this.arrowSprite.paint(g);
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode2 == 5) {
            // This centres the background on the canvas on every frame in this mode.
            this.backgroundSprite.setPosition((((Displayable)canvas).getWidth() - this.backgroundSprite.getWidth()) / 2, (((Displayable)canvas).getHeight() - this.backgroundSprite.getHeight()) / 2);
            this.backgroundSprite.paint(g);
            if (this.animTick > 0) {
                this.bannerSprite.move(0, this.bannerOffset);
                if (this.bannerOffset < 0) {
                    this.gameState.alignNearBase(this.bannerSprite, true);
                }

                this.bannerSprite.paint(g);
                this.paintCells();
                this.dayBack.paint(g);
                // Two digits are drawn from one sprite, 13 px apart. Each frame is the base in
                // bonusDigits plus its bonus offset.
                this.dayList.setFrame(this.bonusDigits[0] + this.bonusA);
                this.dayList.setPosition(this.dayBack.getX() + 4, this.dayBack.getY() + 17);
                this.dayList.paint(g);
                this.dayList.setFrame(this.bonusDigits[1] + this.bonusB);
                this.dayList.setPosition(this.dayBack.getX() + 17, this.dayBack.getY() + 17);
                this.dayList.paint(g);
                if (this.badgeIndex > 0) {
                    // badgeIndex 0 means no badge, and frame n - 1 is shown for badgeIndex n.
                    this.badgeSprite.setFrame(this.badgeIndex - 1);
                    this.badgeSprite.paint(g);
                }

                this.paintHud();
                this.paintModeRows();
            }

            if (this.isBonusStage) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the overlay covers the screen from
                // the origin.
                g.drawImage(this.overlayImage, 0, 0, 20);
            }

            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode2 == 6) {
            this.boardAnchor.paint(g);
            this.paintDiffRows();
            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else if (this.mode2 == 7) {
            this.backgroundSprite.paint(g);
            this.characterAnchor.paint(g);
            this.animateIdleSprite();
            if (this.curtainLeft < 0) {
                this.barFrame.move(0, this.normalCooldown);
                if (this.normalCooldown < 0) {
                    this.gameState.alignAboveBase(this.barFrame, true);
                }

                this.barFrame.paint(g);
            }

            if (this.gameState.alignedTop) {
                // levelValues[0] picks the line set: 121 and above gives rest advice, 61 to 120
                // gives practice encouragement, and 60 or less gives tea-break lines. The
                // tea-break branch swaps the colour and frame parity of the other two.
                if (this.levelValues[0] >= 121) {
                    if (this.frameIndex % 2 == 0) {
                        g.setColor(91, 46, 15);
                        this.cursorSprite3.setFrame(1);
                    } else {
                        g.setColor(176, 0, 31);
                        this.cursorSprite3.setFrame(0);
                    }

                    this.cursorSprite3.setPosition(this.barFrame.getX() + 5, this.barFrame.getY() + 5);
                    this.cursorSprite3.paint(g);
                    this.drawTopText(DialogueScript.restAdviceLines[this.levelNumber - 1][this.frameIndex]);
                } else if (this.levelValues[0] >= 61 && this.levelValues[0] < 121) {
                    if (this.frameIndex % 2 == 0) {
                        g.setColor(91, 46, 15);
                        this.cursorSprite3.setFrame(1);
                    } else {
                        g.setColor(176, 0, 31);
                        this.cursorSprite3.setFrame(0);
                    }

                    this.cursorSprite3.setPosition(this.barFrame.getX() + 5, this.barFrame.getY() + 5);
                    this.cursorSprite3.paint(g);
                    this.drawTopText(DialogueScript.practiceEncouragementLines[0][this.frameIndex]);
                } else {
                    if (this.frameIndex % 2 == 0) {
                        g.setColor(176, 0, 31);
                        this.cursorSprite3.setFrame(0);
                    } else {
                        g.setColor(91, 46, 15);
                        this.cursorSprite3.setFrame(1);
                    }

                    this.cursorSprite3.setPosition(this.barFrame.getX() + 5, this.barFrame.getY() + 5);
                    this.cursorSprite3.paint(g);
                    this.drawTopText(DialogueScript.teaBreakLines[this.levelNumber - 1][this.frameIndex]);
                }
            }

            if (this.curtainDone) {
                this.stepCloseCurtain();
            } else {
                this.stepOpenCurtain();
            }
        } else {
            if (this.mode2 == 8) {
                // A one-digit level is drawn in the second slot, so frame 10 always sits in the
                // third slot. With a 10-px-wide countSprite the slots are at +0, +12 and +24 past
                // the background's right edge, all shifted left by animTick * 4.
                if (this.levelNumber <= 9) {
                    this.countSprite.setFrame(this.digitFrames[1]);
                    this.countSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + (this.countSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.countSprite.getHeight()) / 2);
                    this.countSprite.paint(g);
                    this.countSprite.setFrame(10);
                    this.countSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + 2 * (this.countSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.countSprite.getHeight()) / 2);
                    this.countSprite.paint(g);
                }

                // For levels above 9, digitFrames[0] and digitFrames[1] fill the first two slots,
                // and frame 10 is repainted in the third slot on each pass.
                for(int i = 0; i < 2; ++i) {
                    if (this.levelNumber > 9) {
                        this.countSprite.setFrame(this.digitFrames[i]);
                        this.countSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + i * (this.countSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.countSprite.getHeight()) / 2);
                        this.countSprite.paint(g);
                        this.countSprite.setFrame(10);
                        this.countSprite.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + 2 * (this.countSprite.getWidth() + 2) - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.countSprite.getHeight()) / 2);
                        this.countSprite.paint(g);
                    }
                }

                ++this.animTick;
                this.paintBorders();
            } else if (this.mode2 == 12) {
                // The cursor enters from the background's right edge and moves 4 px left per
                // animTick.
                this.cursor.setFrame(this.currentIndex);
                this.cursor.setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - this.animTick * 4, this.backgroundSprite.getY() + (this.backgroundSprite.getHeight() - this.cursor.getHeight()) / 2);
                this.cursor.paint(g);
                ++this.animTick;
                this.paintBorders();
            } else if (this.mode2 == 9) {
                this.backgroundSprite.paint(g);
                this.anchorSprite.paint(g);
                this.gameName.setFrame(this.currentIndex);
                this.gameName.paint(g);
                this.paintBurst();
                this.characterSprites[this.currentIndex].setPosition((this.anchorSprite.getX() + this.anchorSprite.getWidth() - this.characterSprites[this.currentIndex].getWidth()) / 2, this.anchorSprite.getY() + 35);
                this.characterSprites[this.currentIndex].paint(g);
                // The character frame advances and the wall-clock second is sampled only every 10
                // ticks. The 7-second check below therefore reacts up to 10 frames late.
                if (this.animTick % 10 == 0) {
                    this.characterSprites[this.currentIndex].nextFrame();
                    this.currentSecond = System.currentTimeMillis() / 1000L;
                }

                // Once 7 seconds have passed since lastSwitchTime, the effectCount-frame strip
                // enters from the background's right edge and moves 2 px left per frame.
                if (this.currentSecond - this.lastSwitchTime >= 7L) {
                    for(int i = 0; i < this.effectCount; ++i) {
                        this.animSprites[this.currentIndex].setFrame(i);
                        this.animSprites[this.currentIndex].setPosition(this.backgroundSprite.getX() + this.backgroundSprite.getWidth() + i * this.animSprites[this.currentIndex].getWidth() - this.bonusTimer * 2, this.anchorSprite.getY() + this.anchorSprite.getHeight() - this.animSprites[this.currentIndex].getHeight() - 3);
                        this.animSprites[this.currentIndex].paint(g);
                    }

                    ++this.bonusTimer;
                }

                ++this.animTick;
                this.paintBorders();
                if (this.curtainDone) {
                    this.stepCloseCurtain();
                } else {
                    this.stepOpenCurtain();
                }
            } else if (this.mode2 == 10) {
                g.setColor(255, 255, 0);
                // The text scrolls left 4 px per frame, using cellsPlaced as its counter.
                g.drawString("幾個月後...", this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - this.cellsPlaced * 4, (this.backgroundSprite.getY() + this.backgroundSprite.getHeight()) / 2, 20);
                ++this.cellsPlaced;
            } else if (this.mode2 == 11) {
                // With credits at 0 the first article is shown with hintSprite. Any other value
                // shows the second article with cursorSprite.
                if (this.credits == 0) {
                    this.dialogBgSprite.paint(g);
                    this.drawBottomText("甜美小天后單小苓　台北小巨蛋開唱　上萬歌迷超High從「星光圓夢歌唱大賽」拿到冠軍的單小苓，這大半年來，不斷努力的練習歌藝、舞蹈及加強體能，將在今晚的演唱會展現她那迷人的風采。自確定要舉辦演唱會之後，單小苓High到不行，滿腦子都是對演唱會的想法，因為希望能將這半年辛苦的成果，完美呈獻給歌迷們，感謝他們對單小苓的支持及鼓勵。唱片公司表示，單小苓比賽後主動且積極的要求公司，安排更多專業訓練課程，因為她希望能有多一些時間多做一些準備跟練習，將更棒更好的表演呈現給歌迷們。讓我們一起期待甜美小天后精采的表現吧！　奧爾／台北　報導");
                    this.hintSprite.paint(g);
                } else {
                    this.dialogBgSprite.paint(g);
                    this.drawBottomText("昔日星光參賽者單小苓　放下麥克風　變身為Ｂ咖諧星藝人自「星光圓夢歌唱大賽」後，未取得優勝的單小苓，日前開始積極接通告，成為目前最夯的—B咖人氣王。由於最近經濟不景氣，節目預算緊縮，製作人紛紛力捧人氣「B咖」站上第一線。因此吹起「B咖」藝人風潮，而單小苓剛好搭上這波風潮，一夕間成為搶手B咖藝人。但是，經紀公司表示，單小苓的演藝之路並非如此，這只是目前暫時安排行程，日後有機會還是會安排單小苓參加歌唱比賽。不過，就依目前看來，單小苓暫時是離不開「B咖」藝人的封號了。 奧爾／台北　報導");
                    this.cursorSprite.paint(g);
                }

                if (this.curtainDone) {
                    this.stepCloseCurtain();
                } else {
                    this.stepOpenCurtain();
                }
            }
        }

        // This is called once after every branch, including unknown mode2 values, which show only
        // the black fill.
        canvas.flushGraphics();
    }

    // Paints both layer managers, clipped to the areas left and right of classBack.
    private void drawLayers() {
        // The left window spans from the background's left edge to 4 px past classBack's left
        // edge.
        this.frontLayers.setViewWindow(this.backgroundSprite.getX(), this.backgroundSprite.getY(), this.classBack.getX() + 4 - this.backgroundSprite.getX(), this.backgroundSprite.getHeight());
        // This paints to the graphics field, not the g passed to drawScene, so both must refer to
        // the same surface for the layers to appear in this frame.
        this.frontLayers.paint(this.graphics, this.backgroundSprite.getX(), this.backgroundSprite.getY());
        // The right window starts 4 px inside classBack's right edge and runs to the background's
        // right edge. Both windows therefore overlap classBack's borders by 4 px.
        this.backLayers.setViewWindow(this.classBack.getX() + this.classBack.getWidth() - 4, this.backgroundSprite.getY(), this.backgroundSprite.getX() + this.backgroundSprite.getWidth() - (this.classBack.getX() + this.classBack.getWidth()) + 4, this.backgroundSprite.getHeight());
        this.backLayers.paint(this.graphics, this.classBack.getX() + this.classBack.getWidth() - 4, this.backgroundSprite.getY());
    }

}
