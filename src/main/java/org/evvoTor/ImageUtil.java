package org.evvoTor;

import net.rim.device.api.system.Bitmap;

/**
 * <p>
 * Image helpers for the library's fields.
 * </p>
 * 
 *
 */
class ImageUtil
{
	/*****************************************************
	 * static Bitmap resizeBitmap(Bitmap, int, int)
	 * A new bitmap of the given size with the image
	 * scaled into it, each pixel taken from the nearest.
	 *****************************************************/
	static Bitmap resizeBitmap(Bitmap image, int width, int height)
	{
		int w = image.getWidth();
		int h = image.getHeight();
		// All w * h source pixels, row by row.
		int[] source = new int[w * h];
		image.getARGB(source, 0, w, 0, 0, w, h);

		int[] target = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Integer division picks the nearest source pixel at or before. y < height keeps y
				// * h / height below h. Going from 2 to 4 wide, x = 1 reads 0 and x = 2 reads 1.
				target[y * width + x] = source[(y * h / height) * w + (x * w / width)];
			}
		}
		Bitmap result = new Bitmap(width, height);
		result.setARGB(target, 0, width, 0, 0, width, height);
		return result;
	}
}
