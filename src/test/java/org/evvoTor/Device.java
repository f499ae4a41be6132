/*
 * Runs one UiApplication's event dispatcher on a daemon thread that dies with the test JVM, and
 * lets tests run code, push screens and click buttons on that thread. Each of these calls returns
 * only after the work is done. start() is synchronized and does nothing once the app exists.
 */
package org.evvoTor;

import net.rim.device.api.ui.Screen;
import net.rim.device.api.ui.UiApplication;

/**
 * The stand-in device's application, its event thread running, for the tests.
 */
class Device
{
	static UiApplication app;

	static synchronized void start()
	{
		if (app != null)
			return;
		app = new UiApplication()
		{
		};
		Thread events = new Thread()
		{
			public void run()
			{
				app.enterEventDispatcher();
			}
		};
		events.setDaemon(true);
		events.start();
	}

	static void run(Runnable runnable)
	{
		app.invokeAndWait(runnable);
	}

	static void push(final Screen screen)
	{
		run(new Runnable()
		{
			public void run()
			{
				app.pushScreen(screen);
			}
		});
	}

	static void click(final EmbossedButtonField button)
	{
		run(new Runnable()
		{
			public void run()
			{
				// trackwheelClick calls fieldChangeNotify(0), reaching the button's change
				// listener.
				button.trackwheelClick(0, 0);
			}
		});
	}
}
