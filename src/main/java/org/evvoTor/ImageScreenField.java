/*
 * Acts as a clickable area sized by its owning screen. It paints nothing itself, outlines the
 * owner's scaled image when focused, and turns a trackwheel click into a field-change event.
 */
package org.evvoTor;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

class ImageScreenField extends Field
{
	final ImageScreen owner;

	ImageScreenField(ImageScreen owner, long style)
	{
		super(style);
		this.owner = owner;
	}

	public int getPreferredHeight()
	{
		return owner.getScreenHeight();
	}

	public int getPreferredWidth()
	{
		return owner.getScreenWidth();
	}

	protected void drawFocus(Graphics g, boolean on)
	{
		if (owner.image != null)
		{
			g.setColor(0x000000FF);
			// Focus ring is a blue outer rectangle with a white one nested one pixel inside.
			g.drawRect(0, 0, owner.image.getScaledWidth(), owner.image.getScaledHeight());
			g.setColor(0x00FFFFFF);
			g.drawRect(1, 1, owner.image.getScaledWidth() - 2, owner.image.getScaledHeight() - 2);
		}
	}

	protected void paint(Graphics graphics)
	{
		// Nothing to do ...
	}

	protected boolean trackwheelClick(int status, int time)
	{
		// Raise a field change event.
		fieldChangeNotify(0);
		// We have handled this event.
		return true;
	}

	protected void layout(int width, int height)
	{
		if (owner.image != null)
		{
			// Fits the image into the owner's screen size minus the close button's height, using
			// resizecalc's two results as width and height.
			int[] rz = owner.resizecalc(owner.image.getWidth(), owner.image.getHeight(), getPreferredWidth(),
					getPreferredHeight() - owner.btnClose.getHeight());
			setExtent(rz[0], rz[1]);
		}
		else
		{
			setExtent(width, height - owner.btnClose.getHeight());
		}
	}
}
