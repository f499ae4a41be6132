package org.evvoTor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import net.rim.blackberry.api.browser.URLEncodedPostData;
import net.rim.device.api.media.control.AudioPathControl;
import net.rim.device.api.system.Alert;
import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.ui.UiApplication;

/**
 * ASR Client Class
 * 
 * This class is used to call the iSpeech ASR service on BlackBerry.
 */
public class SpeechRecognizer implements AlertCallback {
    /**
     * Disable Free Form Mode
     */
    public final static int FREEFORM_DISABLED = 0x0;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_SMS = 0x1;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_VOICEMAIL = 0x2;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_DICTATION = 0x3;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_MESSAGE = 0x4;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_INSTANT_MESSAGE = 0x5;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_TRANSCRIPT = 0x6;
    /**
     * Common Free Form Modes
     */
    public final static int FREEFORM_MEMO = 0x7;

    // hold phrases
    private Hashtable phrases = new Hashtable();

    Exception lastException = null;

    Player audioRecorder;

    private boolean isCancelled = false;

    private RecordControl recorder;

    int freeFormValue = FREEFORM_DISABLED;

    private String apiKey;

    /**
     * Listening Screen
     */
    ListeningScreen alert;

    SpeechRecognizerEvent event = null;

    Streamer streamer;

    private StreamingOutputStream streamingOutputStream;

    boolean isProduction = false;

    SpeechRecognizer(String key, boolean production)
	    throws InvalidApiKeyException {
	isProduction = production;
	Utilities.checkPermissions();
	// A key must be exactly 32 characters; null or any other length is rejected.
	if (key != null && key.length() == 32) {
	    this.apiKey = key;
	} else
	    throw new InvalidApiKeyException();
    }

    /**
     * Sets the free form mode
     * 
     * @param mode
     *            one of the FREEFORM_ values; FREEFORM_DISABLED turns free form off.
     */
    public void setFreeForm(int mode) {
	this.freeFormValue = mode;
    }

    private SerializableHashTable meta = new SerializableHashTable();
    private Hashtable optional = new Hashtable();

    /**
     * This function is for setting the optional parameters. Future use.
     * 
     * @param command
     *            command type
     * @param value
     *            command value
     */
    public void setOptionalCommand(String command, String value) {
	if (command == null) {
	    return;
	}
	if (value == null) {
	    return;
	}
	optional.put(command, value);
    }
   
    /**
     * Clear MetaData and Optional commands
     */
    public void clearMetaAndOptionalCommands() {
	meta = new SerializableHashTable();
	optional=new Hashtable();

    }
    
    /**
     * Loads MetaData object
     */
    public void copyMeta(MetaData obj) throws Exception{
	
	try{
	    Hashtable hash = obj.getHash( );
	    Enumeration e = hash.keys();
	    
	    //get the hash key/value and insert this in my local meta hashtable
	    while(e.hasMoreElements()){
		String key = (String) e.nextElement();
		// A value is stored only as its toString() form; a null value or non-String key is
		// reported as an invalid MetaData object.
		meta.put(key, hash.get(key).toString());
	    }
	}catch(Exception e){
		throw new Exception("Invaild MetaData Object");
	}
    }

