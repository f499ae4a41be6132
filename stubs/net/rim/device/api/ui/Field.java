/*
 * Stand-in for the device's Field: a part of a screen that lays itself out in the room its manager
 * gives, paints itself, and tells its change listener when it changes.
 */
package net.rim.device.api.ui;

public abstract class Field
{
	/** Style bit: the field can take the focus. */
	public static final long FOCUSABLE = 1L << 52;

	private long _style;
	private int _left;
	private int _top;
	private int _width;
	private int _height;
	private FieldChangeListener _listener;
	Manager _manager;

	protected Field()
	{
		this(0);
	}

	protected Field(long style)
	{
		_style = style;
	}

	protected abstract void layout(int width, int height);

	protected abstract void paint(Graphics graphics);

	protected void paintBackground(Graphics graphics)
	{
	}

	/**
	 * Draws nothing; the real Field highlights its focused area here.
	 */
	protected void drawFocus(Graphics graphics, boolean on)
	{
	}

	/** Called when the field's screen is pushed, or when the field is added to a shown screen. */
	protected void onDisplay()
	{
	}

	/** Called when the field's screen is popped, or when the field is deleted from it. */
	protected void onUndisplay()
	{
	}

	public boolean isFocusable()
	{
		return (_style & FOCUSABLE) != 0;
	}

	protected final void setExtent(int width, int height)
	{
		_width = width;
		_height = height;
	}

	final void setPosition(int left, int top)
	{
		_left = left;
		_top = top;
	}

	public final int getLeft()
	{
		return _left;
	}

	public final int getTop()
	{
		return _top;
	}

	public final int getWidth()
	{
		return _width;
	}

	public final int getHeight()
	{
		return _height;
	}

	public final Manager getManager()
	{
		return _manager;
	}

	/**
	 * Always the default font, where the real Field gives the one set on it.
	 */
	public Font getFont()
	{
		return Font.getDefault();
	}

	public void setChangeListener(FieldChangeListener listener)
	{
		_listener = listener;
	}

	protected void fieldChangeNotify(int context)
	{
		if (_listener != null)
			_listener.fieldChanged(this, context);
	}

	/** The stand-in paints on demand only, so there is nothing to mark. */
	public void invalidate()
	{
	}
}
