/*
 * Tests SysControlBlock against records defined on Host. It covers opening a block by type, name,
 * index or id, changing items locally, saving with or without flash, reloading, and the messages
 * for bad arguments.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belralia.device.Host;

public class SysControlBlockTest
{
  @Test
  public void openGetSetSaveAndReload() throws Exception
  {
    // The SYS record is defined with id -1 and is opened below by block type alone.
    Host.defineRecord(SysControlBlock.SYS, -1, "Identification", "gateway");
    Host.defineRecord(SysControlBlock.USER, 11, "Name", "adm", "Level", "1");
    Host.defineRecord(SysControlBlock.USER, 12, "Name", "op", "Level", "2");

    SysControlBlock sys = new SysControlBlock(SysControlBlock.SYS);
    // setItem changes only the local copy. The Host record changes when saveBlock runs, and
    // saveBlock(true) also marks it saved to flash.
    sys.setItem("Identification", "line 4");
    assertEquals("gateway", Host.record(SysControlBlock.SYS, -1).get("Identification"));
    sys.saveBlock(true);
    assertEquals("line 4", Host.record(SysControlBlock.SYS, -1).get("Identification"));
    assertTrue(Host.recordSavedToFlash(SysControlBlock.SYS, -1));

    SysControlBlock op = new SysControlBlock(SysControlBlock.USER, "op");
    assertEquals("2", op.getItem("Level"));
    // Index 0 selects the first USER record, id 11. BY_ID 12 and the plain int 11 both select by
    // id.
    assertEquals("adm", new SysControlBlock(SysControlBlock.USER, SysControlBlock.BY_NDX, 0).getItem("Name"));
    assertEquals("op", new SysControlBlock(SysControlBlock.USER, SysControlBlock.BY_ID, 12).getItem("Name"));
    assertEquals("adm", new SysControlBlock(SysControlBlock.USER, 11).getItem("Name"));

    op.setItem("Level", "3");
    // saveBlock with no argument does not save to flash. saveBlockById writes the record by its
    // id, and with true it also saves to flash.
    op.saveBlock();
    assertFalse(Host.recordSavedToFlash(SysControlBlock.USER, 12));
    op.setItem("Level", "4");
    op.saveBlockById();
    assertEquals("4", Host.record(SysControlBlock.USER, 12).get("Level"));
    op.setItem("Level", "5");
    op.saveBlockById(true);
    assertTrue(Host.recordSavedToFlash(SysControlBlock.USER, 12));
    op.setItem("Level", "6");
    // reloadBlock drops the unsaved 6 and restores the last saved 5.
    op.reloadBlock();
    assertEquals("5", op.getItem("Level"));
  }

  @Test
  public void badArgumentsAreRefused() throws Exception
  {
    Host.defineRecord(SysControlBlock.COM, 1, "Name", "port1");
    // Each case stores its message or a marker in its own slot, so a case that does not throw
    // leaves a null and the final check fails.
    String[] refused = new String[5];
    // 9 is not a block type, 5 is not a reference type and -2 is not a record id. These throw
    // IllegalArgumentException with the argument's name, while an unknown name or item throws
    // EWException.
    try { new SysControlBlock(9); } catch (IllegalArgumentException e) { refused[0] = e.getMessage(); }
    try { new SysControlBlock(SysControlBlock.COM, 5, 0); } catch (IllegalArgumentException e) { refused[1] = e.getMessage(); }
    try { new SysControlBlock(SysControlBlock.COM, -2); } catch (IllegalArgumentException e) { refused[2] = e.getMessage(); }
    try { new SysControlBlock(SysControlBlock.COM, "port9"); } catch (EWException e) { refused[3] = "name"; }
    try { new SysControlBlock(SysControlBlock.COM, 1).getItem("Speed"); } catch (EWException e) { refused[4] = "item"; }
    assertArrayEquals(new String[] { "BlockType", "RecordRefType", "RecordId", "name", "item" }, refused);
  }
}
