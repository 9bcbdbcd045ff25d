package com.belralia.device;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the device: exports a block it holds. The descriptor names a configuration block
 * (SYS, TAG, USER, COM, INF or WIZ); the export is one line per record, its id then its items in
 * name order, as "id;name=value;...".
 */
public class Exporter
{
  private static final List<String> BLOCKS = Arrays.asList("SYS", "TAG", "USER", "COM", "INF", "WIZ");
  private static final Map<Integer, ByteArrayInputStream> exports = new Hashtable<Integer, ByteArrayInputStream>();
  private static int lastHandle;

  public static synchronized int createExporterImpl(Object self, String exportBlockDescriptor, String options)
      throws IOException
  {
    int blockType = BLOCKS.indexOf(exportBlockDescriptor) + 2;
    if (blockType < 2)
    {
      throw new IOException("unknown export block " + exportBlockDescriptor);
    }
    StringBuilder out = new StringBuilder();
    synchronized (SysControlBlock.class)
    {
      for (SysControlBlock.Record r : SysControlBlock.records(blockType))
      {
        out.append(r.id);
        for (Map.Entry<String, String> item : new TreeMap<String, String>(r.items).entrySet())
        {
          out.append(';').append(item.getKey()).append('=').append(item.getValue());
        }
        out.append("\r\n");
      }
    }
    exports.put(++lastHandle, new ByteArrayInputStream(out.toString().getBytes("UTF-8")));
    return lastHandle;
  }

  private static ByteArrayInputStream export(int handle) throws IOException
  {
    ByteArrayInputStream in = exports.get(handle);
    if (in == null)
    {
      throw new IOException("exporter not open");
    }
    return in;
  }

  public static int readImpl(Object self, byte[] b, int off, int len, int handle) throws IOException
  {
    return export(handle).read(b, off, len);
  }

  public static int availableImpl(Object self, int handle) throws IOException
  {
    return export(handle).available();
  }

  public static void closeImpl(Object self, int handle)
  {
    exports.remove(handle);
  }

  public static int registerCleanup(Object self)
  {
    return 0;
  }
}
