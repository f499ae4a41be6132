package org.evvoTor;

/**
 * <p>
 * You have messed up your API key. Fix it by providing a valid one.
 * </p>
 * 
 *
 */
public class InvalidApiKeyException extends Exception
{
	/** No API key found; or invalid */
	InvalidApiKeyException()
	{
		// nothing to do here! ...
	}
}
