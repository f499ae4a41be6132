package org.evvoTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * The stream the recorder writes to. Audio goes to the service in packets as
 * it comes; while the connection is not yet up it is held, and commit() sends
 * what is left.
 * </p>
 * 
 *
 */
class StreamingOutputStream extends OutputStream
{
	/** Audio is sent once this much is held */
	static final int PACKET_SIZE = 512;

	private Streamer _streamer;
	private ByteArrayOutputStream _held = new ByteArrayOutputStream();

	StreamingOutputStream(Streamer streamer)
	{
		_streamer = streamer;
	}

	public void write(int b) throws IOException
	{
		// Single bytes take the same buffered path.
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] data, int offset, int length) throws IOException
	{
		// Holding the streamer's lock keeps writes, commit() and the connection state from
		// interleaving.
		synchronized (_streamer.connectionWait)
		{
			_held.write(data, offset, length);
			// Everything is held until the connection is up. Then all that is held goes as one
			// packet, so a packet can be far over 512 bytes.
			if (_streamer.isConnected() && _held.size() >= PACKET_SIZE)
				sendHeld();
		}
	}

	/*****************************************************
	 * void commit()
	 * Waits for the connection and sends what is held.
	 *****************************************************/
	void commit() throws IOException
	{
		synchronized (_streamer.connectionWait)
		{
			// waitForConnection() waits on this same lock, which releases it so connect() can
			// notify.
			_streamer.waitForConnection();
			// Sends even when nothing is held, giving an AUDIO packet of length 0.
			sendHeld();
		}
	}

	private void sendHeld() throws IOException
	{
		byte[] data = _held.toByteArray();
		// Cleared before sending, so bytes from a failed send are not kept.
		_held.reset();
		_streamer.sendASRPacket(data, 0, data.length);
	}
}
