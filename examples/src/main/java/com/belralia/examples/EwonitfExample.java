package com.belralia.examples;

import java.io.IOException;

import com.belralia.device.Host;
import com.belralia.ewonitf.DefaultEventHandler;
import com.belralia.ewonitf.EWException;
import com.belralia.ewonitf.EventHandlerThread;
import com.belralia.ewonitf.EvtTagValueListener;
import com.belralia.ewonitf.EvtWebFormListener;
import com.belralia.ewonitf.TagControl;

/**
 * An application that serves a web form showing a tag and prints each change of that tag; the
 * device's part (the tag change, the web request) is played by the device stand-in's Host.
 */
public class EwonitfExample
{
  public static void main(String[] args) throws Exception
  {
    // the device holds a tag
    Host.defineTag("Temperature", Double.valueOf(20));

    // the application
    DefaultEventHandler.addWebFormListener("status", new EvtWebFormListener()
    {
      public void callForm(String formName)
      {
        try
        {
          setWebHeader("text/plain");
          // The tag is read when the request arrives, so the page shows the value set by the
          // change made below.
          double t = new TagControl("Temperature").getTagValueAsDouble();
          write(("Hello " + getWebVar("user", "guest") + ", the temperature is " + t).getBytes());
        }
        catch (IOException e)
        {
          // callForm declares no checked exceptions, so I/O and device errors are rethrown
          // unchecked.
          throw new RuntimeException(e);
        }
        catch (EWException e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    DefaultEventHandler.addTagValueListener(new EvtTagValueListener("Temperature")
    {
      public void callTagChanged()
      {
        System.out.println("Tag " + getTagName() + " changed to " + getChangedValueAsDouble());
      }
    });
    new EventHandlerThread(true);

    // the world around the device
    while (!Host.eventsStored())
    {
      Thread.sleep(10);
    }
    // The tag change and the web request are made only once Host reports eventsStored; the loop
    // above polls it every 10 ms.
    Host.changeTag("Temperature", Double.valueOf(21.5));
    System.out.println("Page: " + Host.webRequest(Host.WEB_FORM, "status", "user", "operator").page());
    // Ends the JVM without waiting for any thread still running.
    System.exit(0);
  }
}
