/*
 * Drives ListeningScreen through recording, thinking and closed by button, key, forceClose and
 * time-out. It checks the AlertEvents its callback receives, which fields the screen shows, and
 * how display size picks the microphone and spinner sizes. It also checks how BitmapEditField and
 * ImageField paint, and the nearest-pixel scaling of ImageUtil.resizeBitmap. Screens are pushed
 * and clicked through Device, so that work runs on the event thread.
 */
package org.evvoTor;

import static org.junit.Assert.*;

import java.util.Vector;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.container.MainScreen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The listening screen and the fields on the stand-in UI.
 */
public class ListeningScreenTest
{
	/**
	 * Events the callback receives, in order; a fresh list for each test.
	 */
	Vector heard = new Vector();
	AlertCallback callback = new AlertCallback()
	{
		public void AlertEventFired(AlertEvent event)
		{
			heard.addElement(event);
		}
	};

	@BeforeClass
	public static void startDevice()
	{
		Device.start();
	}

	@After
	public void defaultDisplay()
	{
		// System properties are global to the JVM, so sizes set by one test are cleared before the
		// next runs at the default display size.
		System.clearProperty("device.display.width");
		System.clearProperty("device.display.height");
	}

	ListeningScreen show()
	{
		ListeningScreen screen = new ListeningScreen(ListeningScreen.STATE_RECORDING, callback, "Recording");
		Device.push(screen);
		return screen;
	}

	static void assertFields(ListeningScreen screen, Field[] fields)
	{
		assertEquals(fields.length, screen.getFieldCount());
		for (int i = 0; i < fields.length; i++)
			assertSame(fields[i], screen.getField(i));
	}

	@Test
	public void doneThenCancel() throws Exception
	{
		ListeningScreen screen = show();
		assertTrue(screen.isDisplayed());
		// Fields are compared by identity and position: title, microphone, logo, button.
		assertFields(screen, new Field[] { screen.title, screen._mic, screen._logo, screen.speakButton });
		assertTrue(screen.speakButton.getTop() > screen._mic.getTop());
		assertTrue(screen.speakButton.getHeight() > 0);

		Device.click(screen.speakButton);
		assertEquals(1, heard.size());
		assertSame(AlertEvent.DONE, heard.elementAt(0));
		assertEquals(ListeningScreen.STATE_THINKING, screen.getCurrentState());
		assertEquals("Thinking \n \n", screen.title.getText());
		assertEquals("Cancel", screen.speakButton._label);
		// In the thinking state field 1 is expected to be a spinner in place of the microphone,
		// 375 wide at the default display size.
		ProgressAnimationField spinner = (ProgressAnimationField) screen.getField(1);
		assertFields(screen, new Field[] { screen.title, spinner, screen._logo, screen.speakButton });
		assertEquals(375, spinner.getWidth());
		int frame = spinner._currentFrame;
		// Three frame times, 300 ms, give the 100 ms timer started in onDisplay several ticks, so
		// the frame must have moved.
		Thread.sleep(3 * ProgressAnimationField.FRAME_TIME);
		assertTrue(frame != spinner._currentFrame);

		Device.click(screen.speakButton);
		assertSame(AlertEvent.STOP, heard.elementAt(1));
		assertFalse(screen.isDisplayed());
		// One frame time lets a tick already under way finish; after that onUndisplay has
		// cancelled the timer, so the frame must stay put.
		Thread.sleep(ProgressAnimationField.FRAME_TIME);
		frame = spinner._currentFrame;
		Thread.sleep(3 * ProgressAnimationField.FRAME_TIME);
		assertEquals(frame, spinner._currentFrame);
	}

	@Test
	public void keyAndForceCloseDoWhatTheButtonDoes()
	{
		final ListeningScreen screen = show();
		Device.run(new Runnable()
		{
			public void run()
			{
				// Only the second key code is expected to be consumed, and it moves the screen to
				// thinking as the button would.
				assertFalse(screen.keyDown(17, 0));
				assertTrue(screen.keyDown(18, 0));
			}
		});
		assertEquals(ListeningScreen.STATE_THINKING, screen.getCurrentState());
		Device.run(new Runnable()
		{
			public void run()
			{
				// In the thinking state forceClose is expected to close the screen and send STOP,
				// as the Cancel button does.
				screen.forceClose();
			}
		});
		assertFalse(screen.isDisplayed());
		assertEquals(2, heard.size());
		assertSame(AlertEvent.STOP, heard.elementAt(1));
	}

