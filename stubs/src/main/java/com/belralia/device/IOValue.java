package com.belralia.device;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device: keeps each IOValue's value with the instance, and converts it to the
 * type each getter asks for.
 */
public class IOValue
{
  private static final Map<Object, Object> values =
      Collections.synchronizedMap(new WeakHashMap<Object, Object>());

  static Object get(Object ioValue)
  {
    return values.get(ioValue);
  }

  static void set(Object ioValue, Object value)
  {
    values.put(ioValue, value);
  }

  static double toDouble(Object v)
  {
    if (v instanceof Boolean)
    {
      return ((Boolean) v).booleanValue() ? 1 : 0;
    }
    if (v instanceof Number)
    {
      return ((Number) v).doubleValue();
    }
    try
    {
      return Double.parseDouble(((String) v).trim());
    }
    catch (RuntimeException e)
    {
      return 0;
    }
  }

  static long toLong(Object v)
  {
    if (v instanceof Number && !(v instanceof Double) && !(v instanceof Float))
    {
      return ((Number) v).longValue();
    }
    return (long) toDouble(v);
  }

  static String toText(Object v)
  {
    if (v instanceof Boolean)
    {
      return ((Boolean) v).booleanValue() ? "1" : "0";
    }
    return v == null ? null : String.valueOf(v);
  }

  public static long getUInt32(Object self)
  {
    return toLong(get(self));
  }

  public static int getInt32(Object self)
  {
    return (int) toLong(get(self));
  }

  public static float getFloat32(Object self)
  {
    return (float) toDouble(get(self));
  }

  public static boolean getBoolean(Object self)
  {
    return toDouble(get(self)) != 0;
  }

  public static String getString(Object self)
  {
    return toText(get(self));
  }

  public static void setUInt32(Object self, long value)
  {
    set(self, Long.valueOf(value));
  }

  public static void setInt32(Object self, int value)
  {
    set(self, Integer.valueOf(value));
  }

  public static void setFloat32(Object self, float value)
  {
    set(self, Float.valueOf(value));
  }

  public static void setBoolean(Object self, boolean value)
  {
    set(self, Boolean.valueOf(value));
  }

  public static void setString(Object self, String value)
  {
    set(self, value);
  }
}
