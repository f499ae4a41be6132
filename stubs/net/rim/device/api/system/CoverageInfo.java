/*
 * Stand-in for the device's CoverageInfo: the radio is out of coverage when the setting
 * device.coverage is false.
 */
package net.rim.device.api.system;

public final class CoverageInfo
{
	public static boolean isOutOfCoverage()
	{
		return "false".equals(System.getProperty("device.coverage"));
	}
}
