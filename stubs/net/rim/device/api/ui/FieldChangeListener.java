/*
 * Stand-in for the device's FieldChangeListener: told when a field changes, such as a button's click.
 */
package net.rim.device.api.ui;

public interface FieldChangeListener
{
	void fieldChanged(Field field, int context);
}
