/*
 * Stand-in for the device's Graphics: draws into a Bitmap through Java SE's 2D drawing. A pushed
 * region moves the origin to its corner and clips to it until popContext().
 */
package net.rim.device.api.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import net.rim.device.api.system.Bitmap;

public class Graphics
{
	private Graphics2D _graphics;
	private Vector _contexts = new Vector();

	public Graphics(Bitmap bitmap)
	{
		_graphics = bitmap.getImage().createGraphics();
		_graphics.setFont(Font.getDefault()._font);
	}

	public void setColor(int rgb)
	{
		_graphics.setColor(new Color(rgb));
	}

	public void pushRegion(int x, int y, int width, int height, int dx, int dy)
	{
		_contexts.addElement(_graphics);
		_graphics = (Graphics2D) _graphics.create(x, y, width, height);
		_graphics.translate(-dx, -dy);
	}

	public void popContext()
	{
		_graphics.dispose();
		_graphics = (Graphics2D) _contexts.lastElement();
		_contexts.removeElementAt(_contexts.size() - 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		_graphics.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		_graphics.drawRect(x, y, width - 1, height - 1);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		_graphics.fillRect(x, y, width, height);
	}

	/** Draws the width x height part of the bitmap that starts at (left, top), at (x, y). */
	public void drawBitmap(int x, int y, int width, int height, Bitmap bitmap, int left, int top)
	{
		_graphics.drawImage(bitmap.getImage(), x, y, x + width, y + height, left, top, left + width, top + height, null);
	}

	/** Draws the text with its top at y; returns its width. */
	public int drawText(String text, int x, int y)
	{
		_graphics.drawString(text, x, y + Font.getDefault().getAscent());
		return Font.getDefault().getAdvance(text);
	}
}
