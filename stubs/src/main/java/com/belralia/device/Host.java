package com.belralia.device;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

  /** The colour the user LED shows, or -1 while the device drives it itself. */
  public static int userLed()
  {
    return IOManager.userLedJvm ? IOManager.userLed : -1;
  }

  /** The colour the modem LED shows, or -1 while the device drives it itself. */
  public static int modemLed()
  {
    return IOManager.modemLedJvm ? IOManager.modemLed : -1;
  }

  /** Presses (or releases) the button, posting a button event of info 1 (or 0). */
  public static Event button(boolean pressed)
  {
    IOManager.button = pressed;
    return post(BUTTON, pressed ? 1 : 0);
  }

  /** Receives an SMS into the modem's queue, posting an SMS event with the message id. */
  public static Event receiveSms(String from, String message)
  {
    return post(SMS, (int) ModemManager.receive(from, message).id);
  }

  public static int modemResets()
  {
    return ModemManager.resets;
  }

  public static int clientInOutUpdates()
  {
    return ModemManager.clientInOutUpdates;
  }

  /** Sets an information item of the device (a modem counter, say). */
  public static void setDirectInfo(String key, int value)
  {
    EwonSystem.info.put(key, value);
  }

  /** How many times the storage call was made, named with its mask ("eraseRecordings 1"). */
  public static int storageCount(String what)
  {
    Integer n = StorageControl.counts.get(what);
    return n == null ? 0 : n;
  }

  /** Defines a configuration record (id -1 for SYS and INF), items as name, value pairs. */
  public static void defineRecord(int blockType, int recordId, String... items)
  {
    SysControlBlock.define(blockType, recordId, items);
  }

  /** The items of a configuration record, or null if there is none. */
  public static Map<String, String> record(int blockType, int recordId)
  {
    SysControlBlock.Record r = SysControlBlock.find(blockType, recordId);
    return r == null ? null : new HashMap<String, String>(r.items);
  }

  /** True when the record's last save went to flash. */
  public static boolean recordSavedToFlash(int blockType, int recordId)
  {
    return SysControlBlock.find(blockType, recordId).savedToFlash;
  }

  /** The parameters the scheduled action was executed with. */
  public static String[] actionParams(int actionId)
  {
    return ScheduledActionManager.find(actionId).params;
  }

  /** Ends a scheduled action with this status: it is no longer pending. */
  public static void endAction(int actionId, int status)
  {
    synchronized (ScheduledActionManager.class)
    {
      ScheduledActionManager.Action a = ScheduledActionManager.find(actionId);
      a.status = status;
      a.end = System.currentTimeMillis() / 1000;
    }
  }

  public static void setIpAddresses(String wan, String ppp, String vpn)
  {
    NetManager.wanIp = wan;
    NetManager.pppIp = ppp;
    NetManager.vpnIp = vpn;
  }

  public static String forwardingDest()
  {
    return NetManager.forwardingDest;
  }

  /**
   * Ends the Tunnel2mobile command in progress and returns its fields: name or key, user,
   * password, proxy, command and connection type; null when none is in progress.
   */
  public static String[] endT2mCommand()
  {
    synchronized (NetManager.class)
    {
      String[] command = NetManager.t2mCommand;
      NetManager.t2mCommand = null;
      return command;
    }
  }

  /** Sets the nine info values of an interface (0 LAN, 1 WAN), in InterfaceInfo's order. */
  public static void setInterfaceInfo(int ifNum, long... info)
  {
    NetManager.interfaces.put(ifNum, info.clone());
  }

  /** Sets the link of a switch port (1 to 4) and posts a switch-port event with its number. */
  public static Event switchPort(int port, boolean link)
  {
    NetManager.portLink[port] = link;
    return post(SWITCH_PORT, port);
  }

  public static boolean switchPortFrozen(int port)
  {
    return NetManager.portFrozen[port];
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
