package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Play screen state: draws the cell grid, the side panel and the black borders, and saves or loads
 * progress through the "RMS" record store.
 */
public final class GameScreen {
   public static MainCanvas canvas;

   private short animFrame;

   private Sprite backgroundSprite;
   private Sprite barFrame;
   public static Sprite bannerSprite;
   private Sprite loadedSprite;
   private Sprite[] blocks;
   private Sprite[] blockShadows;
   private Sprite cursor;
   private Sprite coco;
   private Sprite badgeSprite;
   private Sprite dayBack;

   private Sprite[] menuItems;
   private int[] counters;
   private int[] levelValues;

   /**
    * Vertical step applied to the block sprites on each paintCells call while they settle.
    * Negative values move them up, positive values move them down.
    */
   private int lastSelected = -10;
   private int currentIndex;
   private int credits;
   private int hintFlag;
   private int gameMode;
   private int mode2 = 0;

   private boolean hasPriceChange = false;
   private boolean hasExtraMenu;
   private boolean flagged = false;

   private short cellsPlaced;
   private short menuIndex;
   private int levelNumber = 1;

   public SpriteAligner gameState;
   public Graphics graphics;

   /**
    * Indexed [row][col] over a 5 x 3 grid. A cell is drawn only when its type equals activeType.
    */
   public byte[][] cellTypes;
   /**
    * The tens digit picks a bank of blocks (2, 3 or 4) and the ones digit picks a slot in that
    * bank. For example, 34 selects blocks[4 + 6] = blocks[10].
    */
   public byte[][] cellPrices;
   public short activeType;

