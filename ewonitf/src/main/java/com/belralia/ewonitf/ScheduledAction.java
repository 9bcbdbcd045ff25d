/*
 * Immutable description of one scheduled action: an id, a numeric type with its text form, a
 * status, and start and end times, all set once by the constructor.
 */
package com.belralia.ewonitf;

public class ScheduledAction
{
    public int getId()
    {
        return actionId;
    }

    public int getType()
    {
        return actionType;
    }

    public String getTypeAsString()
    {
        return actionTypeAsString;
    }

    public int getStatus()
    {
        return actionStatus;
    }

    /**
     * Returned unchanged from the constructor; the class does no unit conversion on either time.
     */
    public long getStartDateTime()
    {
        return actionStartDateTime;
    }

    public long getEndDateTime()
    {
        return actionEndDateTime;
    }

    public ScheduledAction( int id,
                            int type,
                            String typeAsString,
                            int status,
                            long startDateTime,
                            long endDateTime )
    {
        this.actionId = id;
        this.actionType = type;
        this.actionTypeAsString = typeAsString;
        this.actionStatus = status;
        this.actionStartDateTime = startDateTime;
        this.actionEndDateTime = endDateTime;
    }

    //attributes
    public final static byte SEND_MAIL = 1;
    /**
     * The type codes 1 to 10 are declared as bytes while getType returns an int, and the
     * constructor does not check the type against them, so the numeric code and its string are
     * kept as given.
     */
    public final static byte NTP_SYNC = 2;
    public final static byte PUT_FTP = 3;
    public final static byte SEND_SMS = 4;
    public final static byte SEND_TRAP = 5;
    public final static byte DYN_DNS = 6;
    public final static byte CONNECT = 7;
    public final static byte GET_FTP = 8;
    public final static byte PUT_HTTP = 9;
    public final static byte GET_HTTP = 10;
    private int actionId;
    private int actionType;
    private String actionTypeAsString;
    private int actionStatus;
    private long actionStartDateTime;
    private long actionEndDateTime;
}
