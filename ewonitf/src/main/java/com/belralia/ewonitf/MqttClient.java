package com.belralia.ewonitf;

/**
 * Mqtt client known by the device through the handle it gets when created.
 * The application implements {@link EvtListener#call(int, String, int)}: the event kind comes as
 * the name ("12" or "13").
 *
 * @see DefaultEventHandler#addMqttListener(MqttClient)
 */
public abstract class MqttClient implements EvtListener
{
  private int handle;

  public MqttClient()
  {
    // Fixed at construction; IntListenerRegistry uses this value as the key for dispatch.
    handle = createImpl();
  }

  public int getHandle()
  {
    return handle;
  }

  private static native int createImpl();
}
