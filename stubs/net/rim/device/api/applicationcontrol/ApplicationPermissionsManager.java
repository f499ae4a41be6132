/*
 * Stand-in for the device's ApplicationPermissionsManager: nothing is allowed until the
 * application asks, and the stand-in's user grants what it asks for.
 */
package net.rim.device.api.applicationcontrol;

import java.util.Vector;

public final class ApplicationPermissionsManager
{
	private static ApplicationPermissionsManager _instance = new ApplicationPermissionsManager();
	private Vector _allowed = new Vector();

	public static ApplicationPermissionsManager getInstance()
	{
		return _instance;
	}

	public int getPermission(int permission)
	{
		return _allowed.contains(Integer.valueOf(permission)) ? ApplicationPermissions.VALUE_ALLOW
				: ApplicationPermissions.VALUE_PROMPT;
	}

	public boolean invokePermissionsRequest(ApplicationPermissions permissions)
	{
		_allowed.addAll(permissions._permissions);
		return true;
	}
}
