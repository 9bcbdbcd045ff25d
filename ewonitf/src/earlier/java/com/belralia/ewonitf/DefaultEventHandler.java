/*
 * Routes native events to Java listeners through one dispatch loop. Listeners are stored
 * statically in one registry per event kind, and registering a tag listener also turns on native
 * storing of that tag event kind. runEventManager enables native event storing, then repeatedly
 * takes an event handle, asks for its type, and passes the handle, a name string and an int to the
 * matching registry's callListener. A lock-guarded flag lets only one loop run at a time, and the
 * finally block turns storing off and clears the flag once the loop ends by an exception.
 */
package com.belralia.ewonitf;

public class DefaultEventHandler
{
  /**
   * True while a runEventManager loop is active; it is read and written only inside isRunningLock.
   */
  private static boolean isRunning = false;
  private static Object isRunningLock = new Object();

  /**
   * Web form and web AST listeners are added under a name; the loop passes the name read from each
   * event to callListener.
   */
  private static NamedListenerRegistry webFormListenerRegistry =
    new NamedListenerRegistry();
  private static NamedListenerRegistry webAstListenerRegistry =
    new NamedListenerRegistry();
  /**
   * The tag registries receive a null name and the tag id taken from the event.
   */
  private static TagListenerRegistry TagValueListenerRegistry =
    new TagListenerRegistry();
  private static TagListenerRegistry TagAlarmListenerRegistry =
    new TagListenerRegistry();
  private static IOServerListenerRegistry ioServerListenerRegistry;

  /**
   * One plain registry per system event; the matching setOn...Listener method sets its listener
   * and thread mode together.
   */
  private static ListenerRegistryBase onWanRegistry =
    new ListenerRegistryBase();
  private static ListenerRegistryBase onPppRegistry =
    new ListenerRegistryBase();
  private static ListenerRegistryBase onVpnRegistry =
    new ListenerRegistryBase();
  private static ListenerRegistryBase onButtonRegistry =
    new ListenerRegistryBase();
  private static ListenerRegistryBase onSmsRegistry =
    new ListenerRegistryBase();
  private static ListenerRegistryBase onSwitchPortRegistry =
    new ListenerRegistryBase();

  static {
    // The IO server registry is built before initImpl runs, so it already exists when the native
    // layer is set up and before any static method can add an IOServer to it.
    ioServerListenerRegistry = new IOServerListenerRegistry();
    initImpl();
  }

  private native static void initImpl();

  public static void addTagValueListener(EvtTagValueListener tagValueListener)
  {
    // Native storing of tag value events is switched on before the listener is added; removing a
    // listener never switches it off again.
    enableStoreTagValueEventImpl(true);
    TagValueListenerRegistry.addListener(tagValueListener);
  }

  public static void delTagValueListener(EvtTagValueListener tagValueListener)
  {
    TagValueListenerRegistry.delListener(tagValueListener);
  }

  public static void setDefaultTagValueListener
                                         (EvtTagValueListener tagValueListener)
  {
    // Runs the same enabling step as addTagValueListener, so setting only a default listener also
    // turns tag value events on.
    enableStoreTagValueEventImpl(true);
    TagValueListenerRegistry.setDefaultListener(tagValueListener);
  }

  public static void addTagAlarmListener(EvtTagAlarmListener tagAlarmListener)
  {
    // Alarm events are enabled separately from value events, so adding a value listener alone does
    // not enable alarm events.
    enableStoreTagAlarmEventImpl(true);
    TagAlarmListenerRegistry.addListener(tagAlarmListener);
  }

  public static void delTagAlarmListener(EvtTagAlarmListener tagAlarmListener)
  {
    TagAlarmListenerRegistry.delListener(tagAlarmListener);
  }

  public static void setDefaultTagAlarmListener
                                         (EvtTagAlarmListener tagAlarmListener)
  {
    enableStoreTagAlarmEventImpl(true);
    TagAlarmListenerRegistry.setDefaultListener(tagAlarmListener);
  }

  public static void addIOServerListener(IOServer ioServer)
  {
    ioServerListenerRegistry.addListener(ioServer);
  }

  public static void delIOServerListener(IOServer ioServer)
  {
    ioServerListenerRegistry.delListener(ioServer);
  }

  public static void addWebFormListener(String formName,
                                        EvtWebFormListener webFormListener)
  {
    webFormListenerRegistry.addListener(formName, webFormListener);
  }

  public static void setDefaultWebFormtListener
                                         (EvtWebFormListener webFormListener)
  {
    webFormListenerRegistry.setDefaultListener(webFormListener);
  }

  /**
   * The flag reaches only the form registry; AST events take theirs from
   * setAstFormListenerThreadMode.
   */
  public static void setWebFormListenerThreadMode(boolean useThread)
  {
    webFormListenerRegistry.setThreadMode(useThread);
  }

  public static void addWebAstListener(String AstName,
                                       EvtWebAstListener webAstListener)
  {
    webAstListenerRegistry.addListener(AstName, webAstListener);
  }

  public static void setDefaultWebAstListener(EvtWebAstListener webAstListener)
  {
    webAstListenerRegistry.setDefaultListener(webAstListener);
  }

  public static void setAstFormListenerThreadMode(boolean useThread)
  {
    webAstListenerRegistry.setThreadMode(useThread);
  }
  
  /**
   * Replaces both settings in one call; for these events the registry gets the action value twice,
   * once as a decimal string and once as an int.
   */
  public static void setOnWanListener(EvtListenerBase onWanListener, boolean useThread)
  {
    onWanRegistry.setDefaultListener(onWanListener);
    onWanRegistry.setThreadMode(useThread);
  }

