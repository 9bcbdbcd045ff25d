package com.belralia.device;

import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the device: its storage. Erasing the tag recordings clears the values logged for
 * the tags; every call is counted, under its name and mask, for the host to read.
 */
public class StorageControl
{
  static final Map<String, Integer> counts = new Hashtable<String, Integer>();

  static synchronized void count(String what)
  {
    Integer n = counts.get(what);
    counts.put(what, n == null ? 1 : n + 1);
  }

  public static void formatPartitions(int partitionMask)
  {
    count("formatPartitions " + partitionMask);
  }

  public static void eraseRecordings(int tagRecMask)
  {
    if ((tagRecMask & 1) != 0)
    {
      TagControl.clearLogs();
    }
    count("eraseRecordings " + tagRecMask);
  }

  public static void saveConfig()
  {
    count("saveConfig");
  }

  public static void defaultComConfig()
  {
    count("defaultComConfig");
  }
}
