package com.belralia.ewonitf;

/**
 * Access to the device's system information.
 */
public class EwonSystem
{
  /**
   * Reads an item of the device information by its key name.
   *
   * @param key name of the information item
   * @return the value of the item
   */
  public static native int getDirectInfoLong(String key) throws EWException;
}
