package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belralia.device.Event;
import com.belralia.device.Host;

public class WebFormTest
{
  static class Greeter extends EvtWebFormListener
  {
    /**
     * Volatile because callForm sets it on the handling thread and the test thread reads it
     * afterwards.
     */
    volatile Thread thread;

    public void callForm(String formName)
    {
      thread = Thread.currentThread();
      try
      {
        setWebHeader("text/plain");
        setWebVar("form", formName);
        write(("Hello " + getWebVar("name", "nobody")).getBytes());
      }
      catch (java.io.IOException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  @Test
  public void aNamedListenerReadsTheRequestAndWritesThePage() throws Exception
  {
    EventManager.start();
    DefaultEventHandler.addWebFormListener("greet", new Greeter());
    Event page = Host.webRequest(Host.WEB_FORM, "greet", "name", "Ada");
    assertEquals("Hello Ada", page.page());
    assertEquals("text/plain", page.header());
    assertEquals("greet", page.webVar("form"));
    // No name variable is sent, so getWebVar falls back and the page reads Hello nobody.
    assertEquals("Hello nobody", Host.webRequest(Host.WEB_FORM, "greet").page());
  }

  @Test
  public void anUnnamedFormGoesToTheDefaultListenerInEitherThreadMode() throws Exception
  {
    Thread manager = EventManager.start();
    Greeter fallback = new Greeter();
    DefaultEventHandler.setDefaultWebFormtListener(fallback);
    try
    {
      assertEquals("Hello Bob", Host.webRequest(Host.WEB_FORM, "other", "name", "Bob").page());
      assertSame(manager, fallback.thread);

      DefaultEventHandler.setWebFormListenerThreadMode(true);
      Event page = Host.webRequest(Host.WEB_FORM, "other", "name", "Eve");
      assertEquals("Hello Eve", page.page());
      // The event is closed exactly once even though the listener ran on a thread other than the
      // manager.
      assertEquals(1, page.closes());
      assertNotSame(manager, fallback.thread);
    }
    finally
    {
      // Both settings are static, so they are reset for the tests that follow.
      DefaultEventHandler.setWebFormListenerThreadMode(false);
      DefaultEventHandler.setDefaultWebFormtListener(null);
    }
  }
}
