package com.belralia.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the device: its scheduled action log. Each action executed is appended, pending,
 * with its id, type, type name, parameters and start time; the host ends it with a status.
 */
public class ScheduledActionManager
{
  static final int PENDING = 0;
  private static final String[] TYPE_NAMES = { "", "SEND_MAIL", "NTP_SYNC", "PUT_FTP", "SEND_SMS",
      "SEND_TRAP", "DYN_DNS", "CONNECT", "GET_FTP", "PUT_HTTP", "GET_HTTP" };

  static class Action
  {
    int id;
    int type;
    int status = PENDING;
    long start;
    long end;
    String[] params;
  }

  static final List<Action> log = new ArrayList<Action>();
  private static int lastId;

  static synchronized Action find(int id)
  {
    for (Action a : log)
    {
      if (a.id == id)
      {
        return a;
      }
    }
    return null;
  }

  public static synchronized int ExecuteScheduledAction(byte[][] paramList, int actionId)
  {
    Action a = new Action();
    a.id = ++lastId;
    a.type = actionId;
    a.start = System.currentTimeMillis() / 1000;
    a.params = new String[paramList.length];
    for (int i = 0; i < paramList.length; i++)
    {
      // each parameter ends with a zero byte
      a.params[i] = new String(paramList[i], 0, paramList[i].length - 1);
    }
    log.add(a);
    return a.id;
  }

  public static synchronized void clearPendingActions()
  {
    for (Iterator<Action> i = log.iterator(); i.hasNext();)
    {
      if (i.next().status == PENDING)
      {
        i.remove();
      }
    }
  }

  public static synchronized int getNextActionId()
  {
    return lastId + 1;
  }

  public static synchronized int getActionLogSize()
  {
    return log.size();
  }

  /** whichAction above 0 is an action id, 0 or below the index negated. */
  public static synchronized void readOrSearchActionImpl(int whichAction, long[] infoBlk, byte[] actionTypeStr)
  {
    Action a = whichAction > 0 ? find(whichAction)
        : -whichAction < log.size() ? log.get(-whichAction) : null;
    if (a == null)
    {
      throw new IllegalArgumentException("no action " + whichAction);
    }
    byte[] name = TYPE_NAMES[a.type].getBytes();
    System.arraycopy(name, 0, actionTypeStr, 0, name.length);
    infoBlk[0] = a.id;
    infoBlk[1] = a.type;
    infoBlk[2] = a.status;
    infoBlk[3] = a.start;
    infoBlk[4] = a.end;
    infoBlk[5] = name.length;
  }
}
