/*
 * Checks ScheduledActionManager against Host's action list. Each action call returns the next id
 * and is logged with its type name and its string parameters, and it can be found by id. The
 * second test checks that clearing pending actions keeps finished ones.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belralia.device.Host;

public class ScheduledActionTest
{
  @Test
  public void eachActionIsLoggedWithItsParametersAndReadBack() throws Exception
  {
    // Ids are compared with the next id read before the calls, so actions created earlier in the
    // run do not affect the check.
    int first = ScheduledActionManager.getNextActionId();
    int[] ids = {
        ScheduledActionManager.SendMail("a@x", "b@x", "c@x", "Temp\u00e9rature 25\u00b0C", "F\u00fchler T2"),
        ScheduledActionManager.SendSMSAction("+3212", "hi"),
        ScheduledActionManager.PutFtp("f.txt", "data", "ftp.cfg"),
        ScheduledActionManager.GetFtp("/r.txt", "/usr/r.txt", "ftp.cfg"),
        ScheduledActionManager.PutHttp("http.cfg", "/form", "a=1", "", ""),
        ScheduledActionManager.GetHttp("http.cfg", "/usr/g.bin", "/g.bin"),
        ScheduledActionManager.DynDnsUpdate(),
        ScheduledActionManager.NtpSync() };
    String[] types = { "SEND_MAIL", "SEND_SMS", "PUT_FTP", "GET_FTP", "PUT_HTTP", "GET_HTTP", "DYN_DNS", "NTP_SYNC" };
    for (int i = 0; i < ids.length; i++)
    {
      assertEquals(first + i, ids[i]);
      assertEquals(types[i], ScheduledActionManager.searchAction(ids[i]).getTypeAsString());
    }
    // A non-ASCII subject and body must reach Host unchanged.
    assertArrayEquals(new String[] { "a@x", "b@x", "c@x", "Temp\u00e9rature 25\u00b0C", "F\u00fchler T2" },
        Host.actionParams(ids[0]));
    assertArrayEquals(new String[] { "+3212", "hi" }, Host.actionParams(ids[1]));
    // NtpSync takes no parameters and is expected to be logged with one empty parameter.
    assertArrayEquals(new String[] { "" }, Host.actionParams(ids[7]));

    ScheduledAction mail = ScheduledActionManager.searchAction(ids[0]);
    assertEquals(ScheduledAction.SEND_MAIL, mail.getType());
    // The start time is expected in whole seconds, so its remainder by 1000 is 0.
    assertEquals(0, mail.getStartDateTime() % 1000);
    int size = ScheduledActionManager.getActionLogSize();
    // readAction by index puts the newest action at size - 1, whereas readActionLog puts it at
    // index 0.
    assertEquals(ids[7], ScheduledActionManager.readAction(size - 1).getId());

    ScheduledAction[] log = ScheduledActionManager.readActionLog();
    assertEquals(size, log.length);
    assertEquals(ids[7], log[0].getId());
    assertEquals(ids[6], log[1].getId());
  }

  @Test
  public void clearingDropsThePendingActionsAndTheLogLeavesANullForAMissingId() throws Exception
  {
    int done = ScheduledActionManager.NtpSync();
    // Ending the NtpSync action with status 2 finishes it. clearPendingActions is then expected to
    // keep it and drop the DynDnsUpdate action that is still pending.
    Host.endAction(done, 2);
    int pending = ScheduledActionManager.DynDnsUpdate();
    StorageControl.clearPendingActions();

    assertEquals(1, ScheduledActionManager.getActionLogSize());
    assertEquals(2, ScheduledActionManager.searchAction(done).getStatus());
    try
    {
      // An id that is no longer known is reported with IllegalArgumentException.
      ScheduledActionManager.searchAction(pending);
      fail("pending action kept");
    }
    catch (IllegalArgumentException e)
    {
    }
    ScheduledAction[] log = ScheduledActionManager.readActionLog();
    assertEquals(1, log.length);
    // readActionLog is expected to keep one slot yet return null in it, even though searchAction
    // still finds the finished id.
    assertNull(log[0]);
  }
}
