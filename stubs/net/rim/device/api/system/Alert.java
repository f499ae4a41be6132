/*
 * Stand-in for the device's Alert: the stand-in device has no vibration motor.
 */
package net.rim.device.api.system;

public final class Alert
{
	public static void startVibrate(int duration)
	{
	}
}
