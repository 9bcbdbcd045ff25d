/*
 * Base for tag event listeners: call stores the event handle and tag id, then runs the
 * callTagChanged callback, so the getters describe that event.
 */
package com.belralia.ewonitf;

public abstract class EvtTagListener extends TagControl implements EvtListener
{
  protected int mEventHandler = 0;
  
  public abstract void callTagChanged();
  
  public long getEventTime()
  {
    return getTagChangedTime(mEventHandler);
  }

  /**
   * TagControl's no-argument constructor runs first, then only the tag id is copied from the given
   * control.
   */
  public EvtTagListener(TagControl tagControl)
  {
    this.setTagId( tagControl.getTagId() );
  }
  public EvtTagListener(int RecordId)
  {
    super(RecordId);
  }
  public EvtTagListener(int RecordRefType, int RecordRef) throws EWException
  {
    super(RecordRefType, RecordRef);
  }
  public EvtTagListener(String RecordName) throws EWException
  {
    super(RecordName);
  }
  public EvtTagListener()
  {
    super();
  }
  
  /**
   * The handle and tag id are stored before callTagChanged, so inside the callback getEventTime
   * and getTagId refer to this event; the tag id set at construction is overwritten.
   */
  public void call(int eventHandler, String nullStr, int tagId)
  {
    mEventHandler = eventHandler;
    setTagId(tagId);
    callTagChanged();
  }
  
  private native static long getTagChangedTime(int eventHandler);
  protected native static int getTypeInfo(int eventHandler);
}
