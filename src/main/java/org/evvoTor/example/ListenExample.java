package org.evvoTor.example;

import org.evvoTor.SpeechRecognizer;
import org.evvoTor.SpeechResult;

import net.rim.device.api.ui.UiApplication;

/**
 * <p>
 * An example app: it gets a recognizer with the key given on its command
 * line, listens for a few commands for three seconds, and prints what
 * stopRecord() returns or the exception it throws.
 * </p>
 * 
 *
 */
public class ListenExample extends UiApplication implements SpeechRecognizer.SpeechRecognizerEvent
{
	SpeechRecognizer recognizer;

	public static void main(String[] args) throws Exception
	{
		final ListenExample app = new ListenExample();
		// Without an argument the key is null.
		app.recognizer = SpeechRecognizer.getInstance(args.length > 0 ? args[0] : null, false);
		app.recognizer.addCommand(new String[] { "call home", "call work" });
		app.recognizer.addCommand("play music");
		app.recognizer.addCommand("what time is it");
		// A false return is reported here as no signal and ends the program.
		if (!app.recognizer.startRecordAndNotify(false, 3000, app))
		{
			System.out.println("No signal");
			System.exit(1);
		}
		System.out.println("Listening...");
		// Does not return. The program ends only through System.exit() in stateChanged().
		app.enterEventDispatcher();
	}

	public void stateChanged(int state, int freeFormValue, Exception ex)
	{
		// States other than the three handled here are ignored.
		if (state == RECORDING_COMPLETE)
		{
			try
			{
				SpeechResult result = recognizer.stopRecord();
				System.out.println(result == null ? "No result" : "Heard \"" + result.Text + "\" with confidence "
						+ result.Confidence);
			}
			catch (Exception e)
			{
				System.out.println("stopRecord() threw " + e);
			}
			// Exits with 0 even when stopRecord() threw or returned null.
			System.exit(0);
		}
		else if (state == RECORDING_ERROR || state == RECORDING_CANCELED)
		{
			System.out.println("Recording ended early: " + ex);
			System.exit(1);
		}
	}
}
