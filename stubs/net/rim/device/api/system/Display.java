/*
 * Stand-in for the device's Display: its size comes from the settings device.display.width and
 * device.display.height (480 x 360 when unset), read at each call.
 */
package net.rim.device.api.system;

public final class Display
{
	public static int getWidth()
	{
		return Integer.getInteger("device.display.width", 480).intValue();
	}

	public static int getHeight()
	{
		return Integer.getInteger("device.display.height", 360).intValue();
	}
}
