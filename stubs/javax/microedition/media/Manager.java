/*
 * Stand-in for the device's media Manager; it takes the place of the one in microemu's jar. A
 * capture://audio player records from the stand-in microphone, the file that the setting
 * device.microphone names (silence when unset); a player for a stream plays it as StandInPlayer
 * tells. Like a device with no decoder for other types, it plays WAV (audio/x-wav) alone.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		// A null locator throws NullPointerException here; the real Manager throws
		// IllegalArgumentException.
		if (!locator.startsWith("capture://audio"))
			throw new MediaException("No player for " + locator);
		String microphone = System.getProperty("device.microphone");
		byte[] sound = microphone == null ? new byte[0] : Files.readAllBytes(Paths.get(microphone));
		return new StandInPlayer(Player.TIME_UNKNOWN, sound);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if (stream == null)
			throw new IllegalArgumentException("No stream");
		if (!"audio/x-wav".equals(type))
			throw new MediaException("No player for " + type);
		byte[] sound = stream.readAllBytes();
		return new StandInPlayer(StandInPlayer.duration(sound), null);
	}
}
