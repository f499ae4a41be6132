/*
 * Stand-in for the device's MainScreen: a full screen of fields one below the other.
 */
package net.rim.device.api.ui.container;

import net.rim.device.api.ui.Screen;

public class MainScreen extends Screen
{
	public MainScreen()
	{
		super(0);
	}
}
