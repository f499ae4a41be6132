package org.evvoTor;

import java.util.Timer;
import java.util.TimerTask;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/**
 * <p>
 * An animation from a strip of equal frames side by side. It steps
 * through them while its screen is shown.
 * </p>
 * 
 *
 */
class ProgressAnimationField extends Field
{
	// Milliseconds each frame shows
	static final int FRAME_TIME = 100;

	Bitmap _strip;
	int _frames;
	int _frameWidth;
	int _width;
	int _height;
	int _currentFrame = 0;
	Timer _timer;

	/*****************************************************
	 * ProgressAnimationField(Bitmap, int, long,
	 * 		int, int)	Constructor
	 *****************************************************/
	public ProgressAnimationField(Bitmap strip, int frames, long style, int width, int height)
	{
		super(style);
		_strip = strip;
		_frames = frames;
		// Rounds down. frames must be above zero or this throws ArithmeticException.
		_frameWidth = strip.getWidth() / frames;
		_width = width;
		_height = height;
	}

	protected void layout(int width, int height)
	{
		// Fixed size from the constructor, whatever room is offered.
		setExtent(_width, _height);
	}

	/*****************************************************
	 * protected void paint(Graphics)
	 * Draws the current frame in the middle.
	 *****************************************************/
	protected void paint(Graphics g)
	{
		// The source x picks the current frame out of the strip. The frame is centred even if it
		// is larger than the field.
		g.drawBitmap((getWidth() - _frameWidth) / 2, (getHeight() - _strip.getHeight()) / 2, _frameWidth,
				_strip.getHeight(), _strip, _currentFrame * _frameWidth, 0);
	}

	protected void onDisplay()
	{
		// A new timer on each display. onUndisplay() cancels it so frames stop while hidden.
		_timer = new Timer();
		_timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				// Runs on the timer's thread. The modulo wraps back to frame 0.
				_currentFrame = (_currentFrame + 1) % _frames;
				invalidate();
			}
		}, FRAME_TIME, FRAME_TIME);
	}

	protected void onUndisplay()
	{
		if (_timer != null)
			_timer.cancel();
	}
}
