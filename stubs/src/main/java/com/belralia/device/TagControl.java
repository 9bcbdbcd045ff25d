package com.belralia.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device: its tag table. Each tag has an id, a name, a typed value and optional
 * alarm levels. A value change posts a tag value event; crossing an alarm level sets the alarm
 * (status ALM), coming back sets RTN and an acknowledge sets ACK, each posting a tag alarm event.
 */
public class TagControl
{
  static final int ALARM_STATUS_ALM = 2;
  static final int ALARM_STATUS_ACK = 3;
  static final int ALARM_STATUS_RTN = 4;
  static final int ALARM_TYPE_HIGH = 1;
  static final int ALARM_TYPE_LOW = 2;

  static class Tag
  {
    int id;
    String name;
    int type;
    Object value;
    boolean alarmEnabled;
    double low;
    double high;
    int alarmStatus;
    int alarmType;
    final List<Object> log = new ArrayList<Object>();
  }

  private static final List<Tag> tags = new ArrayList<Tag>();
  private static int lastId;

  /** Defines a tag, or redefines the tag of that name; its type follows the value's class. */
  static synchronized Tag define(String name, Object value)
  {
    Tag t = find(name);
    if (t == null)
    {
      t = new Tag();
      t.id = ++lastId;
      t.name = name;
      tags.add(t);
    }
    t.type = value instanceof Boolean ? 0 : value instanceof Integer ? 2 : value instanceof Long ? 3
        : value instanceof String ? 6 : 1;
    t.value = typed(value, t.type);
    t.alarmEnabled = false;
    t.alarmStatus = 0;
    t.alarmType = 0;
    return t;
  }

  static synchronized void clearLogs()
  {
    for (Tag t : tags)
    {
      t.log.clear();
    }
  }

  static synchronized int count()
  {
    return tags.size();
  }

  static synchronized Tag find(String name)
  {
    for (Tag t : tags)
    {
      if (t.name.equals(name))
      {
        return t;
      }
    }
    return null;
  }

  static synchronized Tag byName(String name)
  {
    Tag t = find(name);
    if (t == null)
    {
      throw Host.refuse("unknown tag " + name);
    }
    return t;
  }

  /** The tag at this index, or when the index is negative, the tag of this id; null if none. */
  private static synchronized Tag find(int id, int ndx)
  {
    if (ndx >= 0)
    {
      return ndx < tags.size() ? tags.get(ndx) : null;
    }
    for (Tag t : tags)
    {
      if (t.id == id)
      {
        return t;
      }
    }
    return null;
  }

  /** The tag, or the device's EWException for a call that declares it. */
  private static Tag tag(int id, int ndx)
  {
    Tag t = find(id, ndx);
    if (t == null)
    {
      throw Host.refuse("unknown tag id " + id + " index " + ndx);
    }
    return t;
  }

  /** The tag, or IllegalArgumentException for a call that declares no exception. */
  private static Tag read(int id, int ndx)
  {
    Tag t = find(id, ndx);
    if (t == null)
    {
      throw new IllegalArgumentException("unknown tag id " + id + " index " + ndx);
    }
    return t;
  }

  private static Object typed(Object v, int type)
  {
    switch (type)
    {
      case 0:
        return Boolean.valueOf(IOValue.toDouble(v) != 0);
      case 2:
        return Integer.valueOf((int) IOValue.toLong(v));
      case 3:
        return Long.valueOf(IOValue.toLong(v));
      case 6:
        return IOValue.toText(v);
      default:
        return Double.valueOf(IOValue.toDouble(v));
    }
  }

  private static Event event(Tag t, int type)
  {
    Event e = new Event(type, t.id, null);
    e.value = IOValue.toDouble(t.value);
    e.time = System.currentTimeMillis();
    return e;
  }

  private static void post(Event e, List<Event> posted)
  {
    if (DefaultEventHandler.post(e) != null)
    {
      posted.add(e);
    }
  }

  private static void postAlarm(Tag t, List<Event> posted)
  {
    if (DefaultEventHandler.storeTagAlarm)
    {
      Event e = event(t, 10);
      e.typeInfo = t.alarmType;
      e.alarmStatus = t.alarmStatus;
      post(e, posted);
    }
  }

  /**
   * Writes the value, posts the tag value event and evaluates the alarm levels; returns the
   * events posted.
   */
  static synchronized List<Event> change(Tag t, Object value)
  {
    List<Event> posted = new ArrayList<Event>();
    t.value = typed(value, t.type);
    if (DefaultEventHandler.storeTagValue)
    {
      Event e = event(t, 9);
      e.typeInfo = t.type;
      post(e, posted);
    }
    if (!t.alarmEnabled)
    {
      return posted;
    }
    double d = IOValue.toDouble(t.value);
    int condition = d > t.high ? ALARM_TYPE_HIGH : d < t.low ? ALARM_TYPE_LOW : 0;
    boolean inAlarm = t.alarmStatus == ALARM_STATUS_ALM || t.alarmStatus == ALARM_STATUS_ACK;
    if (condition != 0 && (!inAlarm || t.alarmType != condition))
    {
      t.alarmStatus = ALARM_STATUS_ALM;
      t.alarmType = condition;
      postAlarm(t, posted);
    }
    else if (condition == 0 && inAlarm)
    {
      t.alarmStatus = ALARM_STATUS_RTN;
      postAlarm(t, posted);
    }
    return posted;
  }

  public static int getRecordIdFromNdxImpl(Object self, int tagRef)
  {
    return tag(-1, tagRef).id;
  }

  public static int getRecordIdFromNameImpl(Object self, String tagName)
  {
    return byName(tagName).id;
  }

  public static int registerCleanup(Object self)
  {
    return 0;
  }

  public static double getTagValueAsDoubleImpl(Object self, int recordId, int recordNdx)
  {
    return IOValue.toDouble(read(recordId, recordNdx).value);
  }

  public static long getTagValueAsLongImpl(Object self, int recordId, int recordNdx)
  {
    return IOValue.toLong(read(recordId, recordNdx).value);
  }

  public static void setTagValueAsDoubleImpl(Object self, int recordId, int recordNdx, double value)
  {
    change(tag(recordId, recordNdx), Double.valueOf(value));
  }

  public static void setTagValueAsLongImpl(Object self, int recordId, int recordNdx, long value)
  {
    change(tag(recordId, recordNdx), Long.valueOf(value));
  }

  public static void setTagValueAsIntImpl(Object self, int recordId, int recordNdx, int value)
  {
    change(tag(recordId, recordNdx), Integer.valueOf(value));
  }

  public static void logTagImpl(Object self, int recordId, int recordNdx)
  {
    Tag t = tag(recordId, recordNdx);
    synchronized (TagControl.class)
    {
      t.log.add(t.value);
    }
  }

  public static synchronized void ackAlarmImpl(Object self, int recordId, int recordNdx, String userLogin)
  {
    Tag t = tag(recordId, recordNdx);
    if (t.alarmStatus == ALARM_STATUS_ALM)
    {
      t.alarmStatus = ALARM_STATUS_ACK;
      postAlarm(t, new ArrayList<Event>());
    }
  }

  public static int getAlarmStatusImpl(Object self, int recordId, int recordNdx)
  {
    return tag(recordId, recordNdx).alarmStatus;
  }

  public static int getAlarmTypeImpl(Object self, int recordId, int recordNdx)
  {
    return tag(recordId, recordNdx).alarmType;
  }

  public static String getTagNameImpl(Object self, int recordId, int recordNdx)
  {
    return read(recordId, recordNdx).name;
  }
}
