package com.belralia.ewonitf;

/**
* This class contains static methods to manage scheduled actions.
*/
public class ScheduledActionManager {

    
	/**
	* Send a mail using pre-configured SMTP server.<p>
	* 
	* @param FromSrc Source email address.
	* @param ToDest Destination email address(es). This should be specified as a comma or semi-colon separated list of email addresses.
	* @param CcDest Secondary destination email address(es). This should be specified as a comma or semi-colon separated list of email addresses.
	* @param Subject Subject of the mail.
	* @param Content Body of the mail
	* @return Action number.
	*/
	public static int SendMail(String FromSrc , String ToDest , String CcDest , String Subject , String Content)
    throws EWException {
		String[] ParamList = new String[5];
		ParamList[0] = FromSrc;
		ParamList[1] = ToDest;
		ParamList[2] = CcDest;
		ParamList[3] = Subject;
		ParamList[4] = Content;
		// The returned value is whatever the native call reports and is passed back unchanged. The
		// other senders below follow the same pattern: each fills a fixed-size string array in a
		// fixed order and passes a fixed action id.
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.SEND_MAIL);
                }
                

	/**
	* Sends a file to an FTP server.<p>
	*  
	* All paths are local to the ftp server.<p>
	*
	* @param FileName Name of the file without leading directories.
	* @param Content Content of the file.
	* @param CnxParam Remote server parameters for FTP connection.
	* @return Action number.
	*/
	public static int PutFtp(String FileName , String Content , String CnxParam)
     throws EWException {
		// The slot order here is the contract with the native side: 0 is the file name, 1 the
		// content, 2 the connection parameters.
		String[] ParamList = new String[3];
		ParamList[0] = FileName;
		ParamList[1] = Content;
		ParamList[2] = CnxParam;
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.PUT_FTP);
                }


	/** 
	* Gets a file from an FTP server.<p>
	* 
	* All paths are local to the ftp server.<p>
	*
	* @param ServerSideFile Path + name of the file on the server side.
	* @param eWonSideFile path + name of the file on the eWon side.
	* @param CnxParam Remote server parameters for FTP connection.
	* @return Action number.
	*/
	public static int GetFtp(String ServerSideFile , String eWonSideFile , String CnxParam)
        throws EWException {
		String[] ParamList = new String[3];
		ParamList[0] = ServerSideFile;
		ParamList[1] = eWonSideFile;
		ParamList[2] = CnxParam;
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.GET_FTP);

                }


	/**
	* Send data through a Http form.<p>
	*
	* @param CnxParam Remote server parameters for HTTP connection.
	* @param UrlForm URL of the form to emulate.
	* @param TextFields String-based fields content. User is responsible for escaping contents.
	* @param FileFields File-based fields content. User is responsible for escaping contents.
	* @param Response Response from the server.
	* @return Action number.
	*/
	public static int PutHttp(String CnxParam, String UrlForm , String TextFields , String FileFields , String Response)
        throws EWException {
		// All five slots must be non-null, even ones the caller does not use, because the
		// conversion below reads the length of every entry.
		String[] ParamList = new String[5];
		ParamList[0] = CnxParam;
		ParamList[1] = UrlForm;
		ParamList[2] = TextFields;
		ParamList[3] = FileFields;
		ParamList[4] = Response;
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.PUT_HTTP);

                }


	/**
	* Downloads a file from an HTTP server.<p>
	*
	* @param CnxParam Remote server parameters for HTTP connection.
	* @param FileName Name of the file to download.
	* @param FileUrl URL of the file to download.
	* @return Action number.
	*/
	public static int GetHttp(String CnxParam , String FileName , String FileUrl)
        throws EWException {
		String[] ParamList = new String[3];
		ParamList[0] = CnxParam;
		ParamList[1] = FileName;
		ParamList[2] = FileUrl;
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.GET_HTTP);
    }
                

	/** 
	* Send an SMS.<p>
	*
	* @param SMSDest Recipient(s) of the SMS. This should be specified as a comma or semi-colon separated list of phone numbers.
	* @param Message Content of the message.
	* @return Action number.
	*/
	public static int SendSMSAction(String SMSDest , String Message)
                throws EWException {
		String[] ParamList = new String[2];
		ParamList[0] = SMSDest;
		ParamList[1] = Message;
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.SEND_SMS);
                }

        /**
         * Same as SendSMSAction; this method only delegates, so both names behave identically.
         */
        public static int SensSMSAction(String SMSDest , String Message) throws EWException
        {
                return SendSMSAction(SMSDest, Message);
        }


	/** 
	* Forces a Dyn DNS update.
	*/
	public static int DynDnsUpdate()
        throws EWException {
            // The action needs no argument, but the list still carries one empty string; the
            // native call always receives at least one entry.
            String[] ParamList = new String[1];
		ParamList[0] = "";
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.DYN_DNS);
                }


	/**
	* Forces a NTP date synchronisation.
	*/
	public static int NtpSync()
        throws EWException {
		String[] ParamList = new String[1];
		ParamList[0] = "";
		return ExecuteScheduledActionStr(ParamList , ScheduledAction.NTP_SYNC);

                }

	
	// Some functions related to scheduled actions processing
	
	// Converts each parameter to a null-terminated byte string for the native call
	static private int ExecuteScheduledActionStr(String[] ParamList , int actionId ) throws EWException {
		byte[][] ParamListC = new byte[ParamList.length][];
		for( int i=0 ; i<ParamList.length ; i++ ) {
			// Each buffer is one byte longer than the string's bytes to hold a terminating zero. For
			// example, "abc" becomes 4 bytes with the last one 0. A null entry throws
			// NullPointerException here.
			byte[] Bytes = ParamList[i].getBytes();
			ParamListC[i] = new byte[Bytes.length+1];
			System.arraycopy(Bytes,0,ParamListC[i],0,Bytes.length);
			ParamListC[i][ParamListC[i].length-1] = 0;
		}
		// The native side receives only the converted byte arrays, never the Java strings.
		return ExecuteScheduledAction(ParamListC , actionId );
	}

	static private native int ExecuteScheduledAction(byte[][] paramList , int actionId) throws EWException;
	
	public static native void clearPendingActions();		
	
	static private ScheduledAction readOrSearchActionInternal( int whichAction ) {
		// Layout of infoBlk as read below: [0] and [1] are ints, [2] an int, [3] and [4] times,
		// and [5] the length of the type string.
		long[] infoBlk        = new long[6];
		byte[] actionTypeStr  = new byte[32];

		readOrSearchActionImpl( whichAction, infoBlk, actionTypeStr );
		
		// The type string is cut to infoBlk[5] bytes, so that value must not exceed 32. The times
		// are multiplied by 1000, so 5 becomes 5000, presumably seconds to milliseconds.
		return new ScheduledAction( (int)infoBlk[0], (int)infoBlk[1],
			new String(actionTypeStr,0,(int)infoBlk[5]), (int)infoBlk[2],
			infoBlk[3]*1000, infoBlk[4]*1000 );
	}
	
	/**
	 * @param actionNdx  index of action to read
	 */
	static public ScheduledAction readAction( int actionNdx ) {
		// An index is passed negated and an id as is, so both lookups share one native entry
		// point.
		return readOrSearchActionInternal( -actionNdx );
	}
	
	/**
	 * @param actionId  Id of action to read
	 */
	static public ScheduledAction searchAction( int actionId ) {
		return readOrSearchActionInternal( actionId );
	}
	
	/**
	 * read full action log at once and return
	 * an array of ScheduledAction
	 */
	static public ScheduledAction[] readActionLog() {
	    int actionLogSize = getActionLogSize();
	    int nextActionId  = getNextActionId();
	    
		ScheduledAction[] scheduledActionList = new ScheduledAction[actionLogSize];
		// This walks ids downward from nextActionId - 1. For example, with next id 10 and size 3,
		// it reads ids 9, 8 and 7. A lookup that throws is swallowed and leaves a null entry in
		// the array.
		for( int actionNdx=0 ; actionNdx<actionLogSize ; actionNdx++ ) {
			try {
				scheduledActionList[actionNdx] = searchAction(--nextActionId);
			} catch( Exception e) {}
		}
		return scheduledActionList;
	}
	
	
	native static public int  getNextActionId();
	
	native static public int  getActionLogSize();
	
	native static private void readOrSearchActionImpl( int whichAction, long[] infoBlk, byte[] actionTypeStr );
	
	/** 
	* Not instantiable: all members are static.
	*/
	private ScheduledActionManager() {
	}
		
}
