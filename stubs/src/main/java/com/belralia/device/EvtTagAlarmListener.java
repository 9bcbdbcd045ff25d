package com.belralia.device;

/**
 * Stand-in for the device: the alarm status a tag alarm event carries.
 */
public class EvtTagAlarmListener
{
  public static int getTagAlarmStatus(int eventHandler)
  {
    return DefaultEventHandler.event(eventHandler).alarmStatus;
  }
}
