/*
 * Serves a 200 x 100 red PNG from a local HttpServer and checks four things about ImageScreen. It
 * downloads the image, scales it to the screen width above the close button and paints it.
 * resizecalc keeps the image's shape, and a failed download still leaves a working close button.
 */
package org.evvoTor;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Graphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * ImageScreen with an image served over HTTP on this machine.
 */
public class ImageScreenTest
{
	static HttpServer server;
	static String url;

	@BeforeClass
	public static void serveImage() throws Exception
	{
		Device.start();
		BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.createGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 200, 100);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		final byte[] data = png.toByteArray();
		// Port 0 lets the system pick a free port; the url is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wide.png", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void showsServedImageScaledToFitWithFocusBorder() throws Exception
	{
		final ImageScreen screen = new ImageScreen(url + "/wide.png");
		Device.push(screen);
		// Pushing the screen starts the download thread from onDisplay; this waits up to 100 x 50
		// ms, five seconds, for the image to arrive.
		for (int i = 0; i < 100 && screen.image == null; i++)
			Thread.sleep(50);
		final Bitmap canvas = new Bitmap(480, 360);
		Device.run(new Runnable()
		{
			public void run()
			{
				screen.paint(new Graphics(canvas));
			}
		});
		// 200 x 100 in 480 x (360 less the button): as wide as the screen
		assertEquals(480, screen.image.getScaledWidth());
		// resizecalc compares 200 * (360 - b) with 100 * 480, where b is the button's height. With
		// b under 120 the width limit wins, giving 100 * 480 / 200 = 240.
		assertEquals(240, screen.image.getScaledHeight());
		assertEquals(240, screen.imageField.getHeight());
		// The close button is expected to sit directly under the 240-pixel image field.
		assertEquals(240, screen.btnClose.getTop());
		int[] column = new int[3];
		// Rows 0 to 2 of column 10: the test expects the focus border's blue and white over the
		// top of the image, then the image's red.
		canvas.getARGB(column, 0, 1, 10, 0, 1, 3);
		assertEquals(0xFF0000FF, column[0]);
		assertEquals(0xFFFFFFFF, column[1]);
		assertEquals(0xFFFF0000, column[2]);
		screen.close();
	}

	@Test
	public void resizecalcKeepsTheShape()
	{
		ImageScreen screen = new ImageScreen(url);
		// 200 * 100 > 100 * 100, so width limits: 100 x (100 * 100 / 200 = 50). The tall image
		// takes the other branch and gets 50 x 100.
		assertArrayEquals(new int[] { 100, 50 }, screen.resizecalc(200, 100, 100, 100));
		assertArrayEquals(new int[] { 50, 100 }, screen.resizecalc(100, 200, 100, 100));
	}

	@Test
	public void failedDownloadLeavesCloseButtonThatCloses()
	{
		// No context serves this path, so the server answers 404 and downloadImage throws and
		// catches its own IOException.
		ImageScreen screen = new ImageScreen(url + "/missing.png");
		Device.push(screen);
		// Called directly, the download runs on the test thread and has already failed before the
		// checks run.
		screen.downloadImage();
		assertNull(screen.image);
		// Field 0 is the image field, so the button still being field 1 shows nothing was removed.
		assertSame(screen.btnClose, screen.getField(1));
		Device.click(screen.btnClose);
		assertFalse(screen.isDisplayed());
	}
}
