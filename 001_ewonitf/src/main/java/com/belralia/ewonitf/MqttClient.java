package com.belralia.ewonitf;

/**
 * Mqtt client known by the device through the handle it gets when created.
 *
 * @see DefaultEventHandler#addMqttListener(MqttClient)
 */
public abstract class MqttClient implements EvtListener
{
  private int handle;

  public MqttClient()
  {
    handle = createImpl();
  }

  public int getHandle()
  {
    return handle;
  }

  /**
   * Called for each event of this client.
   *
   * @param eventKind the event type code (12 or 13)
   * @param info      the int information of the event
   */
  public abstract void callMqttEvent(int eventKind, int info);

  /**
   * The event kind comes as the name ("12" or "13").
   */
  public void call(int eventHandler, String eventKind, int info)
  {
    callMqttEvent(Integer.parseInt(eventKind), info);
  }

  private static native int createImpl();
}
