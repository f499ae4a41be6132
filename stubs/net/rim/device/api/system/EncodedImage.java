/*
 * Stand-in for the device's EncodedImage: an image file's bytes, decoded by Java SE, with the
 * scale it is drawn at. Scales are 16.16 fixed point, the image's size over the size it is drawn at.
 */
package net.rim.device.api.system;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class EncodedImage
{
	private BufferedImage _image;
	private int _scaleX = 1 << 16;
	private int _scaleY = 1 << 16;

	private EncodedImage(BufferedImage image)
	{
		_image = image;
	}

	/** Throws IllegalArgumentException when the bytes are no image the stand-in can read. */
	public static EncodedImage createEncodedImage(byte[] data, int offset, int length)
	{
		BufferedImage image = null;
		try
		{
			image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
		}
		catch (IOException e)
		{
		}
		if (image == null)
			throw new IllegalArgumentException("Not an image");
		return new EncodedImage(image);
	}

	public int getWidth()
	{
		return _image.getWidth();
	}

	public int getHeight()
	{
		return _image.getHeight();
	}

	public EncodedImage scaleImage32(int scaleX, int scaleY)
	{
		EncodedImage scaled = new EncodedImage(_image);
		scaled._scaleX = scaleX;
		scaled._scaleY = scaleY;
		return scaled;
	}

	public int getScaledWidth()
	{
		return (int) (((long) getWidth() << 16) / _scaleX);
	}

	public int getScaledHeight()
	{
		return (int) (((long) getHeight() << 16) / _scaleY);
	}

	/** The image at its scaled size. */
	public Bitmap getBitmap()
	{
		Bitmap bitmap = new Bitmap(getScaledWidth(), getScaledHeight());
		Image scaled = _image.getScaledInstance(getScaledWidth(), getScaledHeight(), Image.SCALE_SMOOTH);
		bitmap.getImage().createGraphics().drawImage(scaled, 0, 0, null);
		return bitmap;
	}
}
