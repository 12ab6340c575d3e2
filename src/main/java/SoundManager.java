/*
 * Keeps at most one MIDI Player: prepare closes any current one and builds, realizes and
 * prefetches a player for the track, then play sets the loop count and starts it. The stored
 * volume is reapplied to each new player, and media failures are swallowed or logged, leaving
 * player null when creation fails.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the MIDI tracks /sound/music0.mid .. one at a time: 0 the level-clear jingle, 1 the menu
 * music, 2 the game music. Without a sound device every call fails quietly.
 */
public class SoundManager
{
	/**
	 * 1 after a successful start, 0 after stop; pause leaves it unchanged.
	 */
	public int playState;
	/**
	 * {track, loops} of the last prepare and play; track -1 before any.
	 */
	public int[] lastPlayed = {-1, 0};
	private Player player;
	private int volume;

	// one player, three tracks
	public SoundManager(int players, int tracks)
	{
	}

	public void prepare(int track)
	{
		stop();
		lastPlayed[0] = track;
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream("/sound/music" + track + ".mid"), "audio/midi");
			player.realize();
			player.prefetch();
			setVolume(volume);
		}
		catch(Exception e)
		{
			player = null;
		}
	}

	// loops -1 repeats forever
	public void play(int loops)
	{
		lastPlayed[1] = loops;
		// The loop count is recorded even without a player.
		if (player == null) return;
		try
		{
			player.setLoopCount(loops);
			player.start();
			playState = 1;
		}
		catch(Exception e)
		{
			System.out.println("sound err ...");
		}
	}

	public void stop()
	{
		playState = 0;
		if (player == null) return;
		try
		{
			player.close();
		}
		catch(Exception e)
		{
		}
		player = null;
	}

	public void pause()
	{
		try
		{
			if (player != null) player.stop();
		}
		catch(Exception e)
		{
		}
	}

	// level 0..5
	public void setVolume(int level)
	{
		volume = level;
		if (player == null) return;
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		// The level scales by 20 onto VolumeControl's 0..100: level 3 sets 60.
		if (control != null) control.setLevel(level * 20);
	}

	public void setMediaTime(long time)
	{
		try
		{
			if (player != null) player.setMediaTime(time);
		}
		catch(Exception e)
		{
		}
	}
}
