package com.belralia.ewonitf;

/**
 * IOServer definition
 */
public abstract class IOServer implements EvtListener
{
  /**
   * Values passed to setGetServerStatus. READY is sent only at the end of registerServer.
   */
  public static final int STATUS_INIT = 1;
  public static final int STATUS_READY = 20;
  public static final int STATUS_DEAD = 10;

  //////////////////////////////////////////////////////////////// Private Part
  private static final int CMD_PASS_CONFIG   = 1;
  private static final int CMD_GET_IO_INFO   = 2;
  private static final int CMD_PUT_IO        = 3;
  private static final int CMD_GET_IO        = 4;
  private static final int CMD_ADVISE_IO     = 5;
  private static final int CMD_UNADVISE_IO   = 6;

  private String mServerName;
  private String mTagHelper = "";
  
  /**
   * 0 until registerServer has run. Every native command call uses this handle.
   */
  private int instanceHandle ;

  // Parameters to transfer data to/from JNI calls
  
  private int mOut ;
  /**
   * Kept across commands: if onGetIoInfo fails, cmdDoneGetIoInfo reports the values from the
   * previous successful call.
   */
  private int mDataType;

  /**
   * Two-level map from topic name to IO name to IOTag. It holds tags created by onGetIoInfo until
   * they are unadvised.
   */
  private java.util.Hashtable mTopicList = new java.util.Hashtable(3);

  protected void setServerName(String name)
  {
    this.mServerName = name;
  }
  
  protected void setTagHelper(String tagHelper)
  {
    this.mTagHelper = tagHelper;
  }

  public int getInstanceHandle()
  {
    return instanceHandle;
  }
  
  protected void setJavaReplyTimeout(int timeout) throws Exception
  {
    cmdSetJavaReplyTimeout(this.instanceHandle, timeout);
  }
  /*
   * You must call this function in order to actually register yourself as I/O Server
   */

  public void registerServer() throws Exception
  {
    // Order matters: register natively, then add to the event dispatch, then call onRegister, and
    // only then set READY. If onRegister throws, the status is never set to READY.
    instanceHandle = registerServerImpl(mServerName, mTagHelper);
    DefaultEventHandler.addIOServerListener(this);
    onRegister();
    setGetServerStatus(instanceHandle, STATUS_READY);
  }
  
  ///////////////////////////////////////////////////// Service Methods To Implement
  /**
   * Called when Studio want to send the block configuration (like the action flags)
   */
  public abstract void onPassConfig(boolean online, boolean cyclic) throws Exception;

  /**
   * Called when Studio asks for an Input or Output main variable
   */
  public abstract IOTag onGetIoInfo(String ctrl_id, String ioID) throws Exception;

  /**
   * Called once the server has been registered, before it is set ready
   */
  public void onRegister() throws Exception{}

  /////////////////// Default implementation for onPutIo and onGetIo

  /**
   * Called when a value is written to an IO
   */
  public void onPutIo(IOTag ioTag, IOValue ioValue) throws Exception
  {
    ioTag.updateTag(ioValue);
    postIoChange(ioTag);
  }

  /**
   * Called when a IO value must be returned
   */
  public IOValue onGetIo(IOTag ioTag) throws Exception
  {
    return ioTag.getIoData();
  }

  /**
   * Called when a IO should be advised. Typically by a block
   * The advise tag can be:
   * - stored if you need it to post change in the future
   * - the InitialQuality of the IO can be changed if need (example : the file does not exist)
   */
  public abstract void onAdviseIo(IOTag ioTag) throws Exception;

  /**
   * Called when a IO is Unadvised. Can happen for example if a block is deleted
   */
  public abstract void onUnadviseIo(IOTag ioTag) throws Exception;

  /**
   * By calling this function, you ask eWON Studio to update all blocks
   * The update will occur later (not in real time)
   */
  public void postIoChange(IOTag ioTag) throws Exception
  {
    IOValue ioValue = ioTag.getIoData();
    postIoChangeImpl(instanceHandle, ioTag.getPostChangeId(), ioValue.getDataType(), ioValue);
  }

  public void postQuality(IOTag ioTag) throws Exception
  {
    // Quality is posted as a 32-bit int value.
    IOValue ioValue = new IOValue(IOValue.DATATYPE_INT32);
    int quality = 0;
    int q = ioTag.getQuality();
    // Only good and bad qualities are accepted. Good is posted as 0xFFC0 and bad as 0; any other
    // value throws.
    if( q == IOTag.QUALITY_GOOD )
      quality = 0xFFC0;
    else if( q == IOTag.QUALITY_BAD )
      quality = 0;
    else
      throw new Exception("Invalid quality value");
    ioValue.setInt32(quality);
    postIoChangeImpl(instanceHandle, ioTag.getPostChangeId(), ioValue.getDataType(), ioValue);
  }

