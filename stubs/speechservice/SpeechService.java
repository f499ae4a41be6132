/*
 * Stand-in for the speech service, speaking the protocol of org.evvoTor.Streamer: packets of a type
 * byte, an int length and the data; answers are tables of an int count and UTF name/value pairs.
 *
 * No speech engine can be had here, so the audio it receives is taken as the spoken words' text
 * (UTF-8). With a grammar (the keys listed in alias, each a list of phrases split on '|') it
 * answers the phrase that shares most words with the text, the share as confidence; in free form
 * it answers the text. It is also the billing service: no key has credit when it starts, fund()
 * gives some, each recognized answer costs one, and an unknown or spent key gets an error code.
 *
 * Run on a port: java -cp target/classes speechservice.SpeechService 5050
 */
package speechservice;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

public class SpeechService implements Runnable
{
	static final byte RECOGNIZE = 0x01;
	static final byte INFORMATION = 0x02;
	/** Audio packets; any other type ends the audio */
	static final byte AUDIO = 0x03;
	/** Error codes: an unknown key, a key without credit, and no phrase that matches */
	static final String UNKNOWN_KEY = "1";
	static final String NO_CREDIT = "3";
	static final String NO_MATCH = "2";

	private ServerSocket _server;
	private Hashtable _credits = new Hashtable();

	/** Listens on this machine's loopback; port 0 takes a free one. */
	public SpeechService(int port) throws IOException
	{
		_server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException
	{
		SpeechService service = new SpeechService(Integer.parseInt(args[0]));
		System.out.println("Speech service stand-in on port " + service.getPort());
		service.run();
	}

	/** Serves on a thread of its own and returns. */
	public SpeechService start()
	{
		Thread thread = new Thread(this, "speech service");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public int getPort()
	{
		return _server.getLocalPort();
	}

	public synchronized void fund(String key, int credits)
	{
		_credits.put(key, Integer.valueOf(credits));
	}

	public void run()
	{
		while (!_server.isClosed())
		{
			try
			{
				final Socket socket = _server.accept();
				new Thread(() -> serve(socket), "speech session").start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte command = in.readByte();
			Hashtable query = parse(new String(read(in), "UTF-8"));
			if (command == INFORMATION)
			{
				answer(out, information((String) query.get("apikey")));
				return;
			}
			if (command != RECOGNIZE || !"recognize".equals(query.get("action")))
			{
				answer(out, error(null, "Unknown request"));
				return;
			}
			answer(out, table("result", "start"));
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			while (in.readByte() == AUDIO)
				audio.write(read(in));
			read(in);
			answer(out, recognize(query, new String(audio.toByteArray(), "UTF-8").trim()));
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	private synchronized Hashtable information(String key)
	{
		Integer credits = (Integer) _credits.get(key == null ? "" : key);
		if (credits == null)
			return error(null, "Unknown key");
		Hashtable answer = table("result", "success");
		answer.put("credits", credits.toString());
		return answer;
	}

	private synchronized Hashtable recognize(Hashtable query, String text)
	{
		Integer credits = (Integer) _credits.get(query.containsKey("apikey") ? query.get("apikey") : "");
		if (credits == null)
			return error(UNKNOWN_KEY, "Unknown key");
		if (credits.intValue() <= 0)
			return error(NO_CREDIT, "No credit left");
		String phrase = text;
		float confidence = 1;
		if (query.get("freeform") == null || Integer.parseInt((String) query.get("freeform")) <= 0)
		{
			phrase = null;
			confidence = 0;
			String[] keys = split((String) query.get("alias"), "\\|");
			for (int i = 0; i < keys.length; i++)
			{
				String[] phrases = split((String) query.get(keys[i]), "\\|");
				for (int j = 0; j < phrases.length; j++)
				{
					float share = share(phrases[j], text);
					if (share > confidence)
					{
						phrase = phrases[j];
						confidence = share;
					}
				}
			}
			if (phrase == null)
				return error(NO_MATCH, "Nothing matched");
		}
		_credits.put(query.get("apikey"), Integer.valueOf(credits.intValue() - 1));
		Hashtable answer = table("result", "success");
		answer.put("text", phrase);
		answer.put("confidence", String.valueOf(confidence));
		return answer;
	}

	/** The words the phrase and the text have in common, over the words of the longer one. */
	private static float share(String phrase, String text)
	{
		String[] phraseWords = split(phrase.toLowerCase(), "\\s+");
		String[] textWords = split(text.toLowerCase(), "\\s+");
		int common = 0;
		for (int i = 0; i < phraseWords.length; i++)
		{
			for (int j = 0; j < textWords.length; j++)
			{
				if (phraseWords[i].equals(textWords[j]))
				{
					common++;
					break;
				}
			}
		}
		int longer = Math.max(phraseWords.length, textWords.length);
		return longer == 0 ? 0 : (float) common / longer;
	}

	private static String[] split(String value, String separator)
	{
		if (value == null || value.trim().length() == 0)
			return new String[0];
		return value.trim().split(separator);
	}

	private static Hashtable parse(String query) throws UnsupportedEncodingException
	{
		Hashtable fields = new Hashtable();
		String[] pairs = split(query, "&");
		for (int i = 0; i < pairs.length; i++)
		{
			int equals = pairs[i].indexOf('=');
			if (equals > 0)
				fields.put(URLDecoder.decode(pairs[i].substring(0, equals), "UTF-8"),
						URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
		}
		return fields;
	}

	private static Hashtable table(String name, String value)
	{
		Hashtable table = new Hashtable();
		table.put(name, value);
		return table;
	}

	private static Hashtable error(String code, String message)
	{
		Hashtable answer = table("result", "error");
		answer.put("message", message);
		if (code != null)
			answer.put("code", code);
		return answer;
	}

	private static byte[] read(DataInputStream in) throws IOException
	{
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	private static void answer(DataOutputStream out, Hashtable answer) throws IOException
	{
		out.writeInt(answer.size());
		for (Object entry : answer.entrySet())
		{
			out.writeUTF((String) ((Map.Entry) entry).getKey());
			out.writeUTF((String) ((Map.Entry) entry).getValue());
		}
		out.flush();
	}
}