   /**
    * Paints every grid cell whose type matches activeType in row-major order. Tens digits other
    * than 2, 3 and 4 draw nothing. Banks start at block indices 0, 6 and 12, so the ones digit
    * stays within 0..5 only if the banks do not overlap.
    */
   private void paintCells() {
      for (int row = 0; row < 5; row++) {
         for (int col = 0; col < 3; col++) {
            if (cellTypes[row][col] == activeType) {
               if (cellPrices[row][col] / 10 == 2) {
                  // Empty sprite slots are skipped. Nothing is moved, painted or positioned for
                  // them.
                  if (blocks[cellPrices[row][col] % 10] == null) {
                     continue;
                  }

                  // The block only slides while the aligner reports it is not yet in its lower
                  // position. Once alignedLower is set, a negative lastSelected no longer moves
                  // it.
                  if (!gameState.alignedLower) {
                     blocks[cellPrices[row][col] % 10].move(0, lastSelected);
                     if (lastSelected < 0) {
                        gameState.alignAboveLogo(blocks[cellPrices[row][col] % 10], true);
                     }
                  }

                  if (lastSelected > 0) {
                     blocks[cellPrices[row][col] % 10].move(0, lastSelected);
                  }

                  blocks[cellPrices[row][col] % 10].paint(graphics);
                  // The shadow is placed 20 px right of and 20 px below the block, then painted
                  // after the block so it is drawn over it.
                  blockShadows[cellPrices[row][col] % 10].setPosition(blocks[cellPrices[row][col] % 10].getX() + 20,
                        blocks[cellPrices[row][col] % 10].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10].paint(graphics);
                  // The shadow animation advances only on every tenth cellsPlaced value, and only
                  // after alignment has finished.
                  if (cellsPlaced % 10 == 0 && gameState.alignedLower) {
                     blockShadows[cellPrices[row][col] % 10].nextFrame();
                  }

                  // badgeSprite and dayBack are single shared sprites that are positioned here but
                  // not painted. When several cells match, the last one in row-major order decides
                  // where they end up.
                  badgeSprite.setPosition(blocks[cellPrices[row][col] % 10].getX() + 4,
                        blocks[cellPrices[row][col] % 10].getY() + blocks[cellPrices[row][col] % 10].getHeight() - 28);
                  // dayBack sits 4 px to the right of the block, with its bottom edge 5 px above
                  // bannerSprite.
                  dayBack
                     .setPosition(
                        blocks[cellPrices[row][col] % 10].getX() + blocks[cellPrices[row][col] % 10].getWidth() + 4,
                        bannerSprite.getY() - dayBack.getHeight() - 5);

                  if (hasPriceChange) {
                     // Centres coco on the block. For a 40 px wide block and a 10 px wide coco, x
                     // = block x + 15.
                     coco.setPosition(
                        blocks[cellPrices[row][col] % 10].getX() + (blocks[cellPrices[row][col] % 10].getWidth() - coco.getWidth()) / 2,
                        blocks[cellPrices[row][col] % 10].getY() + (blocks[cellPrices[row][col] % 10].getHeight() - coco.getHeight()) / 2);
                     coco.paint(graphics);
                  }
               } else if (cellPrices[row][col] / 10 == 3) {
                  // Bank 3 uses block and shadow slots 6 and up.
                  if (blocks[cellPrices[row][col] % 10 + 6] == null) {
                     continue;
                  }

                  if (!gameState.alignedLower) {
                     blocks[cellPrices[row][col] % 10 + 6].move(0, lastSelected);
                     if (lastSelected < 0) {
                        gameState.alignAboveLogo(blocks[cellPrices[row][col] % 10 + 6], true);
                     }
                  }

                  if (lastSelected > 0) {
                     blocks[cellPrices[row][col] % 10 + 6].move(0, lastSelected);
                  }

                  blocks[cellPrices[row][col] % 10 + 6].paint(graphics);
                  blockShadows[cellPrices[row][col] % 10 + 6]
                     .setPosition(blocks[cellPrices[row][col] % 10 + 6].getX() + 20, blocks[cellPrices[row][col] % 10 + 6].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10 + 6].paint(graphics);
                  if (cellsPlaced % 10 == 0 && gameState.alignedLower) {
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
                  // Bank 4 uses block and shadow slots 12 and up.
                  if (blocks[cellPrices[row][col] % 10 + 12] == null) {
                     continue;
                  }

                  if (!gameState.alignedLower) {
                     blocks[cellPrices[row][col] % 10 + 12].move(0, lastSelected);
                     if (lastSelected < 0) {
                        gameState.alignAboveLogo(blocks[cellPrices[row][col] % 10 + 12], true);
                     }
                  }

                  if (lastSelected > 0) {
                     blocks[cellPrices[row][col] % 10 + 12].move(0, lastSelected);
                  }

                  blocks[cellPrices[row][col] % 10 + 12].paint(graphics);
                  blockShadows[cellPrices[row][col] % 10 + 12]
                     .setPosition(blocks[cellPrices[row][col] % 10 + 12].getX() + 20, blocks[cellPrices[row][col] % 10 + 12].getY() + 20);
                  blockShadows[cellPrices[row][col] % 10 + 12].paint(graphics);
                  if (cellsPlaced % 10 == 0 && gameState.alignedLower) {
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
    * Blacks out the canvas area outside backgroundSprite, so the background is letterboxed when
    * the screen is larger.
    */
   private void paintBorders() {
      // left border
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, backgroundSprite.getX(), canvas.getHeight());

      // right border
      graphics.setColor(0, 0, 0);
      // The width is whatever remains right of the background. With a 240 px canvas and a
      // background at x 20 that is 200 px wide, this fills 20 px starting at x 220.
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
         canvas.getHeight() - backgroundSprite.getY() + backgroundSprite.getHeight());
   }

   /**
    * Draws the four panel entries 10 px apart, starting 6 px right of and 15 px below
    * loadedSprite. Each entry has a frame pair: normal/highlighted frames are 0/1, 2/3, 4/5 and
    * 6/7. Any menuIndex value not handled below paints nothing.
    */
   private void paintPanel() {
      if (hasExtraMenu) {
         if (menuIndex == 0) {
            menuItems[0].setFrame(1);
            menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 1) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(3);
            menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 2) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(5);
            menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(6);
            menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         } else if (menuIndex == 3) {
            menuItems[0].setFrame(0);
            menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
            menuItems[0].paint(graphics);

            menuItems[1].setFrame(2);
            menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
            menuItems[1].paint(graphics);

            menuItems[2].setFrame(4);
            menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
            menuItems[2].paint(graphics);

            menuItems[3].setFrame(7);
            menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
            menuItems[3].paint(graphics);
         }
      } else if (menuIndex == 0) {
         menuItems[0].setFrame(1);
         menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(4);
         menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(6);
         menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      } else if (menuIndex == 1) {
         menuItems[0].setFrame(0);
         menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(5);
         menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(6);
         menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      } else if (menuIndex == 2) {
         menuItems[0].setFrame(0);
         menuItems[0].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15);
         menuItems[0].paint(graphics);

         menuItems[1].setFrame(2);
         menuItems[1].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 10);
         menuItems[1].paint(graphics);

         menuItems[2].setFrame(4);
         menuItems[2].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 20);
         menuItems[2].paint(graphics);

         menuItems[3].setFrame(7);
         menuItems[3].setPosition(loadedSprite.getX() + 6, loadedSprite.getY() + 15 + 30);
         menuItems[3].paint(graphics);
      }
   }

