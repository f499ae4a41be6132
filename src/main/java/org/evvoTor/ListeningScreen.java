package org.evvoTor;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.FieldChangeListener;
import net.rim.device.api.ui.Keypad;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.LabelField;

/**
 * <p>
 * This screen has states that appear for the listening
 * progress status. It appears in a separate global screen for iSpeech.
 * </p>
 * 
 *
 */
class ListeningScreen extends Dialog implements FieldChangeListener
{
	public static final int STATE_RECORDING = 0;
	public static final int STATE_THINKING = 1;

	BitmapEditField editField;
	EmbossedButtonField speakButton;
	ImageField _mic;
	ImageField _logo;
	AlertCallback callBack;
	int currentState;
	LabelField title;
	/**
	 * Until the Thinking state starts, endTime is the maximum so timeUp() stays false.
	 */
	long endTime = Long.MAX_VALUE;
	/**
	 * Milliseconds the Thinking state lasts before timeUp() and setTimeOut() treat it as expired.
	 */
	final long timeIn = 3000;

	static Object[] options = new Object[0];
	static int[] values = { 1 };

	boolean quit = false;

	// Constructor
	public ListeningScreen(int state, AlertCallback cb, String msg)
	{
		// No option buttons are given; the screen adds its own fields below.
		super("", options, values, 0, null, 1153519638932357124L);
		quit = false;

		callBack = cb;
		currentState = STATE_RECORDING;
		speakButton = new EmbossedButtonField("Done", 1152921504606846976L);
		speakButton.setChangeListener(this);

		if (msg == null)
			msg = "Listening";

		// Small displays get the 50 pixel microphone; taller ones use the 150 pixel image with
		// more room.
		if (Display.getHeight() < 250)
		{
			_mic = new ImageField(Bitmap.getBitmapResource("Object-Microphone-50.png"), 50, 50);
			title = new LabelField(msg + "\n", 1152921504606846980L);
		}
		else if (Display.getHeight() < 400)
		{
			_mic = new ImageField(Bitmap.getBitmapResource("Object-Microphone-150.png"), 50, 135);
			title = new LabelField(msg + "\n", 1152921504606846980L);
		}
		else
		{
			_mic = new ImageField(Bitmap.getBitmapResource("Object-Microphone-150.png"), 50, 170);
			title = new LabelField(msg + "\n \n \n", 1152921504606846980L);
		}

		_logo = new ImageField(Bitmap.getBitmapResource("Logo-iSpeech.png"), 100, 50, true);

		// Make sure we can change this later on 
		add(title);
		add(_mic);
		add(_logo);
		add(speakButton);
		// If we came from not recording to recording!
		if (state == STATE_THINKING)
		{
			// Starting in Thinking runs the same switch as pressing Done, without firing DONE.
			this.invalidate();
			this.changeState(STATE_THINKING);
		}

	}

	/*****************************************************
	 * This happens when a field does something. Like
	 * change values, or get pressed.
	 *****************************************************/
	public void fieldChanged(Field field, int context)
	{
		// Did someone press the done button?
		if (field.equals(speakButton))
		{
			// If we're still recording!
			if (currentState == STATE_RECORDING)
			{
				// Inform dialog that we're done speaking!
				// Inform ListeningAlert
				try
				{
					// A null callback throws here and is swallowed, so the screen still advances.
					callBack.AlertEventFired(AlertEvent.DONE);
				}
				catch (NullPointerException ex)
				{
					// Nothing to do when it cannot be done ... 
				}
				// Show it
				this.changeState(STATE_THINKING);
			}
			// If we're already retreiving the result!
			else if (currentState == STATE_THINKING)
			{
				// Inform ListeningAlert to stop speaking() and result()
				try
				{
					callBack.AlertEventFired(AlertEvent.STOP);
				}
				catch (NullPointerException ex)
				{
					// Nothing to do when it cannot be done ... 
				}
				// Quit!
				quit = true;
				// Pressing again while Thinking fires STOP and closes the screen.
				// Close Screen
				UiApplication.getUiApplication().popScreen(this);
			}
		}
	}

	/*****************************************************
	 * public int getCurrentState()
	 * Returns WHAT our current state is!
	 *****************************************************/
	public int getCurrentState()
	{
		return currentState;
	}

