/*
 * Drives SpeechRecognizer end to end: a local SpeechService on a free port is named by the
 * speech.production and speech.development settings, and the words a test writes to a temporary
 * file are what the recorder hears from the microphone. Each test starts with a recognizer for the
 * funded key and a grammar of three commands, funds that key on the service when it needs a
 * result, and waits for the states the session reports through Events. Some tests point a setting
 * at a closed port to see how failures surface. Others decode the request that createQueryString
 * builds back into fields and metadata.
 */
package org.evvoTor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import speechservice.SpeechService;

/**
 * Recognition as an app runs it, against the stand-in speech service.
 */
public class SpeechRecognizerTest
{
	/**
	 * Both keys have 32 characters, the length keyMustHave32Characters requires. Only FUNDED is
	 * ever given credits through service.fund.
	 */
	static final String FUNDED = "0123456789abcdef0123456789abcdef";
	static final String UNFUNDED = "fedcba9876543210fedcba9876543210";
	static SpeechService service;
	static String address;
	static File microphone;
	SpeechRecognizer recognizer;
	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty history of
	 * states.
	 */
	Events events = new Events();

	/** Collects the states a session reports. */
	static class Events implements SpeechRecognizer.SpeechRecognizerEvent
	{
		/**
		 * Holds every state in the order it arrived, so await also finds a state that was reported
		 * before it started waiting.
		 */
		Vector states = new Vector();
		Exception error;

		/**
		 * Synchronized so that notifyAll wakes a thread in await. Only a RECORDING_ERROR's
		 * exception is kept.
		 */
		public synchronized void stateChanged(int state, int freeFormValue, Exception ex)
		{
			states.addElement(new Integer(state));
			if (state == RECORDING_ERROR)
				error = ex;
			notifyAll();
		}

		/**
		 * Polls in waits of up to 100 ms until the state appears or 10 seconds pass, then fails
		 * and prints the whole history.
		 */
		synchronized void await(int state) throws InterruptedException
		{
			long end = System.currentTimeMillis() + 10000;
			while (!states.contains(new Integer(state)) && System.currentTimeMillis() < end)
				wait(100);
			assertTrue("state " + state + " in " + states, states.contains(new Integer(state)));
		}
	}

	@BeforeClass
	public static void startDeviceAndService() throws Exception
	{
		Device.start();
		// Port 0 lets the system pick a free port, and getPort reads the chosen one back.
		service = new SpeechService(0).start();
		address = "127.0.0.1:" + service.getPort();
		System.setProperty("speech.production", address);
		microphone = File.createTempFile("microphone", ".txt");
		microphone.deleteOnExit();
		System.setProperty("device.microphone", microphone.getPath());
	}

	@Before
	public void getRecognizer() throws Exception
	{
		// Tests change speech.development and device.coverage without restoring them, so both are
		// reset before each test.
		System.setProperty("speech.development", address);
		System.clearProperty("device.coverage");
		// The default utterance holds "call home" among other words, and the tests expect that
		// command back.
		speak("please call home");
		// getInstance clears the grammar, so the commands are added after it, and every test
		// starts with the same three.
		recognizer = SpeechRecognizer.getInstance(FUNDED, false);
		recognizer.setFreeForm(SpeechRecognizer.FREEFORM_DISABLED);
		recognizer.addCommand("call home");
		recognizer.addCommand(new String[] { "play music", "call work" });
	}

	@After
	public void letSessionEnd() throws InterruptedException
	{
		// The session's timer may still report after an error or a cancel
		Thread.sleep(700);
	}