    private static void playMedia(String resource, final int waitMs) {
        try {
            InputStream stream = SpeechRecognizer.class
                    .getResourceAsStream(resource);
            final Player mediaPlayer = Manager.createPlayer(stream, "audio/x-wav");
            mediaPlayer.realize(); // realize the mediaPlayer
            mediaPlayer.prefetch(); // prefetch the prepared media
            ((VolumeControl) mediaPlayer.getControl("VolumeControl")).setLevel(100);

            // A wait of zero or less plays to the end: the listener wakes the waiter on end or
            // stop, and after 20 s it stops waiting. A positive wait cuts playback after that many
            // milliseconds.
            if (waitMs <= 0) {
                mediaPlayer.addPlayerListener(new PlayerListener() {
                    public void playerUpdate(Player player, String event,
                            Object eventData) {
                        if (event.equals(PlayerListener.END_OF_MEDIA)
                                || event.equals(PlayerListener.STOPPED)) {
                            synchronized (mediaPlayer) {
                                mediaPlayer.notify();
                                mediaPlayer.removePlayerListener(this);
                                mediaPlayer.close();
                            }
                        }
                    }
                });
                synchronized (mediaPlayer) {
                    mediaPlayer.start();
                    mediaPlayer.wait(20000);
                }
                mediaPlayer.close();
            } else {
                mediaPlayer.start();
                Thread.sleep(waitMs);
                mediaPlayer.close();
            }
        } catch (Exception ex) {
            System.out.println("Media Ex:" + ex.toString());
        }

    }

    private static void playOpen() {
        Alert.startVibrate(50);
        // Blocks for 352 ms so the open sound is heard before capture starts.
        playMedia("/voice_open.wav", 352);
    }

    /**
     * The close sound runs on its own thread and returns it, so callers can join it or leave it
     * playing.
     */
    private static Thread playClose() {
        Thread t = new Thread(new Runnable() {

            public void run() {
                
                playMedia("/voice_close.wav",0);
                Alert.startVibrate(50);
                
            }
        });
        
        t.start();
        return t;
    }

    /**
     * Adds a new alias with the given name, and associates it with the given
     * words. An alias is a weighted list of phrases and words.
     * 
     * @param name
     *            an alias name to add
     * @param value
     *            an alias value to add
     */
    public void addAlias(String name, String[] value) {
        if (name != null && value != null && value.length > 0) {
            // Alias names are upper-cased, so names that differ only in case replace one another.
            phrases.put(name.toUpperCase(), value);
        }
    }

    /**
     * Clears the current alias and command settings
     */
    public void clear() {
        phrases.clear();
    }

    private int commandIndex = 1;

    /**
     * Adds a new command with the given name, and associates it with the given
     * words. A command has no alias name.
     * 
     * @param phrases
     *            list of command phrases
     */
    public void addCommand(String[] phrases) {
        if (phrases != null && phrases.length > 0) {
            // Commands get keys command1, command2, …; the counter is not reset by clear(), so
            // numbering keeps going up.
            this.phrases.put("command" + String.valueOf(commandIndex),
                    phrases);
            commandIndex++;
        }
    }

    /**
     * addCommand adds a new command with given command string value
     * 
     * @param phrase
     *            command value
     */
    public void addCommand(String phrase) {
        String[] phrases = new String[1];
        phrases[0] = phrase;
        addCommand(phrases);
    }

    private String mimeType = "audio/amr";

    private boolean recordBluetooth = false;