  public static void setOnPppListener(EvtListenerBase onPppListener, boolean useThread)
  {
    onPppRegistry.setDefaultListener(onPppListener);
    onPppRegistry.setThreadMode(useThread);
  }

  public static void setOnVpnListener(EvtListenerBase onVpnListener, boolean useThread)
  {
    onVpnRegistry.setDefaultListener(onVpnListener);
    onVpnRegistry.setThreadMode(useThread);
  }

  public static void setOnButtonListener(EvtListenerBase onButtonListener, boolean useThread)
  {
    onButtonRegistry.setDefaultListener(onButtonListener);
    onButtonRegistry.setThreadMode(useThread);
  }
  
  public static void setOnSmsListener(EvtListenerBase onSmsListener, boolean useThread)
  {
    onSmsRegistry.setDefaultListener(onSmsListener);
    onSmsRegistry.setThreadMode(useThread);
  }
  
  public static void setOnSwitchPortListener(EvtListenerBase onSwitchPortListener, boolean useThread)
  {
    onSwitchPortRegistry.setDefaultListener(onSwitchPortListener);
    onSwitchPortRegistry.setThreadMode(useThread);
  }
  
  /**
   * Blocks the calling thread while the loop runs and returns only by throwing, either from the
   * guard or from anything that fails inside the loop.
   */
  public static void runEventManager() throws Exception
  {
    // Check and set happen under one lock, so two threads cannot both pass the guard.
    synchronized( isRunningLock )
    {
      if( isRunning )
        throw new Exception("Already running");
      isRunning = true;
    }

    // Storing is enabled only after the guard succeeds, so a rejected second call leaves it as it
    // was.
    enableStoreEventImpl(true);

    try
    {
      while(true)
      {
        // Each pass takes one event handle; that same handle is used for the type, info and name
        // queries and is then handed on to the listener.
        int eventHandler = waitEventImpl();
        int eventType = getEventTypeImpl(eventHandler);

        // Event types outside 1 to 11 match no case and are skipped without a call.
        switch( eventType )
        {
          case 1 : // W_E_ONWAN        // Call event_Wan
            {
              // For example, an action of 2 reaches the registry as the name "2" and the info 2.
              int Action = getEventInfoImpl(eventHandler);
              onWanRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;

          case 2 : // W_E_WEBFORM
            {
              String formName = getWebEventFormNameImpl(eventHandler);
              // Web events carry a name rather than a number, so 0 fills the int slot.
              webFormListenerRegistry.callListener(eventHandler, formName, 0);
            }
            break;

          case 3 : // W_E_WEBAST
            {
              // AST events read their parameter name through the same native call as forms.
              String paramName = getWebEventFormNameImpl(eventHandler);
              webAstListenerRegistry.callListener(eventHandler, paramName, 0);
            }
            break;

          case 4 : // W_E_ONPPP        // Call event_Ppp
            {
              int Action = getEventInfoImpl(eventHandler);
              onPppRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;

          case 5 : // W_E_ONVPN        // Call event_Vpn
            {
              int Action = getEventInfoImpl(eventHandler);
              onVpnRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;

          case 6 : // W_E_ONBUTTON     // Call event_Button
            {
              int Action = getEventInfoImpl(eventHandler);
              onButtonRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;

          case 7 : // W_E_ONSMS        // Call event_Sms
            {
              int Action = getEventInfoImpl(eventHandler);
              onSmsRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;
            
          case 8 : // W_E_ONSWITCHPORT
            {
              int Action = getEventInfoImpl(eventHandler);
              onSwitchPortRegistry.callListener(eventHandler,
                                           String.valueOf(Action),
                                           Action);
            }
            break;
            
          case 9 : // W_E_TAGCHANGE
            {
              // Here the name is null and the tag id travels in the int slot.
              int tagId = getEventInfoImpl(eventHandler);
              TagValueListenerRegistry.callListener(eventHandler, null, tagId);
            }
            break;

          case 10 : // W_E_ALARMCHANGE
            {
              int tagId = getEventInfoImpl(eventHandler);
              TagAlarmListenerRegistry.callListener(eventHandler, null, tagId);
            }
            break;

          case 11 : // W_E_POSTCHANGE
            {
              // The int here is an IO server instance id, not a tag id.
              int instanceId = getEventInfoImpl(eventHandler);
              ioServerListenerRegistry.callListener(eventHandler,
                                                    null,
                                                    instanceId);
            }
            break;
        }
      }
    }
    finally
    {
      // Reached only through an exception; storing is switched off and then the flag is cleared,
      // so a later call can start a fresh loop and enable storing again.
      enableStoreEventImpl(false);

      synchronized( isRunningLock )
      {
        isRunning = false;
      }
    }
  }

  private native static void enableStoreEventImpl(boolean enable);

  private native static void enableStoreTagValueEventImpl(boolean enable);

  private native static void enableStoreTagAlarmEventImpl(boolean enable);

  /**
   * Public wrapper around closeEventImpl, so listener code that holds an event handle can close
   * it.
   */
  public static void closeEvent(int eventHandler)
  {
    closeEventImpl(eventHandler);
  }

  /**
   * Gives the event's int value, read as an action, a tag id or an instance id depending on the
   * event type.
   */
  private native static int getEventInfoImpl(int eventHandler);

  private native static String getWebEventFormNameImpl(int eventHandler);

  private native static int waitEventImpl();

  private native static int getEventTypeImpl(int eventHandler);

  private native static void closeEventImpl(int eventHandler);

  /**
   * No instances can be made; every member is static.
   */
  private DefaultEventHandler()
  {
  }
}
