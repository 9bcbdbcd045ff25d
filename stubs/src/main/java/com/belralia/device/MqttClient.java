package com.belralia.device;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device: gives each mqtt client the handle the device knows it by.
 */
public class MqttClient
{
  private static final AtomicInteger lastHandle = new AtomicInteger();

  public static int createImpl()
  {
    return lastHandle.incrementAndGet();
  }
}
