/*
 * Covers StorageControl, ModemManager and NetManager against Host. Each command is checked through
 * Host's counters, stored values or flags. Each read is checked against values set on Host first.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

import com.belralia.device.Host;

public class StorageModemNetTest
{
  @Test
  public void storageFormatsErasesSavesAndRestores() throws Exception
  {
    Host.defineTag("Logged", Integer.valueOf(3));
    new TagControl("Logged").logTag();
    // The two partition flags are combined, and Host is expected to record the call with the
    // combined value 3.
    StorageControl.formatPartitions(StorageControl.USR_PARTITION | StorageControl.SYS_PARTITION);
    // Erasing tag recordings is expected to empty Logged's log even though logTag ran just before.
    StorageControl.eraseRecordings(StorageControl.TAG_RECORDING);
    StorageControl.saveConfig();
    StorageControl.defaultComConfig();

    assertEquals(1, Host.storageCount("formatPartitions 3"));
    assertEquals(Collections.emptyList(), Host.tagLog("Logged"));
    assertEquals(1, Host.storageCount("saveConfig"));
    assertEquals(1, Host.storageCount("defaultComConfig"));
  }

  @Test
  public void modemResetsCountsAndReadsTheSmsQueue() throws Exception
  {
    // The reset count is read first and compared relative to that, so resets made earlier do not
    // matter.
    int resets = Host.modemResets();
    ModemManager.resetModem();
    assertEquals(resets + 1, Host.modemResets());
    assertEquals(ModemManager.INIT_PENDING, ModemManager.getModemInitStatus());
    ModemManager.updateClientInOut();
    assertTrue(Host.clientInOutUpdates() > 0);

    // Each ModemManager getter is expected to return the item set on Host under its key.
    Host.setDirectInfo("DialoutCounter", 4);
    Host.setDirectInfo("GsmNetReg", 1);
    Host.setDirectInfo("GsmOpId", 20610);
    Host.setDirectInfo("ModemDetectionErr", 0);
    assertEquals(4, ModemManager.getDialoutCounter());
    assertEquals(1, ModemManager.getGsmNetReg());
    assertEquals(20610, ModemManager.getGsmOpId());
    assertEquals(0, ModemManager.getModemDetectionErr());

    // Drains any SMS left in the queue, so the count below covers exactly the two messages
    // received here.
    while (ModemManager.getSmsCount() > 0)
    {
      ModemManager.readSms();
    }
    Host.receiveSms("+32470000001", "pump 2 stopped");
    Host.receiveSms("+32470000002", "ok");
    assertEquals(2, ModemManager.getSmsCount());
    // readSms returns the oldest message and removes it, leaving one.
    SmsMessage sms = ModemManager.readSms();
    assertEquals("+32470000001", sms.getSmsFrom());
    assertEquals("pump 2 stopped", sms.getSmsMessage());
    // The receive time is expected in whole seconds and above zero.
    assertEquals(0, sms.getSmsDataTime() % 1000);
    assertTrue(sms.getSmsDataTime() > 0);
    assertEquals(1, ModemManager.getSmsCount());
  }

  @Test
  public void networkAddressesForwardingTunnelInterfacesAndSwitchPorts() throws Exception
  {
    // Host takes the addresses in WAN, PPP, VPN order, while the getters here are called in WAN,
    // VPN, PPP order. Closing the PPP connection empties its address.
    Host.setIpAddresses("192.0.2.10", "198.51.100.7", "10.8.0.2");
    assertEquals("192.0.2.10", NetManager.getWanIp());
    assertEquals("10.8.0.2", NetManager.getVpnIp());
    assertEquals("198.51.100.7", NetManager.getPppIp());
    NetManager.closePppConnection();
    assertEquals("", NetManager.getPppIp());

    NetManager.setTransparentForwardingDest("192.168.0.50");
    assertEquals("192.168.0.50", Host.forwardingDest());

    // Each t2mCfgCommand form leaves a command in progress. Host.endT2mCommand finishes it and
    // returns six strings: key or gateway, user, password, an empty field, the form, and the
    // flags. The form is 1 for the key forms and 3 for the gateway forms, and the flags are 0 when
    // none are given.
    NetManager.t2mCfgCommand("KEY1");
    assertTrue(NetManager.getT2mCfgInProgress());
    assertArrayEquals(new String[] { "KEY1", "", "", "", "1", "0" }, Host.endT2mCommand());
    NetManager.t2mCfgCommand("gw", "user", "pw");
    assertArrayEquals(new String[] { "gw", "user", "pw", "", "3", "0" }, Host.endT2mCommand());
    NetManager.t2mCfgCommand("KEY2", NetManager.T2M_CNX_TCP | NetManager.T2M_CNX_FLAG_DONT_TOUCH_VPN_KEY_CONFIG);
    assertArrayEquals(new String[] { "KEY2", "", "", "", "1", "18" }, Host.endT2mCommand());
    NetManager.t2mCfgCommand("gw", "user", "pw", NetManager.T2M_CNX_UDP);
    assertArrayEquals(new String[] { "gw", "user", "pw", "", "3", "1" }, Host.endT2mCommand());
    assertFalse(NetManager.getT2mCfgInProgress());

    // The fields are read back one by one. getIpGatewayOffer returns the sixth argument, and the
    // link is expected not to be good with these values.
    Host.setInterfaceInfo(NetManager.WAN_INTERFACE_NDX, 0xC000020AL, 0xFFFFFF00L, 1, 0xC0000201L,
        0xC0000202L, 0x08080808L, 0x08080404L, 0, 100);
    InterfaceInfo wan = NetManager.readInterfaceInfo(NetManager.WAN_INTERFACE_NDX);
    assertEquals(0xC000020AL, wan.getIpAddress());
    assertEquals(0xFFFFFF00L, wan.getIpMask());
    assertEquals(0xC0000202L, wan.getIpGatewayOffer());
    assertFalse(wan.getLinkGood());

    // Port 2's link state comes from Host, and setting its state to true is recorded by Host as
    // frozen.
    Host.switchPort(2, true);
    assertTrue(NetManager.getEthernetSwitchPortLink(2));
    NetManager.setEthernetSwitchPortState(2, true);
    assertTrue(Host.switchPortFrozen(2));
  }
}
