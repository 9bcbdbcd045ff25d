package com.belralia.ewonitf;

public class SmsMessage {
    private long   smsNdx;      // index of message in sms memory
    /**
     * The time is stored exactly as given to the constructor; no conversion is done.
     */
    private long   smsRxDateTime;  // SMS receiving date/time (TimeTDB format)
    private String smsFrom;     // incoming phone number
    private String smsMessage;  // message string
 
    public long getSmsNdx() {
        return smsNdx;
    } 
    
    /**
     * Returns the receive time in the same format the constructor was given.
     */
    public long getSmsDataTime() {
        return smsRxDateTime;
    } 
    
    public String getSmsFrom() {
        return smsFrom;
    }
    
    public String getSmsMessage() {
        return smsMessage;
    }
   
    public SmsMessage( long ndx, String from, long rxDateTime, String message )
    {
    	smsNdx        = ndx;
    	smsRxDateTime = rxDateTime;
    	smsFrom       = from;
    	smsMessage    = message;
    }
 }
