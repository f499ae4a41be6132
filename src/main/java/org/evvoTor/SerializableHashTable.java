package org.evvoTor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * A table of text values by name that travels to and from the speech service:
 * the number of entries as an int, then each name and value in modified UTF-8.
 * </p>
 * 
 *
 */
class SerializableHashTable
{
	/**
	 * Names and values are always Strings. Hashtable takes no null key or value.
	 */
	private Hashtable _hash = new Hashtable();

	SerializableHashTable()
	{
	}

	/*****************************************************
	 * SerializableHashTable(DataInputStream)
	 * Reads a table in the form serialize() writes.
	 *****************************************************/
	SerializableHashTable(DataInputStream in) throws IOException
	{
		// The count comes first. A count of zero or less reads no entries, and a repeated name
		// keeps its last value.
		int count = in.readInt();
		for (int i = 0; i < count; i++)
		{
			String key = in.readUTF();
			// The name is read before its value, the order serialize() writes them.
			_hash.put(key, in.readUTF());
		}
	}

	public void put(String key, String value)
	{
		_hash.put(key, value);
	}

	public String getString(String key)
	{
		// Null when the name is absent.
		return (String) _hash.get(key);
	}

	public boolean containsKey(String key)
	{
		return _hash.containsKey(key);
	}

	/*****************************************************
	 * Hashtable getHashtable()
	 * Access the internal table.
	 *****************************************************/
	Hashtable getHashtable()
	{
		// The live table, not a copy. Changes show in the next serialize().
		return _hash;
	}

	/*****************************************************
	 * byte[] serialize()
	 * The table in the form the service reads.
	 *****************************************************/
	byte[] serialize() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(_hash.size());
		// Entries go in the table's enumeration order. The reader does not depend on it.
		Enumeration e = _hash.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			out.writeUTF(key);
			// writeUTF() throws UTFDataFormatException for text over 65535 encoded bytes.
			out.writeUTF(getString(key));
		}
		out.flush();
		return bytes.toByteArray();
	}
}
