/*
 * Stand-in for the device's Font: the measures of a Java SE font.
 */
package net.rim.device.api.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font
{
	/**
	 * This default is a fixed 16-point sans-serif font, unlike the device, whose default follows
	 * its settings.
	 */
	private static Font _default = new Font(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 16));

	final java.awt.Font _font;
	private FontMetrics _metrics;

	private Font(java.awt.Font font)
	{
		_font = font;
		_metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
	}

	public static Font getDefault()
	{
		return _default;
	}

	public int getHeight()
	{
		return _metrics.getHeight();
	}

	public int getAdvance(String text)
	{
		return _metrics.stringWidth(text);
	}

	int getAscent()
	{
		return _metrics.getAscent();
	}
}
