package org.evvoTor;

import java.io.IOException;

import net.rim.blackberry.api.browser.URLEncodedPostData;
import net.rim.device.api.applicationcontrol.ApplicationPermissions;
import net.rim.device.api.applicationcontrol.ApplicationPermissionsManager;
import net.rim.device.api.system.CoverageInfo;

/**
 * <p>
 * Helpers the recognizer shares: permissions, signal, build info, Base64
 * and the service's information.
 * </p>
 * 
 *
 */
class Utilities
{
	/** The library's version, sent in the meta of every request */
	static final String VERSION = "1.0";

	// The permissions the library needs: the network for the service, the microphone for speech
	private static final int[] PERMISSIONS = { ApplicationPermissions.PERMISSION_INTERNET,
			ApplicationPermissions.PERMISSION_RECORDING };
	/**
	 * Indexed by each 6-bit group, 0 to 63.
	 */
	private static final byte[] BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/**
	 * <p>
	 * The result of a command, kept by the player that plays its audio.
	 * </p>
	 */
	static class CommandResult
	{
	}

	/*****************************************************
	 * static void checkPermissions()
	 * Asks the user for the permissions the library
	 * needs and the application does not have yet.
	 *****************************************************/
	static void checkPermissions()
	{
		ApplicationPermissionsManager manager = ApplicationPermissionsManager.getInstance();
		ApplicationPermissions wanted = new ApplicationPermissions();
		boolean missing = false;
		for (int i = 0; i < PERMISSIONS.length; i++)
		{
			// Only permissions not already allowed are asked for.
			if (manager.getPermission(PERMISSIONS[i]) != ApplicationPermissions.VALUE_ALLOW)
			{
				wanted.addPermission(PERMISSIONS[i]);
				missing = true;
			}
		}
		if (missing)
			manager.invokePermissionsRequest(wanted);
	}

	/*****************************************************
	 * static boolean hasSignal()
	 * Whether the radio can reach the service.
	 *****************************************************/
	static boolean hasSignal()
	{
		return !CoverageInfo.isOutOfCoverage();
	}

	/*****************************************************
	 * static void setInfo(SerializableHashTable)
	 * Puts the library's build info into the meta.
	 *****************************************************/
	static void setInfo(SerializableHashTable meta)
	{
		meta.put("version", VERSION);
	}

	/*****************************************************
	 * static byte[] encodeBase64(byte[])
	 * Base64 with padding.
	 *****************************************************/
	static byte[] encodeBase64(byte[] data)
	{
		// Four characters for every three bytes, rounded up: 5 bytes give 8. An empty input gives
		// an empty output.
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3)
		{
			// & 0xFF stops negative bytes from sign-extending into the upper bits.
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length)
				n |= (data[i + 1] & 0xFF) << 8;
			if (i + 2 < data.length)
				n |= data[i + 2] & 0xFF;
			// The 24 bits are split into four 6-bit groups, high to low.
			out[o++] = BASE64[(n >> 18) & 63];
			out[o++] = BASE64[(n >> 12) & 63];
			// '=' stands in for each missing byte. "Ma" encodes as "TWE=".
			out[o++] = i + 1 < data.length ? BASE64[(n >> 6) & 63] : (byte) '=';
			out[o++] = i + 2 < data.length ? BASE64[n & 63] : (byte) '=';
		}
		return out;
	}

	/*****************************************************
	 * static SerializableHashTable getInformation(String)
	 * The production service's information for the key.
	 *****************************************************/
	static SerializableHashTable getInformation(String apiKey) throws ApiException, IOException
	{
		// The query is a form-encoded string: apikey, action and output.
		URLEncodedPostData p = new URLEncodedPostData("utf8", null);
		p.append("apikey", apiKey);
		p.append("action", "information");
		p.append("output", "hash");
		// Not streaming, so the connection closes after the one answer. This always goes to the
		// production address.
		SerializableHashTable result = new Streamer().connect(Streamer.INFORMATION, p.toString(), false, true);
		// Any result other than "error" is returned as it is.
		if ("error".equals(result.getString("result")))
			throw new ApiException(result.getString("message"));
		return result;
	}
}
