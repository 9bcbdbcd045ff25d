package com.belralia.device;

import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the device: its information items by key, which the host sets.
 */
public class EwonSystem
{
  static final Map<String, Integer> info = new Hashtable<String, Integer>();

  public static int getDirectInfoLong(String key)
  {
    Integer value = info.get(key);
    if (value == null)
    {
      throw Host.refuse("unknown information " + key);
    }
    return value;
  }
}
