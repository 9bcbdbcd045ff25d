/*
 * Tag listener for alarm events, whose getters read alarm details through the handle of the event
 * being handled.
 */
package com.belralia.ewonitf;

public abstract class EvtTagAlarmListener extends EvtTagListener
{
  /**
   * Valid only during or after a callback, because mEventHandler stays 0 until call stores a
   * handle.
   */
  public int getAlarmStatus()
  {
    return getTagAlarmStatus(mEventHandler);
  }
  public int getAlarmType()
  {
    return getTypeInfo(mEventHandler);
  }
  public EvtTagAlarmListener(TagControl tagControl)
  {
    super(tagControl);
  }
  public EvtTagAlarmListener(int RecordId)
  {
    super(RecordId);
  }
  public EvtTagAlarmListener(int RecordRefType, int RecordRef) throws EWException
  {
    super(RecordRefType, RecordRef);
  }
  public EvtTagAlarmListener(String RecordName) throws EWException
  {
    super(RecordName);
  }
  public EvtTagAlarmListener()
  {
    super();
  }
  
  private native static int getTagAlarmStatus(int eventHandler);
}
