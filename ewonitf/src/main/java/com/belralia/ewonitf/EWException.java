package com.belralia.ewonitf;

/**
 * Exception thrown by the device interface and by its native calls.
 */
public class EWException extends Exception
{
  /**
   * The message is passed unchanged to Exception, so getMessage returns it.
   */
  public EWException(String message)
  {
    super(message);
  }
}
