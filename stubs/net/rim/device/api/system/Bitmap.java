/*
 * Stand-in for the device's Bitmap: an image held as a Java SE image with an alpha channel.
 */
package net.rim.device.api.system;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Bitmap
{
	private BufferedImage _image;

	public Bitmap(int width, int height)
	{
		this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	Bitmap(BufferedImage image)
	{
		_image = image;
	}

	/** Loads an image that the application carries at the root of its resources; null if none. */
	public static Bitmap getBitmapResource(String name)
	{
		InputStream in = Bitmap.class.getResourceAsStream("/" + name);
		try
		{
			return in == null ? null : new Bitmap(ImageIO.read(in));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Stand-in only: the Java SE image behind the bitmap, for the stand-in Graphics. */
	public BufferedImage getImage()
	{
		return _image;
	}

	public int getWidth()
	{
		return _image.getWidth();
	}

	public int getHeight()
	{
		return _image.getHeight();
	}

	public void getARGB(int[] argb, int offset, int scanLength, int x, int y, int width, int height)
	{
		_image.getRGB(x, y, width, height, argb, offset, scanLength);
	}

	public void setARGB(int[] argb, int offset, int scanLength, int x, int y, int width, int height)
	{
		_image.setRGB(x, y, width, height, argb, offset, scanLength);
	}
}