    /**
     * Starts recording and streaming the audio to the ASR service
     */
    private boolean startRecord(boolean enableBluetooth, Hashtable phrases)
            throws Exception {

	lastException = null;
	isCancelled = false;

	this.recordBluetooth = enableBluetooth;

	// Without Bluetooth the open sound plays before capture starts, so it is not recorded. With
	// Bluetooth it plays later, once the audio path is switched.
	if (!this.recordBluetooth) {
	    playOpen();
	} 

	audioRecorder = Manager
		.createPlayer("capture://audio?encoding=audio/amr");

	mimeType = "audio/amr";

	audioRecorder.realize(); // perform all preparative work needed for
				 // media playback.
	audioRecorder.addPlayerListener(new PlayerListener() {
	    public void playerUpdate(Player player, String event,Object eventData) {
		if (event.equals("net.rim.device.internal.media.recordCommitted")){
		    try {
        		    // The commit event plays the close sound only once per session;
        		    // startRecordAndNotify resets this flag.
        		    if (!alreadyPlayed) {
        			alreadyPlayed = true;
        			playClose().join();
        		    }
		    } catch (InterruptedException e) {
		    }
		    // Wakes stopRecord, which waits up to 200 ms on the recorder after commit; the close
		    // sound is joined first so it has finished before stopRecord goes on.
		    synchronized (recorder) {
			recorder.notify();
		    }
		    try {
			player.removePlayerListener(this);
		    } catch (Exception e) {
		    }
		}

	    }

	});

	if (recordBluetooth) {
	    // Obtain a reference to the AudioPathControl object
	    try {
	    AudioPathControl apc = (AudioPathControl) audioRecorder
		    .getControl("net.rim.device.api.media.control.AudioPathControl");
	    // Audio path 2 routes capture through Bluetooth; if that fails, the recorder is closed and
	    // the prepared waiting thread is interrupted before the error is rethrown.
	    apc.setAudioPath(2);}
	    catch(MediaException me){
		waitingThread.interrupt();
		audioRecorder.close();
		throw me;
	    }
	}

	// Obtain the control associated with recording
	recorder = (RecordControl) audioRecorder.getControl("RecordControl");
	
	// A streamer left from the previous session is closed first; errors are ignored because there
	// may be none, or it may already be closed.
	try{
	    streamer.close( );
	}  catch(Exception e) {}
	
	streamer = new Streamer( );

	streamingOutputStream = new StreamingOutputStream( streamer );

	// The timeout thread starts only after the stream exists, so a timeout cannot reach a session
	// that was never wired up.
	if( waitingThread != null ){
	    waitingThread.start();
	}
	recorder.setRecordStream(streamingOutputStream);
	recorder.startRecord();
	audioRecorder.start();// Start recording.

	// The connection starts once the recorder runs, so a connection that fails at once cannot close
	// the recorder before it starts.
	new Thread( ) {

	    public void run( ) {
		try {
		    SerializableHashTable ht = streamer.connect((byte) 0x01,
			    createQueryString( ), true, isProduction);
		    if (ht.containsKey("result")
			    && ht.getString("result").equals("start")) {
			// ok
		    } else if (ht.containsKey("result")
			    && ht.getString("result").equals("error")) {
			lastException = new ApiException(ht.getString("message"));
			cancelRecord(true);
		    } else {
			// connection error
			lastException = new Exception("Connection error");
			cancelRecord(true);
		    }
		} catch (Exception ex) {
		    // thread terminate
		    lastException = ex;
		    cancelRecord(true);
		}

	    }
	}.start( );

	alert = new ListeningScreen(ListeningScreen.STATE_RECORDING, this, "Recording");
	UiApplication.getUiApplication().invokeLater(new Runnable(){

	    public void run() {
		UiApplication.getUiApplication().pushGlobalScreen(alert,0,
        	1 );
		
	    }
	    
	});
	

	if (recordBluetooth) {
	    // on durring recording ... play the audio to BT.
	    try {
		// Waits 200 ms after capture starts so the Bluetooth path is active before the open sound
		// plays.
		Thread.sleep(200);
		
		playOpen();
	    } catch (Exception mex) {
		System.out.println("MediaException:" + mex.toString());
	    }
	} 
	
	return true;
    }
    
