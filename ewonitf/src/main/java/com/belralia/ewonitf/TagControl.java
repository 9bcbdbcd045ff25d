package com.belralia.ewonitf;

/**
 * Controls a persistent DPT Tag record <p>
 *
 * Allows a user application to acquire values, log data, and manage alarms associated with the tag
 * stored in the Tag Data record indicated by the general member variable {@link #recordId}. <br>
 * <br>
 *
 * <p><u>---Internals---</u><br>
 * If recordId is set to -1, there is no valid Tag designated.
 * 
 * Once the Tag object has been created, reading or writing values to it can be
 * done through the persistant DPT record using the following methods: <br>
 * TagControl.setTagValueAsDouble(double) <br>
 * TagControl.setTagValueAsLong(long) <br>
 * TagControl.getTagValueAsDouble() <br>
 * TagControl.getTagValueAsLong() <p>
 *
 */
public class TagControl {

  /**
   * Both fields start at -1. Every native call gets the pair, and recordNdx stays -1 in all shown
   * code paths.
   */
  private int  recordId = -1 ;
  private int  recordNdx= -1 ;

  /** used to access a record by NdxGlb: FIRST_REC_REF_TYPE <= RecordRefType <= LAST_REC_REF_TYPE*/
  private static final byte FIRST_REC_REF_TYPE = 0;
  public final static byte BY_NDX              = 0;
  public final static byte BY_ID               = 1;
  private static final byte LAST_REC_REF_TYPE  = 1;
  
  // Alarm status
 /**
	<pre>
    Not yet evaluated.
	</pre>
  */
  public final static int ALARM_STATUS_NONE  = 0 ;
 /** 
	<pre>
    Alarm condition is true.
	</pre>
  */
  public final static int ALARM_STATUS_ALM   = 2 ;
 /**
	<pre>
    Alarm condition is true, and user as acknowledged alarm.
	</pre>
  */
  public final static int ALARM_STATUS_ACK   = 3 ;
 /**
	<pre>
    Was in ALM state, and condition has become false.
	</pre>
  */
  public final static int ALARM_STATUS_RTN   = 4 ;
  
  /** Alarm types */
  public final static int ALARM_TYPE_NONE       = 0 ;
  public final static int ALARM_TYPE_HIGH       = 1 ;
  public final static int ALARM_TYPE_LOW        = 2 ;
  public final static int ALARM_TYPE_LEVEL      = 3 ;
  public final static int ALARM_TYPE_HIGH_HIGH  = 4 ;
  public final static int ALARM_TYPE_LOW_LOW    = 5 ;
  
  /**
   * Returns the id of the bound tag.
   */
  public int getTagId()
  {
	    return recordId;
  }

  /**
   * Returns the name of the bound tag.
   */
  public String getTagName()
  {
    // Like every accessor below, this passes both recordId and recordNdx to the native side.
    return getTagNameImpl(recordId,recordNdx);	
  }


  /**
	<pre>
		Returns the current value of the tag as a double.
		
		@see TagControl#setTagValueAsDouble
		@see TagControl#getTagValueAsLong
		@see TagControl#setTagValueAsLong
	</pre>
  */
  public synchronized double getTagValueAsDouble( )
  {
    // The get and set methods are synchronized, so a concurrent setTagId or setTagName cannot
    // change the binding in the middle of a call.
    return getTagValueAsDoubleImpl(recordId,recordNdx);	
  }

  /**
	<pre>
		Returns the current value of the tag as a long.
		
		@see TagControl#setTagValueAsDouble
		@see TagControl#getTagValueAsLong
		@see TagControl#setTagValueAsLong
	</pre>
  */
  public synchronized long getTagValueAsLong( )
  {
    return getTagValueAsLongImpl(recordId,recordNdx);	
  }

  /**
	<pre>
		Modifies the current value of the tag to the new double value.
		
		@see TagControl#getTagValueAsDouble
		@see TagControl#getTagValueAsLong
		@see TagControl#setTagValueAsLong
	</pre>
  */
  public synchronized void setTagValueAsDouble(double value) throws EWException
  {
    setTagValueAsDoubleImpl(recordId,recordNdx,value);	
  }

  /**
	<pre>
		Modifies the current value of the tag to the new long value.
		
		@see TagControl#setTagValueAsDouble
		@see TagControl#getTagValueAsLong
		@see TagControl#getTagValueAsDouble
	</pre>
  */
  public synchronized void setTagValueAsLong(long value) throws EWException
  {
    setTagValueAsLongImpl(recordId,recordNdx,value);	
  }

