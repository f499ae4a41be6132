/*
 * Stand-in for the device's Keypad: the stand-in's key codes carry the key's character alone.
 */
package net.rim.device.api.ui;

public final class Keypad
{
	public static int key(int keycode)
	{
		return keycode;
	}
}
