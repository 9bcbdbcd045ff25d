package com.belralia.device;

/**
 * Stand-in for the device: what a tag event carries, read by its handle.
 */
public class EvtTagListener
{
  public static long getTagChangedTime(int eventHandler)
  {
    return DefaultEventHandler.event(eventHandler).time;
  }

  public static int getTypeInfo(int eventHandler)
  {
    return DefaultEventHandler.event(eventHandler).typeInfo;
  }
}