    final String createQueryString( ) {

	URLEncodedPostData p = new URLEncodedPostData("utf8", null );
	
	// With free form off, the grammar is sent as one field per alias or command, each a list of
	// words separated by and ending with "|". For example, a command {"yes","no"} stored as
	// command1 gives command1=yes|no| and alias=command1|.
	if (freeFormValue <= FREEFORM_DISABLED) {
	    // add commands
	    Enumeration e = phrases.keys( );
	    StringBuffer sb;
	    String[] wordArray;
	    StringBuffer aliases = new StringBuffer( );

	    while (e.hasMoreElements( )) {
		String key = e.nextElement( ).toString( );
		wordArray = (String[]) phrases.get(key);
		sb = new StringBuffer( );
		aliases.append(key);
		aliases.append("|");
		for (int index = 0; index < wordArray.length; index++) {
		    sb.append(wordArray[index]);
		    sb.append("|");
		}
		p.append(key, sb.toString( ));
	    }
	    p.append("alias", aliases.toString( ));
	} else {
	    p.append("freeform", String.valueOf(freeFormValue));
	}
	p.append("content-type", mimeType );
	if (asrLocale != null) {
	    p.append("locale", asrLocale );
	}
	p.append("apikey", apiKey );

	p.append("action", "recognize");
	p.append("output", "hash");

	p.append("deviceType", "Blackberry");
	// With no language set, the locale part is the text "null", because string concatenation
	// converts a null reference that way.
	p.append("uuid", DeviceInfo.getDeviceId( ) + "_" + asrLocale);
	// Optional commands are appended after the fixed fields, so a key such as "locale" can appear
	// twice in the query.
	try {
	    if (optional.size( ) > 0) {
		Enumeration k = optional.keys( );

		while (k.hasMoreElements( )) {
		    String key = k.nextElement( ).toString( );
		    p.append(key, optional.get(key).toString( ));
		}
	    }
	} catch (Exception ex2) {
	}
	
	// insert build info into meta object
	try {
		// Build info is written into the shared meta table before it is serialized, so these keys
		// persist across requests until the meta is cleared.
		Utilities.setInfo(meta);
	    p.append("meta", new String(Utilities.encodeBase64(
		    meta.serialize( ))));
	} catch (Exception ex) {
	    System.out.println(ex.toString( ));
	}
	return p.toString( );
    }

    /**
     * Cancels the current recording
     */
    public void cancelRecord() {
	cancelRecord(false);
    }

    /**
     * Cancels the current recording
     * 
     * @param IsServiceEvent
     *            TRUE will fire a on error event
     */
    final void cancelRecord(boolean IsServiceEvent) {
	// do NOT dismissAlert();
	try {
	    recorder.reset();
	} catch (Exception ex) {
	}
	try {
	    streamer.close();
	} catch (Exception ex) {
	}
	try {
	    // Interrupting the waiting thread stops the completion timer, so a cancelled session does
	    // not go on to report RECORDING_COMPLETE.
	    audioRecorder.close();
	    waitingThread.interrupt();
	} catch (Exception e) {
	    // ignored
	}
	isCancelled = true;

	if (event != null) {
	    event.stateChanged(
		    IsServiceEvent ? SpeechRecognizerEvent.RECORDING_ERROR
			    : SpeechRecognizerEvent.RECORDING_CANCELED,
		    freeFormValue, lastException);
	}
    }

    /**
     * Stops recording and returns the result
     * 
     * @throws ApiException
     *             if the host returns an error message
     * @throws InvalidApiKeyException
     *             if your API key is invalid or has insufficient funds
     * @throws IllegalArgumentException
     *             if any value is out of range or not part of the grammar
     */
    public SpeechResult stopRecord() throws IllegalArgumentException,
	    ApiException, InvalidApiKeyException {
	// A cancelled or failed session has no result to collect.
	if (isCancelled)
	    return null;

	// Commit and close run under the recorder lock so the commit listener's notify cannot arrive
	// before the wait begins; if no event comes, the wait gives up after 200 ms.
	synchronized (recorder) {
	    try {
		recorder.commit();
	    } catch (IOException e) {
	    }
	    audioRecorder.close();
	    try {
		recorder.wait(200);
	    } catch (InterruptedException e) {
		// ignored
	    }
	}
	
	new Thread(new Runnable(){

	    public void run() {
		if (event != null) {
		    event.stateChanged( SpeechRecognizerEvent.RECORDING_COMMITTED,
		    	    freeFormValue, lastException);
		}
		
	    }
	    
	}).start();

	// here we need to confirm the streaming done before get response
	// process
	try {
	    // The final packet is sent while holding the streamer's connectionWait lock, so the
	    // remaining buffered audio is flushed before the response is read.
	    synchronized (streamer.connectionWait) {
		streamingOutputStream.commit( );
		streamer.sendLastASRPacket( );
	    }
	} catch (Exception ex) {
		System.out.println("Stop record  "+ex.toString( ));
	}

	// Returns null on a failed or unexpected reply; only an invalid key or an illegal argument
	// reaches the caller as an exception.
	SpeechResult r = getConversation();
	// Aliases and commands are used for one recognition only and must be added again before the
	// next one.
	phrases.clear( );
	return r;
    }

