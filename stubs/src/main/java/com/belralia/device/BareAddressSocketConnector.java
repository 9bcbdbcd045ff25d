package com.belralia.device;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Part of the device stand-in: the socket:// connector. It opens connections as MicroEmulator
 * does, but a client connection reports its local address bare ("127.0.0.1"), as the J2ME API
 * specifies, where MicroEmulator gives InetAddress.toString() ("/127.0.0.1").
 */
public class BareAddressSocketConnector extends ConnectorAdapter
{
  public Connection open(String name, int mode, boolean timeouts) throws IOException
  {
    int colon = name.lastIndexOf(':');
    String host = name.substring("socket://".length(), colon);
    if (host.length() == 0)
    {
      return new org.microemu.cldc.socket.Connection().open(name);
    }
    return new BareAddressSocketConnection(host, Integer.parseInt(name.substring(colon + 1)));
  }

  static class BareAddressSocketConnection extends org.microemu.cldc.socket.SocketConnection
  {
    BareAddressSocketConnection(String host, int port) throws IOException
    {
      super(host, port);
    }

    public String getLocalAddress() throws IOException
    {
      String address = super.getLocalAddress();
      return address.substring(address.indexOf('/') + 1);
    }
  }
}
