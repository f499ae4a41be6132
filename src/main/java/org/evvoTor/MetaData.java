package org.evvoTor;

import java.util.Hashtable;

/**
 * <p>
 * This class is used for passing orientation data to the ASR model.
 * It is heavily used for our speech recognition, so if you do
 * anything with our webservice you should really look at this
 * documentation.
 * </p>
 * 
 *
 */
public class MetaData
{
	/** Grab the first name of the sender */
	public static int META_FIRST_NAME = 1;
	/** Grab the last name of the sender */
	public static int META_LAST_NAME = 2;
	/** Grab the ID of the sender */
	public static int META_ID = 3;
	/** Grab the operating system of the sender*/
	public static int META_OS = 4;
	/** Grab the type of phone */
	public static int META_PHONETYPE = 5;
	/** Grab the phone provider */
	public static int META_PROVIDER = 6;
	/** Grab the name of the running application */
	public static int META_APPLICATION_NAME = 7;
	/** Grab the latitude position */
	public static int META_LATITUDE = 8;
	/** Grab the longitude position */
	public static int META_LONGITUDE = 9;

	// Internal storage for metadata
	private static String[] commandTypes = { "meta_first", "meta_last", "meta_id", "meta_os", "meta_phonetype",
			"meta_provider", "meta_app", "lat", "lon" };
	private Hashtable _hash = new Hashtable();

	/*****************************************************
	 * public boolean addMeta(int, String)
	 * Add a specified piece of metadata.
	 * Return true if successful.
	 *****************************************************/
	public boolean addMeta(int metaType, String value)
	{
		try
		{
			// The META_ constants start at 1
			_hash.put(commandTypes[metaType - 1], value);
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/*****************************************************
	 * public void clearMeta()
	 * Clear the stored metadata set.
	 *****************************************************/
	public void clearMeta()
	{
		_hash.clear();
	}

	/*****************************************************
	 * protected Hashtable getHash()
	 * Access the private internal _hash.
	 * For Internal Use Only.
	 *****************************************************/
	protected Hashtable getHash()
	{
		// Returns the live table, so changes by the caller alter this metadata.
		return _hash;
	}
}
