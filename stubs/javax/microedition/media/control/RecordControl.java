/*
 * Stand-in for the device's RecordControl, which microemu's jar lacks: records what a capture
 * player hears into a stream.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Lacks the real RecordControl's stopRecord, setRecordLocation and size limit.
 */
public interface RecordControl extends Control
{
	void setRecordStream(OutputStream stream);

	void startRecord();

	/** Writes the rest of the recording to the stream and ends it. */
	void commit() throws IOException;

	/** Drops what is recorded and not yet written. */
	void reset() throws IOException;
}
