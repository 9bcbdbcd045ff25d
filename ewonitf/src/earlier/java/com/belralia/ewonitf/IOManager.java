/*
 * Static native calls that drive the two LEDs, read the button and read or write tags by name.
 */
package com.belralia.ewonitf;

/**
 * Simple utility for IOs manager
 */
public class IOManager
{
  /**
   * Color codes passed to setUserLed and setModemLed.
   */
  public static final int COLOR_OFF   = 0;
  public static final int COLOR_GREEN = 1;
  public static final int COLOR_RED   = 2;
  
  public static native void setUserLed(int color);
  public static native void setModemLed(int color);
  
  public static native boolean readButton();
 
  public static native void userLedJvmCtrl(boolean active);
  public static native void modemLedJvmCtrl(boolean active);

  public static native float readTag(String tagName);

  public static native void writeTag(String tagName, float tagValue);
  /**
   * Narrows to float before the native write, so precision beyond float is lost; for example, 0.1
   * is stored as the nearest float.
   */
  public static void         writeTag(String tagName, double tagValue)
  {
      writeTag(tagName, (float)tagValue);
  }

  public static native int getNbTags();
}
