package org.evvoTor;

/**
 * <p>
 * A listener for properly communicating with a calling object.
 * This should be handled by the codeModule Application itself.
 * This class is used to trigger events when important things
 * happen within the dialog.
 * </p>
 * 
 *
 */
interface AlertCallback
{
	/**
	 * This is the listener that will be fired when an event is triggered.
	 * 
	 * @param event	the kind of event that was fired
	 */
	public void AlertEventFired(AlertEvent event);
}