	/*****************************************************
	 * public void changeState(int)
	 * Changes what you see on the screen (what it does).
	 *****************************************************/
	public void changeState(int state)
	{
		// Set and process everything!
		currentState = state;
		if (state == STATE_THINKING)
		{
			// Change button
			this.endTime = System.currentTimeMillis() + timeIn;
			speakButton.setText("Cancel");
			// Delete Animation
			_mic.getManager().delete(_mic);
			// Delete logo
			_logo.getManager().delete(_logo);
			// Delete button
			speakButton.getManager().delete(speakButton);

			// Known widths get fixed spinner sizes; any other width uses three quarters of the
			// width, e.g. 600 gives 450.
			if (Display.getWidth() == 320)
			{
				title.setText("Thinking");
				ProgressAnimationField animation = new ProgressAnimationField(Bitmap.getBitmapResource("spinner.png"),
						6, 36028797018963968L, 250, 50);
				add(animation);
			}

			else if (Display.getWidth() == 360)
			{
				title.setText("Thinking \n \n");
				ProgressAnimationField animation = new ProgressAnimationField(ImageUtil.resizeBitmap(
						Bitmap.getBitmapResource("spinner.png"), 300, 50), 6, 36028797018963968L, 270, 70);
				add(animation);

			}

			else if (Display.getWidth() == 480)
			{
				title.setText("Thinking \n \n");
				ProgressAnimationField animation = new ProgressAnimationField(ImageUtil.resizeBitmap(
						Bitmap.getBitmapResource("spinner.png"), 300, 50), 6, 36028797018963968L, 375, 70);
				add(animation);
			}

			else if (Display.getWidth() == 640)
			{
				title.setText("Thinking \n \n");
				ProgressAnimationField animation = new ProgressAnimationField(ImageUtil.resizeBitmap(
						Bitmap.getBitmapResource("spinner.png"), 300, 50), 6, 36028797018963968L, 520, 70);
				add(animation);
			}

			else // Any other display width
			{
				title.setText("Thinking \n \n");
				ProgressAnimationField animation = new ProgressAnimationField(ImageUtil.resizeBitmap(
						Bitmap.getBitmapResource("spinner.png"), 300, 50), 6, 36028797018963968L,
						Display.getWidth() - (Display.getWidth() / 4), 70);
				add(animation);
			}

			add(_logo);
			add(speakButton);

		}
	}

	/*****************************************************
	 * public boolean timeUp()
	 * Is it time to shut the hell up, yet?
	 *****************************************************/
	public boolean timeUp()
	{
		// Strictly after endTime; always false before the Thinking state starts.
		if (System.currentTimeMillis() > endTime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*****************************************************
	 * public void forceClose()
	 * Even if screen is not focused (aka Trackwheel Mode)
	 * We must close the screen.
	 *****************************************************/
	public void forceClose()
	{
		// Based on our mode
		// (Current State)
		if (currentState == STATE_RECORDING)
		{
			// Inform dialog that we're done speaking!
			try
			{
				callBack.AlertEventFired(AlertEvent.DONE);
			}
			catch (NullPointerException ex)
			{
				// Nothing to do when it cannot be done ... 
			}

			// Show it
			this.changeState(STATE_THINKING);
		}
		// If we're already retreiving the result!
		else if (currentState == STATE_THINKING)
		{
			try
			{
				callBack.AlertEventFired(AlertEvent.STOP);
			}
			catch (NullPointerException ex)
			{
				// Nothing to do when it cannot be done ... 
			}
			// Quit!
			quit = true;
			// Close Screen
			try
			{
				// Popping a screen that is no longer shown throws, which is ignored here.
				UiApplication.getUiApplication().popScreen(this);
			}
			catch (Exception ex)
			{

			}
		}
	}

	/*****************************************************
	 * public void setTimeOut()
	 * When we are no longer doing anything, it is time to quit.
	 *****************************************************/
	public void setTimeOut()
	{
		// Set new thread
		new Thread(new Runnable()
		{
			public void run()
			{
				// Make it look alive.
				try
				{
					// Sleeps only for the time left; if the deadline passed, the screen is closed
					// right away.
					if (endTime - System.currentTimeMillis() > 0L)
					{
						Thread.sleep(endTime - System.currentTimeMillis());
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Quit
				UiApplication.getApplication().invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							UiApplication.getUiApplication().popScreen(ListeningScreen.this);
						}
						catch (IllegalArgumentException ex)
						{
							// Already Closed!
						}
					}
				});

			}
		}).start();
	}

	/*****************************************************
	 * public boolean keyDown(int, int)
	 * Allow people to hit a key (key code 18) for
	 * a fast-feed back.
	 *****************************************************/
	public boolean keyDown(int keycode, int time)
	{
		// Only this key acts, mirroring the Done/Cancel button; every other key is left to the
		// default handling.
		if (Keypad.key(keycode) == 18)
		{
			if (currentState == STATE_RECORDING)
			{
				// Inform dialog that we're done speaking!
				try
				{
					callBack.AlertEventFired(AlertEvent.DONE);
				}
				catch (NullPointerException ex)
				{
					// Nothing to do when it cannot be done ... 
				}
				// Show it
				this.changeState(STATE_THINKING);
			}
			// If we're already retreiving the result!
			else if (currentState == STATE_THINKING)
			{
				try
				{
					callBack.AlertEventFired(AlertEvent.STOP);
				}
				catch (NullPointerException ex)
				{
					// Nothing to do when it cannot be done ... 
				}
				// Quit!
				quit = true;
				// Close Screen
				UiApplication.getUiApplication().popScreen(this);
			}
			return true;
		}
		return super.keyDown(keycode, time);
	}
}