    private SpeechResult getConversation() throws InvalidApiKeyException {
	try {
	    SerializableHashTable result = streamer.getResponseASR();

	    if (result.containsKey("result")
		    && result.getString("result").equals("success")) {
		System.out.println("Text Result:"
			+ result.getString("text"));
		System.out.println("Text Conf:"
			+ result.getString("confidence"));
		return new SpeechResult(result.getString("text"),
			Float.parseFloat(result.getString("confidence")));
	    } else if (result.containsKey("result")
		    && result.getString("result").equals("error")) {
		if (result.containsKey("code")) {

		    // The code is read as decimal text, so a reply with a non-numeric code ends up in the
		    // generic catch, which returns null.
		    int code = Integer.parseInt(result.getString("code"));
		    switch (code) {
		    case 1:
		    case 3:
		    case 101:
		    case 999:
			// These four codes all mean an invalid API key; any other code becomes an IOException,
			// which the catch below turns into a null result.
			throw new InvalidApiKeyException();
		    default:
			throw new IOException();
		    }
		} else {
		    throw new ApiException(result.getString("message"));

		}

	    }
	} catch (IllegalArgumentException ia) {
	    throw ia;
	} catch (InvalidApiKeyException ia) {
	    throw ia;
	} catch (Exception ex) {
	    System.out.println("Get converstion "+ex.toString( ));
	}
	return null;
    }

    Object syncObject = new Object();
    Thread waitingThread = null;
    
    /**
     * Dismiss the alert scree safely
     */
    final void dismissAlert() {
	try {
	
	    UiApplication.getUiApplication().invokeAndWait(new Runnable(){

		public void run() {
		    if( alert != null && alert.isDisplayed()){
			    
			    //sync this with the userClick event on the Alert screen
        		    if( alert.getCurrentState() == ListeningScreen.STATE_THINKING ){
        		    	
        		    	alert.close();
        		    }else{
				if (event != null)
				    event.stateChanged( SpeechRecognizerEvent.RECORDING_SENT,
        			    	   freeFormValue, lastException);
				alert.changeState( ListeningScreen.STATE_THINKING );
        		    }
		    }
		}
		    
	    });
	}catch(Exception e){}
    }
    
    boolean alreadyPlayed=false;

    /**
     * Listens for and records speech, notifying the given listener of state
     * changes
     * 
     * @return false if there is no signal, otherwise true
     */
    public boolean startRecordAndNotify(boolean enableBluetooth, final long notifyInMillisec, SpeechRecognizerEvent event)
	    throws Exception {
	this.event = event;
	alreadyPlayed=false;
	
	if (!Utilities.hasSignal()) {
	    return false;
        }
	
	    // waits for the given time or until the user presses done
	    waitingThread = new Thread( ) {
		public void run( ) {
		    try {
			synchronized (syncObject) {
				syncObject.wait(notifyInMillisec);
			}
	        		
				        		    
        			// STATE_RECORDING means the screen is still listening. dismissAlert is also called
        			// again from the helper thread below.
        			if(alert.getCurrentState() == ListeningScreen.STATE_RECORDING ){
        			    dismissAlert();
        			}
        			new Thread( ) {
        			    public void run( ) {
        			        	if (SpeechRecognizer.this.event != null) {
        			        	    dismissAlert();
        			        	    SpeechRecognizer.this.event.stateChanged( SpeechRecognizerEvent.RECORDING_COMPLETE,
        			        		    freeFormValue, lastException);
        			        	}
        			    }
        			}.start( );
        	        
		    } catch (Exception ex) {
		    }
                    waitingThread=null;
		}
	    };

	return startRecord(enableBluetooth, this.phrases);

    }

