/*
 * Stand-in for the device's LabelField: text on one or more lines.
 */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class LabelField extends Field
{
	private String _text;

	public LabelField(String text, long style)
	{
		super(style);
		_text = text;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	private String[] lines()
	{
		return _text.split("\n", -1);
	}

	protected void layout(int width, int height)
	{
		int widest = 0;
		String[] lines = lines();
		for (int i = 0; i < lines.length; i++)
			widest = Math.max(widest, getFont().getAdvance(lines[i]));
		// Breaks lines only at newlines and clips them to the width; the device's LabelField wraps
		// long text.
		setExtent(Math.min(width, widest), Math.min(height, lines.length * getFont().getHeight()));
	}

	protected void paint(Graphics graphics)
	{
		String[] lines = lines();
		for (int i = 0; i < lines.length; i++)
			graphics.drawText(lines[i], 0, i * getFont().getHeight());
	}
}
