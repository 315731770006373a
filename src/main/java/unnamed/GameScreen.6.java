package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the result screen, with every HUD element placed at a fixed offset from the shared static
 * bannerSprite, and maps each song's score to sprite frames.
 */
public final class GameScreen {

    private long timestamp;
    public Graphics graphics;
    private Sprite arrowSprite, dogSprite, backgroundSprite,
            barFrame, cursorSprite3;
    private short selectionStep;
    private boolean finished = false;
    public static Sprite bannerSprite;
    private Sprite iconSprite, barSprite, rankSprite;
    private int currentIndex;
    private Sprite[] characterSprites, animSprites, burstSprites;
    private Sprite burstFinal;
    private int[] counters;
    private short[] accuracyDigits,
            bottomDigitFrames;
    private Sprite overlaySprite, frameSprite, markSprite;
    private short[] digitFrames,
            iconFrames,
            hundredDigits,
            hitDigits,
            missRowDigits,
            goodDigits,
            greatDigits,
            perfectDigits;
    private int[] levelValues;
    private short[] burstFrameIndices, bonusDigits;
    private int levelNumber = 1;
    public short[][] ratingDigits = new short[6][2],
            bestDigits = new short[6][3];
    private boolean allowPerfect, allowGreat, allowGood, allowPass;

    // Splits a value below 1000 into its hundreds, tens and units digits.
    private void setHitDigits(int a) {
        hitDigits[0] = (short) (a / 100);
        hitDigits[1] = (short) (a % 100 / 10);
        hitDigits[2] = (short) (a % 100 % 10);
    }

    private void setMissRowDigits(int a) {
        missRowDigits[0] = (short) (a / 100);
        missRowDigits[1] = (short) (a % 100 / 10);
        missRowDigits[2] = (short) (a % 100 % 10);
    }

    private void setGoodDigits(int a) {
        goodDigits[0] = (short) (a / 100);
        goodDigits[1] = (short) (a % 100 / 10);
        goodDigits[2] = (short) (a % 100 % 10);
    }

    private void setGreatDigits(int a) {
        greatDigits[0] = (short) (a / 100);
        greatDigits[1] = (short) (a % 100 / 10);
        greatDigits[2] = (short) (a % 100 % 10);
    }

    private void setPerfectDigits(int a) {
        perfectDigits[0] = (short) (a / 100);
        perfectDigits[1] = (short) (a % 100 / 10);
        perfectDigits[2] = (short) (a % 100 % 10);
    }

    // Splits a value below 100 into its tens and units digits.
    private void setComboDigits(int a) {
        burstFrameIndices[0] = (short) (a / 10);
        burstFrameIndices[1] = (short) (a % 10);
    }

    private void setBonusDigits(int a) {
        bonusDigits[0] = (short) (a / 10);
        bonusDigits[1] = (short) (a % 10);
    }

    /**
     * Fills row a, 0..5, of ratingDigits; e.g. 87 gives 8 and 7.
     */
    private void setRatingDigits(int a, int b) {
        ratingDigits[a][0] = (short) (b / 10);
        ratingDigits[a][1] = (short) (b % 10);
    }

    /**
     * Fills row a, 0..5, of bestDigits; e.g. 347 gives 3, 4, 7. Values of 1000 or more give a
     * first entry above 9.
     */
    private void setBestDigits(int a, int b) {
        bestDigits[a][0] = (short) (b / 100);
        bestDigits[a][1] = (short) (b % 100 / 10);
        bestDigits[a][2] = (short) (b % 100 % 10);
    }

    private void setAccuracyDigits(int a) {
        accuracyDigits[0] = (short) (a / 10);
        accuracyDigits[1] = (short) (a % 10);
    }

    private void setProgressDigits(int a) {
        bottomDigitFrames[0] = (short) (a / 10);
        bottomDigitFrames[1] = (short) (a % 10);
    }