    /**
     * Returns a SpeechRecognizer object for ASR operations
     * 
     * @return A static instance of SpeechRecognizer.
     * @throws InvalidApiKeyException
     */

    private static SpeechRecognizer instance = null;

    public static SpeechRecognizer getInstance(String key, boolean production)
	    throws InvalidApiKeyException {
	Utilities.checkPermissions();
	// One shared instance: later calls replace the key without checking its length, leave the
	// production flag as it was, and always clear the grammar.
	if (instance == null) {
	    instance = new SpeechRecognizer(key, production);
	} else {
	    instance.apiKey = key;
	}
	instance.clear();
	return instance;
    }

    private String asrLocale = null;

    /**
     * Sets the locale for all ASR operations.
     * 
     * @param locale
     *            an string representing the locale
     */
    public void setLanguage(String locale) {
	this.asrLocale = locale;
    }

    /**
     * Sets that model that is used when compiling dynamic grammars.
     * 
     * @param m
     *            an string representing the model
     */
    void setModel(String m) {
	setOptionalCommand("model", m);
    }

    /**
     * Sets the locale for all ASR operations that are not directly made with an
     * iSpeech object.
     * 
     * @param l
     *            an string representing the locale
     */
    void setLocale(String l) {
	setOptionalCommand("locale", l);
    }

    /**
     * Returns iSpeech service information.
     * 
     * @return A Hashtable object serialized returned by iSpeech servers and
     *         containing information about the service.
     */
    public Hashtable getInformation() {
        SerializableHashTable t = new SerializableHashTable();
        try{
            t = Utilities.getInformation(this.apiKey);
        } catch (ApiException e) {
        } catch (IOException e) {
        }
        // When the information request fails, this is the table from an empty
        // SerializableHashTable.
        return t.getHashtable( );
    }

    
    public void AlertEventFired(AlertEvent e) {
	
	// DONE wakes the timeout thread early, so completion is reported at once and does not wait for
	// the full notify delay.
	if( e.equals(AlertEvent.DONE) ) {
		synchronized (syncObject) {
                    syncObject.notify();
                }

                new Thread( ) {
                    public void run( ) {
                        if (event != null) {
                            // The recorder is closed before RECORDING_SENT is reported, and only
                            // when a listener is registered.
                            audioRecorder.close();
                            event.stateChanged( SpeechRecognizerEvent.RECORDING_SENT,
                                    freeFormValue, lastException);
                        }
                    }
                }.start( );

            } else if (e.equals(AlertEvent.STOP)) {
                cancelRecord();
            }
    }

    public void toDisableTheDialogContact_salesATiSpeechDOTorg() {}
    
    public void VirtualDoneButtonPressed(){
	
	if( alert != null )
	    alert.forceClose();
    
    }
   
    /**
     * Every time a state of the speech recorder is changed the method stateChanged
     * is called on this interface. Implement this to gain additional details about
     * what the recorder is doing
     */
    public interface SpeechRecognizerEvent {
	
	public final static int RECORDING_COMPLETE = 0x01;
	public final static int RECORDING_COMMITTED = 0x02;
	public final static int RECORDING_CANCELED = 0x03;
	public final static int RECORDING_ERROR = 0x04;
	public final static int RECORDING_SENT = 0x05;
		

	/**
	 * This function is called when record state was changed
	 * 
	 * @param state
	 */
	public void stateChanged(int state, int freeFormValue, Exception ex);
    }

}
