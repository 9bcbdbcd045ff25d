/*
 * Tests TagControl on tags defined on Host: binding by name, id or index, typed reads and writes,
 * logging, alarm status from raise to acknowledge to return, renaming, and refused references.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.belralia.device.Host;

public class TagControlTest
{
  @Test
  public void bindByIdIndexOrNameThenReadWriteLogAndAcknowledge() throws Exception
  {
    // Temperature is defined with 0 and 80 as its last arguments. Writing 90 later raises a HIGH
    // alarm, and writing 50 returns it.
    int id = Host.defineTag("Temperature", Double.valueOf(20), 0, 80);
    TagControl byName = new TagControl("Temperature");
    assertEquals(id, byName.getTagId());
    assertEquals("Temperature", new TagControl(id).getTagName());
    assertEquals("Temperature", new TagControl(TagControl.BY_ID, id).getTagName());
    // The tag count taken before Last is defined becomes Last's index, so BY_NDX counts from 0.
    int index = IOManager.getNbTags();
    Host.defineTag("Last", Integer.valueOf(0));
    assertEquals("Last", new TagControl(TagControl.BY_NDX, index).getTagName());

    byName.setTagValueAsDouble(21.5);
    assertEquals(21.5, byName.getTagValueAsDouble(), 0);
    byName.setTagValueAsLong(22);
    assertEquals(22L, byName.getTagValueAsLong());
    // Each logTag stores the current value as a double, so the log holds 22.0 and then 90.0.
    byName.logTag();
    byName.setTagValueAsInt(90);
    assertEquals(90, byName.getTagValueAsLong());
    byName.logTag();
    assertEquals(Arrays.<Object>asList(22.0, 90.0), Host.tagLog("Temperature"));

    // 90 is above 80, so the alarm is active with type HIGH. ackAlarm moves it to ACK, and writing
    // 50 moves it to RTN.
    assertEquals(TagControl.ALARM_STATUS_ALM, byName.getAlarmStatus());
    assertEquals(TagControl.ALARM_TYPE_HIGH, byName.getAlarmType());
    byName.ackAlarm();
    assertEquals(TagControl.ALARM_STATUS_ACK, byName.getAlarmStatus());
    byName.setTagValueAsDouble(50);
    assertEquals(TagControl.ALARM_STATUS_RTN, byName.getAlarmStatus());

    byName.setTagName("Last");
    assertEquals("Last", byName.getTagName());
  }

  @Test
  public void badReferencesAreRefused() throws Exception
  {
    try
    {
      // Reference type 2 is refused with the argument's name, while an unknown tag name gives an
      // EWException whose message contains the name.
      new TagControl(2, 0);
      fail("reference type 2 accepted");
    }
    catch (IllegalArgumentException e)
    {
      assertEquals("RecordRefType", e.getMessage());
    }
    try
    {
      new TagControl("NoSuchTag");
      fail("unknown name accepted");
    }
    catch (EWException e)
    {
      assertTrue(e.getMessage().contains("NoSuchTag"));
    }
  }
}