    // Compares the entries against each reward threshold row and, after the last entry,
    // stores a score of 50..90 plus a random part for the current song.
    private void updateGrade() {
        // Each rewardTable row 0..3 must be at least as long as secondaryEntries[0]. This method
        // only ever clears the allow flags.
        for (int t = 0; t < GameData.secondaryEntries[0].length; t++) {
            if (GameData.secondaryEntries[0][t] < GameData.rewardTable[0][t]) {
                allowPerfect = false;
            }
            if (GameData.secondaryEntries[0][t] < GameData.rewardTable[1][t]) {
                allowGreat = false;
            }
            if (GameData.secondaryEntries[0][t] < GameData.rewardTable[2][t]) {
                allowGood = false;
            }
            if (GameData.secondaryEntries[0][t] < GameData.rewardTable[3][t]) {
                allowPass = false;
            }
            // Only the five mixes where each set flag implies all flags before it assign a score.
            // Any other mix leaves the counter as it was.
            if (t == GameData.secondaryEntries[0].length - 1) {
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
    
    private void loadSong() {
        // Images load and the score is computed only the first time an index is shown. Later calls
        // reuse the stored sprites and counter.
        if (characterSprites[currentIndex] == null) {
            try {
                Image gImage = Image.createImage("/images/g" + (currentIndex + 1) + ".png");
                // g images hold two frames side by side, so each frame is half the image width.
                characterSprites[currentIndex] = new Sprite(gImage, gImage.getWidth() / 2, gImage.getHeight());
                Image songImage = Image.createImage("/images/song" + (currentIndex + 1) + ".png");
                // song images hold five frames stacked vertically, so each frame is a fifth of the
                // height.
                animSprites[currentIndex] = new Sprite(songImage, songImage.getWidth(), songImage.getHeight() / 5);
                System.gc();
            } catch (IOException e) {
                System.err.println("Failed loading images!");
            }
            updateGrade();
            // Assumes the score is below 100; e.g. 87 shows as 8 and 7.
            setComboDigits(counters[currentIndex]);
        }

        characterSprites[currentIndex].setFrame(0);

        burstSprites[0].setFrame(0);
        burstSprites[1].setFrame(3);

        // Every index 0..3 uses the same bands: below 60 shows frame 4, 60-69 frame 3, 70-79 frame
        // 2, 80-89 frame 1, 90 and up frame 0. For example, 73 selects frame 2. Other indices and
        // negative scores leave burstFinal's frame unchanged.
        if (currentIndex == 0) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                burstFinal.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                burstFinal.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                burstFinal.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                burstFinal.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                burstFinal.setFrame(0);

            }
        } else if (currentIndex == 1) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                burstFinal.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                burstFinal.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                burstFinal.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                burstFinal.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                burstFinal.setFrame(0);

            }
        } else if (currentIndex == 2) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                burstFinal.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                burstFinal.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                burstFinal.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                burstFinal.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                burstFinal.setFrame(0);

            }
        } else if (currentIndex == 3) {

            if (counters[currentIndex] >= 0 && counters[currentIndex] < 60) {
                burstFinal.setFrame(4);

            } else if (counters[currentIndex] >= 60 && counters[currentIndex] < 70) {
                burstFinal.setFrame(3);

            } else if (counters[currentIndex] >= 70 && counters[currentIndex] < 80) {
                burstFinal.setFrame(2);

            } else if (counters[currentIndex] >= 80 && counters[currentIndex] < 90) {
                burstFinal.setFrame(1);

            } else if (counters[currentIndex] >= 90) {
                burstFinal.setFrame(0);

            }
        }
    }

    private void paintHud() {
        // A single-digit level draws only the units entry at x+156, where the units digit sits in
        // the two-digit layout (148 + 1 * 8).
        if (levelNumber <= 9) {
            iconSprite.setFrame(digitFrames[1]);
            iconSprite.setPosition(bannerSprite.getX() + 148 + 8, bannerSprite.getY() + 10);
            iconSprite.paint(graphics);
        }

        for (int i = 0; i < 2; i++) {
            if (levelNumber > 9) {
                iconSprite.setFrame(digitFrames[i]);
                iconSprite.setPosition(bannerSprite.getX() + 148 + i * 8, bannerSprite.getY() + 10);
                iconSprite.paint(graphics);
            }
        }

        for (int i = 0; i < 7; i++) {
            iconSprite.setFrame(iconFrames[i]);
            iconSprite.setPosition(bannerSprite.getX() + 120 + i * 8, bannerSprite.getY() + 21);
            iconSprite.paint(graphics);
        }

        // Six digit rows, 14 pixels apart, except the last, which is 16 below the one before.
        for (int i = 0; i < 3; i++) {
            iconSprite.setFrame(hitDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 32);
            iconSprite.paint(graphics);

            iconSprite.setFrame(hundredDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 46);
            iconSprite.paint(graphics);

            iconSprite.setFrame(missRowDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 60);
            iconSprite.paint(graphics);

            iconSprite.setFrame(goodDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 74);
            iconSprite.paint(graphics);

            iconSprite.setFrame(greatDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 88);
            iconSprite.paint(graphics);

            iconSprite.setFrame(perfectDigits[i]);
            iconSprite.setPosition(bannerSprite.getX() + 35 + i * 8, bannerSprite.getY() + 104);
            iconSprite.paint(graphics);
        }

        for (int i = 0; i < 6; i++) {
            // Draws levelValues[i] / 2 one-pixel-wide steps, each using frame j. For example, 40
            // draws 20 steps from x+61 to x+80, so barSprite needs at least that many frames.
            for (int j = 0; j < levelValues[i] / 2; j++) {
                barSprite.setFrame(j);
                barSprite.setPosition(bannerSprite.getX() + 60 + (j + 1), bannerSprite.getY() + 35 + i * 14);
                barSprite.paint(graphics);
            }
        }

        // Ranks use the first value only: 121 and up gives frame 2, 61..120 frame 1, and anything
        // lower, including negatives, frame 0.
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

}
