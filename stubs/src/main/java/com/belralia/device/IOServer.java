package com.belralia.device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device: the IO servers registered by the application. A command from the host
 * is posted as event 11 with the server's handle; the server reads it through the cmdGet calls
 * and answers through cmdSetError and the cmdDone calls.
 */
public class IOServer
{
  /** One command sent to an IO server, and the server's reply. */
  public static class Command
  {
    final int command;
    final String topic;
    final String ioName;
    final int dataType;
    final int postChangeId;
    final int flags;
    final Object value;
    /** The reply: the error set, if any, and what the done call handed back. */
    public String error;
    public boolean done;
    public int out;
    public int replyDataType;
    public int adviseResId;
    public int quality;
    public Object replyValue;

    Command(int command, String topic, String ioName, int dataType, int postChangeId, int flags,
            Object value)
    {
      this.command = command;
      this.topic = topic;
      this.ioName = ioName;
      this.dataType = dataType;
      this.postChangeId = postChangeId;
      this.flags = flags;
      this.value = value;
    }
  }

  static class Server
  {
    String name;
    String tagHelper;
    int status = 1;
    int replyTimeout;
    final Map<String, String> config = new Hashtable<String, String>();
    final List<Object[]> posted = new ArrayList<Object[]>();
    Command current;
  }

  static final Map<Integer, Server> servers = new Hashtable<Integer, Server>();
  private static int lastHandle;

  static Server server(int handle)
  {
    Server s = servers.get(handle);
    if (s == null)
    {
      throw new IllegalArgumentException("unknown IO server handle " + handle);
    }
    return s;
  }

  public static synchronized int registerServerImpl(String serverName, String tagHelper)
  {
    Server s = new Server();
    s.name = serverName;
    s.tagHelper = tagHelper;
    servers.put(++lastHandle, s);
    return lastHandle;
  }

  /** Sets the server's status and returns the one it had. */
  public static int setGetServerStatus(int instanceHandle, int status)
  {
    Server s = server(instanceHandle);
    int previous = s.status;
    s.status = status;
    return previous;
  }

  public static int getEventCommandImpl(int instanceHandle)
  {
    return server(instanceHandle).current.command;
  }

  public static String cmdGetTopicName(int instanceHandle)
  {
    return server(instanceHandle).current.topic;
  }

  public static String cmdGetIoName(int instanceHandle)
  {
    return server(instanceHandle).current.ioName;
  }

  public static int cmdGetDataType(int instanceHandle)
  {
    return server(instanceHandle).current.dataType;
  }

  public static int cmdGetPostChangeId(int instanceHandle)
  {
    return server(instanceHandle).current.postChangeId;
  }

  public static int cmdGetActionFlagList(int instanceHandle)
  {
    return server(instanceHandle).current.flags;
  }

  public static void cmdSetJavaReplyTimeout(int instanceHandle, int timeout)
  {
    server(instanceHandle).replyTimeout = timeout;
  }

  public static void cmdGetIoData(int instanceHandle, Object ioValue)
  {
    IOValue.set(ioValue, server(instanceHandle).current.value);
  }

  public static void cmdSetError(int instanceHandle, String message)
  {
    server(instanceHandle).current.error = message;
  }

  public static void cmdDonePassConfig(int instanceHandle)
  {
    server(instanceHandle).current.done = true;
  }

  public static void cmdDoneGetIoInfo(int instanceHandle, int out, int dataType)
  {
    Command c = server(instanceHandle).current;
    c.out = out;
    c.replyDataType = dataType;
    c.done = true;
  }

  public static void cmdDoneAdviseIo(int instanceHandle, int adviseResId, int initialQuality)
  {
    Command c = server(instanceHandle).current;
    c.adviseResId = adviseResId;
    c.quality = initialQuality;
    c.done = true;
  }

  public static void cmdDoneUnadviseIo(int instanceHandle)
  {
    server(instanceHandle).current.done = true;
  }

  public static void cmdDonePutIo(int instanceHandle)
  {
    server(instanceHandle).current.done = true;
  }

  public static void cmdDoneGetIo(int instanceHandle, Object ioValue)
  {
    Command c = server(instanceHandle).current;
    c.replyValue = ioValue == null ? null : IOValue.get(ioValue);
    c.done = true;
  }

  public static void postIoChangeImpl(int instanceHandle, int postChangeId, int dataType, Object ioValue)
  {
    Server s = server(instanceHandle);
    synchronized (s.posted)
    {
      s.posted.add(new Object[] { Integer.valueOf(postChangeId), Integer.valueOf(dataType), IOValue.get(ioValue) });
    }
  }

  public static String getConfigParamImpl(int instanceHandle, String paramName)
  {
    return server(instanceHandle).config.get(paramName);
  }
}
