package com.belralia.ewonitf;

/**
 * Exception thrown by the eWON interface and by its native calls.
 */
public class EWException extends Exception
{
  public EWException(String message)
  {
    super(message);
  }
}
