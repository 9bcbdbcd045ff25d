/*
 * Runs an embedded Apache FtpServer on a loopback port with one anonymous user that may write into
 * target/ftp-example, then drives FtpClient against it. The client connects, prints the working
 * directory, switches to binary and passive, uploads a string, lists the folder, downloads the
 * file into memory and disconnects. The server must be started before connect and is stopped last.
 */
package com.belralia.examples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.belralia.ewonlib.ftpclient.FtpClient;

/**
 * Uploads a small file to an FTP server, lists the folder and downloads the file back. The
 * server (Apache FtpServer on a free loopback port) is the host's part.
 */
public class FtpClientExample
{
  public static void main(String[] args) throws Exception
  {
    // the host's part: an FTP server over a folder of its own
    File folder = new File("target/ftp-example").getAbsoluteFile();
    folder.mkdirs();
    // Binding port 0 makes the system pick a free port; the socket is closed at once so the FTP
    // listener can bind that number.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(port);
    factory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    BaseUser user = new BaseUser();
    user.setName("anonymous");
    user.setHomeDirectory(folder.getPath());
    // Write permission lets the upload succeed, and since the home directory is the folder,
    // hello.txt lands there.
    user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
    users.save(user);
    factory.setUserManager(users);
    FtpServer server = factory.createServer();
    server.start();

    // the client
    FtpClient client = new FtpClient();
    client.connect("127.0.0.1", port);
    System.out.println("Connected to 127.0.0.1:" + port + ", in " + client.pwd());
    client.setBin();
    client.setPassive();
    client.put(new ByteArrayInputStream("Hello from the gateway".getBytes()), "hello.txt");
    System.out.println("Uploaded hello.txt");
    for (String name : client.dir("."))
    {
      System.out.println("Listed: " + name);
    }
    ByteArrayOutputStream back = new ByteArrayOutputStream();
    client.get(back, "hello.txt");
    // toString uses the platform charset, matching the getBytes call that built the upload.
    System.out.println("Downloaded hello.txt: " + back.toString());
    client.disconnect();
    server.stop();
  }
}
