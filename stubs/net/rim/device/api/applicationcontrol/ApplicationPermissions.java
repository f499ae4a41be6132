/*
 * Stand-in for the device's ApplicationPermissions: the permissions an application asks for.
 */
package net.rim.device.api.applicationcontrol;

import java.util.Vector;

public class ApplicationPermissions
{
	public static final int PERMISSION_INTERNET = 7;
	public static final int PERMISSION_RECORDING = 20;
	public static final int VALUE_ALLOW = 1;
	public static final int VALUE_PROMPT = 2;

	Vector _permissions = new Vector();

	public void addPermission(int permission)
	{
		_permissions.addElement(Integer.valueOf(permission));
	}
}
