package org.evvoTor;

/**
 * <p>
 * The last event that was fired from the Listening screen.
 * </p>
 * 
 *
 */
class AlertEvent
{
	/**
	 * Events are compared by identity against the shared constants; the stored value is never read
	 * back, so new events need only a new constant.
	 */
	private int _event;

	private AlertEvent(int event)
	{
		_event = event;
	}

	/** The listening screen has completed normally */
	public static final AlertEvent DONE = new AlertEvent(0);
	/** The listening screen was stopped */
	public static final AlertEvent STOP = new AlertEvent(1);
	public static final AlertEvent PLAY = new AlertEvent(2);
}
