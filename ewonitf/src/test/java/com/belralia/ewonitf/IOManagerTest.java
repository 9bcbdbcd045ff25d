/*
 * Calls the static IOManager methods and checks them against Host: the LEDs, the button, the tag
 * count, and writing and reading tags through each Java numeric type and as strings.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belralia.device.Host;

public class IOManagerTest
{
  @Test
  public void ledsButtonAndTagsByName() throws Exception
  {
    // While JVM control is off, the colour set is not expected to reach Host, which reads -1.
    // Turning control on is expected to show the last colour set.
    IOManager.userLedJvmCtrl(false);
    IOManager.setUserLed(IOManager.COLOR_RED);
    assertEquals(-1, Host.userLed());
    IOManager.userLedJvmCtrl(true);
    assertEquals(IOManager.COLOR_RED, Host.userLed());
    IOManager.modemLedJvmCtrl(true);
    IOManager.setModemLed(IOManager.COLOR_GREEN);
    assertEquals(IOManager.COLOR_GREEN, Host.modemLed());

    Host.button(true);
    assertTrue(IOManager.readButton());
    Host.button(false);
    assertFalse(IOManager.readButton());

    Host.defineTag("Speed", Double.valueOf(0));
    Host.defineTag("Label", "idle");
    // The count is taken before Spare is added, so the check holds whatever tags earlier tests
    // defined.
    int before = IOManager.getNbTags();
    Host.defineTag("Spare", Integer.valueOf(0));
    assertEquals(before + 1, IOManager.getNbTags());

    // Speed is defined as a double, and each write and read pair uses a different Java type on the
    // same tag. 2.75 and 12.5 are exact in float, so a zero delta holds.
    IOManager.writeTag("Speed", 2.75f);
    assertEquals(2.75f, IOManager.readTag("Speed"), 0);
    IOManager.writeTag("Speed", 12.5);
    assertEquals(12.5, IOManager.readTagAsDouble("Speed"), 0);
    assertEquals(12.5f, IOManager.readTagAsFloat("Speed"), 0);
    IOManager.writeTag("Speed", 40L);
    assertEquals(40L, IOManager.readTagAsLong("Speed"));
    IOManager.writeTag("Speed", 41);
    assertEquals(41, IOManager.readTagAsInt("Speed"));
    IOManager.writeTag("Label", "running");
    assertEquals("running", IOManager.readTagAsString("Label"));
  }
}
