package com.belralia.ewonitf;

/**
 * Class allowing to configure, manipulate and consult the GSM/GPRS modem.
 *
 */
public class ModemManager
{
    /** Private constructor; not instantiable */
    private ModemManager()
    {
    }

    /**
     * Manually reset the GSM modem.
     *
     */
    public static native void resetModem();

    public static native int getModemInitStatus();

    public static native void updateClientInOut() throws EWException;

    /**
     * These counters are read by key name through EwonSystem.getDirectInfoLong.
     */
    public static int getDialoutCounter() throws EWException
    {
        return EwonSystem.getDirectInfoLong( "DialoutCounter" );
    }

    public static int getGsmNetReg() throws EWException
    {
        return EwonSystem.getDirectInfoLong( "GsmNetReg" );
    }

    public static int getGsmOpId() throws EWException
    {
        return EwonSystem.getDirectInfoLong( "GsmOpId" );
    }

    public static int getModemDetectionErr() throws EWException
    {
        return EwonSystem.getDirectInfoLong( "ModemDetectionErr" );
    }

    /** Get the number of SMS in the queue */
    public static native int getSmsCount();

    /** Read the first message in queue. */
    public static SmsMessage readSms()
    {
        // we receive :	MessId                             long[0]
        //					FromSz						       [1]
        //					MessageSz					       [2]
        //					Date UTC (seconds)			       [3]
        //			OUT message & from
        //
        long[] infoBlk = new long[ 4 ];
        // The lengths in infoBlk[1] and infoBlk[2] must not exceed 50 and 161. Otherwise the
        // String constructors below throw IndexOutOfBoundsException.
        byte[] from = new byte[ 50 ];
        byte[] message = new byte[ 161 ];
        readSmsQueueImpl( infoBlk, from, message );
        // Bytes are decoded with the platform default encoding. The date is converted from seconds
        // to milliseconds, e.g. 1000 becomes 1000000.
        return new SmsMessage(
            infoBlk[0], // MessId
            new String( from, 0, (int)infoBlk[1] ), // From
            infoBlk[3] * 1000, //Date UTC (ms)
            new String( message, 0, (int)infoBlk[2] )//Message
        );
    }

    private static native void readSmsQueueImpl( long infoBlk[], byte from[], byte message[] );

    //attributes
    public final static int INIT_FINISHED = 0;
    public final static int INIT_IN_PROGRESS = 5;
    public final static int INIT_PENDING = 10;

}
