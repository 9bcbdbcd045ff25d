/*
 * Runs the event manager that EventManager.start launches and checks three things: each event kind
 * from 1 to 13 is closed exactly once, an unknown kind is never closed, and a second start is
 * refused.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belralia.device.Event;
import com.belralia.device.Host;

public class EventManagerTest
{
  @Test
  public void eachEventKindIsDispatchedAndClosedOnceOnTheManagerThread() throws Exception
  {
    Thread manager = EventManager.start();
    assertNotSame(Thread.currentThread(), manager);
    for (int type = 1; type <= 13; type++)
    {
      // Web form and web AST events are built as web requests for a form name that no listener
      // handles, and every other kind carries 999 as its int info.
      Event e = type == Host.WEB_FORM || type == Host.WEB_AST
          ? Host.webRequest(type, "no-listener-form") : Host.post(type, 999);
      assertEquals("event type " + type, 1, e.awaitClose().closes());
    }
  }

  @Test
  public void anUnknownEventKindIsDroppedWithoutClosing() throws Exception
  {
    EventManager.start();
    Event unknown = Host.post(42, 1);
    // The test assumes events are handled in the order they are posted, so once this later VPN
    // event has closed, event 42 has already been passed.
    Host.post(Host.VPN, 1).awaitClose();
    assertEquals(0, unknown.closes());
  }

  @Test
  public void aSecondStartIsRefused() throws Exception
  {
    EventManager.start();
    try
    {
      DefaultEventHandler.runEventManager();
      fail("second start accepted");
    }
    catch (Exception e)
    {
      assertEquals("Already running", e.getMessage());
    }
    assertTrue(Host.eventsStored());
  }
}