  ///////////////////////// Implementation of listener (and call-backs)

  public void call(int eventHandler, String nullStr, int iHandle)
  {
    // The command is read from this server's own instance handle, not from eventHandler. Unknown
    // commands get no reply.
    int command = getEventCommandImpl(instanceHandle);
    switch( command )
    {
    case CMD_PASS_CONFIG :
      cmdCallPassConfig();
      break;
    case CMD_GET_IO_INFO :
      cmdCallGetIoInfo();
      break;
    case CMD_PUT_IO :
      cmdCallPutIo();
      break;
    case CMD_GET_IO :
      cmdCallGetIo();
      break;
    case CMD_ADVISE_IO :
      cmdCallAdviseIo();
      break;
    case CMD_UNADVISE_IO :
      cmdCallUnadviseIo();
      break;
    }
  }

  /**
   * Convenient method to get config parameters.
   * If the parameter is not found, the default value will be returned instead.
   */
  public String getConfigParam(String paramName, String defaultValue)
  {
    String Res = getConfigParamImpl(instanceHandle, paramName);
    if (Res == null)
    {
      return defaultValue;
    }
    else
    {
      return Res;
    }
  }

  private void cmdCallPassConfig()
  {
    int actionFlagList = cmdGetActionFlagList(instanceHandle);
    try
    {
      // Bit 1 (value 2) gives online and bit 0 (value 1) gives cyclic. For example, flags 3 gives
      // online true and cyclic true.
      onPassConfig(((actionFlagList & 2) != 0), ((actionFlagList & 1) != 0));
    }
    catch (Exception e)
    {
      cmdSetError(instanceHandle, e.toString());
    }
    // The done reply is always sent, even after an error, so native code receives a response.
    cmdDonePassConfig(instanceHandle);
  }

  /**
   * Returns null if either the topic or the IO name is unknown.
   */
  public IOTag getIOTag(String topicName, String ioName)
  {
    java.util.Hashtable topic = (java.util.Hashtable) mTopicList.get(topicName);
    if (topic == null)
    {
      return null;
    }
    else
    {
      return (IOTag) topic.get(ioName);
    }
  }

  /**
   * Creates the topic table the first time a name is used, then overwrites any existing entry with
   * the same IO name.
   */
  private void addIOTag(String topicName, String ioName, IOTag ioTag)
  {
    java.util.Hashtable topic =
      (java.util.Hashtable)mTopicList.get(topicName);
    if( topic == null )
    {
      topic = new java.util.Hashtable(10);
      mTopicList.put(topicName, topic);
    }
    topic.put(ioName, ioTag);
  }

  /**
   * Empty topic tables are kept, never removed.
   */
  private void delIOTag(String topicName, String ioName)
  {
    java.util.Hashtable topic =
        (java.util.Hashtable)mTopicList.get(topicName);
    if( topic != null )
    {
      topic.remove(ioName);
    }
  }

  private void cmdCallGetIoInfo()
  {
    boolean er = false;
    String topicName = cmdGetTopicName(instanceHandle);
    String ioName = cmdGetIoName(instanceHandle);
    IOTag ioTag = getIOTag(topicName, ioName);
    // Each topic/IO pair is created once through onGetIoInfo and reused afterwards.
    if (ioTag == null )
    {
      try
      {
        ioTag = onGetIoInfo(topicName, ioName);
        // If onGetIoInfo returns null, null is stored and the ioTag.isOutput call below throws.
        addIOTag(topicName, ioName, ioTag);
      }
      catch (Exception e)
      {
        cmdSetError(instanceHandle, e.toString());
        er = true;
      }
    }
    if( !er )
    {
      mOut = (ioTag.isOutput() ? 1 : 0);
      mDataType = ioTag.getDefaultDataType();
    }
    cmdDoneGetIoInfo(instanceHandle, mOut, mDataType);
  }

