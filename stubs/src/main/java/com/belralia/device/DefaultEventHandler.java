package com.belralia.device;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device: its event queue. Events are stored only while storing is enabled,
 * tag value and tag alarm events only after their own enable as well.
 */
public class DefaultEventHandler
{
  private static final Map<Integer, Event> events = new ConcurrentHashMap<Integer, Event>();
  private static final BlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();
  private static final AtomicInteger lastId = new AtomicInteger();
  static volatile boolean store;
  static volatile boolean storeTagValue;
  static volatile boolean storeTagAlarm;

  public static void initImpl()
  {
  }

  public static void enableStoreEventImpl(boolean on)
  {
    store = on;
  }

  public static void enableStoreTagValueEventImpl(boolean on)
  {
    storeTagValue = on;
  }

  public static void enableStoreTagAlarmEventImpl(boolean on)
  {
    storeTagAlarm = on;
  }

  /** Queues the event if storing is enabled; returns it, or null when it was not stored. */
  static Event post(Event e)
  {
    if (!store)
    {
      return null;
    }
    e.id = lastId.incrementAndGet();
    events.put(e.id, e);
    queue.add(e);
    return e;
  }

  /** The event of this id, or an empty one for an id the device never gave. */
  static Event event(int evtId)
  {
    Event e = events.get(evtId);
    return e != null ? e : new Event(0, 0, null);
  }

  public static int waitEventImpl() throws InterruptedException
  {
    return queue.take().id;
  }

  public static int getEventTypeImpl(int evtId)
  {
    return event(evtId).type;
  }

  public static int getEventInfoImpl(int evtId)
  {
    return event(evtId).info;
  }

  public static String getWebEventFormNameImpl(int evtId)
  {
    return event(evtId).name;
  }

  public static void closeEventImpl(int evtId)
  {
    event(evtId).close();
  }
}
