package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the result, stage and text screens of the game onto the shared Graphics. Every paint
 * method here advances its own tick or phase counter, so each call is one frame and the fields
 * carry animation state between frames.
 */
public final class GameScreen {
  private long timestamp;
  public static MainCanvas gameCanvas;
  public SpriteAligner aligner;
  public Graphics graphics;

  private Sprite backgroundTile;

  private Sprite characterAnchor;

  private Sprite stageBackground;

  private Sprite barFrame;

  private Sprite idleSpriteA;
  private Sprite idleSpriteB;
  private short animFrame;
  private short animFrame2;
  private boolean finished = false;

  public static Sprite bannerSprite;

  private Sprite iconSprite;
  private Sprite negativeMarker;
  private short animTick;
  private short effectTick;
  private boolean failed = false;
  private short calcPhase;
  private int currentIndex;

  private Sprite burstAnchor;
  private Sprite[] effectSprites;
  private short effectCount = 5;
  private Sprite[] burstSprites;
  private Sprite burstDigit;
  private Sprite burstResult;
  private Sprite boardAnchor;
  private Sprite count;
  private Sprite overlaySprite;
  private Sprite frameSprite;
  private short[] bottomDigitFrames;
  private short[] accuracyDigits;
  private Sprite markSprite;
  private Sprite waveAnchor;
  private Sprite waveLetters;
  private Sprite gaugeFill;
  private Sprite gaugeFrame;
  private boolean waveActive = false;
  private int wavePhase;
  private short gaugeLevel;
  private short gaugeTick;
  private short[] digitFrames;
  private short[] iconFrames;
  private short[] hundredDigits;
  private int[] levelValues;
  private short[] burstDigits;
  public short[][] ratingDigits = new short[6][2];
  public short[][] bestDigits = new short[6][3];
  public short[] rowDiffs = new short[5];

  // information text
  public Font textFont;
  public int textWidthLimit;
  /**
   * These counters keep the text-wrapping state between calls. pieceCount is the start of the
   * unsplit text, buyCount is the length of the line being built, comboCount is the number of
   * lines in entries, and bonusCount is the page count. The text is split only once unless they
   * are reset.
   */
  public int comboCount;
  public int pieceCount;
  public int buyCount;
  public int bonusCount;
  public int currentPage;
  public int textX;
  public int textBaseY;
  public int lineHeight;
  public int charWidth;
  public int linesPerPage;
  public Vector entries;
  public short activeType;
  public Graphics infoGraphics;
  private String weekdayString;
  private short resultMode;
  private short lastIndex;
  private boolean stageVisible;
  private Sprite slidingPanel;
  private int nextScreen;
  private Sprite progressCells;
  private short progressCount;
  private boolean progressVisible;
  private short progressTick;
  private boolean menuVisible;
  private short menuTick;
  private short menuSelection;
  private Sprite menuPanel;
  private Sprite menuCursor;

