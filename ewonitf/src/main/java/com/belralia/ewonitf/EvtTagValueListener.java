/*
 * Tag listener for value change events; its getters read the new value and its type through the
 * stored event handle.
 */
package com.belralia.ewonitf;

public abstract class EvtTagValueListener extends EvtTagListener
{
  public int getTagValueType()
  {
    return getTypeInfo(mEventHandler);
  }
  
  /**
   * Reads the value held with the current event rather than the tag's live value, and only works
   * once call has stored a handle.
   */
  public double getChangedValueAsDouble()
  {
    return getTagChangedValueAsDouble(mEventHandler);
  }
  
  public EvtTagValueListener(TagControl tagControl)
  {
    super(tagControl);
  }
  public EvtTagValueListener(int RecordId)
  {
    super(RecordId);
  }
  public EvtTagValueListener(int RecordRefType, int RecordRef) throws EWException
  {
    super(RecordRefType, RecordRef);
  }
  public EvtTagValueListener(String RecordName) throws EWException
  {
    super(RecordName);
  }
  public EvtTagValueListener()
  {
    super();
  }

  private native static double getTagChangedValueAsDouble(int eventHandler);
}