	/**
	 * The file is replaced, not appended to, so only the last words spoken are heard.
	 */
	static void speak(String words) throws Exception
	{
		FileOutputStream out = new FileOutputStream(microphone);
		out.write(words.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * stopRecord is read only after RECORDING_COMPLETE has been seen. It gives null when the
	 * service finds no match.
	 */
	SpeechResult recognize() throws Exception
	{
		assertTrue(recognizer.startRecordAndNotify(false, 300, events));
		events.await(SpeechRecognizer.SpeechRecognizerEvent.RECORDING_COMPLETE);
		return recognizer.stopRecord();
	}

	@Test
	public void recognizesCommandWithItsConfidence() throws Exception
	{
		service.fund(FUNDED, 5);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream flushes on each write, and the finally block puts the real System.out back
		// even when recognition throws.
		System.setOut(new PrintStream(printed, true));
		SpeechResult result;
		try
		{
			result = recognize();
		}
		finally
		{
			System.setOut(out);
		}
		// The open and close sounds played
		assertFalse(printed.toString(), printed.toString().contains("Media Ex"));
		assertEquals("call home", result.Text);
		assertEquals(2f / 3, result.Confidence, 0.001);
		assertTrue(events.states.contains(new Integer(SpeechRecognizer.SpeechRecognizerEvent.RECORDING_SENT)));
		// Once the result is in, the listening screen has closed.
		assertFalse(recognizer.alert.isDisplayed());
	}

	@Test
	public void doneAsTheTimeRunsOut() throws Exception
	{
		service.fund(FUNDED, 5);
		assertTrue(recognizer.startRecordAndNotify(false, 500, events));
		// The user presses Done while the event thread is busy as the time runs out
		Device.app.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					// Holding the event thread for 800 ms outlasts the 500 ms given to the
					// session, so the Done click lands after the time has run out.
					Thread.sleep(800);
				}
				catch (InterruptedException e)
				{
				}
				recognizer.alert.speakButton.trackwheelClick(0, 0);
			}
		});
		events.await(SpeechRecognizer.SpeechRecognizerEvent.RECORDING_COMPLETE);
		// The late click must not throw away the result.
		assertEquals("call home", recognizer.stopRecord().Text);
	}

	@Test
	public void timeRunsOutWithoutListener() throws Exception
	{
		service.fund(FUNDED, 5);
		assertTrue(recognizer.startRecordAndNotify(false, 300, null));
		// With no listener to tell, the screen's own state shows that the session moved to
		// THINKING once its time ran out.
		Thread.sleep(1000);
		assertEquals(ListeningScreen.STATE_THINKING, recognizer.alert.getCurrentState());
		assertEquals("call home", recognizer.stopRecord().Text);
	}

	@Test
	public void freeFormAnswersTheText() throws Exception
	{
		service.fund(FUNDED, 5);
		recognizer.setFreeForm(SpeechRecognizer.FREEFORM_DICTATION);
		speak("take a note for tomorrow");
		SpeechResult result = recognize();
		assertEquals("take a note for tomorrow", result.Text);
		assertEquals(1f, result.Confidence, 0.001);
	}

	@Test
	public void informationForFundedKeyOnly() throws Exception
	{
		service.fund(FUNDED, 7);
		// Credits come back as a string in the information table.
		assertEquals("7", recognizer.getInformation().get("credits"));
		assertTrue(SpeechRecognizer.getInstance(UNFUNDED, false).getInformation().isEmpty());
		// getInformation goes to the speech.production address, so that setting is the one pointed
		// at a closed port. The finally block restores it for later tests.
		System.setProperty("speech.production", "127.0.0.1:" + closedPort());
		try
		{
			assertTrue(SpeechRecognizer.getInstance(FUNDED, false).getInformation().isEmpty());
		}
		finally
		{
			System.setProperty("speech.production", address);
		}
	}

	@Test
	public void keyMustHave32Characters()
	{
		// Both null and a short key must be refused by the constructor with
		// InvalidApiKeyException.
		String[] keys = { null, "short" };
		for (int i = 0; i < keys.length; i++)
		{
			try
			{
				new SpeechRecognizer(keys[i], false);
				fail("accepted " + keys[i]);
			}
			catch (InvalidApiKeyException expected)
			{
			}
		}
	}

	@Test
	public void noSignalNoRecording() throws Exception
	{
		// When device.coverage is "false", the device is out of coverage, and recording doesn't
		// start.
		System.setProperty("device.coverage", "false");
		assertFalse(recognizer.startRecordAndNotify(false, 300, events));
	}

	@Test
	public void serviceRefusals() throws Exception
	{
		// The refusal surfaces as an InvalidApiKeyException from one of recognize's calls.
		recognizer = SpeechRecognizer.getInstance(UNFUNDED, false);
		recognizer.addCommand("call home");
		try
		{
			recognize();
			fail("an unfunded key was accepted");
		}
		catch (InvalidApiKeyException expected)
		{
		}
		// A funded key, but nothing in the grammar matches: no result
		recognizer = SpeechRecognizer.getInstance(FUNDED, false);
		service.fund(FUNDED, 5);
		// The new instance has lost the earlier commands, so the grammar holds only "play music",
		// which "please call home" doesn't match.
		recognizer.addCommand("play music");
		assertNull(recognize());
	}

	@Test
	public void serviceDownGivesErrorAndNoResult() throws Exception
	{
		System.setProperty("speech.development", "127.0.0.1:" + closedPort());
		assertTrue(recognizer.startRecordAndNotify(false, 300, events));
		// An unreachable service is reported as RECORDING_ERROR with its exception, not as an
		// exception thrown to the caller.
		events.await(SpeechRecognizer.SpeechRecognizerEvent.RECORDING_ERROR);
		assertNotNull(events.error);
		assertNull(recognizer.stopRecord());
	}

	@Test
	public void cancelRecord() throws Exception
	{
		// A 2000 ms limit leaves room for the cancel to come well before the time runs out.
		assertTrue(recognizer.startRecordAndNotify(false, 2000, events));
		recognizer.cancelRecord();
		events.await(SpeechRecognizer.SpeechRecognizerEvent.RECORDING_CANCELED);
		assertNull(recognizer.stopRecord());
	}

	@Test
	public void requestCarriesGrammarSettingsAndMeta() throws Exception
	{
		// The alias name is sent upper-cased, as PLACE. Its values are each followed by "|": home,
		// work gives "home|work|".
		recognizer.addAlias("Place", new String[] { "home", "work" });
		recognizer.setLanguage("en-GB");
		recognizer.setOptionalCommand("model", "assistant");
		MetaData meta = new MetaData();
		meta.addMeta(MetaData.META_FIRST_NAME, "Ann");
		// addMeta refuses key 0 and returns false.
		assertFalse(meta.addMeta(0, "none"));
		recognizer.copyMeta(meta);
		Hashtable request = fields(recognizer.createQueryString());
		// "alias" names the grammar fields, separated by "|". Each addCommand call makes one
		// field, so the two calls plus PLACE give three.
		String[] aliases = ((String) request.get("alias")).split("\\|");
		Vector grammar = new Vector();
		for (int i = 0; i < aliases.length; i++)
			grammar.addElement(request.get(aliases[i]));
		assertEquals(3, grammar.size());
		assertTrue(grammar.contains("call home|"));
		assertTrue(grammar.contains("play music|call work|"));
		assertEquals("home|work|", request.get("PLACE"));
		assertFalse(request.containsKey("freeform"));
		assertEquals("en-GB", request.get("locale"));
		assertEquals("assistant", request.get("model"));
		assertEquals(FUNDED, request.get("apikey"));
		// The "meta" field is a Base64-encoded SerializableHashTable.
		Hashtable sent = meta((String) request.get("meta"));
		assertEquals("Ann", sent.get("meta_first"));
		assertEquals(Utilities.VERSION, sent.get("version"));

		recognizer.setFreeForm(SpeechRecognizer.FREEFORM_SMS);
		recognizer.clearMetaAndOptionalCommands();
		request = fields(recognizer.createQueryString());
		// SMS free form sends freeform=1 and leaves out the command aliases.
		assertEquals("1", request.get("freeform"));
		assertFalse(request.containsKey("alias"));
		assertFalse(request.containsKey("model"));
		assertNull(meta((String) request.get("meta")).get("meta_first"));

		// A later getInstance replaces the key and clears the grammar
		recognizer = SpeechRecognizer.getInstance(UNFUNDED, false);
		recognizer.setFreeForm(SpeechRecognizer.FREEFORM_DISABLED);
		request = fields(recognizer.createQueryString());
		assertEquals(UNFUNDED, request.get("apikey"));
		// With free form off and no commands, alias is still sent, but empty.
		assertEquals("", request.get("alias"));
	}

	static Hashtable fields(String query) throws Exception
	{
		Hashtable fields = new Hashtable();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			// The pair is split at the first '=' only, so a value that contains '=' stays whole.
			String[] pair = pairs[i].split("=", 2);
			fields.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
		}
		return fields;
	}

	static Hashtable meta(String base64) throws Exception
	{
		byte[] data = Base64.getDecoder().decode(base64);
		return new SerializableHashTable(new DataInputStream(new ByteArrayInputStream(data))).getHashtable();
	}

	static int closedPort() throws Exception
	{
		// The port was free a moment ago and is closed now, so connecting to it fails unless
		// something else takes it in between.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}
}
