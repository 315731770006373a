/*
 * Holds the game's shared canvas state and input: the constructor loads text, colour and
 * key-layout settings from the bundled /set resource, switches to full-screen, reads the saved
 * volume from a record store, then starts GameLoop, which reads skipIntro, state and these fields.
 * Key events store only the latest code in lastKey, and getKeyStates consumes it and translates it
 * for the configured layout. Volume lives in a static field kept within 0 to 100.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends GameCanvas {
    
    public MainCanvas(Display display) {
        super(false);
        this.display = display;
        // Settings must be read before GameLoop is built, since its constructor checks skipIntro
        // and may overwrite the volume that loadVolume reads just below.
        loadSettings();
        display.setCurrent(this);
        // Full-screen mode replaces the off-screen buffer, so the graphics are taken after it.
        setFullScreenMode(true);
        graphics = getGraphics();
        loadVolume();
        
        GameLoop gameLoop = new GameLoop(this, this.graphics);
        gameLoop.start();
    }
    
    
    
    /**
     * Reads /set in a fixed order: a flag, the key layout, unused ints, then counted lists of UTF
     * strings, then twelve colour ints. A missing resource keeps every default; a read failure
     * part way keeps the fields already read and the defaults after them, and can leave the array
     * being filled with null entries.
     */
    private void loadSettings()
    {
        InputStream ips = this.getClass().getResourceAsStream("/set");
        if (ips == null) 
        {
            return;
        }
        DataInputStream dips = new DataInputStream(ips);
        try 
        {
            skipIntro = dips.readBoolean();
            keyLayout = dips.readInt();
            // two unused values precede the menu label count
            int temp = dips.readInt();
            temp = dips.readInt();
            // This third int is the number of credit lines that follow.
            temp=dips.readInt();
            creditLines = new String[temp];
            for (int i=0;i<temp;i++)
            {
                creditLines[i]=dips.readUTF();
            }
            temp=dips.readInt();
            helpLines = new String[temp];
            for (int i=0;i<temp;i++)
            {
                helpLines[i]=dips.readUTF();
            }
            temp=dips.readInt();
            // One count serves both gameNames and gameHints, so the file holds that many names
            // followed by that many hints. gameCount is static and shared by all instances.
            gameCount = temp;
            gameNames = new String[temp];
            for (int i=0;i<temp;i++)
            {
                gameNames[i]=dips.readUTF();
            }
            gameHints = new String[temp];
            for (int i=0;i<temp;i++)
            {
                gameHints[i]=dips.readUTF();
            }
            // Six ints per screen, red, green and blue for the top then the bottom, each replacing
            // the matching default declared below.
            creditsTopRed = dips.readInt();
            creditsTopGreen = dips.readInt();
            creditsTopBlue = dips.readInt();
            creditsBottomRed = dips.readInt();
            creditsBottomGreen = dips.readInt();
            creditsBottomBlue = dips.readInt();
            moreGamesTopRed = dips.readInt();
            moreGamesTopGreen = dips.readInt();
            moreGamesTopBlue = dips.readInt();
            moreGamesBottomRed = dips.readInt();
            moreGamesBottomGreen = dips.readInt();
            moreGamesBottomBlue = dips.readInt();
            ips.close();
            dips.close();
        } 
        catch (IOException ex) 
        {
            System.err.println("read screen size error!!");
            ex.printStackTrace();
        }
    }
    
    /**
     * Lets a key through on every call except one made while frameCounter is 0 or below, which
     * only advances the counter. From 0, the first call returns false and sets 1, the next returns
     * true and sets 2. The counter goes back to 0 only when lastKey holds a new code by then,
     * which needs a key event to arrive after getKeyStates cleared it.
     */
    private boolean isKeyReady() {
        boolean ready = false;
        if (frameCounter++ > 0) {
            if (lastKey != 0) {
                frameCounter = 0;
            }
            ready = true;
        }
        return ready;
    }

    // Maps device specific key codes to the game's codes for the configured key layout
    public final int getKeyStates()
    {
        // Reading then clearing lastKey returns each key event at most once; a key pressed before
        // the next poll replaces an unread one.
        int key = lastKey;
        lastKey = 0;
        
        if (isKeyReady()) 
        {
            // Each layout maps the device's codes onto the game codes -1 to -7; for example, with
            // layout 1 a code of -22 becomes -7 and -6 becomes -2. A code the layout does not
            // match falls through to the number key mapping below.
            if (keyLayout == 0) 
            {
                switch (key) 
                {
                    case -7:
                        return -7;
                    case -6:
                        return -6;
                    case -5:
                        return -5;
                    case -4:
                        return -4;
                    case -3:
                        return -3;
                    case -2:
                        return -2;
                    case -1:
                        return -1;
                    default:
                        break;
                }
            } 
            else if (keyLayout == 1) 
            {
                switch (key) 
                {
                    case -22:
                        return -7;
                    case -21:
                        return -6;
                    case -20:
                        return -5;
                    case -6:
                        return -2;
                    case -5:
                        return -4;
                    case -2:
                        return -3;
                    case -1:
                        return -1;
                    default:
                        break;
                }
            } 
            else if (keyLayout == 2) 
            {
                switch (key) 
                {
                    case -22:
                        return -7;
                    case -21:
                        return -6;
                    case -5:
                        return -5;
                    case -4:
                        return -4;
                    case -3:
                        return -3;
                    case -2:
                        return -2;
                    case -1:
                        return -1;
                    default:
                        break;
                }
            } 
            else if (keyLayout == 3) 
            {
                switch (key) 
                {
                    case -7:
                        return -6;
                    case -6:
                        return -7;
                    case -5:
                        return -5;
                    case -4:
                        return -4;
                    case -3:
                        return -3;
                    case -2:
                        return -2;
                    case -1:
                        return -1;
                    default:
                        break;
                }
            } 
            else if (keyLayout == 4) 
            {
                switch (key) 
                {
                    case -11:
                        return -7;
                    case -10:
                        return -6;
                    case -5:
                        return -5;
                    case -4:
                        return -4;
                    case -3:
                        return -3;
                    case -2:
                        return -2;
                    case -1:
                        return -1;
                    default:
                        break;
                }
            } 
            // Number keys 2, 4, 6, 8 and 5 map to -1, -3, -4, -2 and -5 in every layout. Any other
            // code, and every code when the key is not ready, is returned unchanged, so 0 means no
            // key.
            switch (key) 
            {
                case KEY_NUM2:
                    return -1;
                case KEY_NUM4:
                    return -3;
                case KEY_NUM6:
                    return -4;
                case KEY_NUM8:
                    return -2;
                case KEY_NUM5:
                    return -5;
                default:
                    break;
            }
        } 
        return key;
    }

    /**
     * Runs on the event thread; only the latest code is kept until getKeyStates reads it, and
     * keyRepeated does the same so a held key keeps producing codes.
     */
    public final void keyPressed(int i) {
        lastKey = i;
    }

    public final void keyRepeated(int i) {
        lastKey = i;
    }

    /**
     * Rejects values outside 0 to 100 and leaves volume unchanged; otherwise it only stores the
     * number.
     */
    public static boolean setVolume(int volume) 
    {
        if (volume > 100 || volume < 0) 
        {
            return false;
        } 
        else 
        {
            MainCanvas.volume = volume;
            return true;
        }
    }

    public static int getVolume() 
    {
        return volume;
    }
    
    /**
     * Record 1 of the store holds an int volume followed by a boolean that is read and discarded.
     * A stored value outside 0 to 100 becomes 100. Any failure, including an open that returned
     * null, is printed and leaves volume at its previous value.
     */
    private static void loadVolume()
    {
        RecordStore rs = null;

        try
        {
        rs = openStore(storeName);
        
        byte[] data = rs.getRecord(1);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        
        int vol = dis.readInt();
        volume = vol;
        if ( volume > 100 || volume < 0)
        {
            volume = 100;
        }
        
        dis.readBoolean();
        
        dis.close();
        bais.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The store is closed on a failure too, such as the first start's missing record 1.
            try
            {
                rs.closeRecordStore();
            }
            catch (Exception e)
            {
            }
        }

    }

    /**
     * Opens the store, creating it when missing; returns null if the name is too long or opening
     * fails.
     */
    private static RecordStore openStore(String name)
    {
        RecordStore store = null;
        // record store names are limited to 32 characters
        if (name.length() > 32)
        {
            return null;
        }
        try
        {
            store = RecordStore.openRecordStore(name, true);
        }
        catch (Exception e)
        {
            System.err.println("Open RMS error !");
        }
        return store;
    }

    /**
     * listRecordStores returns null when the MIDlet suite owns no stores, so that case counts as
     * no saved store.
     */
    public static boolean storeExists()
    {
        String[] names = RecordStore.listRecordStores();
        if (names == null)
        {
            return false;
        }
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals(storeName))
            {
                return true;
            }
        }
        return false;
    }

    public static String storeName = "sh_RMS";
    
    public int state = 0;
    
    public int lastKey;

    public static Display display;

    public Graphics graphics;
    
    public static int volume = 100;

    public boolean skipIntro = false;

    private int keyLayout = 0;
    
    /**
     * Default used when /set is absent; loadSettings replaces it with the file's name count.
     */
    public static int gameCount = 5;
    
    public String[] creditLines = {"DEFAULT"};

    public String[] helpLines = {"DEFAULT"};
    
    /**
     * Stays null when /set is absent, as does gameHints.
     */
    public String[] gameNames;

    public String[] gameHints;

    /**
     * RGB components from 0 to 255 for the credits and more-games screens, top and bottom; these
     * values apply when /set is absent or ends before them.
     */
    public int creditsTopRed = 162,
            creditsTopGreen = 71,
            creditsTopBlue = 16,
            creditsBottomRed = 29,
            creditsBottomGreen = 14,
            creditsBottomBlue = 6,
            moreGamesTopRed = 0x79,
            moreGamesTopGreen = 0xbc,
            moreGamesTopBlue = 0xff,
            moreGamesBottomRed = 0xff,
            moreGamesBottomGreen=255,
            moreGamesBottomBlue=255;
    
    public int frameCounter = 0;



}
