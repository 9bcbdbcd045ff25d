/*
 * Checks that system events and mqtt events reach their listeners through the running event
 * manager. Recorder writes its kind and the event's name into a shared list. Client records the
 * event kind and whether the info is its own handle.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belralia.device.Event;
import com.belralia.device.Host;

public class SystemEventTest
{
  /**
   * A zero mEventHandler marks a call made without an event handle, so such a call would show up
   * in the recorded text.
   */
  static class Recorder extends EvtListenerBase
  {
    final String kind;
    final List<String> seen;

    Recorder(String kind, List<String> seen)
    {
      this.kind = kind;
      this.seen = seen;
    }

    public synchronized void callEvent(String name)
    {
      seen.add(kind + " " + name + (mEventHandler != 0 ? "" : " without handle"));
    }
  }

  @Test
  public void eachSystemEventReachesItsOwnListener() throws Exception
  {
    EventManager.start();
    List<String> seen = new ArrayList<String>();
    DefaultEventHandler.setOnWanListener(new Recorder("wan", seen), false);
    DefaultEventHandler.setOnPppListener(new Recorder("ppp", seen), false);
    DefaultEventHandler.setOnVpnListener(new Recorder("vpn", seen), false);
    DefaultEventHandler.setOnButtonListener(new Recorder("button", seen), false);
    DefaultEventHandler.setOnSmsListener(new Recorder("sms", seen), false);
    // The switch port listener is the only one set with true, and the expected output shows it
    // still receives its event like the others.
    DefaultEventHandler.setOnSwitchPortListener(new Recorder("port", seen), true);
    int[] types = { Host.WAN, Host.PPP, Host.VPN, Host.BUTTON, Host.SMS, Host.SWITCH_PORT };
    for (int i = 0; i < types.length; i++)
    {
      // Each event's int info, 10 plus its position, arrives as the name passed to callEvent.
      // Waiting for each close keeps the list in posting order.
      Host.post(types[i], 10 + i).awaitClose();
    }
    assertEquals("[wan 10, ppp 11, vpn 12, button 13, sms 14, port 15]", seen.toString());
  }

  static class Client extends MqttClient
  {
    final List<String> seen = new ArrayList<String>();

    public void call(int eventHandler, String eventKind, int info)
    {
      // Comparing info with the client's own handle keeps the output independent of the handle
      // numbers the device hands out.
      seen.add(eventKind + ":" + (info == getHandle() ? "own handle" : String.valueOf(info)));
    }
  }

  @Test
  public void mqttEventsReachTheClientOfTheirHandleUntilItIsDeleted() throws Exception
  {
    EventManager.start();
    Client first = new Client();
    Client second = new Client();
    DefaultEventHandler.addMqttListener(first);
    DefaultEventHandler.addMqttListener(second);
    // Kinds 12 and 13 are each sent with one client's handle, and each is expected to reach only
    // that client.
    Host.post(12, first.getHandle()).awaitClose();
    Host.post(13, second.getHandle()).awaitClose();
    DefaultEventHandler.delMqttListener(first);
    // After the delete, the event for first's handle no longer reaches first but is still closed
    // exactly once.
    Event afterDelete = Host.post(13, first.getHandle()).awaitClose();
    DefaultEventHandler.delMqttListener(second);

    assertEquals("[12:own handle]", first.seen.toString());
    assertEquals("[13:own handle]", second.seen.toString());
    assertEquals(1, afterDelete.closes());
  }
}
