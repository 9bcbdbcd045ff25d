/*
 * Tests FtpClient against a real Apache FtpServer started once for the class on a free loopback
 * port, with an anonymous user and alice. Both users are rooted at target/ftp-root with write
 * permission. Remote effects are checked directly in that folder. Local files live under the
 * emulator filesystem's usr folder, which the client reaches by paths starting with usr/. The
 * tests cover login, directory commands, uploads and downloads in active and passive mode,
 * listings, and refused replies, calls and arguments.
 */
package com.belralia.ewonlib.ftpclient;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpClientTest
{
  private static final String HOST = "127.0.0.1";
  private static File root;
  /**
   * The device's /usr as Host.file resolves it; client local paths such as usr/report.txt are
   * relative to its parent.
   */
  private static File local;
  private static int port;
  private static FtpServer server;

  /** Starts a real FTP server on a free loopback port, with an anonymous user and alice, and a two-line welcome. */
  @BeforeClass
  public static void startServer() throws Exception
  {
    root = new File("target/ftp-root").getAbsoluteFile();
    root.mkdirs();
    local = new File(System.getProperty("user.home"), ".microemulator/filesystem/usr");
    local.mkdirs();
    port = freePort();

    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress(HOST);
    listener.setPort(port);
    factory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    for (String[] user : new String[][] { { "anonymous", null }, { "alice", "secret" } })
    {
      BaseUser u = new BaseUser();
      u.setName(user[0]);
      u.setPassword(user[1]);
      u.setHomeDirectory(root.getPath());
      u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
      users.save(u);
    }
    factory.setUserManager(users);
    File messages = new File("target/ftp-messages").getAbsoluteFile();
    // The Java escape leaves a literal backslash-n in the properties text, which properties
    // loading turns into a line break. The 220 greeting therefore spans two lines, and connect
    // must read a multi-line reply.
    write(new File(messages, "FtpStatus.gen"), "220=Welcome to the test server.\\nService ready for new user.\n");
    MessageResourceFactory messageFactory = new MessageResourceFactory();
    messageFactory.setCustomMessageDirectory(messages);
    factory.setMessageResource(messageFactory.createMessageResource());
    server = factory.createServer();
    server.start();
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  /**
   * Binds port 0 to learn a port the system considers free, then releases it for the server or for
   * an active-mode data connection.
   */
  private static int freePort() throws IOException
  {
    ServerSocket free = new ServerSocket(0);
    int freePort = free.getLocalPort();
    free.close();
    return freePort;
  }

  private static void write(File file, String text) throws IOException
  {
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  private static String read(File file) throws IOException
  {
    InputStream in = new FileInputStream(file);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1)
    {
      out.write(b);
    }
    in.close();
    return out.toString("UTF-8");
  }

  private static String text(int lines)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < lines; i++)
    {
      s.append("line ").append(i).append("\r\n");
    }
    return s.toString();
  }

  @Test
  public void connectsAnonymouslyOrAsAUserAndRefusesASecondConnection() throws Exception
  {
    FtpClient client = new FtpClient();
    client.connect(HOST, port);
    // The anonymous user's home is the server root, shown as /.
    assertEquals("/", client.pwd());
    try
    {
      // A second connect on a live client is refused; the first connection stays open and is
      // closed below before alice logs in.
      client.connect(HOST, port, "alice", "secret");
      fail("second connection accepted");
    }
    catch (FtpCException e)
    {
      assertEquals("FtpClient is already connected. Disconnect first", e.getMessage());
    }
    client.disconnect();
    client.connect(HOST, port, "alice", "secret");
    client.noop();
    client.disconnect();
  }

  @Test
  public void remoteDirectoryCommands() throws Exception
  {
    FtpClient client = new FtpClient();
    client.connect(HOST, port, "alice", "secret");
    client.setBin();
    client.mkd("work");
    assertTrue(new File(root, "work").isDirectory());
    client.cwd("work");
    assertEquals("/work", client.pwd());
    // Created directly on disk so the delete has a remote file to remove.
    write(new File(root, "work/old.txt"), "old");
    client.delete("old.txt");
    assertFalse(new File(root, "work/old.txt").exists());
    client.noop();
    // Back to the root first, since rmd names work relative to the current directory.
    client.cwd("/");
    client.rmd("work");
    assertFalse(new File(root, "work").exists());
    client.disconnect();
  }

  @Test
  public void uploadsAFileInActiveModeAndAStreamInPassiveMode() throws Exception
  {
    String fileText = text(300);
    write(new File(local, "report.txt"), fileText);
    FtpClient client = new FtpClient();
    client.connect(HOST, port, "alice", "secret");
    client.setBin();
    int low = freePort();
    // A span of 21 ports starting at one just found free, used for the active-mode data
    // connection.
    client.setActivePortRange(low, low + 20);
    client.put("usr/report.txt", "report.txt");
    assertEquals(fileText, read(new File(root, "report.txt")));

    client.setPassive();
    // The stream is read until both parts are exhausted, so the remote file joins them as first
    // second.
    client.put(new SequenceInputStream(new ByteArrayInputStream("first ".getBytes("UTF-8")),
        new ByteArrayInputStream("second".getBytes("UTF-8"))), "stream.txt");
    assertEquals("first second", read(new File(root, "stream.txt")));
    client.disconnect();
  }

  @Test
  public void downloadsIntoAFileAndIntoAStream() throws Exception
  {
    String remoteText = text(500);
    write(new File(root, "data.txt"), remoteText);
    FtpClient client = new FtpClient();
    client.connect(HOST, port);
    client.setBin();
    client.setPassive();
    // The local copy starts with twice the remote text, so the equality check below shows that get
    // replaces the file instead of writing over its start.
    write(new File(local, "data-copy.txt"), remoteText + remoteText);
    client.get("usr/data-copy.txt", "data.txt");
    assertEquals(remoteText, read(new File(local, "data-copy.txt")));

    client.setActive();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    client.get(out, "data.txt");
    assertEquals(remoteText, out.toString("UTF-8"));

    int dataPort = freePort();
    // A single allowed data port: after the refused download of missing.txt, the next get can
    // succeed only if that port was released.
    client.setActivePortRange(dataPort, dataPort);
    try
    {
      client.get(new ByteArrayOutputStream(), "missing.txt");
      fail("missing file downloaded");
    }
    catch (FtpCException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid ftp reply received: 550"));
    }
    out.reset();
    client.get(out, "data.txt");
    assertEquals(remoteText, out.toString("UTF-8"));
    client.disconnect();
  }

  @Test
  public void listsNamesAndLongListings() throws Exception
  {
    write(new File(root, "listing/a.txt"), "a");
    write(new File(root, "listing/b.txt"), "bb");
    FtpClient client = new FtpClient();
    client.connect(HOST, port);
    client.setPassive();
    // Names are sorted because the server's order is not relied on, and only suffixes are checked
    // because a name may carry the folder.
    String[] names = client.dir("listing");
    Arrays.sort(names);
    assertEquals(2, names.length);
    assertTrue(names[0], names[0].endsWith("a.txt"));
    assertTrue(names[1], names[1].endsWith("b.txt"));

    String[] long1 = client.dir("listing", "-l");
    Arrays.sort(long1);
    assertEquals(2, long1.length);
    // A long line starts with - for a plain file and holds the size: 1 byte for a.txt and 2 for
    // the bb in b.txt.
    assertTrue(long1[0], long1[0].matches("-.* 1 .*a\\.txt"));
    assertTrue(long1[1], long1[1].matches("-.* 2 .*b\\.txt"));
    client.disconnect();
  }

  @Test
  public void refusedRepliesCallsAndArguments() throws Exception
  {
    FtpClient client = new FtpClient();
    try
    {
      client.connect(HOST, port, "alice", "wrong");
      fail("wrong password accepted");
    }
    catch (FtpCException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid ftp reply received: 530"));
    }
    client.connect(HOST, port, "alice", "secret");
    client.disconnect();
    // Never connected, so each call below must fail with the not-connected message.
    FtpClient idle = new FtpClient();
    for (int i = 0; i < 3; i++)
    {
      try
      {
        if (i == 0) idle.pwd();
        if (i == 1) idle.get(new ByteArrayOutputStream(), "data.txt");
        if (i == 2) idle.setPassive();
        fail("call " + i + " accepted before connect");
      }
      catch (FtpCException e)
      {
        assertEquals("FtpClient is not connected. Connect first", e.getMessage());
      }
    }
    // Refused ranges: a negative low end, a low end above the high one, and a high end above
    // 65535.
    for (int[] range : new int[][] { { -1, 10 }, { 20, 10 }, { 10, 65537 } })
    {
      try
      {
        idle.setActivePortRange(range[0], range[1]);
        fail("range " + range[0] + "-" + range[1] + " accepted");
      }
      catch (FtpCException e)
      {
        assertEquals("Invalid port range specified", e.getMessage());
      }
    }
    try
    {
      // The missing local file is reported even though idle is not connected.
      idle.put("usr/missing.txt", "missing.txt");
      fail("missing file sent");
    }
    catch (FtpCException e)
    {
      assertEquals("file to transfer does  not exist.", e.getMessage());
    }
  }
}
