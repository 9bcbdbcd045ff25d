package com.belralia.device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device: its configuration records per block type (SYS, TAG, USER, COM, INF,
 * WIZ), items as strings. Each block the application opens works on a copy of its record; save
 * writes the copy back, reload reads the record again. A record's name is its "Name" item.
 */
public class SysControlBlock
{
  static class Record
  {
    final int id;
    final Map<String, String> items = new Hashtable<String, String>();
    boolean savedToFlash;

    Record(int id)
    {
      this.id = id;
    }
  }

  static class Block
  {
    final int type;
    final int recordId;
    final Map<String, String> items = new Hashtable<String, String>();

    Block(int type, int recordId)
    {
      this.type = type;
      this.recordId = recordId;
    }
  }

  private static final Map<Integer, List<Record>> records = new Hashtable<Integer, List<Record>>();
  private static final Map<Integer, Block> blocks = new Hashtable<Integer, Block>();
  private static int lastHandle;

  static synchronized List<Record> records(int blockType)
  {
    List<Record> list = records.get(blockType);
    if (list == null)
    {
      list = new ArrayList<Record>();
      records.put(blockType, list);
    }
    return list;
  }

  /** Defines a record (or redefines the record of that id) with items as name, value pairs. */
  static synchronized Record define(int blockType, int recordId, String... items)
  {
    Record r = find(blockType, recordId);
    if (r == null)
    {
      r = new Record(recordId);
      records(blockType).add(r);
    }
    r.items.clear();
    for (int i = 0; i + 1 < items.length; i += 2)
    {
      r.items.put(items[i], items[i + 1]);
    }
    return r;
  }

  static synchronized Record find(int blockType, int recordId)
  {
    for (Record r : records(blockType))
    {
      if (r.id == recordId)
      {
        return r;
      }
    }
    return null;
  }

  private static Record record(int blockType, int recordId)
  {
    Record r = find(blockType, recordId);
    if (r == null)
    {
      throw Host.refuse("no record " + recordId + " in block type " + blockType);
    }
    return r;
  }

  private static Block block(int handle)
  {
    Block b = blocks.get(handle);
    if (b == null)
    {
      throw Host.refuse("no block of handle " + handle);
    }
    return b;
  }

  public static synchronized int createSysControlBlockImpl(Object self, int blockType, int recordId)
  {
    Block b = new Block(blockType, recordId);
    b.items.putAll(record(blockType, recordId).items);
    blocks.put(++lastHandle, b);
    return lastHandle;
  }

  public static int registerCleanup(Object self)
  {
    return 0;
  }

  public static synchronized int getRecordIdFromNdxImpl(Object self, int blockType, int recordNdx)
  {
    List<Record> list = records(blockType);
    if (recordNdx < 0 || recordNdx >= list.size())
    {
      throw Host.refuse("no record at index " + recordNdx + " in block type " + blockType);
    }
    return list.get(recordNdx).id;
  }

  public static synchronized int getRecordIdFromNameImpl(Object self, int blockType, String recordName)
  {
    for (Record r : records(blockType))
    {
      if (recordName.equals(r.items.get("Name")))
      {
        return r.id;
      }
    }
    throw Host.refuse("no record named " + recordName + " in block type " + blockType);
  }

  public static synchronized void reloadBlockImpl(Object self, int blockHandle)
  {
    Block b = block(blockHandle);
    b.items.clear();
    b.items.putAll(record(b.type, b.recordId).items);
  }

  /** Writes the block back to its record; a block always knows its record's id, so byId changes nothing. */
  public static synchronized void saveBlockImpl(Object self, int blockHandle, int saveToFlash, int byId)
  {
    Block b = block(blockHandle);
    Record r = record(b.type, b.recordId);
    r.items.clear();
    r.items.putAll(b.items);
    r.savedToFlash = saveToFlash != 0;
  }

  public static String getItemImpl(Object self, int blockHandle, String itemName)
  {
    String value = block(blockHandle).items.get(itemName);
    if (value == null)
    {
      throw Host.refuse("unknown item " + itemName);
    }
    return value;
  }

  public static synchronized void setItemImpl(Object self, int blockHandle, String itemName, String itemValue)
  {
    getItemImpl(self, blockHandle, itemName);
    block(blockHandle).items.put(itemName, itemValue);
  }
}
