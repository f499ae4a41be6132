package org.evvoTor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * <p>
 * One connection to the speech service. The service takes packets: a type
 * byte, the length of the data as an int, then the data. The first packet's
 * type is the command and its data the query in UTF-8; a recognition then
 * sends its audio in AUDIO packets and ends with one LAST_AUDIO packet. Each
 * answer is a SerializableHashTable.
 * </p>
 * <p>
 * The service's address, host:port, is the setting speech.production or
 * speech.development.
 * </p>
 * 
 *
 */
class Streamer
{
	/** Command: the service's information for the key; 0x01 asks to recognize the audio that follows */
	static final byte INFORMATION = 0x02;
	/**
	 * Packet types for audio data and for the empty packet that ends it.
	 */
	static final byte AUDIO = 0x03;
	static final byte LAST_AUDIO = 0x04;

	/** Held while audio is sent; notified when the connection is up or closed */
	final Object connectionWait = new Object();

	private StreamConnection _connection;
	private DataInputStream _in;
	private DataOutputStream _out;
	private boolean _connected = false;
	private boolean _closed = false;

	/*****************************************************
	 * SerializableHashTable connect(byte, String,
	 * 		boolean, boolean)
	 * Opens the connection, sends the command with its
	 * query and returns the service's first answer. A
	 * streaming connection that the service starts stays
	 * open for the audio; any other is closed.
	 *****************************************************/
	SerializableHashTable connect(byte command, String query, boolean streaming, boolean production)
			throws IOException
	{
		// With neither setting present, this fails before any socket is opened.
		String address = System.getProperty(production ? "speech.production" : "speech.development");
		if (address == null)
			throw new IOException("No speech service address is set");
		StreamConnection connection = (StreamConnection) Connector.open("socket://" + address);
		// close() may have run on another thread while the socket opened. The new connection is
		// then closed at once rather than left open.
		synchronized (connectionWait)
		{
			if (_closed)
			{
				connection.close();
				throw new IOException("Closed");
			}
			_connection = connection;
			_in = connection.openDataInputStream();
			_out = connection.openDataOutputStream();
		}
		byte[] data = query.getBytes("UTF-8");
		send(command, data, 0, data.length);
		// Blocks until the service's first answer arrives.
		SerializableHashTable answer = new SerializableHashTable(_in);
		// Only a streaming request answered "start" stays open. Any other answer, errors included,
		// closes it.
		if (streaming && "start".equals(answer.getString("result")))
		{
			synchronized (connectionWait)
			{
				_connected = true;
				// Wakes waitForConnection() and lets buffered audio start going out.
				connectionWait.notifyAll();
			}
		}
		else
		{
			close();
		}
		return answer;
	}

	boolean isConnected()
	{
		// False again for good once close() has run.
		return _connected && !_closed;
	}

	/*****************************************************
	 * void waitForConnection()
	 * Waits until the service has started the stream;
	 * throws when the connection was closed instead.
	 *****************************************************/
	void waitForConnection() throws IOException
	{
		synchronized (connectionWait)
		{
			try
			{
				// Loops because a wake-up does not prove the state changed. close() also notifies,
				// so waiters always end.
				while (!_connected && !_closed)
					connectionWait.wait();
			}
			catch (InterruptedException e)
			{
				throw new IOException("Interrupted");
			}
			if (_closed)
				throw new IOException("Closed");
		}
	}

	void sendASRPacket(byte[] data, int offset, int length) throws IOException
	{
		send(AUDIO, data, offset, length);
	}

	void sendLastASRPacket() throws IOException
	{
		send(LAST_AUDIO, new byte[0], 0, 0);
	}

	/*****************************************************
	 * SerializableHashTable getResponseASR()
	 * Reads the service's answer to the audio, then
	 * closes the connection.
	 *****************************************************/
	SerializableHashTable getResponseASR() throws IOException
	{
		// _in is null until connect() has opened the streams.
		if (_in == null)
			throw new IOException("Not connected");
		try
		{
			return new SerializableHashTable(_in);
		}
		finally
		{
			// Closes whether the answer was read or reading failed.
			close();
		}
	}

	private void send(byte type, byte[] data, int offset, int length) throws IOException
	{
		if (_out == null)
			throw new IOException("Not connected");
		_out.writeByte(type);
		// DataOutputStream writes the length as 4 big-endian bytes.
		_out.writeInt(length);
		_out.write(data, offset, length);
		// Flushed so each packet leaves at once.
		_out.flush();
	}

	void close()
	{
		synchronized (connectionWait)
		{
			// Permanent: later connect() calls throw and isConnected() stays false.
			_closed = true;
			try
			{
				if (_connection != null)
					_connection.close();
			}
			catch (IOException e)
			{
			}
			// Wakes waitForConnection(), which then throws "Closed".
			connectionWait.notifyAll();
		}
	}
}
