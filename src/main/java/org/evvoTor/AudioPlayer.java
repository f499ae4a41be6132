package org.evvoTor;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import net.rim.device.api.media.control.AudioPathControl;
import net.rim.device.api.ui.UiApplication;

/**
 * <p>
 * A wrapper for handling playing generated audio. It will handle
 * advertisments as well as the audio generated from speak().
 * </p>
 * 
 *
 */
class AudioPlayer implements PlayerListener
{
	/**
	 * <p>
	 * A listener for setting state changes in the player.
	 * </p>
	 * 
	 *
	 */
	interface StateChangedListener
	{
		/** The player is closed */
		static final int CLOSED = 1;
		/** The player has been started */
		static final int STARTED = 2;
		/** The player has been stopped */
		static final int STOPPED = 3;
		/** The Advertisement has finished playing */
		static final int EXPIRED = 4;

		/**
		 * Called when the state has changed
		 * 
		 * @param player 	the player that issued the call
		 * @param state 		the state that changed; use the constants of this class
		 */
		void Changed(AudioPlayer player, int state);
	}

	// What we use to embed the AudioPlayer!
	private Player _player;
	// The amount of time the advertisement needs to play
	private int Length;
	/** An object to sync Play() with our listeners (attained from audioplayer thread) */
	private Object syncObject = new Object();
	public Utilities.CommandResult commandResultStorage;
	private long mediaTime = -1;

	// Event listening
	private StateChangedListener _state = null;

	// Length of the content played before the remaining advertisement time
	private int contentLength;

	private int audioPath = -1;
	private int volumeLevel = -1;

	/*****************************************************
	 * AudioPlayer(InputStream, StateChangedListener,
	 * int, String, int, int, int) Constructor
	 * Store all necessary data from passed properties.
	 * Instantiate the AudioPlayer
	 *****************************************************/
	AudioPlayer(InputStream stream, StateChangedListener state, int len, String contentType, int clen, int ap, int vl)
			throws MediaException, IOException
	{
		// Store the player
		_player = Manager.createPlayer(stream, contentType);
		// Set up listeners
		_state = state;
		// Assign length to field
		Length = len;
		_player.addPlayerListener(this);
		contentLength = clen;
		audioPath = ap;
		volumeLevel = vl;
	}

	/*****************************************************
	 * public void Play()
	 * Starts playing and waits for the audio to finish.
	 *****************************************************/
	public void Play() throws MediaException, InterruptedException
	{
		UiApplication.getApplication().invokeLater(new Runnable()
		{
			public void run()
			{

			}
		});

		// Controls are only available once the player is realized, so realize must precede the
		// volume and audio path settings.
		_player.realize();

		// A negative volume level means leave the device default untouched.
		if (volumeLevel > -1)
			((VolumeControl) _player.getControl("VolumeControl")).setLevel(volumeLevel);

		// A negative audio path means keep the default route; a failure to set it is ignored so
		// playback still goes ahead.
		if (audioPath > -1)
		{
			try
			{
				((AudioPathControl) _player
						.getControl("net.rim.device.api.media.control.AudioPathControl")).setAudioPath(audioPath);
			}
			catch (MediaException ex)
			{
				// The audio path could not be set
			}
		}

		// Should we listen for a period?
		int clen = 0;
		int adlen = 0;
		if (contentLength > 0)
		{
			clen = contentLength;
			// The time left after the content, for example 8000 - 5000 = 3000 ms; when
			// contentLength is 0 or less the whole Length is waited as content and adlen stays 0.
			adlen = Length - contentLength;
		}
		else clen = Length;

		// Wait for the advertisement to begin 
		synchronized (syncObject)
		{
			// Start the player
			_player.start();
			// Waits up to thirty seconds for the STARTED notification from playerUpdate; if it
			// never comes, playback timing proceeds anyway.
			syncObject.wait(30 * 1000);
		}

		// Wait for the advertisement to complete
		synchronized (syncObject)
		{
			// Waits for the content part only; END_OF_MEDIA or STOPPED can wake this early. With
			// Length 8000 and contentLength 5000 this waits 5000 ms.
			syncObject.wait(clen);
		}

		// If it didn't quit...
		if (mediaTime == -1)
		{
			_state.Changed(this, StateChangedListener.EXPIRED);
			if (adlen > 0)
			{
				// Wait out the remaining advertisement time
				synchronized (syncObject)
				{
					syncObject.wait(adlen);
				}
			}
		}

	}

	/**
	 * Duration in microseconds as reported by the player, or Player.TIME_UNKNOWN.
	 */
	public long getDuration()
	{
		return _player.getDuration();
	}

	/*****************************************************
	 * public void Stop()
	 * Shut down the player.
	 *****************************************************/
	public void Stop() throws MediaException
	{
		try
		{
			if (_player == null)
				return;
			_player.stop();
			// stop() leaves the player prefetched; deallocating drops it to realized so the next
			// check can close it.
			if (_player.getState() == Player.PREFETCHED)
				_player.deallocate();
			if ((_player.getState() == Player.REALIZED) || (_player.getState() == Player.UNREALIZED))
			{
				_player.close();
				// Clearing the field makes a second Stop() return at once instead of touching a
				// closed player.
				_player = null;
			}
		}
		catch (MediaException ex)
		{

		}
	}

	/*****************************************************
	 * public void playerUpdate(Player, String, Object)
	 * React to Events
	 *****************************************************/
	public void playerUpdate(Player player, String event, Object eventData)
	{
		// STARTED is told once, and wakes Play() from its first wait.
		if (event.equals(PlayerListener.STARTED))
		{
			if (_state != null)
			{
				_state.Changed(this, StateChangedListener.STARTED);
			}
			synchronized (syncObject)
			{
				syncObject.notify();
			}
		}
		// End of advert, or similar cases
		if (event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED))
		{
			// A stop means the player quit, so Play() reports no EXPIRED.
			if (event.equals(PlayerListener.STOPPED))
				mediaTime = player.getMediaTime();
			synchronized (syncObject)
			{
				// Wakes Play() early when playback ends or is stopped before its timed wait runs
				// out.
				syncObject.notify();
			}
			try
			{
				// Sleeps briefly so the woken Play() thread can run before the listener is told of
				// the state change.
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{

			} // Yield
			// API defined listener
			if (_state != null)
			{
				if (event.equals(PlayerListener.STOPPED))
				{
					_state.Changed(this, StateChangedListener.STOPPED);
				}
				else
				{
					_state.Changed(this, StateChangedListener.CLOSED);
				}
			}
		}
	}
}