  private void cmdCallAdviseIo()
  {
    String topicName = cmdGetTopicName(instanceHandle);
    String ioName = cmdGetIoName(instanceHandle);
    int postChangeId = cmdGetPostChangeId(instanceHandle);
    int dataType = cmdGetDataType(instanceHandle);
    int adviseResId = 0;
    // The defaults (result id 0, good quality) are sent if the tag is missing or advising fails.
    int initialQuality = IOTag.QUALITY_GOOD;
    IOTag ioTag = getIOTag(topicName, ioName);
    if( ioTag == null )
    {
      cmdSetError(instanceHandle, "topic or ioName not found");
    }
    else
    {
      try
      {
        // The advise data is set before onAdviseIo, so the override can change the quality before
        // it is read back.
        ioTag.adviseTag(postChangeId, dataType);
        onAdviseIo(ioTag);
        adviseResId = ioTag.getAdviseResId();
        initialQuality = ioTag.getQuality();
      }
      catch (Exception e)
      {
        cmdSetError(instanceHandle, e.toString());
      }
    }
    cmdDoneAdviseIo(instanceHandle, adviseResId, initialQuality);
  }

  private void cmdCallPutIo()
  {
    String topicName = cmdGetTopicName(instanceHandle);
    String ioName = cmdGetIoName(instanceHandle);
    IOTag ioTag = getIOTag(topicName, ioName);

    if (ioTag == null)
    {
      cmdSetError(instanceHandle, "topic or ioName not found");
    }
    else
    {
      try
      {
        // The value is built with the data type that was recorded when the tag was advised.
        IOValue ioValue = new IOValue(ioTag.getAdviseDataType());
        cmdGetIoData(instanceHandle, ioValue);
        onPutIo(ioTag, ioValue);
      }
      catch (Exception e)
      {
        cmdSetError(instanceHandle, e.toString());
      }
    }
    cmdDonePutIo(instanceHandle);
  }

  private void cmdCallGetIo()
  {
    IOValue ioValue = null;
    String topicName = cmdGetTopicName(instanceHandle);
    String ioName = cmdGetIoName(instanceHandle);
    IOTag ioTag = getIOTag(topicName, ioName);
    if (ioTag == null )
    {
      cmdSetError(instanceHandle, "topic or ioName not found");
    }
    else
    {
      try
      {
        ioValue = onGetIo(ioTag);
      }
      catch( Exception e )
      {
        cmdSetError(instanceHandle, e.toString());
      }
    }
    // ioValue is null when the tag is missing or onGetIo throws.
    cmdDoneGetIo(instanceHandle, ioValue);
  }

  private void cmdCallUnadviseIo()
  {
    String topicName = cmdGetTopicName(instanceHandle);
    String ioName = cmdGetIoName(instanceHandle);
    IOTag ioTag = getIOTag(topicName, ioName);
    if(ioTag == null )
    {
      cmdSetError(instanceHandle, "Tag not advised");
    }
    else
    {
      try
      {
        // The user callback runs first. If it throws, the tag stays advised and stays in the map.
        onUnadviseIo(ioTag);
        ioTag.unAdviseTag();
        delIOTag(topicName, ioName);
      }
      catch( Exception e )
      {
        cmdSetError(instanceHandle, e.toString());
      }
    }
    cmdDoneUnadviseIo(instanceHandle);
  }

  private native static int registerServerImpl(String serverName, String tagHelper) throws EWException;

  private native static int getEventCommandImpl(int instanceHandle);

  public native static int setGetServerStatus(int instanceHandle, int status);

  private native static String cmdGetTopicName(int instanceHandle);

  private native static String cmdGetIoName(int instanceHandle);

  private native static int cmdGetDataType(int instanceHandle);

  private native static int cmdGetPostChangeId(int instanceHandle);

  private native static int cmdGetActionFlagList(int instanceHandle);

  private native static void cmdSetJavaReplyTimeout(int instanceHandle, int timeout);

  private native static void cmdGetIoData(int instanceHandle,
                                          IOValue ioValue);

  private native static void cmdSetError(int instanceHandle, String message);

  private native static void cmdDonePassConfig(int instanceHandle);

  private native static void cmdDoneGetIoInfo(int instanceHandle, int out, int dataType);

  private native static void cmdDoneAdviseIo(int instanceHandle, int adviseResId, int initialQuality);

  private native static void cmdDoneUnadviseIo(int instanceHandle);

  private native static void cmdDonePutIo(int instanceHandle);

  private native static void cmdDoneGetIo(int instanceHandle, IOValue ioValue);

  private native static void postIoChangeImpl(int instanceHandle, int postChangeId, int dataType,
                                              IOValue ioValue);

  private native static String getConfigParamImpl(int instanceHandle, String paramName);

}
