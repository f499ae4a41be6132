/*
 * Stand-in for the device's media players. A player for a sound plays it without a speaker:
 * STARTED when started, END_OF_MEDIA once the sound's length has passed, STOPPED on stop() and
 * CLOSED on close(). A player for capture://audio is a recorder: once started it writes its
 * microphone's bytes to the record stream a few at a time, and commit(), even after close(),
 * writes the rest and sends the device's record-committed event. Events go out in order on a
 * thread of the player's own.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.rim.device.api.media.control.AudioPathControl;

class StandInPlayer implements Player, VolumeControl, AudioPathControl
{
	static final String RECORD_COMMITTED = "net.rim.device.internal.media.recordCommitted";
	/** The recorder writes this many bytes every TICK milliseconds. */
	private static final int CHUNK = 64;
	private static final int TICK = 20;

	private ScheduledThreadPoolExecutor _events = new ScheduledThreadPoolExecutor(1, runnable -> {
		Thread thread = new Thread(runnable, "player events");
		thread.setDaemon(true);
		return thread;
	});
	private Vector _listeners = new Vector();
	private int _state = UNREALIZED;
	private long _duration;
	private long _mediaTime = 0;
	private long _startedAt;
	private ScheduledFuture _task;
	private int _level = 100;
	private Recording _recording;

	/** A recorder when microphone is not null, else a player for a sound of that duration. */
	StandInPlayer(long duration, byte[] microphone)
	{
		_duration = duration;
		if (microphone != null)
			_recording = new Recording(microphone);
		_events.setKeepAliveTime(1, TimeUnit.SECONDS);
		_events.allowCoreThreadTimeOut(true);
	}

	/** A WAV sound's length in microseconds, read with Java SE's sound API. */
	static long duration(byte[] sound)
	{
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound));
			return (long) (in.getFrameLength() * 1000000L / in.getFormat().getFrameRate());
		}
		catch (Exception e)
		{
			return TIME_UNKNOWN;
		}
	}

	private void send(final String event, final Object data)
	{
		_events.execute(() -> {
			Vector listeners = (Vector) _listeners.clone();
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void addPlayerListener(PlayerListener listener)
	{
		_listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener)
	{
		_listeners.removeElement(listener);
	}

	public synchronized void realize()
	{
		if (_state == UNREALIZED)
			_state = REALIZED;
	}

	public synchronized void prefetch()
	{
		if (_state == UNREALIZED || _state == REALIZED)
			_state = PREFETCHED;
	}

	public synchronized void start()
	{
		if (_state == CLOSED)
			throw new IllegalStateException("Closed");
		if (_state == STARTED)
			return;
		_state = STARTED;
		_startedAt = System.currentTimeMillis();
		send(PlayerListener.STARTED, Long.valueOf(_mediaTime));
		if (_recording != null)
			_task = _events.scheduleAtFixedRate(() -> _recording.capture(CHUNK), TICK, TICK, TimeUnit.MILLISECONDS);
		else
			_task = _events.schedule(this::end, Math.max(_duration - _mediaTime, 0), TimeUnit.MICROSECONDS);
	}

	private synchronized void end()
	{
		if (_state != STARTED)
			return;
		_state = PREFETCHED;
		_mediaTime = _duration;
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(_mediaTime));
	}

	public synchronized void stop()
	{
		if (_state != STARTED)
			return;
		_task.cancel(false);
		_mediaTime = getMediaTime();
		_state = PREFETCHED;
		send(PlayerListener.STOPPED, Long.valueOf(_mediaTime));
	}

	public synchronized void deallocate()
	{
		if (_state == PREFETCHED)
			_state = REALIZED;
	}

	public synchronized void close()
	{
		if (_state == CLOSED)
			return;
		if (_task != null)
			_task.cancel(false);
		_state = CLOSED;
		send(PlayerListener.CLOSED, null);
	}

	public synchronized int getState()
	{
		return _state;
	}

	public long getDuration()
	{
		return _duration;
	}

	public synchronized long getMediaTime()
	{
		if (_state != STARTED)
			return _mediaTime;
		long time = _mediaTime + (System.currentTimeMillis() - _startedAt) * 1000;
		return _duration == TIME_UNKNOWN ? time : Math.min(time, _duration);
	}

	/**
	 * The time is stored as given, without the real Player's clamping to 0..duration.
	 */
	public synchronized long setMediaTime(long time)
	{
		return _mediaTime = time;
	}

	public String getContentType()
	{
		return _recording != null ? "audio/amr" : "audio/x-wav";
	}

	/**
	 * The count is ignored and the sound plays once, where the real Player repeats it.
	 */
	public void setLoopCount(int count)
	{
	}

	public Control[] getControls()
	{
		return _recording != null ? new Control[] { this, _recording } : new Control[] { this };
	}

	public Control getControl(String name)
	{
		// Only the short names match here; the real Player also takes fully qualified control
		// names.
		if (name.equals("RecordControl"))
			return _recording;
		if (name.equals("VolumeControl") || name.equals("net.rim.device.api.media.control.AudioPathControl"))
			return this;
		return null;
	}

	public void setAudioPath(int path)
	{
	}

	public int setLevel(int level)
	{
		return _level = Math.max(0, Math.min(level, 100));
	}

	public int getLevel()
	{
		return _level;
	}

	/**
	 * Mute is ignored and isMuted() stays false, unlike the real VolumeControl.
	 */
	public void setMute(boolean mute)
	{
	}

	public boolean isMuted()
	{
		return false;
	}

	/** The recorder's control: the microphone's bytes, and how many of them the stream has had. */
	class Recording implements RecordControl
	{
		private byte[] _microphone;
		private int _written = 0;
		private OutputStream _stream;
		private boolean _started = false;

		Recording(byte[] microphone)
		{
			_microphone = microphone;
		}

		public void setRecordStream(OutputStream stream)
		{
			_stream = stream;
		}

		public synchronized void startRecord()
		{
			_started = true;
		}

		synchronized void capture(int count)
		{
			if (!_started || _stream == null)
				return;
			count = Math.min(count, _microphone.length - _written);
			try
			{
				_stream.write(_microphone, _written, count);
			}
			catch (IOException e)
			{
				// What the stream refuses is lost, as on the device.
			}
			_written += count;
		}

		public void commit() throws IOException
		{
			synchronized (this)
			{
				if (_started && _stream != null)
				{
					_stream.write(_microphone, _written, _microphone.length - _written);
					_stream.flush();
				}
				_written = _microphone.length;
				_started = false;
			}
			send(RECORD_COMMITTED, null);
		}

		public synchronized void reset()
		{
			_written = _microphone.length;
			_started = false;
		}
	}
}