  /**
   * Draws six rows of two-digit values, 14 px apart. Zero values draw nothing. Negative values are
   * negated and drawn with negativeMarker instead of iconSprite.
   */
  private void paintModeRows() {
    for (int row = 0; row < 6; row++) {
      // failed takes precedence over resultMode. Only modes 1 to 3 draw anything.
      if (failed) {
        if (GameData.failValues[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.failValues[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            iconSprite.setFrame(10);
            // Frame 10 sits at x+155, in front of the digits, which start at x+161.
            // ratingDigits[row] supplies the two digit frames.
            iconSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
            iconSprite.setFrame(ratingDigits[row][col]);
            iconSprite.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
          }
        } else if (GameData.failValues[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.failValues[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeMarker.setFrame(10);
            negativeMarker.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
            negativeMarker.setFrame(ratingDigits[row][col]);
            negativeMarker.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
          }
        }
      } else if (resultMode == 1) {
        if (GameData.successValues1[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.successValues1[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            iconSprite.setFrame(10);
            iconSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
            iconSprite.setFrame(ratingDigits[row][col]);
            iconSprite.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
          }
        } else if (GameData.successValues1[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.successValues1[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeMarker.setFrame(10);
            negativeMarker.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
            negativeMarker.setFrame(ratingDigits[row][col]);
            negativeMarker.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
          }
        }
      } else if (resultMode == 2) {
        if (GameData.successValues2[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.successValues2[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            iconSprite.setFrame(10);
            iconSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
            iconSprite.setFrame(ratingDigits[row][col]);
            iconSprite.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
          }
        } else if (GameData.successValues2[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.successValues2[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeMarker.setFrame(10);
            negativeMarker.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
            negativeMarker.setFrame(ratingDigits[row][col]);
            negativeMarker.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
          }
        }
      } else if (resultMode == 3) {
        if (GameData.successValues3[lastIndex][row] > 0) {
          setRatingDigits(row, GameData.successValues3[lastIndex][row]);

          for (int col = 0; col < 2; col++) {
            iconSprite.setFrame(10);
            iconSprite.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
            iconSprite.setFrame(ratingDigits[row][col]);
            iconSprite.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            iconSprite.paint(graphics);
          }
        } else if (GameData.successValues3[lastIndex][row] < 0) {
          setRatingDigits(row, GameData.successValues3[lastIndex][row] * -1);

          for (int col = 0; col < 2; col++) {
            negativeMarker.setFrame(10);
            negativeMarker.setPosition(bannerSprite.getX() + 155, bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
            negativeMarker.setFrame(ratingDigits[row][col]);
            negativeMarker.setPosition(
              bannerSprite.getX() + 161 + col * iconSprite.getWidth(),
              bannerSprite.getY() + 32 + row * 14);
            negativeMarker.paint(graphics);
          }
        }
      }
    }
  }

  /**
   * Draws each row's change from statsBase to statsAfter as three digits, 13 px apart. A negative
   * change is drawn by magnitude with negativeMarker.
   */
  private void paintDiffRows() {
    int i;
    for (i = 0; i < 6; i++) {
      if (GameData.statsAfter[lastIndex][i] - GameData.statsBase[lastIndex][i] >= 0) {
        setBestDigits(i, GameData.statsAfter[lastIndex][i] - GameData.statsBase[lastIndex][i]);

        int j1;
        for (j1 = 0; j1 < 3; j1++) {
          iconSprite.setFrame(10);
          iconSprite.setPosition(boardAnchor.getX() + 78, boardAnchor.getY() + 30 + i * 13);
          iconSprite.paint(graphics);
          iconSprite.setFrame(bestDigits[i][j1]);
          iconSprite.setPosition(
            boardAnchor.getX() + 84 + j1 * iconSprite.getWidth(),
            boardAnchor.getY() + 30 + i * 13);
          iconSprite.paint(graphics);
        }

        // Row 0 is drawn but skipped for rowDiffs, so rows 1 to 5 fill rowDiffs[0..4] and index -1
        // is never reached.
        if (i == 0) {
          continue;
        }
      } else {
        setBestDigits(i, (GameData.statsAfter[lastIndex][i] - GameData.statsBase[lastIndex][i]) * -1);

        int k1;
        for (k1 = 0; k1 < 3; k1++) {
          negativeMarker.setFrame(10);
          negativeMarker.setPosition(boardAnchor.getX() + 78, boardAnchor.getY() + 30 + i * 13);
          negativeMarker.paint(graphics);
          negativeMarker.setFrame(bestDigits[i][k1]);
          negativeMarker.setPosition(
            boardAnchor.getX() + 84 + k1 * iconSprite.getWidth(),
            boardAnchor.getY() + 30 + i * 13);
          negativeMarker.paint(graphics);
        }

        if (i == 0) {
          continue;
        }
      }

      rowDiffs[i - 1] = (short) (GameData.statsAfter[lastIndex][i] - GameData.statsBase[lastIndex][i]);
    }

    // Two digit pairs are drawn at y+108 and at 14 px below that.
    for (i = 0; i < 2; i++) {
      iconSprite.setFrame(bottomDigitFrames[i]);
      iconSprite.setPosition(boardAnchor.getX() + 93 + i * iconSprite.getWidth(), boardAnchor.getY() + 108);
      iconSprite.paint(graphics);
      iconSprite.setFrame(accuracyDigits[i]);
      iconSprite.setPosition(
        boardAnchor.getX() + 93 + i * iconSprite.getWidth(),
        boardAnchor.getY() + 108 + 14);
      iconSprite.paint(graphics);
    }

    // count shows frame 0 when rows 1 to 5 gained 10 or more in total, and frame 1 otherwise.
    if (rowDiffs[0] + rowDiffs[1] + rowDiffs[2] + rowDiffs[3] + rowDiffs[4] >= 10) {
      count.setFrame(0);
    } else {
      count.setFrame(1);
    }

    count.paint(graphics);
  }

  /**
   * levelValues[0] of 121 or more selects idleSpriteB instead of idleSpriteA.
   */
  private void animateIdleSprite() {
    if (levelValues[0] >= 121) {
      if (animFrame <= 2) {
        idleSpriteB.setFrame(animFrame);
      }
      idleSpriteB.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
      idleSpriteB.paint(graphics);

      // animFrame2 counts every call. Playback starts once animFrame2 is above 5 and a multiple of
      // (randomTenIndex() + 1) * 10.
      if (animFrame2 % ((randomTenIndex() + 1) * 10) == 0 && !finished && animFrame2 > 5) {
        finished = true;
      }

      if (finished) {
        animFrame++;
      }

      // While playing, animFrame steps through frames 0 to 2, one per call, then returns to 0 and
      // stops until the next trigger.
      if (animFrame > 2) {
        animFrame = 0;
        finished = false;
      }
    } else {
      if (animFrame <= 2) {
        idleSpriteA.setFrame(animFrame);
      }
      idleSpriteA.setPosition(characterAnchor.getX() + 51, characterAnchor.getY() + 50);
      idleSpriteA.paint(graphics);

      if (animFrame2 % ((randomTenIndex() + 1) * 10) == 0 && !finished && animFrame2 > 5) {
        finished = true;
      }

      if (finished) {
        animFrame++;
      }

      if (animFrame > 2) {
        animFrame = 0;
        finished = false;
      }
    }

    // animFrame2 is a short and goes negative after 32767. The > 5 check then holds off playback
    // until it climbs back.
    animFrame2++;
  }

  private void paintStage() {
    if (stageVisible) {
      for (int i = 0; i < 5; i++) {
        backgroundTile.setPosition(stageBackground.getX(), stageBackground.getY() + i * backgroundTile.getHeight());
        backgroundTile.paint(graphics);
      }

      // The panel moves by nextScreen every frame. Only upward movement is passed to aligner.
      slidingPanel.move(0, nextScreen);
      if (nextScreen < 0) {
        aligner.align(slidingPanel, true);
      }
      slidingPanel.paint(graphics);
      paintPanel();
      if (progressVisible) {
        // The bound is inclusive, so progressCount + 1 cells are drawn, each using its own index
        // as frame and spaced 1 px apart.
        for (int j = 0; j <= progressCount; j++) {
          progressCells.setFrame(j);
          progressCells.setPosition(slidingPanel.getX() + 37 + j * (progressCells.getWidth() + 1), slidingPanel.getY() + 33);
          progressCells.paint(graphics);
        }

        progressTick++;
      }

      if (waveActive) {
        waveAnchor.setPosition(stageBackground.getX() + 134, stageBackground.getY() + 202);

        int k;
        for (k = 0; k < 10; k++) {
          waveLetters.setFrame(k);
          // Each of the 10 letters takes its y offset from waveOffsets[wavePhase]. That table
          // needs at least 10 rows of 10 entries.
          waveLetters.setPosition(waveAnchor.getX() + k * 9, waveAnchor.getY() + GameData.waveOffsets[wavePhase][k]);
          waveLetters.paint(graphics);
        }

        gaugeFrame.setPosition(
          stageBackground.getX() + stageBackground.getWidth() - gaugeFrame.getWidth(),
          stageBackground.getY() + 205);
        gaugeFrame.paint(graphics);

        // Fill rows stack upward 1 px each, using frame k for row k.
        for (k = 0; k < gaugeLevel; k++) {
          gaugeFill.setFrame(k);
          gaugeFill.setPosition(
            stageBackground.getX() + stageBackground.getWidth() - gaugeFill.getWidth(),
            stageBackground.getY() + 222 - k);
          gaugeFill.paint(graphics);
        }

        // These two checks together cycle wavePhase through 0 to 9, one step per frame.
        if (wavePhase <= 9) {
          wavePhase++;
        }

        if (wavePhase > 9) {
          wavePhase = 0;
        }

        // The gauge grows every other frame. It reaches 18 on the 35th frame, where saveState runs
        // and all wave state resets in that same frame, so at most 17 fill rows are ever drawn.
        if (gaugeLevel <= 17 && gaugeTick % 2 == 0) {
          gaugeLevel++;
        }

        gaugeTick++;
        if (gaugeLevel == 18) {
          saveState();
          waveActive = false;
          wavePhase = 0;
          gaugeTick = 0;
          gaugeLevel = 0;
        }
      }

      if (menuVisible) {
        menuPanel.paint(graphics);
        menuCursor.setFrame(menuSelection);
        // The cursor frame equals the selection, and rows are 14 px apart starting at y+38.
        menuCursor.setPosition(menuPanel.getX() + 28, menuPanel.getY() + 38 + menuSelection * 14);
        menuCursor.paint(graphics);
        menuTick++;
      }
    }
  }

  private void paintBurst() {
    // && binds tighter than ||. The burst starts when the current effect sprite is on its last
    // frame and has passed left of the anchor. Once effectTick reaches 10, it keeps running
    // regardless of the sprite.
    if (effectSprites[currentIndex].getFrame() == effectCount - 1
      && effectSprites[currentIndex].getX() <= burstAnchor.getX() - burstAnchor.getWidth()
      || effectTick >= 10) {
      // Timeline in effectTick steps: the first burst animates up to 20 and the second up to 40.
      // After that, each is replaced by a static digit, and the result appears after 45.
      if (effectTick <= 20) {
        burstSprites[0].setPosition(burstAnchor.getX() + 182, burstAnchor.getY() + 23);
        burstSprites[0].paint(graphics);
        burstSprites[0].nextFrame();
      }

      if (effectTick <= 40) {
        burstSprites[1].setPosition(burstAnchor.getX() + 208, burstAnchor.getY() + 23);
        burstSprites[1].paint(graphics);
        burstSprites[1].nextFrame();
      }

      effectTick++;
    }

    if (effectTick > 20) {
      burstDigit.setFrame(burstDigits[0]);
      burstDigit.setPosition(burstAnchor.getX() + 182, burstAnchor.getY() + 23);
      burstDigit.paint(graphics);
    }

    if (effectTick > 40) {
      burstDigit.setFrame(burstDigits[1]);
      burstDigit.setPosition(burstAnchor.getX() + 208, burstAnchor.getY() + 23);
      burstDigit.paint(graphics);
    }

    if (effectTick > 45) {
      burstResult.paint(graphics);
    }
  }

  /**
   * Text view of the stat tables, drawn into infoGraphics over the top half of the canvas, which
   * is first cleared to white.
   */
  private void paintInfoScreen() {
    infoGraphics.setFont(textFont);
    infoGraphics.setColor(255, 255, 255);
    infoGraphics.fillRect(0, 0, gameCanvas.getWidth(), gameCanvas.getHeight() / 2);
    infoGraphics.setColor(0, 0, 0);
    infoGraphics.drawString(new StringBuffer().append("\u65e5").append(activeType).toString(), 200, 0, 20);

    // weekdayString must hold at least 7 characters.
    for (int i = 0; i < 7; i++) {
      infoGraphics.setColor(0, 0, 0);
      infoGraphics.drawString(String.valueOf(weekdayString.charAt(i)), 5 + (i + 1) * 25, 0, 20);
      infoGraphics.setColor(0, 0, 0);
      infoGraphics.drawString("\u7b97\u524d", 1, 25, 20);
      infoGraphics.setColor(255, 0, 0);
      // The before and after rows are read from index 0, while the result and condition rows use
      // lastIndex.
      infoGraphics.drawString(new StringBuffer().append(GameData.statsBefore[0][i]).append(",").toString(), 15 + (i + 1) * 23, 25, 20);

      // The result, after and condition rows appear only while calcPhase is below 50.
      if (calcPhase < 50) {
        if (failed) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u5931\u6557", 1, 0, 20);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.failValues[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, 20);
        } else if (resultMode == 1) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62101", 1, 0, 20);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.successValues1[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, 20);
        } else if (resultMode == 2) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62102", 1, 0, 20);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.successValues2[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, 20);
        } else if (resultMode == 3) {
          infoGraphics.setColor(0, 0, 0);
          infoGraphics.drawString("\u62103", 1, 0, 20);
          infoGraphics.setColor(255, 0, 0);
          infoGraphics.drawString(new StringBuffer().append(GameData.successValues3[lastIndex][i]).append(",").toString(), 5 + (i + 1) * 25, 50, 20);
        }

        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString(new StringBuffer().append("\u8ab2").append(lastIndex).toString(), 1, 50, 20);
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString("\u7b97\u5f8c", 1, 75, 20);
        infoGraphics.setColor(255, 0, 0);
        infoGraphics.drawString(new StringBuffer().append(GameData.statsAfter[0][i]).append(",").toString(), 15 + (i + 1) * 23, 75, 20);
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString("\u689d\u4ef6 ", 1, 100, 20);
        infoGraphics.setColor(255, 0, 0);
        infoGraphics.drawString(new StringBuffer().append(GameData.conditionValues[lastIndex][i]).append(",").toString(), 15 + (i + 1) * 23, 100, 20);
      }
    }

    System.gc();
  }

  private void drawTopText(String sourceText) {
    graphics.setFont(textFont);

    // split the text into lines of at most textWidthLimit / charWidth characters
    wrap: while (pieceCount + buyCount < sourceText.length()) {
      do {
        // The per-line character count must be at least 1. With a limit of 0, an empty substring
        // is added on every pass and pieceCount never advances. For example, a limit of 120 and
        // charWidth 12 give 10 characters, so a 25-character text becomes lines of 10, 10 and 5.
        if (buyCount >= textWidthLimit / charWidth) {
          entries.addElement(
            sourceText.substring(pieceCount, pieceCount + buyCount));
          pieceCount += buyCount;
          buyCount = 0;
          comboCount++;
          continue wrap;
        }
        buyCount++;
      } while (pieceCount + buyCount != sourceText.length());

      entries.addElement(
        sourceText.substring(pieceCount, pieceCount + buyCount));
      comboCount++;
      break;
    }

    // A partial last page is counted only once a full page exists. With 4 lines per page, 10 lines
    // give 3 pages, but 3 lines give 0.
    if (comboCount % linesPerPage != 0 && comboCount >= linesPerPage) {
      bonusCount = comboCount / linesPerPage + 1;
    } else {
      bonusCount = comboCount / linesPerPage;
    }

    textBaseY = barFrame.getY() + 16;
    int i = currentPage;
    // A full page draws linesPerPage lines. A short last page stops at comboCount, and a page past
    // the end draws nothing.
    if (linesPerPage * (i + 1) <= comboCount) {
      for (int j = i * linesPerPage; j < linesPerPage * (i + 1); j++) {
        graphics.drawString((String) entries.elementAt(j), textX,
          textBaseY + (j - i * linesPerPage) * lineHeight, 20);
      }
    } else if (linesPerPage * (i + 1) > comboCount) {
      for (int k = i * linesPerPage; k < comboCount; k++) {
        graphics.drawString((String) entries.elementAt(k), textX,
          textBaseY + (k - i * linesPerPage) * lineHeight, 20);
      }
    }
  }

  private void drawBottomText(String sourceText) {
    graphics.setFont(textFont);

    int screenWidth = gameCanvas.getWidth();
    // The wrap width is the full canvas width, and a page holds two screen heights of lines.
    int visibleLines = gameCanvas.getHeight() * 2 / lineHeight;

    // split the text into lines of at most screenWidth / charWidth characters
    wrap: while (pieceCount + buyCount < sourceText.length()) {
      do {
        if (buyCount >= screenWidth / charWidth) {
          entries.addElement(
            sourceText.substring(pieceCount, pieceCount + buyCount));
          pieceCount += buyCount;
          buyCount = 0;
          comboCount++;
          continue wrap;
        }
        buyCount++;
      } while (pieceCount + buyCount != sourceText.length());

      entries.addElement(
        sourceText.substring(pieceCount, pieceCount + buyCount));
      comboCount++;
      break;
    }

    int l = currentPage;

    // effectTick is shared with paintBurst. Here it advances on every even, positive animTick and
    // scrolls the text up 2 px per step.
    if (animTick % 2 == 0 && animTick > 0) {
      effectTick++;
    }

    graphics.setColor(91, 46, 15);
    if (visibleLines * (l + 1) <= comboCount) {
      for (int i1 = l * visibleLines; i1 < visibleLines * (l + 1); i1++) {
        // Lines start at the bottom edge of the canvas and rise as effectTick grows. Anchor 17 is
        // HCENTER|TOP, so each line is centred on the canvas middle.
        graphics.drawString((String) entries.elementAt(i1),
          gameCanvas.getWidth() / 2,
          gameCanvas.getHeight() + (i1 - l * visibleLines) * lineHeight - effectTick * 2, 17);
      }
    } else if (visibleLines * (l + 1) > comboCount) {
      for (int j1 = l * visibleLines; j1 < comboCount; j1++) {
        graphics.drawString((String) entries.elementAt(j1),
          gameCanvas.getWidth() / 2,
          gameCanvas.getHeight() + (j1 - l * visibleLines) * lineHeight - effectTick * 2, 17);
      }
    }

  }

  /**
   * Valid for 0 to 99. For example, 47 gives 4 and 7. Larger values give a first frame above 9.
   */
  private void splitTens(int value) {
    digitFrames[0] = (short) (value / 10);
    digitFrames[1] = (short) (value % 10);
  }

  /**
   * Splits into seven digits: 1234567 gives 1,2,3,4,5,6,7. The chained remainders equal value %
   * 10^k. Values of 10,000,000 or more give a first frame above 9, and negative values give
   * negative frames.
   */
  private void splitMillions(int value) {
    iconFrames[0] = (short) (value / 1000000);
    iconFrames[1] = (short) (value % 1000000 / 100000);
    iconFrames[2] = (short) (value % 1000000 % 100000 / 10000);
    iconFrames[3] = (short) (value % 1000000 % 100000 % 10000 / 1000);
    iconFrames[4] = (short) (value % 1000000 % 100000 % 10000 % 1000 / 100);
    iconFrames[5] = (short) (value % 1000000 % 100000 % 10000 % 1000 % 100 / 10);
    iconFrames[6] = (short) (value % 1000000 % 100000 % 10000 % 1000 % 100 % 10);
  }

  /**
   * Splits into three digits: 305 gives 3, 0 and 5.
   */
  private void splitHundreds(int value) {
    hundredDigits[0] = (short) (value / 100);
    hundredDigits[1] = (short) (value % 100 / 10);
    hundredDigits[2] = (short) (value % 100 % 10);
  }
}
