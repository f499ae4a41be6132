package org.evvoTor;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.EditField;

/**
 * <p>
 * An EditField that allows an alternate look.
 * </p>
 * 
 *
 */
class BitmapEditField extends EditField
{
	// Use a bitmap as the background
	Bitmap _background;
	// Text color
	int _textColor;

	/*****************************************************
	 * BitmapEditField()
	 * Empty constructor.
	 *****************************************************/
	public BitmapEditField()
	{
		this("", null);
	}

	/*****************************************************
	 * BitmapEditField(String)
	 * Providing a label.
	 *****************************************************/
	public BitmapEditField(String label)
	{
		this(label, null);
	}

	/*****************************************************
	 * BitmapEditField(Bitmap)
	 * Providing a Background.
	 *****************************************************/
	public BitmapEditField(Bitmap b)
	{
		this("", b);
	}

	/*****************************************************
	 * BitmapEditField(String, Bitmap)
	 * Providing a Label and Background.
	 *****************************************************/
	public BitmapEditField(String label, Bitmap b)
	{
		// Black is the default text color.
		this(label, b, 0x000000);
	}

	/*****************************************************
	 * BitmapEditField(String, Bitmap, int)
	 * Providing a Label, Background, and Text Color.
	 *****************************************************/
	public BitmapEditField(String label, Bitmap b, int c)
	{
		super();
		this.setLabel(label);
		this._background = b;
		this._textColor = c;
	}

	/*****************************************************
	 * BitmapEditField(String, String,
	 * 		int, long, Bitmap, int)
	 * Full constructor.
	 *****************************************************/
	public BitmapEditField(String label, String text, int maxChars, long style, Bitmap b, int c)
	{
		super(label, text, maxChars, style);
		this._background = b;
		this._textColor = c;
	}

	/*****************************************************
	 * protected void paint(Graphics)
	 * Specify a Text Color.
	 *****************************************************/
	protected void paint(Graphics g)
	{
		// Set text color
		g.setColor(_textColor);

		// Store the graphics context
		g.pushRegion(1, 1, getWidth(), getHeight(), 0, 0);
		super.paint(g);
		g.popContext();
	}

	/*****************************************************
	 * protected void paintBackground(Graphics)
	 * Specify a Background Image.
	 *****************************************************/
	protected void paintBackground(Graphics g)
	{
		// A null background throws here and is only logged, so the field then paints no
		// background.
		try
		{
			// Resize to fit
			if (_background.getWidth() != getWidth() || _background.getHeight() != getHeight())
			{
				// Resize!
				_background = ImageUtil.resizeBitmap(_background, getWidth(), getHeight());
			}
			// Draw Background
			g.drawBitmap(0, 0, getWidth(), getHeight(), _background, 0, 0);
		}
		catch (Exception e)
		{
			System.out.println("ERROR: " + e.toString() + " " + e.getMessage());
		}
	}
}
