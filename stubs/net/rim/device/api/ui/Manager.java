/*
 * Stand-in for the device's Manager: holds fields and lays them out one below the other, each as
 * wide as the manager; the first focusable field has the focus.
 */
package net.rim.device.api.ui;

import java.util.Vector;

public abstract class Manager extends Field
{
	private Vector _fields = new Vector();
	boolean _displayed = false;

	protected Manager(long style)
	{
		super(style);
	}

	public void add(Field field)
	{
		_fields.addElement(field);
		field._manager = this;
		if (_displayed)
		{
			field.onDisplay();
			updateLayout();
		}
	}

	public void delete(Field field)
	{
		_fields.removeElement(field);
		field._manager = null;
		if (_displayed)
		{
			field.onUndisplay();
			updateLayout();
		}
	}

	public int getFieldCount()
	{
		return _fields.size();
	}

	public Field getField(int index)
	{
		return (Field) _fields.elementAt(index);
	}

	/**
	 * Always gives the first focusable field, whatever the user has moved to; on the device this
	 * is the field that holds the focus, which navigation changes.
	 */
	public Field getFieldWithFocus()
	{
		for (int i = 0; i < getFieldCount(); i++)
		{
			if (getField(i).isFocusable())
				return getField(i);
		}
		return null;
	}

	/** Lays the fields out again in the manager's own extent. */
	public void updateLayout()
	{
		layout(getWidth(), getHeight());
	}

	void setDisplayed(boolean displayed)
	{
		_displayed = displayed;
		if (displayed)
			onDisplay();
		else
			onUndisplay();
		for (int i = 0; i < getFieldCount(); i++)
		{
			if (displayed)
				getField(i).onDisplay();
			else
				getField(i).onUndisplay();
		}
	}

	protected void layout(int width, int height)
	{
		int top = 0;
		for (int i = 0; i < getFieldCount(); i++)
		{
			Field field = getField(i);
			field.layout(width, Math.max(height - top, 0));
			field.setPosition(0, top);
			top += field.getHeight();
		}
		setExtent(width, height);
	}

	protected void paint(Graphics graphics)
	{
		Field focus = getFieldWithFocus();
		for (int i = 0; i < getFieldCount(); i++)
		{
			Field field = getField(i);
			graphics.pushRegion(field.getLeft(), field.getTop(), field.getWidth(), field.getHeight(), 0, 0);
			field.paintBackground(graphics);
			field.paint(graphics);
			if (field == focus)
				field.drawFocus(graphics, true);
			graphics.popContext();
		}
	}
}
