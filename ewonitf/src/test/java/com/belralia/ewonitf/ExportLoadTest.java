/*
 * Checks both directions between device config blocks and files. Exporter writes a block's records
 * as text to a file URL, and the exporter can itself be read as an InputStream. Loader copies a
 * file's bytes to a device path.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import com.belralia.device.Host;

public class ExportLoadTest
{
  /**
   * Reads one byte at a time until -1, closes the stream, then decodes the collected bytes as
   * UTF-8.
   */
  private static String readToEnd(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b = in.read(); b != -1; b = in.read())
    {
      out.write(b);
    }
    in.close();
    return out.toString("UTF-8");
  }

  /**
   * Builds 60 entries, "value0 " through "value59 ", each followed by a space, so the records
   * carry long content.
   */
  private static String longText()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 60; i++)
    {
      s.append("value").append(i).append(' ');
    }
    return s.toString();
  }

  @Test
  public void exportWritesTheBlockIntoAFile() throws Exception
  {
    Host.file("/usr").mkdirs();
    String text = longText();
    Host.defineRecord(SysControlBlock.WIZ, 1, "Name", "w1", "Script", text);
    Host.defineRecord(SysControlBlock.WIZ, 2, "Name", "w2");
    Exporter exporter = new Exporter("WIZ");
    exporter.ExportTo("file:///usr/wiz.txt");
    exporter.close();
    // Each record is expected as its id, then name=value pairs joined by ';', and then CRLF.
    String expected = "1;Name=w1;Script=" + text + "\r\n2;Name=w2\r\n";
    assertEquals(expected, readToEnd(new FileInputStream(Host.file("/usr/wiz.txt"))));
    // A new Exporter read directly as a stream must give the same text as the exported file.
    assertEquals(expected, readToEnd(new Exporter("WIZ")));
  }

  @Test
  public void loadWritesAFileIntoTheDevice() throws Exception
  {
    Host.file("/usr").mkdirs();
    // Doubling the text gives 120 entries for the loader to copy.
    String text = longText() + longText();
    FileOutputStream out = new FileOutputStream(Host.file("/usr/source.txt"));
    out.write(text.getBytes("UTF-8"));
    out.close();
    Loader loader = new Loader("/usr/loaded.txt");
    loader.LoadFrom("file:///usr/source.txt");
    loader.close();
    assertEquals(text, readToEnd(new FileInputStream(Host.file("/usr/loaded.txt"))));
  }
}
