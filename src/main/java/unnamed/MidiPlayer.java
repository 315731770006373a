package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one track from the suite's resources through the MIDP media API. Failures are printed and
 * the game goes on without the sound.
 */
public final class MidiPlayer implements Runnable {

	// Loops the track endlessly when set before play
	public boolean looping;

	private String resource;
	private String contentType;
	private Player player;
	// 0 to 100, kept until the player exists
	private int volume = 100;

	public MidiPlayer(String resource, String contentType) {
		this.resource = resource;
		this.contentType = contentType;
	}

	public final void setVolume(int volume) {
		this.volume = volume;
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
		}
	}

	/**
	 * Plays the track count times, or endlessly while looping is set.
	 */
	public final void play(int count) {
		try {
			if (player == null) {
				InputStream in = getClass().getResourceAsStream(resource);
				player = Manager.createPlayer(in, contentType);
				player.realize();
			}
			player.setLoopCount(looping ? -1 : count);
			setVolume(volume);
			player.start();
		} catch (Exception e) {
			System.err.println("Failed playing " + resource);
			e.printStackTrace();
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Releases the player; a later play opens the track again.
	public final void close() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * Run just before the MIDlet exits: stops and releases the track.
	 */
	public final void run() {
		stop();
		close();
	}
}
