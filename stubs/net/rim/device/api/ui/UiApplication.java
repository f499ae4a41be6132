/*
 * Stand-in for the device's UiApplication: an event thread that runs what it is handed in order,
 * and the stack of screens the application shows.
 */
package net.rim.device.api.ui;

import java.util.Vector;

import net.rim.device.api.system.Display;

public class UiApplication
{
	private static UiApplication _application;
	private Vector _queue = new Vector();
	private Vector _screens = new Vector();
	private Thread _eventThread;

	protected UiApplication()
	{
		_application = this;
	}

	public static UiApplication getUiApplication()
	{
		return _application;
	}

	public static UiApplication getApplication()
	{
		return _application;
	}

	/** Runs the event thread on the calling thread; it does not return. */
	public void enterEventDispatcher()
	{
		_eventThread = Thread.currentThread();
		while (true)
		{
			Runnable runnable;
			synchronized (_queue)
			{
				while (_queue.isEmpty())
				{
					try
					{
						_queue.wait();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				runnable = (Runnable) _queue.firstElement();
				_queue.removeElementAt(0);
			}
			try
			{
				runnable.run();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	public void invokeLater(Runnable runnable)
	{
		synchronized (_queue)
		{
			_queue.addElement(runnable);
			_queue.notify();
		}
	}

	/** Runs the runnable on the event thread and waits until it has run. */
	public void invokeAndWait(final Runnable runnable)
	{
		if (Thread.currentThread() == _eventThread)
		{
			runnable.run();
			return;
		}
		final boolean[] done = { false };
		invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					runnable.run();
				}
				finally
				{
					synchronized (done)
					{
						done[0] = true;
						done.notify();
					}
				}
			}
		});
		synchronized (done)
		{
			while (!done[0])
			{
				try
				{
					done.wait();
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}

	public void pushScreen(Screen screen)
	{
		// No event lock is checked here, unlike the device, which throws IllegalStateException
		// when the UI is changed off the event thread without the lock.
		_screens.addElement(screen);
		screen.layout(Display.getWidth(), Display.getHeight());
		screen.setDisplayed(true);
	}

	/** The stand-in has one screen stack, so a global screen goes on it like any other. */
	public void pushGlobalScreen(Screen screen, int priority, int flags)
	{
		pushScreen(screen);
	}

	public void popScreen(Screen screen)
	{
		if (!_screens.removeElement(screen))
			throw new IllegalArgumentException("The screen is not on the stack");
		screen.setDisplayed(false);
	}
}
