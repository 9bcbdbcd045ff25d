package com.belralia.device;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part of the device stand-in: one event of the device's queue, with what the event carries in
 * (web request variables, tag value, alarm status) and what the application hands back (web
 * header, variables and page) until the event is closed.
 */
public class Event
{
  int id;
  final int type;
  final int info;
  final String name;
  final Map<String, String> request = new Hashtable<String, String>();
  final Map<String, String> webVars = new Hashtable<String, String>();
  final ByteArrayOutputStream page = new ByteArrayOutputStream();
  String header;
  double value;
  long time;
  int typeInfo;
  int alarmStatus;
  private int closes;
  private final CountDownLatch closed = new CountDownLatch(1);

  Event(int type, int info, String name)
  {
    this.type = type;
    this.info = info;
    this.name = name;
  }

  synchronized void close()
  {
    closes++;
    closed.countDown();
  }

  /** How many times the application closed this event. */
  public synchronized int closes()
  {
    return closes;
  }

  /** Waits until the application closes the event; refuses after ten seconds. */
  public Event awaitClose() throws InterruptedException
  {
    if (!closed.await(10, TimeUnit.SECONDS))
    {
      throw new IllegalStateException("event " + id + " was not closed");
    }
    return this;
  }

  /** The bytes the application wrote for a web request. */
  public String page() throws UnsupportedEncodingException
  {
    synchronized (page)
    {
      return page.toString("UTF-8");
    }
  }

  /** The mime type the application set for a web request. */
  public String header()
  {
    return header;
  }

  /** A web variable the application set. */
  public String webVar(String varName)
  {
    return webVars.get(varName);
  }
}
