/*
 * Stand-in for the device's AudioPathControl: which way a player's sound goes (handset,
 * speaker, Bluetooth and so on).
 */
package net.rim.device.api.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface AudioPathControl extends Control
{
	void setAudioPath(int path) throws MediaException;
}
