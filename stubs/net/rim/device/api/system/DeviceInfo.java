/*
 * Stand-in for the device's DeviceInfo: the stand-in device's id.
 */
package net.rim.device.api.system;

public final class DeviceInfo
{
	public static int getDeviceId()
	{
		// The same id every run, where a real device gives its own.
		return 0x2100AB01;
	}
}
