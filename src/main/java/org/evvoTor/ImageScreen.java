package org.evvoTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import net.rim.device.api.system.Display;
import net.rim.device.api.system.EncodedImage;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.FieldChangeListener;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.container.MainScreen;

/**
 * <p>
 * A screen that downloads an image and shows it above a close button.
 * </p>
 * 
 *
 */
class ImageScreen extends MainScreen implements FieldChangeListener
{
	/** The downloaded image, scaled to fit; null until it has arrived */
	EncodedImage image;
	EmbossedButtonField btnClose;
	ImageScreenField imageField;
	String url;

	/*****************************************************
	 * ImageScreen(String)	Constructor
	 *****************************************************/
	public ImageScreen(String url)
	{
		this.url = url;
		// Focusable so the image, painted under the fields, gets the field's focus border over it.
		imageField = new ImageScreenField(this, Field.FOCUSABLE);
		btnClose = new EmbossedButtonField("Close", 0);
		btnClose.setChangeListener(this);
		add(imageField);
		add(btnClose);
	}

	/**
	 * The download starts once the screen is laid out, so the close button's
	 * height is known.
	 */
	protected void onDisplay()
	{
		// Runs off the event thread because downloadImage() blocks on the network. Each display
		// starts another download.
		new ImageDownloadThread(this).start();
	}

	/*****************************************************
	 * void downloadImage()
	 * Fetches the image, scales it to fit above the
	 * close button and has the screen laid out again.
	 * A failed download leaves the screen as it is.
	 *****************************************************/
	void downloadImage()
	{
		// Stays null if open() fails, so finally closes only what was opened.
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(url);
			// A status other than 200 goes to the catch like any other failure.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();

			byte[] data = bytes.toByteArray();
			EncodedImage downloaded = EncodedImage.createEncodedImage(data, 0, data.length);
			// The height left is the screen's less the close button's. With a 480 x 360 screen, a
			// 200 x 100 image fits at 480 x 240.
			int[] size = resizecalc(downloaded.getWidth(), downloaded.getHeight(), getScreenWidth(),
					getScreenHeight() - btnClose.getHeight());
			// Scales are 16.16 fixed point: the image's size over the size it is drawn at
			final EncodedImage scaled = downloaded.scaleImage32((downloaded.getWidth() << 16) / size[0],
					(downloaded.getHeight() << 16) / size[1]);
			// The image and layout change on the event thread. updateLayout() lets the fields move
			// to fit the image before the repaint.
			UiApplication.getUiApplication().invokeLater(new Runnable()
			{
				public void run()
				{
					image = scaled;
					updateLayout();
					invalidate();
				}
			});
		}
		catch (Exception e)
		{
			// Any failure only logs, including an image that does not decode or a zero size. image
			// stays null.
			System.out.println("Image download: " + e.toString());
		}
		finally
		{
			try
			{
				// Errors on close are dropped so they do not replace the outcome above.
				if (connection != null)
					connection.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/*****************************************************
	 * int[] resizecalc(int, int, int, int)
	 * The largest { width, height } of the image's shape
	 * inside maxWidth x maxHeight.
	 *****************************************************/
	int[] resizecalc(int width, int height, int maxWidth, int maxHeight)
	{
		// The tighter of the two limits decides
		if (width * maxHeight > height * maxWidth)
			return new int[] { maxWidth, height * maxWidth / width };
		// The comparison is cross-multiplied, so it needs no division. 200 x 100 into 100 x 100
		// gives 100 x 50. Results round down.
		return new int[] { width * maxHeight / height, maxHeight };
	}

	int getScreenWidth()
	{
		return Display.getWidth();
	}

	int getScreenHeight()
	{
		return Display.getHeight();
	}

	/**
	 * The image is drawn where its field lies, under the field's focus border.
	 */
	protected void paint(Graphics graphics)
	{
		// Drawn before super.paint(), so the fields and the focus border paint over the image.
		if (image != null)
			graphics.drawBitmap(imageField.getLeft(), imageField.getTop(), image.getScaledWidth(),
					image.getScaledHeight(), image.getBitmap(), 0, 0);
		super.paint(graphics);
	}

	public void fieldChanged(Field field, int context)
	{
		// Only the close button closes the screen.
		if (field == btnClose)
			close();
	}
}
