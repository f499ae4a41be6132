/*
 * Draws one bitmap in a row whose height is fixed when the field is built, choosing its horizontal
 * offset during layout (against the right edge or centred) and painting it from that offset.
 */
package org.evvoTor;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/**
 * <p>
 * A field for drawing a centered or right-aligned, statically placed image.
 * </p>
 * 
 *
 */
class ImageField extends Field
{
	Bitmap _image;
	int _width;
	int _height;
	int _hPadding;
	int _vPadding;
	boolean _right = false;

	/*****************************************************
	 * ImageField()	Constructor
	 *****************************************************/
	public ImageField()
	{

	}

	/*****************************************************
	 * ImageField(Bitmap)	Constructor
	 *****************************************************/
	public ImageField(Bitmap image)
	{
		_image = image;
		// Height follows the bitmap, while the width stays 0.
		_height = image.getHeight();
	}

	/*****************************************************
	 * ImageField(Bitmap, int, int)	Constructor
	 *****************************************************/
	public ImageField(Bitmap image, int width, int height)
	{
		super(36028797018963968L);
		_image = image;
		_width = width;
		_height = height;
	}

	public ImageField(Bitmap image, int width, int height, boolean right)
	{
		super(36028797018963968L);
		_image = image;
		_width = width;
		_height = height;
		_right = right;
	}

	/*****************************************************
	 * protected void layout(int, int)	Layouts the screen.
	 *****************************************************/
	protected void layout(int width, int height)
	{
		// Takes all the offered width but only the stored height, so a field built with no bitmap
		// is 0 pixels tall.
		setExtent(width, _height);
		// Right alignment wins over centring; otherwise the image is centred, e.g. width 320 with
		// a 50-pixel image gives 160 - 25 = 135.
		if (_right)
		{
			// Leaves the image flush right: width 320 with a 100-pixel image gives 220.
			_hPadding = width - _image.getWidth();
		}
		else if (_image != null) _hPadding = (width / 2) - (_image.getWidth() / 2);
	}

	/*****************************************************
	 * protected void paint(Graphics)
	 * Draws the Image
	 *****************************************************/
	protected void paint(Graphics graphics)
	{
		// Draws the whole bitmap at the top, 5 pixels left of the padding, so a right-aligned
		// image stops 5 pixels short of the edge.
		graphics.drawBitmap(_hPadding - 5, 0, _image.getWidth(), _image.getHeight(), _image, 0, 0);
	}

}
