package org.evvoTor;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.Graphics;

/**
 * <p>
 * A button drawn raised around its label, and sized from it.
 * </p>
 * 
 *
 */
class EmbossedButtonField extends Field
{
	// Room between the label and the raised edge
	static final int PADDING = 6;

	/**
	 * Label as last passed in or set with setText(); layout() and paint() read it as it is.
	 */
	String _label;

	/*****************************************************
	 * EmbossedButtonField(String, long)	Constructor
	 *****************************************************/
	public EmbossedButtonField(String label, long style)
	{
		super(style);
		_label = label;
	}

	/*****************************************************
	 * public void setText(String)
	 * Changes the label.
	 *****************************************************/
	public void setText(String label)
	{
		_label = label;
		// invalidate() asks only for a repaint. The extent from layout() stays until the field is
		// laid out again.
		invalidate();
	}

	public boolean isFocusable()
	{
		// Focusable whatever style bits the constructor was given.
		return true;
	}

	protected void layout(int width, int height)
	{
		Font font = getFont();
		// Width is the label plus padding each side, capped at the width offered. A label 40 px
		// wide in a 20 px font gives 52 x 32.
		setExtent(Math.min(width, font.getAdvance(_label) + 2 * PADDING), font.getHeight() + 2 * PADDING);
	}

	/*****************************************************
	 * protected void paint(Graphics)
	 * Light top and left edges, dark bottom and right.
	 *****************************************************/
	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(0xD8D8D8);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, 0, 0, h - 1);
		g.setColor(0x606060);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.setColor(0x000000);
		// Drawn at the PADDING offset to match the room layout() leaves.
		g.drawText(_label, PADDING, PADDING);
	}

	/**
	 * A click tells the change listener, and is consumed.
	 */
	protected boolean trackwheelClick(int status, int time)
	{
		// Context is always 0, so listeners tell buttons apart by the field.
		fieldChangeNotify(0);
		return true;
	}
}
