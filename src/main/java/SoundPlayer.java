/*
 * Plays one bundled sound at a time through a single shared MMAPI Player held in static fields.
 * playTrack and playTrackThrottled rebuild the player only when the track id changes, then start
 * it at level volume × 25. Volume 0 makes both do nothing. Each state change is awaited by polling
 * getState with a bounded spin. A call can therefore block for a while and then carry on with a
 * player that is not ready.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	/**
	 * Multiplied by 25 to give the VolumeControl level, so 1 gives 25 and 4 gives 100.
	 */
	public static int volume = 1;
	private static Player player = null;
	private static int currentTrack = -1;
	private static long lastPlayTime = 0L;
	private static long lastTriggerTime = 0L;

	/**
	 * minIntervalMs is the gap playTrackThrottled needs between accepted calls. The other three
	 * bound each wait: timeoutLoops polls, then a sleepMs pause, allowed maxRetries times.
	 */
	private static int minIntervalMs = 800;
	private static int timeoutLoops = 1000;
	private static int sleepMs = 50;
	private static int maxRetries = 1;

	private static void sleepTick()
	{
		try
		{
			Thread.sleep(sleepMs);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The old player is first taken back to REALIZED, then closed and dropped, and only then is a
	 * new one built; a track that can't be built leaves no player. Any wait that runs out returns
	 * early, and the new track is then not ready.
	 */
	private static void loadTrack(int trackId)
	{
		String resourcePath = "";

		if (player != null)
		{
			player.deallocate();

			int counter = 0;
			int retries = 0;

			// With timeoutLoops 1000 and maxRetries 1, a wait polls 1000 times, sleeps 50 ms,
			// polls 1000 more and then gives up.
			while (player.getState() != Player.REALIZED)
			{
				counter++;
				if (counter == timeoutLoops && retries == maxRetries)
				{
					return;
				}
				if (counter == timeoutLoops)
				{
					sleepTick();
					retries++;
					counter = 0;
				}
			}

			player.close();

			counter = 0;
			retries = 0;

			while (player.getState() != Player.CLOSED)
			{
				counter++;
				if (counter == timeoutLoops && retries == maxRetries)
				{
					return;
				}
				if (counter == timeoutLoops)
				{
					sleepTick();
					retries++;
					counter = 0;
				}
			}

			player = null;
			System.gc();
		}

		switch (trackId)
		{
		case 0:
			resourcePath = "/m0.mid";
			break;
		case 1:
			resourcePath = "/m1.mid";
			break;
		case 2:
			resourcePath = "/m2.mid";
			break;
		case 3:
			resourcePath = "/m3.wav";
			break;
		case 4:
			resourcePath = "/m4.wav";
			break;
		case 5:
			resourcePath = "/m5.wav";
			break;
		case 6:
			resourcePath = "/m6.wav";
			break;
		case 7:
			resourcePath = "/m7.wav";
			break;
		case 8:
			resourcePath = "/m8.wav";
			break;
		case 9:
			resourcePath = "/m9.amr";
			break;
		case 10:
			resourcePath = "/m10.mid";
			break;
		case 11:
			resourcePath = "/m11.mid";
			break;
		case 12:
			resourcePath = "/m12.mp3";
			break;
		case 13:
			resourcePath = "/m13.mp3";
			break;
		case 14:
			resourcePath = "/m14.mid";
			break;
		case 15:
			resourcePath = "/m15.mid";
			break;
		case 16:
			resourcePath = "/m16.mid";
			break;
		}

		try
		{
			InputStream stream = "a".getClass().getResourceAsStream(resourcePath);

			// The MIME type comes from the text after the first dot. Anything other than wav, amr
			// or mp3 is sent as MIDI.
			String ext = resourcePath.substring(resourcePath.indexOf('.') + 1, resourcePath.length());

			String mime = "audio/midi";

			if (ext.equals("wav"))
			{
				mime = "audio/x-wav";
			}
			if (ext.equals("amr"))
			{
				mime = "audio/amr";
			}
			if (ext.equals("mp3"))
			{
				mime = "audio/mpeg";
			}

			player = Manager.createPlayer(stream, mime);
			player.realize();

			int tick = 0;
			int retries = 0;

			while (player.getState() != Player.REALIZED)
			{
				tick++;
				if (tick == timeoutLoops && retries == maxRetries)
				{
					return;
				}
				if (tick == timeoutLoops)
				{
					sleepTick();
					retries++;
					tick = 0;
				}
			}

			player.prefetch();

			tick = 0;
			retries = 0;

			while (player.getState() != Player.PREFETCHED)
			{
				tick++;
				if (tick == timeoutLoops && retries == maxRetries)
				{
					return;
				}
				if (tick == timeoutLoops)
				{
					sleepTick();
					retries++;
					tick = 0;
				}
			}

			// Track 0 repeats without end (-1), and every other track plays once.
			int loopCount = trackId == 0 ? -1 : 1;
			player.setLoopCount(loopCount);

			stream.close();

			((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 25);

			System.gc();
		}
		catch (Exception e)
		{
			return;
		}
	}

	public static final void playTrack(int trackId)
	{
		if (volume == 0)
		{
			return;
		}

		if (trackId != currentTrack)
		{
			stopPlayback();
			loadTrack(trackId);
			// A failed load stores -1, so the next call with the same id tries to load again.
			currentTrack = player == null ? -1 : trackId;
		}

		// A player that is already running is left alone, so repeated calls don't start it again.
		if (player == null || player.getState() == Player.STARTED)
		{
			return;
		}

		try
		{
			((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 25);
			player.start();
		}
		catch (Exception e)
		{
			return;
		}
	}

	public static final void playTrackThrottled(int trackId)
	{
		if (volume == 0)
		{
			return;
		}

		// Only accepted calls move lastPlayTime. Example: calls at 0, 500 and 900 ms play at 0,
		// skip at 500 (500 < 800), and play at 900, since that gap is measured from 0.
		lastTriggerTime = System.currentTimeMillis();

		if (lastTriggerTime - lastPlayTime < minIntervalMs)
		{
			return;
		}

		lastPlayTime = lastTriggerTime;

		if (trackId != currentTrack)
		{
			stopPlayback();
			loadTrack(trackId);
			currentTrack = player == null ? -1 : trackId;
		}
		else
		{
			// On the same track the player is stopped first, so the STARTED check below does not
			// skip the start call.
			stopPlayback();
		}

		if (player == null || player.getState() == Player.STARTED)
		{
			return;
		}

		try
		{
			((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 25);
			player.start();
		}
		catch (Exception e)
		{
			return;
		}
	}

	public static final void stopPlayback()
	{
		if (player == null)
		{
			return;
		}

		// Only a started player is stopped. It is then polled back to PREFETCHED with the same
		// bounded wait.
		if (player.getState() != Player.STARTED)
		{
			return;
		}

		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}

		int tick = 0;
		int retries = 0;

		while (player.getState() != Player.PREFETCHED)
		{
			tick++;
			if (tick == timeoutLoops && retries == maxRetries)
			{
				return;
			}
			if (tick == timeoutLoops)
			{
				sleepTick();
				retries++;
				tick = 0;
			}
		}
	}
}
