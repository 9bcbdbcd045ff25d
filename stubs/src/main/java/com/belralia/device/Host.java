package com.belralia.device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the device stand-in: what the world around the device does, for tests and examples to
 * call. It defines and changes tags, sends web requests and IO server commands and gets back the
 * reply, posts the device's system events, and reads what the device shows.
 */
public class Host
{
  /** Event types of the device's queue. */
  public static final int WAN = 1;
  public static final int WEB_FORM = 2;
  public static final int WEB_AST = 3;
  public static final int PPP = 4;
  public static final int VPN = 5;
  public static final int BUTTON = 6;
  public static final int SMS = 7;
  public static final int SWITCH_PORT = 8;

  /** True while the device stores events, that is while the event manager runs. */
  public static boolean eventsStored()
  {
    return DefaultEventHandler.store;
  }

  /** Posts an event of this type and info; null when the device does not store events. */
  public static Event post(int type, int info)
  {
    return DefaultEventHandler.post(new Event(type, info, null));
  }

  /**
   * Sends a web request (WEB_FORM or WEB_AST) for the form, with variables given as name,
   * value pairs, and waits until the application has closed it.
   */
  public static Event webRequest(int type, String formName, String... vars) throws InterruptedException
  {
    Event e = new Event(type, 0, formName);
    for (int i = 0; i + 1 < vars.length; i += 2)
    {
      e.request.put(vars[i], vars[i + 1]);
    }
    return DefaultEventHandler.post(e) == null ? null : e.awaitClose();
  }

  /** Defines a tag (or redefines the tag of that name); its type follows the value's class. */
  public static int defineTag(String name, Object value)
  {
    return TagControl.define(name, value).id;
  }

  /** Defines a tag whose alarm is raised above high or below low. */
  public static int defineTag(String name, Object value, double low, double high)
  {
    synchronized (TagControl.class)
    {
      TagControl.Tag t = TagControl.define(name, value);
      t.alarmEnabled = true;
      t.low = low;
      t.high = high;
      return t.id;
    }
  }

  /**
   * Changes a tag from outside the application, and returns the events this posted once the
   * application has closed them.
   */
  public static List<Event> changeTag(String name, Object value) throws InterruptedException
  {
    List<Event> posted = TagControl.change(TagControl.byName(name), value);
    for (Event e : posted)
    {
      e.awaitClose();
    }
    return posted;
  }

  /** The values logged for the tag. */
  public static List<Object> tagLog(String name)
  {
    synchronized (TagControl.class)
    {
      return new ArrayList<Object>(TagControl.byName(name).log);
    }
  }

  /**
   * Sends a command to the IO server of this handle, as event 11, and returns it with the reply
   * once the application has closed the event.
   */
  public static synchronized IOServer.Command ioCommand(int handle, int command, String topic,
      String ioName, int dataType, int postChangeId, int flags, Object value) throws InterruptedException
  {
    IOServer.Command c = new IOServer.Command(command, topic, ioName, dataType, postChangeId, flags, value);
    IOServer.server(handle).current = c;
    Event e = post(11, handle);
    if (e == null)
    {
      return null;
    }
    e.awaitClose();
    return c;
  }

  public static void setIoServerConfigParam(int handle, String name, String value)
  {
    IOServer.server(handle).config.put(name, value);
  }

  public static int ioServerStatus(int handle)
  {
    return IOServer.server(handle).status;
  }

  /** The changes the IO server posted: post change id, data type and value of each. */
  public static List<Object[]> ioChangesPosted(int handle)
  {
    IOServer.Server s = IOServer.server(handle);
    synchronized (s.posted)
    {
      return new ArrayList<Object[]>(s.posted);
    }
  }

  /** A file of the device, which file:/// connections also reach. */
  public static File file(String path)
  {
    return new File(System.getProperty("user.home") + "/.microemulator/filesystem", path);
  }

  /** Builds the library's EWException, to be thrown where the device refuses a call. */
  static RuntimeException refuse(String message)
  {
    Throwable t;
    try
    {
      t = (Throwable) Class.forName("com.belralia.ewonitf.EWException")
          .getConstructor(String.class).newInstance(message);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    return Host.<RuntimeException>sneak(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneak(Throwable t) throws T
  {
    throw (T) t;
  }
}
