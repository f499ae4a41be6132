/*
 * Stand-in for the device's URLEncodedPostData: name=value pairs, URL-encoded in the given
 * character set (utf8 is UTF-8) and joined by '&'.
 */
package net.rim.blackberry.api.browser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncodedPostData
{
	private String _encoding;
	private StringBuffer _data = new StringBuffer();

	/** The stand-in takes no delimiter other than '&'; its callers pass null. */
	public URLEncodedPostData(String encoding, String delimiter)
	{
		_encoding = "utf8".equals(encoding) ? "UTF-8" : encoding;
	}

	public void append(String name, String value)
	{
		if (_data.length() > 0)
			_data.append('&');
		try
		{
			_data.append(URLEncoder.encode(name, _encoding)).append('=').append(URLEncoder.encode(value, _encoding));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException(e.toString());
		}
	}

	public String toString()
	{
		return _data.toString();
	}
}
