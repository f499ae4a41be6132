/*
 * Runs the owning screen's downloadImage() on a separate background thread.
 */
package org.evvoTor;

class ImageDownloadThread extends Thread
{
	final ImageScreen owner;

	ImageDownloadThread(ImageScreen owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.downloadImage();
	}
}
