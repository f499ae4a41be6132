/*
 * Stand-in for the device's EditField: a label followed by its text on one line, drawn in the
 * colour the graphics hold.
 */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class EditField extends Field
{
	private String _label = "";
	private String _text = "";

	public EditField()
	{
		super(FOCUSABLE);
	}

	public EditField(String label, String text, int maxChars, long style)
	{
		// maxChars is ignored here, unlike the device's EditField, which keeps the text within
		// that many characters.
		super(style | FOCUSABLE);
		_label = label;
		_text = text;
	}

	public void setLabel(String label)
	{
		_label = label;
	}

	protected void layout(int width, int height)
	{
		setExtent(width, Math.min(height, getFont().getHeight()));
	}

	protected void paint(Graphics graphics)
	{
		graphics.drawText(_label + _text, 0, 0);
	}
}
