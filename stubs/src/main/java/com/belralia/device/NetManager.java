package com.belralia.device;

import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the device: its network state, with the interface addresses, the transparent
 * forwarding destination, the Tunnel2mobile command in progress, the interface info of LAN (0)
 * and WAN (1), and the link and forwarding state of the switch ports 1 to 4.
 */
public class NetManager
{
  static final int PORTS = 4;
  static volatile String wanIp = "";
  static volatile String pppIp = "";
  static volatile String vpnIp = "";
  static volatile String forwardingDest = "";
  static String[] t2mCommand;
  static final Map<Integer, long[]> interfaces = new Hashtable<Integer, long[]>();
  static final boolean[] portLink = new boolean[PORTS + 1];
  static final boolean[] portFrozen = new boolean[PORTS + 1];

  public static String getVpnIp()
  {
    return vpnIp;
  }

  public static String getWanIp()
  {
    return wanIp;
  }

  public static String getPppIp()
  {
    return pppIp;
  }

  public static void closePppConnection()
  {
    pppIp = "";
  }

  public static void setTransparentForwardingDest(String ipAddress)
  {
    String[] parts = ipAddress.split("\\.", -1);
    boolean valid = parts.length == 4;
    for (int i = 0; valid && i < 4; i++)
    {
      valid = parts[i].matches("[0-9]{1,3}") && Integer.parseInt(parts[i]) < 256;
    }
    if (!valid)
    {
      throw Host.refuse("invalid address " + ipAddress);
    }
    forwardingDest = ipAddress;
  }

  /** Starts the command; it is in progress until the host ends it. */
  public static synchronized void t2mCfgCommandImpl(String eWonNameOrKey, String userName,
      String userPassword, String hostProxy, int t2mCmd, int cnxType)
  {
    if (t2mCommand != null)
    {
      throw Host.refuse("a Tunnel2mobile command is in progress");
    }
    t2mCommand = new String[] { eWonNameOrKey, userName, userPassword, hostProxy,
        String.valueOf(t2mCmd), String.valueOf(cnxType) };
  }

  public static synchronized boolean getT2mCfgInProgress()
  {
    return t2mCommand != null;
  }

  public static void readInterfaceInfoImpl(int ifNum, long[] infoBlk)
  {
    long[] info = interfaces.get(ifNum);
    if (info == null)
    {
      throw Host.refuse("unknown interface " + ifNum);
    }
    System.arraycopy(info, 0, infoBlk, 0, info.length);
  }

  private static int port(int lanPortNumber)
  {
    if (lanPortNumber < 1 || lanPortNumber > PORTS)
    {
      throw Host.refuse("unknown switch port " + lanPortNumber);
    }
    return lanPortNumber;
  }

  public static boolean getEthernetSwitchPortLink(int lanPortNumber)
  {
    return portLink[port(lanPortNumber)];
  }

  public static void setEthernetSwitchPortState(int lanPortNumber, boolean freezed)
  {
    portFrozen[port(lanPortNumber)] = freezed;
  }
}
