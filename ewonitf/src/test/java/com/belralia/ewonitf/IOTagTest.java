/*
 * Checks IOTag's type conversions as a 5 by 5 table. First, a value of each of the five data types
 * is written into a tag of each type. Then a tag of each type is read into each target type.
 * Results are compared as strings. The helpers value and read map each data type to its IOValue
 * setter and getter.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

public class IOTagTest
{
  /**
   * The five data types, in the order that indexes the rows and columns of UPDATED and READ.
   */
  private static final int[] TYPES = { IOValue.DATATYPE_BOOLEAN, IOValue.DATATYPE_FLOAT32,
      IOValue.DATATYPE_INT32, IOValue.DATATYPE_UINT32, IOValue.DATATYPE_STRING };

  /**
   * Builds an IOValue of the given type. The source object must be the matching boxed class (Long
   * for UINT32), or the cast fails.
   */
  private static IOValue value(int type, Object v)
  {
    IOValue value = new IOValue(type);
    switch (type)
    {
      case IOValue.DATATYPE_BOOLEAN: value.setBoolean(((Boolean) v).booleanValue()); break;
      case IOValue.DATATYPE_FLOAT32: value.setFloat32(((Float) v).floatValue()); break;
      case IOValue.DATATYPE_INT32: value.setInt32(((Integer) v).intValue()); break;
      case IOValue.DATATYPE_UINT32: value.setUInt32(((Long) v).longValue()); break;
      default: value.setString((String) v);
    }
    return value;
  }

  /**
   * Renders the value through the getter of its own type, so results of any type can be compared
   * as text.
   */
  private static String read(IOValue value)
  {
    switch (value.getDataType())
    {
      case IOValue.DATATYPE_BOOLEAN: return String.valueOf(value.getBoolean());
      case IOValue.DATATYPE_FLOAT32: return String.valueOf(value.getFloat32());
      case IOValue.DATATYPE_INT32: return String.valueOf(value.getInt32());
      case IOValue.DATATYPE_UINT32: return String.valueOf(value.getUInt32());
      default: return value.getString();
    }
  }

  /**
   * Source values by row. 3000000000 is beyond int range, which exposes the int32 wrap, and "7"
   * tests a numeric string.
   */
  private static final Object[] SOURCES = { Boolean.TRUE, Float.valueOf(2.5f), Integer.valueOf(-3),
      Long.valueOf(3000000000L), "7" };

  /** UPDATED[source][tag type]: the value a tag of each type keeps. */
  private static final String[][] UPDATED = {
      { "true", "1.0", "1", "1", "1" },
      { "true", "2.5", "2", "2", "2.5" },
      { "true", "-3.0", "-3", "-3", "-3" },
      { "true", "3.0E9", "-1294967296", "3000000000", "3000000000" },
      { "false", "7.0", "7", "7", "7" } };

  @Test
  public void updateTagConvertsEachTypeToTheTagsType() throws Exception
  {
    for (int s = 0; s < TYPES.length; s++)
    {
      for (int t = 0; t < TYPES.length; t++)
      {
        IOTag tag = new IOTag("T", "io", TYPES[t], false);
        tag.updateTag(value(TYPES[s], SOURCES[s]));
        IOValue back = new IOValue(TYPES[t]);
        tag.getData(back);
        // Example from the table: 3000000000 into an int32 tag gives 3000000000 - 4294967296 =
        // -1294967296, while float32 keeps 3.0E9 and uint32 keeps the whole value. 2.5 into int32
        // gives 2, and the string "7" into a boolean tag gives false.
        assertEquals("source " + s + " tag " + t, UPDATED[s][t], read(back));
      }
    }
  }

  /** READ[tag type][target type] for tags holding true, 2.5, -3, 3000000000 and "1". */
  private static final String[][] READ = {
      { "true", "1.0", "1", "1", "1" },
      { "true", "2.5", "2", "2", "2.5" },
      { "true", "-3.0", "-3", "-3", "-3" },
      { "true", "3.0E9", "-1294967296", "3000000000", "3000000000" },
      { "true", "1.0", "1", "1", "1" } };

  @Test
  public void getDataConvertsTheTagsTypeToEachType() throws Exception
  {
    // Each tag type holds the value at the same index, and row t of READ gives that tag read as
    // every type. For example, the string tag "1" reads as true, 1.0 and 1.
    Object[] held = { Boolean.TRUE, Float.valueOf(2.5f), Integer.valueOf(-3), Long.valueOf(3000000000L), "1" };
    for (int t = 0; t < TYPES.length; t++)
    {
      IOTag tag = new IOTag("T", "io", TYPES[t], false);
      tag.updateTag(value(TYPES[t], held[t]));
      for (int target = 0; target < TYPES.length; target++)
      {
        IOValue out = new IOValue(TYPES[target]);
        tag.getData(out);
        assertEquals("tag " + t + " target " + target, READ[t][target], read(out));
      }
    }
  }

  @Test
  public void unknownTypesAndMismatchedAccessorsAreRefused() throws Exception
  {
    // Type 4 is not one of the five listed types. An IOValue of type 4 is expected to report
    // FLOAT32, yet an IOTag of type 4 refuses updates.
    assertEquals(IOValue.DATATYPE_FLOAT32, new IOValue(4).getDataType());
    IOTag odd = new IOTag("T", "io", 4, false);
    try
    {
      odd.updateTag(value(IOValue.DATATYPE_INT32, Integer.valueOf(1)));
      fail("type 4 accepted");
    }
    catch (EWException e)
    {
      assertEquals("invalid defaultDataType", e.getMessage());
    }
    IOTag number = new IOTag("T", "io", IOValue.DATATYPE_INT32, false);
    number.setValueInt32(5);
    try
    {
      // Setting a string on an int32 tag must throw and leave the earlier 5 in place.
      number.setValueString("5");
      fail("string set on an int tag");
    }
    catch (EWException e)
    {
      assertEquals(5, number.getValueInt32());
    }
    // Unlike setValueString, updateTag accepts a string source. "1.5" into the int32 tag is
    // expected to give 0, not 1.
    IOValue text = value(IOValue.DATATYPE_STRING, "1.5");
    number.updateTag(text);
    assertEquals(0, number.getValueInt32());
  }
}
