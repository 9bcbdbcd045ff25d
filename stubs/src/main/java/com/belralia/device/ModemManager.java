package com.belralia.device;

import java.util.LinkedList;

/**
 * Stand-in for the device: its modem, with the init status, the counts of resets and client
 * in/out updates, and the queue of SMS received.
 */
public class ModemManager
{
  static final int INIT_FINISHED = 0;
  static final int INIT_PENDING = 10;

  static class Sms
  {
    long id;
    String from;
    String message;
    long time;
  }

  static volatile int initStatus = INIT_FINISHED;
  static int resets;
  static int clientInOutUpdates;
  static final LinkedList<Sms> queue = new LinkedList<Sms>();
  private static long lastSmsId;

  static synchronized Sms receive(String from, String message)
  {
    Sms sms = new Sms();
    sms.id = ++lastSmsId;
    sms.from = from;
    sms.message = message;
    sms.time = System.currentTimeMillis() / 1000;
    queue.add(sms);
    return sms;
  }

  /** Restarts the modem: its init is pending again. */
  public static synchronized void resetModem()
  {
    resets++;
    initStatus = INIT_PENDING;
  }

  public static int getModemInitStatus()
  {
    return initStatus;
  }

  public static synchronized void updateClientInOut()
  {
    clientInOutUpdates++;
  }

  public static synchronized int getSmsCount()
  {
    return queue.size();
  }

  /** Takes the first SMS of the queue; an empty queue gives an empty message of id 0. */
  public static synchronized void readSmsQueueImpl(long[] infoBlk, byte[] from, byte[] message)
  {
    Sms sms = queue.poll();
    if (sms == null)
    {
      return;
    }
    byte[] f = sms.from.getBytes();
    byte[] m = sms.message.getBytes();
    System.arraycopy(f, 0, from, 0, f.length);
    System.arraycopy(m, 0, message, 0, m.length);
    infoBlk[0] = sms.id;
    infoBlk[1] = f.length;
    infoBlk[2] = m.length;
    infoBlk[3] = sms.time;
  }
}
