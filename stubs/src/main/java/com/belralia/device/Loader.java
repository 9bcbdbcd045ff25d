package com.belralia.device;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the device: loads data into one of its files.
 */
public class Loader
{
  private static final Map<Integer, OutputStream> loads = new Hashtable<Integer, OutputStream>();
  private static int lastHandle;

  public static synchronized int createLoaderImpl(Object self, String fileName, int maxSize, boolean preDownload)
      throws IOException
  {
    loads.put(++lastHandle, new FileOutputStream(Host.file(fileName)));
    return lastHandle;
  }

  private static OutputStream load(int handle) throws IOException
  {
    OutputStream out = loads.get(handle);
    if (out == null)
    {
      throw new IOException("loader not open");
    }
    return out;
  }

  public static void writeImpl(Object self, byte[] buffer, int offset, int length, int handle) throws IOException
  {
    load(handle).write(buffer, offset, length);
  }

  public static void flushImpl(Object self, int handle) throws IOException
  {
    load(handle).flush();
  }

  public static void closeImpl(Object self, int handle) throws IOException
  {
    OutputStream out = loads.remove(handle);
    if (out != null)
    {
      out.close();
    }
  }

  public static int registerCleanup(Object self)
  {
    return 0;
  }
}
