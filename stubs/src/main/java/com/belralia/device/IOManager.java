package com.belralia.device;

/**
 * Stand-in for the device: its user and modem LEDs, its button, and tag reads and writes by
 * name. A LED shows the colour the application asked for only while under JVM control.
 */
public class IOManager
{
  static volatile int userLed;
  static volatile int modemLed;
  static volatile boolean userLedJvm;
  static volatile boolean modemLedJvm;
  static volatile boolean button;

  private static TagControl.Tag tag(String tagName)
  {
    TagControl.Tag t = TagControl.find(tagName);
    if (t == null)
    {
      throw new IllegalArgumentException("unknown tag " + tagName);
    }
    return t;
  }

  public static void setUserLed(int color)
  {
    userLed = color;
  }

  public static void setModemLed(int color)
  {
    modemLed = color;
  }

  public static boolean readButton()
  {
    return button;
  }

  public static void modemLedJvmCtrl(boolean jvmCtrl)
  {
    modemLedJvm = jvmCtrl;
  }

  public static void userLedJvmCtrl(boolean jvmCtrl)
  {
    userLedJvm = jvmCtrl;
  }

  public static float readTagAsFloat(String tagName)
  {
    return (float) IOValue.toDouble(tag(tagName).value);
  }

  public static double readTagAsDouble(String tagName)
  {
    return IOValue.toDouble(tag(tagName).value);
  }

  public static long readTagAsLong(String tagName)
  {
    return IOValue.toLong(tag(tagName).value);
  }

  public static int readTagAsInt(String tagName)
  {
    return (int) IOValue.toLong(tag(tagName).value);
  }

  public static String readTagAsString(String tagName)
  {
    return IOValue.toText(tag(tagName).value);
  }

  public static float readTag(String tagName)
  {
    return readTagAsFloat(tagName);
  }

  public static void writeTag(String tagName, float value)
  {
    TagControl.change(tag(tagName), Float.valueOf(value));
  }

  public static void writeTag(String tagName, double value)
  {
    TagControl.change(tag(tagName), Double.valueOf(value));
  }

  public static void writeTag(String tagName, long value)
  {
    TagControl.change(tag(tagName), Long.valueOf(value));
  }

  public static void writeTag(String tagName, int value)
  {
    TagControl.change(tag(tagName), Integer.valueOf(value));
  }

  public static void writeTag(String tagName, String value)
  {
    TagControl.change(tag(tagName), value);
  }

  public static int getNbTags()
  {
    return TagControl.count();
  }
}
