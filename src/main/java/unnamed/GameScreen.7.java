package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
    private boolean exitRequested;
    public Graphics graphics;
    private Sprite barFrame;
    private short animFrame;
    private Sprite classBack;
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
    private short dragOffset;
    private short animTick;
    private boolean failed = false;
    private boolean isChecked = false;
    private short badgeIndex = 0;
    private Sprite coco;
    private short misses;
    private short hits;
    private Sprite dayList;
    private Sprite countSprite;
    public int serial;
    public byte[][] cellTypes;
    public byte[][] cellPrices;
    public short activeType;
    public int[] pending;
    public int[] lastPick;
    private short mode;
    private short lastIndex;
    private Sprite loadedSprite;
    private Sprite cursorSprite2;
    private Sprite sideSprite;
    private Sprite resultMarker;

    /**
     * Draws the 2x3 grid for entry delayTicks. Cell i sits at x = 5 + (i%3)*57 from classBack,
     * with y = 26 for cells 0-2 and 39 for cells 3-5, so cell 5 lands at +119, +39. The cell under
     * the cursor uses frame i+6 instead of i. Rows 1 and 2 pick cells, and row 3 shows the bonus
     * icons and clears the pick. Any other row resets the cursor and the started flag.
     */
    private void paintRows(){
        // The marker only scrolls left, 2 pixels per step, once animTick exceeds 10.
        if(animTick>10){
            dragOffset++;
        }
        // This uses the marker position from the previous frame. Once its right edge passes left
        // of classBack, the scroll and tick restart.
        if(markers[delayTicks].getX()+markers[delayTicks].getWidth()<classBack.getX()){
            dragOffset=0;
            animTick=0;
        }
        if(!gameStarted){
            for(int i=0; i<3; i++){
                cells[delayTicks].setFrame(i);
                cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
            }
            for(int i=3; i<6; i++){
                cells[delayTicks].setFrame(i);
                cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
            }
        } else {
            if(cursorCol==0&&cursorRow==1){
                cells[delayTicks].setFrame(6);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                for(int i=1; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                markers[delayTicks].setFrame(0);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                // The pending category is delayTicks+2, so entry 0 selects bonusTable rows 0-5 in
                // resolveCells. lastPick is the cell index, 0 to 5.
                pending[0]=delayTicks+2;
                lastPick[0]=0;
            }else if(cursorCol==1&&cursorRow==1){
                cells[delayTicks].setFrame(0);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(7);
                cells[delayTicks].setPosition(classBack.getX()+5+57, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(2);
                cells[delayTicks].setPosition(classBack.getX()+5+114, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                markers[delayTicks].setFrame(1);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                pending[0]=delayTicks+2;
                lastPick[0]=1;
            }else if(cursorCol==2&&cursorRow==1){
                cells[delayTicks].setFrame(0);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(1);
                cells[delayTicks].setPosition(classBack.getX()+5+57, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(8);
                cells[delayTicks].setPosition(classBack.getX()+5+114, classBack.getY()+26);
                cells[delayTicks].paint(graphics);
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                markers[delayTicks].setFrame(2);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                pending[0]=delayTicks+2;
                lastPick[0]=2;
            }else if(cursorCol==0&&cursorRow==2){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                cells[delayTicks].setFrame(9);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(4);
                cells[delayTicks].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(5);
                cells[delayTicks].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                markers[delayTicks].setFrame(3);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                pending[0]=delayTicks+2;
                lastPick[0]=3;
            }else if(cursorCol==1&&cursorRow==2){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                cells[delayTicks].setFrame(3);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(10);
                cells[delayTicks].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(5);
                cells[delayTicks].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                markers[delayTicks].setFrame(4);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                pending[0]=delayTicks+2;
                lastPick[0]=4;
            }else if(cursorCol==2&&cursorRow==2){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                cells[delayTicks].setFrame(3);
                cells[delayTicks].setPosition(classBack.getX()+5, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(4);
                cells[delayTicks].setPosition(classBack.getX()+5+57, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                cells[delayTicks].setFrame(11);
                cells[delayTicks].setPosition(classBack.getX()+5+114, classBack.getY()+39);
                cells[delayTicks].paint(graphics);
                markers[delayTicks].setFrame(5);
                markers[delayTicks].setPosition(classBack.getX()+4-(dragOffset*2), classBack.getY()+classBack.getHeight()-markers[0].getHeight()-4);
                markers[delayTicks].paint(graphics);
                pending[0]=delayTicks+2;
                lastPick[0]=5;
            }else if(cursorCol==0&&cursorRow==3){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                bonusIcon.setFrame(0);
                bonusIcon.setPosition(classBack.getX()+20, classBack.getY()+54);
                bonusIcon.paint(graphics);
                pending[0]=0;
                lastPick[0]=-1;
            }else if(cursorCol==1&&cursorRow==3){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                // the pair jitters by one pixel every seventh tick
                if(animTick%7==0){
                    bonusPair[0].setPosition(classBack.getX()+101, classBack.getY()+53);
                    bonusPair[1].setPosition(classBack.getX()+66, classBack.getY()+53);
                }else {
                    bonusPair[0].setPosition(classBack.getX()+100, classBack.getY()+53);
                    bonusPair[1].setPosition(classBack.getX()+67, classBack.getY()+53);
                }
                bonusPair[0].paint(graphics);
                bonusPair[1].paint(graphics);
                pending[0]=0;
                lastPick[0]=-1;
            }else if(cursorCol==2&&cursorRow==3){
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
                }
                bonusIcon.setFrame(1);
                bonusIcon.setPosition(classBack.getX()+116, classBack.getY()+54);
                bonusIcon.paint(graphics);
                pending[0]=0;
                lastPick[0]=-1;
            }else {
                for(int i=0; i<3; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+i*57, classBack.getY()+26);
                    cells[delayTicks].paint(graphics);
                }
                for(int i=3; i<6; i++){
                    cells[delayTicks].setFrame(i);
                    cells[delayTicks].setPosition(classBack.getX()+5+(i-3)*57, classBack.getY()+39);
                    cells[delayTicks].paint(graphics);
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
     * Only delayTicks 0 to 2 move the label and choice sprite; other values leave them where they
     * were. The label is hidden once the game has started, while the choice sprite is always
     * drawn.
     */
    private void paintIndicator(){
        if(delayTicks==0){
            classList.setFrame(0);
            classList.setPosition(classBack.getX()+19, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+32, classBack.getY()+18);
        }else if(delayTicks==1){
            classList.setFrame(1);
            classList.setPosition(classBack.getX()+65, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+78, classBack.getY()+18);
        }else if(delayTicks==2){
            classList.setFrame(2);
            classList.setPosition(classBack.getX()+116, classBack.getY()+4);
            choiceSprite.setPosition(classBack.getX()+131, classBack.getY()+18);
        }
        if(!gameStarted){
            classList.paint(graphics);
        }
        choiceSprite.paint(graphics);
    }

    private void initGrid() {
        // Types continue from serial rather than restarting, so each call gives the 15 cells new
        // ids. The byte cast wraps once serial passes 127.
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
        // Stamps every unstamped cell whose type is at most activeType, and only while activeType
        // is 15 or less. Since initGrid hands out ascending types, this covers a leading run of
        // the grid. A price under 20 counts as unstamped. A pick made in paintRows yields 20 or
        // more, so stamped cells keep their first pick. The -1 written when no cell is chosen
        // (0*10-1) can still be replaced.
        for(int i=0; i<5; i++){
            for(int j=0; j<3; j++){
                if(15-activeType>=0){
                    if(cellPrices[i][j]<20&&cellTypes[i][j]<=activeType){
                        cellPrices[i][j]=(byte)(pending[0]*10+lastPick[0]);
                    }
                }
            }
        }
    }

    /**
     * Undoes the current type's stamps, clears the pick and steps activeType down, stopping at 0.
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
     * block of bonusTable rows and the units digit picks the row within it: 2 gives rows 0-5, 3
     * gives rows 6-11 and 4 gives rows 12-17, so a price of 34 reads row 10. Other tens digits,
     * such as 0 after a clear, change no stats but still set isChecked.
     */
    private void resolveCells(){
        for(int i=0; i<5; i++){
            for(int j=0; j<3; j++){
                if(cellTypes[i][j]==activeType){
                    if(cellPrices[i][j]/10==2){
                        for(int k=0; k<StatTables.secondaryEntries[0].length; k++){
                            // Each column is copied before the last column triggers the update, so
                            // reserveEntries keeps the values from before this resolution.
                            StatTables.reserveEntries[0][k] = StatTables.secondaryEntries[0][k];
                            // Category 2 is only checked when stat 6 already meets the row's stat
                            // 6. Otherwise the stats are left alone and only reserveEntries and
                            // lastIndex change. The entries therefore need at least seven columns.
                            if(StatTables.secondaryEntries[0][6]>=StatTables.bonusTable[cellPrices[i][j]%10][6]){
                                // Any stat below the row's threshold sets failed, and so does stat
                                // 0 at 180 or more. Category 4 has no 180 limit.
                                if(StatTables.secondaryEntries[0][k]<StatTables.bonusTable[cellPrices[i][j]%10][k]||StatTables.secondaryEntries[0][0]>=180){
                                    failed = true;
                                }
                                // The update runs once, on the last column, after every column has
                                // been compared. A true failed counts as a hit and adds the
                                // stageEntriesH row. A false one counts as a miss and adds a
                                // randomly chosen E, F or G row.
                                if(k==StatTables.secondaryEntries[0].length-1&&failed==true){
                                    hits++;
                                    badgeIndex = 1;
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesH[cellPrices[i][j]%10][l];
                                    }
                                }else if(k==StatTables.secondaryEntries[0].length-1&&failed==false){
                                    misses++;
                                    badgeIndex = 2;
                                    // Only modes 1 to 3 add a row. Any other value still counts
                                    // the miss but leaves the stats as they are.
                                    mode = (short) (1+randomThreeIndex());
                                    if(mode==1){
                                        for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                            StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesE[cellPrices[i][j]%10][l];
                                        }
                                    }else if(mode==2){
                                        for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                            StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesF[cellPrices[i][j]%10][l];
                                        }
                                    }else if(mode==3){
                                        for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                            StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesG[cellPrices[i][j]%10][l];
                                        }
                                    }
                                }
                            }
                            // Records the bonusTable row used, including the block offset, e.g. 3
                            // for price 23 and 15 for price 43.
                            lastIndex = (short) (cellPrices[i][j]%10);
                        }
                    }else if(cellPrices[i][j]/10==3){
                        for(int k=0; k<StatTables.secondaryEntries[0].length; k++){
                            StatTables.reserveEntries[0][k] = StatTables.secondaryEntries[0][k];
                            if(StatTables.secondaryEntries[0][k]<StatTables.bonusTable[cellPrices[i][j]%10+6][k]||StatTables.secondaryEntries[0][0]>=180){
                                failed = true;
                            }
                            if(k==StatTables.secondaryEntries[0].length-1&&failed==true){
                                hits++;
                                badgeIndex = 1;
                                for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                    StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesH[cellPrices[i][j]%10+6][l];
                                }
                            }else if(k==StatTables.secondaryEntries[0].length-1&&failed==false){
                                misses++;
                                badgeIndex = 2;
                                mode = (short) (1+randomThreeIndex());
                                if(mode==1){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesE[cellPrices[i][j]%10+6][l];
                                    }
                                }else if(mode==2){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesF[cellPrices[i][j]%10+6][l];
                                    }
                                }else if(mode==3){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesG[cellPrices[i][j]%10+6][l];
                                    }
                                }
                            }
                            lastIndex = (short) (cellPrices[i][j]%10+6);
                        }
                    }else if(cellPrices[i][j]/10==4){
                        for(int k=0; k<StatTables.secondaryEntries[0].length; k++){
                            StatTables.reserveEntries[0][k] = StatTables.secondaryEntries[0][k];
                            if(StatTables.secondaryEntries[0][k]<StatTables.bonusTable[cellPrices[i][j]%10+12][k]){
                                failed = true;
                            }
                            if(k==StatTables.secondaryEntries[0].length-1&&failed==true){
                                hits++;
                                badgeIndex = 1;
                                for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                    StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesH[cellPrices[i][j]%10+12][l];
                                }
                            }else if(k==StatTables.secondaryEntries[0].length-1&&failed==false){
                                misses++;
                                badgeIndex = 2;
                                mode = (short) (1+randomThreeIndex());
                                if(mode==1){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesE[cellPrices[i][j]%10+12][l];
                                    }
                                }else if(mode==2){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesF[cellPrices[i][j]%10+12][l];
                                    }
                                }else if(mode==3){
                                    for(int l=0; l<StatTables.secondaryEntries[0].length; l++){
                                        StatTables.secondaryEntries[0][l] = StatTables.secondaryEntries[0][l] + StatTables.stageEntriesG[cellPrices[i][j]%10+12][l];
                                    }
                                }
                            }
                            lastIndex = (short) (cellPrices[i][j]%10+12);
                        }
                    }
                    // Set for any cell of the active type, even when its price matched no
                    // category.
                    isChecked=true;
                }
            }
        }
    }
}
