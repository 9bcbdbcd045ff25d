/*
 * Tests Meter, a small IOServer registered with Host. Host.ioCommand sends one numbered command to
 * the server's instance handle and returns a Command holding the reply, the error text and the
 * done flag. The first test follows one io, V1, through config, info, advise, put, get, quality
 * posting and unadvise. The second test checks the error texts for unknown ios and for callbacks
 * that throw.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.belralia.device.Host;
import com.belralia.device.IOServer.Command;

public class IOServerTest
{
  /**
   * Command numbers passed to Host.ioCommand; both tests depend on these values.
   */
  private static final int PASS_CONFIG = 1, GET_IO_INFO = 2, PUT_IO = 3, GET_IO = 4, ADVISE_IO = 5,
      UNADVISE_IO = 6;

  /**
   * Records the config flags and keeps the last advised tag. It refuses io names that start with
   * "bad", reports every other io as float32, and refuses to unadvise an io named "locked".
   */
  static class Meter extends IOServer
  {
    String config;
    IOTag advised;

    Meter()
    {
      setServerName("METER");
    }

    public void onPassConfig(boolean online, boolean cyclic)
    {
      config = "online " + online + " cyclic " + cyclic;
    }

    public IOTag onGetIoInfo(String topic, String ioName) throws Exception
    {
      if (ioName.startsWith("bad"))
      {
        throw new Exception("no io " + ioName);
      }
      return new IOTag(topic, ioName, IOValue.DATATYPE_FLOAT32, true);
    }

    public void onAdviseIo(IOTag ioTag)
    {
      advised = ioTag;
    }

    public void onUnadviseIo(IOTag ioTag) throws Exception
    {
      if (ioTag.getIoName().equals("locked"))
      {
        throw new Exception("still in use");
      }
      advised = null;
    }
  }

  /**
   * Every command uses topic "T" and the numbers 7 and 3. The 7 comes back as the advised tag's
   * post change id.
   */
  private static Command send(Meter m, int command, String ioName, int dataType, Object value)
      throws InterruptedException
  {
    return Host.ioCommand(m.getInstanceHandle(), command, "T", ioName, dataType, 7, 3, value);
  }

  @Test
  public void aRegisteredServerAnswersEachCommandAndPostsChanges() throws Exception
  {
    EventManager.start();
    Meter m = new Meter();
    m.registerServer();
    int handle = m.getInstanceHandle();
    assertEquals(IOServer.STATUS_READY, Host.ioServerStatus(handle));
    Host.setIoServerConfigParam(handle, "Port", "502");
    assertEquals("502", m.getConfigParam("Port", "0"));
    assertEquals("9600", m.getConfigParam("Baud", "9600"));

    // The recorded text shows that PASS_CONFIG arrives with both flags true.
    assertTrue(send(m, PASS_CONFIG, null, 0, null).done);
    assertEquals("online true cyclic true", m.config);

    Command info = send(m, GET_IO_INFO, "V1", 0, null);
    assertEquals(1, info.out);
    assertEquals(IOValue.DATATYPE_FLOAT32, info.replyDataType);

    // Advise asks for int32 although the io info reported float32; the changes posted below carry
    // the int32 type.
    Command advise = send(m, ADVISE_IO, "V1", IOValue.DATATYPE_INT32, null);
    assertEquals(IOTag.QUALITY_GOOD, advise.quality);
    assertEquals(7, m.advised.getPostChangeId());

    // Integer 42 written by PUT_IO is read from the float32 tag as 42.0, and GET_IO returns it as
    // Integer 42 again.
    assertNull(send(m, PUT_IO, "V1", 0, Integer.valueOf(42)).error);
    assertEquals(42f, m.getIOTag("T", "V1").getValueFloat32(), 0);
    assertEquals(Integer.valueOf(42), send(m, GET_IO, "V1", 0, null).replyValue);

    // Host is expected to hold two posted changes for id 7: first one with 42, then, after bad
    // quality is posted, one with 0.
    m.advised.setQuality(IOTag.QUALITY_BAD);
    m.postQuality(m.advised);
    List<Object[]> posted = Host.ioChangesPosted(handle);
    assertArrayEquals(new Object[] { 7, IOValue.DATATYPE_INT32, 42 }, posted.get(0));
    assertArrayEquals(new Object[] { 7, IOValue.DATATYPE_INT32, 0 }, posted.get(1));

    // A successful unadvise removes the tag from the server, so getIOTag returns null, and Meter
    // clears its own field.
    assertNull(send(m, UNADVISE_IO, "V1", 0, null).error);
    assertNull(m.getIOTag("T", "V1"));
    assertNull(m.advised);
  }

  @Test
  public void unknownIosAndFailingCallbacksAnswerWithAnError() throws Exception
  {
    EventManager.start();
    Meter m = new Meter();
    m.registerServer();
    // PUT, GET and ADVISE on an io that GET_IO_INFO never described each answer with the same
    // error and still complete.
    for (int command : new int[] { PUT_IO, GET_IO, ADVISE_IO })
    {
      Command c = send(m, command, "nowhere", 0, null);
      assertEquals("topic or ioName not found", c.error);
      assertTrue(c.done);
    }
    assertEquals("Tag not advised", send(m, UNADVISE_IO, "nowhere", 0, null).error);
    Command failed = send(m, GET_IO_INFO, "bad1", 0, null);
    // An exception from onGetIoInfo is reported as its toString text, class name included.
    assertEquals("java.lang.Exception: no io bad1", failed.error);
    assertTrue(failed.done);

    // The io "locked" is described and advised first, so the unadvise reaches Meter's callback,
    // and the callback's exception leaves the tag in place.
    send(m, GET_IO_INFO, "locked", 0, null);
    send(m, ADVISE_IO, "locked", IOValue.DATATYPE_FLOAT32, null);
    assertEquals("java.lang.Exception: still in use", send(m, UNADVISE_IO, "locked", 0, null).error);
    assertNotNull(m.getIOTag("T", "locked"));

    IOTag tag = m.getIOTag("T", "locked");
    try
    {
      // Quality 5 is expected to be refused and to leave the tag's quality at GOOD.
      tag.setQuality(5);
      fail("quality 5 accepted");
    }
    catch (Exception e)
    {
      assertEquals(IOTag.QUALITY_GOOD, tag.getQuality());
    }
  }
}
