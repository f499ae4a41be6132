/*
 * Plays short WAV sounds built in memory through AudioPlayer, and checks the states its listener
 * reports, in order, and how long Play() blocks. JUnit makes a fresh instance for each test, so
 * the states list starts empty each time. wav() builds the audio and expected() turns an int array
 * into the Vector form the list is compared against.
 */
package org.evvoTor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AudioPlayer on the stand-in player, with short silent WAV sounds.
 */
public class AudioPlayerTest
{
	Vector states = new Vector();
	AudioPlayer.StateChangedListener listener = new AudioPlayer.StateChangedListener()
	{
		public void Changed(AudioPlayer player, int state)
		{
			states.addElement(new Integer(state));
		}
	};

	@BeforeClass
	public static void startDevice()
	{
		Device.start();
	}

	/**
	 * 8000 one-byte samples a second is 8 bytes a millisecond, so 600 ms gives 4800 zero bytes
	 * behind a WAV header.
	 */
	static ByteArrayInputStream wav(int millis) throws Exception
	{
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		byte[] silence = new byte[8 * millis];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
				AudioFileFormat.Type.WAVE, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	Vector expected(int[] states)
	{
		Vector v = new Vector();
		for (int i = 0; i < states.length; i++)
			v.addElement(new Integer(states[i]));
		return v;
	}

	@Test
	public void playsContentThenWaitsOutTheAdvertisement() throws Exception
	{
		// A 600 ms sound: 200 ms of content in 500 ms of advertisement time
		AudioPlayer player = new AudioPlayer(wav(600), listener, 500, "audio/x-wav", 200, 1, 50);
		// The test expects the duration in microseconds: 600 ms is 600000.
		assertEquals(600000, player.getDuration());
		long start = System.currentTimeMillis();
		player.Play();
		// Play() is expected to block for the 500 ms advertisement time, less 20 ms of slack.
		assertTrue(System.currentTimeMillis() - start >= 480);
		assertEquals(expected(new int[] { 2, 4 }), states);
		// State 1 is expected only later, after Play() has returned.
		Thread.sleep(400);
		assertEquals(expected(new int[] { 2, 4, 1 }), states);
	}

	@Test
	public void stopDuringPlayGivesStoppedAndNoExpired() throws Exception
	{
		final AudioPlayer player = new AudioPlayer(wav(3000), listener, 2000, "audio/x-wav", 1500, -1, -1);
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(300);
					player.Stop();
				}
				catch (Exception e)
				{
				}
			}
		}.start();
		long start = System.currentTimeMillis();
		// Stop() from the other thread after 300 ms must end Play() well before the 2000 ms it
		// would otherwise block.
		player.Play();
		assertTrue(System.currentTimeMillis() - start < 1000);
		// The pause lets any late notification arrive before the check, so a stray 1 would show.
		Thread.sleep(100);
		assertEquals(expected(new int[] { 2, 3 }), states);
	}
}