  /**
	<pre>
		internal use only.
	</pre>
  */
  public synchronized void setTagValueAsInt( int value ) throws EWException
  {
    // An int overload kept separate from the long one; it reaches a distinct native method.
    setTagValueAsIntImpl(recordId,recordNdx,value);	
  }
  /** <pre>
      Logs the tag.
	  </pre>
  */
  public synchronized void logTag() throws EWException
  {
    logTagImpl(recordId,recordNdx);	
  } 
  /** <pre>
    Acknowledges the tag alarm.
	</pre>
  */
  public synchronized void ackAlarm( String userLogin ) throws EWException
  {
    ackAlarmImpl(recordId,recordNdx,userLogin);	
  }
  
  public synchronized void ackAlarm() throws EWException
  {
    // The overload without arguments acknowledges with an empty login string.
    ackAlarmImpl(recordId,recordNdx,"");	
  }
  /** <pre>
    Returns the alarm status of the tag.
	</pre>
  */
  public synchronized int  getAlarmStatus() throws EWException
  {
	return getAlarmStatusImpl(recordId,recordNdx);
  }
  
  /** <pre>
    Returns the alarm type of the tag.
	</pre>
  */
  public synchronized int  getAlarmType() throws EWException
  {
	return getAlarmTypeImpl(recordId,recordNdx);
  }
  
  /** <pre>
    Assigns a value 'TagId' to the recordId property.
  	@param  TagId    the Id to set for recordId
	</pre>
  */
  public synchronized void setTagId( int TagId )
  {
    // The index is reset to -1 so later calls use only the new id.
    recordId = TagId;
	recordNdx= -1    ;
  }

  /** <pre>
    Locates an existing Tag in the Tag Databook from its Name.
  	@param  TagName  the Name to set for the TagId
	</pre>
  */
  public synchronized void setTagName( String TagName )
  {
	// Rebinding by name also clears the index; the id comes from the native lookup.
	recordId = getRecordIdFromNameImpl( TagName );
	recordNdx= -1    ;
  }
  
 /** <pre>
  	Returns a new TagControl Object bound to the tag designated by parameter TagId.

  	@param TagId    Id of the tag.
  </pre>
  */
  public TagControl( int TagId )
  {
	// The id is not validated here, unlike the two-argument constructor.
	initTagCtrlBlock( TagId );
  }
  /** <pre>
	  Creates and set up a TagControl object for a given Tag.
  	@param  TagRefType  either BY_ID (1) or BY_NDX (0)
  	@param  TagRef      is id or a Ndx depending on the TagRefType value
  	@exception IllegalArgumentException  if used with wrong TagRefType
	</pre>
  */
  public TagControl( int TagRefType, int TagRef ) throws EWException
  {
    // Only BY_NDX (0) and BY_ID (1) are accepted.
    if ((TagRefType<FIRST_REC_REF_TYPE) || (TagRefType>LAST_REC_REF_TYPE))
		throw new IllegalArgumentException("RecordRefType");
    // An index is converted to an id, so the object is always bound by id.
    if (TagRefType==BY_NDX)
      recordId = getRecordIdFromNdxImpl(TagRef);
    else
      recordId = TagRef;
    initTagCtrlBlock(recordId);
  }

  /** <pre>
	  Creates and set up a TagControl object for the Tag indicated by TagName.
  	@param  TagName Name of the tag.
	</pre>
  */
  public TagControl( String TagName ) throws EWException
  {
	recordId = getRecordIdFromNameImpl(TagName);
	initTagCtrlBlock(recordId);
  }

  /** <pre>
	  Creates and set up a TagControl object, not bound (recordId = -1) to a specific record;
	</pre>
  */
  public TagControl()
  {
    // -1 marks "no tag bound". Cleanup is still registered.
    recordId = -1;
	initTagCtrlBlock( recordId );
  }

  /** <pre>
	internal use only.
	</pre>
  */
  private void initTagCtrlBlock( int RecordId )
  {
	// Every constructor ends here, so registerCleanup runs exactly once per object.
	recordId = RecordId;
    registerCleanup();
  }
  
  private native int getRecordIdFromNdxImpl(int tagRef) ;
  private native int getRecordIdFromNameImpl(String tagName) ;
  
  private native int registerCleanup();
  
  private native double getTagValueAsDoubleImpl(int recordId,int recordNdx) ;
  private native long   getTagValueAsLongImpl(int recordId,int recordNdx) ;
  private native void   setTagValueAsDoubleImpl(int recordId,int recordNdx, double value) ;
  private native void   setTagValueAsLongImpl(int recordId,int recordNdx, long value) ;
  private native void   setTagValueAsIntImpl(int recordId,int recordNdx, int value) ;
  private native void   logTagImpl(int recordId,int recordNdx);
  private native void   ackAlarmImpl(int recordId,int recordNdx,String userLogin) ;
  private native int    getAlarmStatusImpl(int recordId,int recordNdx) ;
  private native int    getAlarmTypeImpl(int recordId,int recordNdx) ;
  private native String getTagNameImpl(int recordId,int recordNdx);
  
}
