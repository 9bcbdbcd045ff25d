package com.belralia.device;

/**
 * Stand-in for the device: the value a tag value event carries.
 */
public class EvtTagValueListener
{
  public static double getTagChangedValueAsDouble(int eventHandler)
  {
    return DefaultEventHandler.event(eventHandler).value;
  }
}