   /**
    * Writes progress only when hasExtraMenu is set. Each value is stored as decimal text in its
    * own record, and loadState reads the same fields back from fixed IDs 1 to 17.
    */
   private void saveState() {
      if (hasExtraMenu) {
         // gameMode is forced to 1 before it is stored, so the saved mode is always 1.
         gameMode = 1;
         try {
            RecordStore.deleteRecordStore("writeRMS");
         } catch (Exception e) {
         }

         RecordStore rs = null;
         System.gc();

         try {
            // If opening fails, rs stays null. The calls below then throw and end up in their
            // catch blocks, so nothing is written.
            rs = RecordStore.openRecordStore("RMS", true);
         } catch (Exception e) {
            System.err.println("Failed creating writeRMS record store!");
         }

         byte[] writeChk0 = Integer.toString(levelNumber).getBytes();
         byte[] writeChk1 = Integer.toString(mode2).getBytes();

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

         // hintFlag is saved as 1 or 0 to mirror flagged.
         if (!flagged) {
            hintFlag = 0;
         } else if (flagged) {
            hintFlag = 1;
         }

         byte[] gflag = Integer.toString(hintFlag).getBytes();
         byte[] index = Integer.toString(currentIndex).getBytes();
         byte[] csum = Integer.toString(credits).getBytes();

         System.gc();

         // MIDP assigns record IDs starting at 1, so in a new store these adds create IDs 1 to 17.
         // The setRecord calls below then write each value to its fixed ID, which is where
         // loadState looks.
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

            // Record ID order: 1 levelNumber, 2 mode2, 3 to 9 levelValues[0..6], 10 to 13
            // counters[0..3], 14 gameMode, 15 hintFlag, 16 currentIndex, 17 credits.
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
    * Restores progress from "RMS", or sets the defaults when the store cannot be opened. flagged
    * is not set from the loaded hintFlag.
    */
   private void loadState() {
      RecordStore rs = null;
      System.gc();

      try {
         rs = RecordStore.openRecordStore("RMS", false);
      } catch (Exception e) {
      }

      if (rs != null) {
         try {
            // All records are fetched before any field is assigned, so a missing record leaves
            // every field unchanged. A parse failure partway through leaves the earlier fields
            // already updated.
            byte[] ddchk0 = rs.getRecord(1);
            byte[] ddchk1 = rs.getRecord(2);

            // The variable names do not match the IDs. Record 3 goes to levelValues[0], 4 to [1]
            // and 5 to [2], which is the same mapping saveState uses.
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

            levelNumber = Integer.parseInt(new String(ddchk0));
            mode2 = Integer.parseInt(new String(ddchk1));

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
            credits = Integer.parseInt(new String(csum));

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
         levelNumber = 1;
         mode2 = 1;

         // levelValues must hold at least as many entries as GameData.secondaryEntries[0], or this
         // copy throws.
         for (int i = 0; i < GameData.secondaryEntries[0].length; i++) {
            levelValues[i] = GameData.secondaryEntries[0][i];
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
