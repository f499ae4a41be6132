/*
 * Stand-in for the device's Screen: a manager that the application shows on its screen stack.
 */
package net.rim.device.api.ui;

public abstract class Screen extends Manager
{
	protected Screen(long style)
	{
		super(style);
	}

	public boolean isDisplayed()
	{
		return _displayed;
	}

	/** No field of the stand-in takes key presses, so a key that the screen leaves goes unused. */
	protected boolean keyDown(int keycode, int time)
	{
		return false;
	}

	/** Takes the screen off the application's screen stack. */
	public void close()
	{
		UiApplication.getUiApplication().popScreen(this);
	}
}
