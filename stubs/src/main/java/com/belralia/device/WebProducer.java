package com.belralia.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the device: the web server's side of a web form or AST request.
 */
public class WebProducer
{
  private static final String HEX = "0123456789ABCDEF";

  public static void writeWebImpl(int eventHandler, byte[] b, int off, int len)
  {
    Event e = DefaultEventHandler.event(eventHandler);
    synchronized (e.page)
    {
      e.page.write(b, off, len);
    }
  }

  public static void setWebHeaderImpl(int eventHandler, String mimeType, int dontWriteInJavaBuf,
                                      int eventHandlerPresent)
  {
    DefaultEventHandler.event(eventHandler).header = mimeType;
  }

  public static void setWebVarImpl(int eventHandler, String varName, String varValue)
  {
    DefaultEventHandler.event(eventHandler).webVars.put(varName, varValue);
  }

  public static String getWebVarImpl(int eventHandler, String varName, String defaultValue)
  {
    String value = DefaultEventHandler.event(eventHandler).request.get(varName);
    return value != null ? value : defaultValue;
  }

  /** Every byte but letters, digits, underscore and the path's slashes becomes %XX. */
  public static String escapePath(String userStr) throws UnsupportedEncodingException
  {
    StringBuilder out = new StringBuilder();
    for (byte b : userStr.getBytes("UTF-8"))
    {
      char c = (char) (b & 0xFF);
      if (Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '/')
      {
        out.append(c);
      }
      else
      {
        out.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
      }
    }
    return out.toString();
  }

  public static String unescapePath(String escapedPath) throws UnsupportedEncodingException
  {
    byte[] out = new byte[escapedPath.length()];
    int n = 0;
    for (int i = 0; i < escapedPath.length(); i++)
    {
      char c = escapedPath.charAt(i);
      if (c == '%' && i + 2 < escapedPath.length())
      {
        out[n++] = (byte) Integer.parseInt(escapedPath.substring(i + 1, i + 3), 16);
        i += 2;
      }
      else
      {
        out[n++] = (byte) c;
      }
    }
    return new String(out, 0, n, "UTF-8");
  }

  /** Writes the named device file into the page. */
  public static void produceAstPageImpl(int eventHandler, byte[] astPageUrl) throws IOException
  {
    InputStream in = new FileInputStream(Host.file(new String(astPageUrl, "UTF-8")));
    try
    {
      byte[] buffer = new byte[1024];
      int n;
      while ((n = in.read(buffer)) > 0)
      {
        writeWebImpl(eventHandler, buffer, 0, n);
      }
    }
    finally
    {
      in.close();
    }
  }
}
