package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.belralia.device.Host;

public class WebAstTest
{
  static class AstPage extends EvtWebAstListener
  {
    public void callAst(String formName)
    {
      // The request variable page names the file to produce; the fallback path is used only when a
      // request leaves it out.
      produceAstPage(getWebVar("page", "/usr/missing.shtm"));
    }
  }

  @Test
  public void namedAndDefaultAstListenersProduceTheDeviceFile() throws Exception
  {
    // Host.webRequest returns null unless the device stores events, so the event manager must run
    // before any request.
    EventManager.start();
    File file = Host.file("/usr/status.shtm");
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    out.write("<p>status ok</p>".getBytes());
    out.close();

    DefaultEventHandler.addWebAstListener("status", new AstPage());
    assertEquals("<p>status ok</p>",
        Host.webRequest(Host.WEB_AST, "status", "page", "/usr/status.shtm").page());

    DefaultEventHandler.setDefaultWebAstListener(new EvtWebAstListener()
    {
      public void callAst(String formName)
      {
        setWebVar("served", formName);
      }
    });
    try
    {
      assertEquals("unknown", Host.webRequest(Host.WEB_AST, "unknown").webVar("served"));
      // a web form of the same name does not reach the AST listener
      assertNull(Host.webRequest(Host.WEB_FORM, "status").webVar("served"));
    }
    finally
    {
      DefaultEventHandler.setDefaultWebAstListener(null);
    }
  }
}
