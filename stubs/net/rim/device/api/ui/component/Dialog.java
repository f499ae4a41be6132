/*
 * Stand-in for the device's Dialog: a screen that its owner fills with fields. The stand-in shows
 * no message, choices or bitmap of its own; its callers pass none.
 */
package net.rim.device.api.ui.component;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Screen;

public class Dialog extends Screen
{
	public Dialog(String message, Object[] choices, int[] values, int defaultChoice, Bitmap bitmap, long style)
	{
		super(style);
	}
}
