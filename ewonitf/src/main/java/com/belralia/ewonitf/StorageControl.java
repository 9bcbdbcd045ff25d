package com.belralia.ewonitf;

/**
 * Provides methods to manage file and recording storage.<p>
 */
public class StorageControl {

	/** internal recording use only */
	static public native void formatPartitions( int partitionMask );

	/** <pre>
	    Erases the recordings selected by tagRecMask.
	</pre>
	*/
	static public native void eraseRecordings( int tagRecMask );

	/** 
	* Saves the configuration.
	*/
	static public native void saveConfig() throws EWException;
	  
	/** 
	* Erases all scheduled actions.
	*/
	static public void clearPendingActions()
	{
		// Delegates to ScheduledActionManager, so both methods clear the same pending list.
		ScheduledActionManager.clearPendingActions();
	}

	/** 
	* Restores default configuration for data concentrator and industrial protocols.
	*/
	static public native void defaultComConfig();


	// partition masks
	public static final int SYS_PARTITION = 1;
	/**
	 * Partition values are single bits, so a mask can combine them with |.
	 */
	public final static int USR_PARTITION = 2;

	// recording cleaning masks
	public final static int TAG_RECORDING   = 0x01;
	public final static int EVENT_RECORDING = 0x02;
	public final static int ALARM_RECORDING = 0x04;
	/**
	 * 0xFF sets every bit, which covers the three defined recording kinds and any others.
	 */
	public final static int ALL_RECORDING   = 0xFF;

}
