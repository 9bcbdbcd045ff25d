package com.belralia.ewonitf;

/**
 * Base listener class
 */
public abstract class EvtListenerBase implements EvtListener
{
  protected int mEventHandler;

  public abstract void callEvent(String paramName);
  
  /**
   * The event handle is stored before callEvent runs, so subclasses can use mEventHandler during
   * the callback. info is ignored.
   */
  public void call(int eventHandler, String paramName, int info)
  {
    mEventHandler = eventHandler;
    callEvent(paramName);
  }

}
