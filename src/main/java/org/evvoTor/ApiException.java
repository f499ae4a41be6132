package org.evvoTor;

/**
 * <p>
 * An exception thrown from the web service.
 * </p>
 * 
 *
 */
public class ApiException extends Exception
{
	/**
	 * Package-private constructor, so only classes in this package can raise it.
	 */
	ApiException(String ex)
	{
		super(ex);
	}
}