	@Test
	public void displaySizePicksMicrophoneAndSpinner()
	{
		// Each row is display width, display height, microphone image width, microphone field
		// height and spinner width.
		int[][] cases = { { 320, 200, 50, 50, 250 }, { 360, 300, 150, 135, 270 }, { 600, 480, 150, 170, 450 } };
		for (int i = 0; i < cases.length; i++)
		{
			System.setProperty("device.display.width", String.valueOf(cases[i][0]));
			System.setProperty("device.display.height", String.valueOf(cases[i][1]));
			ListeningScreen screen = show();
			assertEquals(cases[i][2], screen._mic._image.getWidth());
			assertEquals(cases[i][3], screen._mic.getHeight());
			// The first forceClose, like the button, is expected to move the recording screen to
			// thinking, so field 1 is the spinner; the second closes it.
			screen.forceClose();
			assertEquals(cases[i][4], screen.getField(1).getWidth());
			screen.forceClose();
		}
	}

	@Test
	public void timeUpClosesTheThinkingScreen() throws Exception
	{
		ListeningScreen screen = show();
		// timeUp() is expected false while recording, false while thinking before endTime, and
		// true once endTime is in the past.
		assertFalse(screen.timeUp());
		screen.changeState(ListeningScreen.STATE_THINKING);
		assertFalse(screen.timeUp());
		screen.endTime = System.currentTimeMillis() - 1;
		assertTrue(screen.timeUp());
		// With endTime already past, the time-out is expected to close the screen within 200 ms.
		screen.setTimeOut();
		Thread.sleep(200);
		assertFalse(screen.isDisplayed());
	}

	@Test
	public void bitmapEditFieldPaintsTextColourOverItsResizedBackground()
	{
		// A 2 x 2 blue background with red, 0xFF0000, as text colour; the field is expected to
		// resize the background to its own size.
		BitmapEditField field = new BitmapEditField("", "WWWW", 20, 0, ImageUtil.resizeBitmap(blue(), 2, 2), 0xFF0000);
		MainScreen screen = new MainScreen();
		screen.add(field);
		Device.push(screen);

		// The canvas takes the field's size once the pushed screen has laid it out.
		Bitmap canvas = new Bitmap(field.getWidth(), field.getHeight());
		Graphics g = new Graphics(canvas);
		field.paintBackground(g);
		field.paint(g);
		assertEquals(field.getWidth(), field._background.getWidth());
		assertEquals(field.getHeight(), field._background.getHeight());
		int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
		canvas.getARGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		// The last, bottom-right pixel shows the background reached the corner; red anywhere shows
		// the text was drawn.
		assertEquals(BLUE, pixels[pixels.length - 1]);
		boolean red = false;
		for (int i = 0; i < pixels.length; i++)
			red |= pixels[i] == RED;
		assertTrue(red);
		screen.close();
	}

	@Test
	public void imageFieldCentredOrRightAligned()
	{
		Bitmap image = ImageUtil.resizeBitmap(blue(), 10, 10);
		// Each row is the right-aligned flag and the first column the 10-pixel image is expected
		// at: 40 centred, 85 right-aligned.
		int[][] cases = { { 0, 40 }, { 1, 85 } };
		for (int i = 0; i < cases.length; i++)
		{
			ImageField field = new ImageField(image, 10, 10, cases[i][0] == 1);
			field.layout(100, 50);
			assertEquals(10, field.getHeight());
			Bitmap canvas = new Bitmap(100, 10);
			field.paint(new Graphics(canvas));
			int[] row = new int[100];
			canvas.getARGB(row, 0, 100, 0, 0, 100, 1);
			int left = cases[i][1];
			// The image must cover exactly columns left to left + 9, with transparent zero pixels
			// on both sides.
			assertTrue(row[left - 1] == 0 && row[left] == BLUE && row[left + 9] == BLUE && row[left + 10] == 0);
		}
	}

	/**
	 * Opaque ARGB colours, in the form getARGB returns them.
	 */
	static final int RED = 0xFFFF0000;
	static final int BLUE = 0xFF0000FF;

	/**
	 * Any resize of this single pixel is all blue, since every target pixel maps back to source
	 * index 0.
	 */
	static Bitmap blue()
	{
		Bitmap image = new Bitmap(1, 1);
		image.setARGB(new int[] { BLUE }, 0, 1, 0, 0, 1, 1);
		return image;
	}

	@Test
	public void resizeBitmapScalesIntoTheNewSize()
	{
		Bitmap image = new Bitmap(2, 1);
		image.setARGB(new int[] { RED, BLUE }, 0, 2, 0, 0, 2, 1);
		// Each target x reads source x * 2 / 4, so columns 0 and 1 take 0 and columns 2 and 3 take
		// 1. Each target y reads y * 1 / 2 = 0, so both rows are the same.
		Bitmap resized = ImageUtil.resizeBitmap(image, 4, 2);
		int[] pixels = new int[8];
		resized.getARGB(pixels, 0, 4, 0, 0, 4, 2);
		assertArrayEquals(new int[] { RED, RED, BLUE, BLUE, RED, RED, BLUE, BLUE }, pixels);
	}
}
