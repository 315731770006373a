/*
 * Plays the game's background music through one static MidiPlayer held in music: each play method
 * builds a new player for a MIDI resource chosen by its argument, applies the current MainCanvas
 * volume and starts it, and stopMusic closes and clears it. The play methods do not close the
 * player they replace, so stopMusic comes first when switching tracks.
 */
package unnamed;

public final class SoundManager {

    private static SoundManager instance;
    
    public static MidiPlayer music;
    
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }
    
    public static void playMainTheme() {
        music = new MidiPlayer("/sounds/game.mid", "audio/midi");
        music.looping = true;
        music.setVolume(MainCanvas.getVolume());
        music.play(1);
    }
    
    /**
     * Ids 0 to 2 pick a stage track; any other id builds nothing, so the player already in music,
     * or null, is the one set up and played.
     */
    public static void playStageMusic(short packId) {
        if (packId==0) {
            music = new MidiPlayer("/sounds/class1.mid", "audio/midi");
        } else if (packId==1) {
            music = new MidiPlayer("/sounds/class2.mid", "audio/midi");
        } else if (packId==2) {
            music = new MidiPlayer("/sounds/class3.mid", "audio/midi");
        }
        music.looping = true;
        music.setVolume(MainCanvas.getVolume());
        music.play(1);
    }
    
    /**
     * Unlike the other tracks, pack music does not set looping.
     */
    public static void playPackMusic(short packId) {
        if (packId==0) {
            music = new MidiPlayer("/sounds/pk1.mid", "audio/midi");
        } else if (packId==1) {
            music = new MidiPlayer("/sounds/pk2.mid", "audio/midi");
        } else if (packId==2) {
            music = new MidiPlayer("/sounds/pk3.mid", "audio/midi");
        } else if (packId==3) {
            music = new MidiPlayer("/sounds/pk4.mid", "audio/midi");
        }
        music.setVolume(MainCanvas.getVolume());
        music.play(1);
    }
    
    public static void playResultMusic(short resultStatus) {
        if (resultStatus==0) {
            music = new MidiPlayer("/sounds/win.mid", "audio/midi");
        } else if (resultStatus==1) {
            music = new MidiPlayer("/sounds/fail.mid", "audio/midi");
        } 
        music.looping = true;
        music.setVolume(MainCanvas.getVolume());
        music.play(1);
    }
    
    public static void stopMusic() {
        if (music!=null)
        {
        music.close();
        music = null;
        }
        System.gc();       
    }
    
    
}
