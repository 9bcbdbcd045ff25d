package com.belralia.ewonitf;

/**
 * Default event handler.
 *
 * <p>
 * System or application events will be automatically processed by this event
 * handler It's the main interface to register callback for application events
 * such as web form, web ast and so on...
 * </p>
 *
 * @see EvtWebFormListener
 * @see EvtWebAstListener
 */
public class DefaultEventHandler {
    private static native void initImpl();

    /**
     * This flag is read and written only while isRunningLock is held, so the check-and-set in
     * runEventManager is atomic and at most one dispatch loop runs at a time.
     */
    private static boolean isRunning = false;
    private static Object isRunningLock = new Object();

    /**
     * add a tag value listener.
     *
     * <p>
     * Tag value listener must be assign to each tag in order to be called if
     * the tag exchange is enable.
     * </p>
     *
     * @param listener EvtTagValueListener to call when the tag is change.
     *
     * @see EvtTagValueListener
     */
    public static void addTagValueListener(EvtTagValueListener listener) {
        // enable the value listener event
        enableStoreTagValueEventImpl(true);
        TagValueListenerRegistry.addListener(listener);
    }

    /**
     * delete the tag value listener in the registry
     *
     * @param listener EvtTagValueListener to delete.
     *
     * @see EvtTagValueListener
     */
    public static void delTagValueListener(EvtTagValueListener listener) {
        // This only removes the listener. Tag value event storage stays enabled, because nothing
        // in this class ever passes false to enableStoreTagValueEventImpl.
        TagValueListenerRegistry.delListener(listener);
    }

    /**
     * Register the tag value listener which applies globally to all tags.
     *
     * @param listener EvtTagValueListener to call when any tag is written or
     * the IOSERVER has received a new value
     *
     * @see EvtTagValueListener
     */
    public static void setDefaultTagValueListener(EvtTagValueListener listener) {
        // enable the value listener event
        enableStoreTagValueEventImpl(true);
        // This enables tag value event storage itself, so it does not depend on
        // addTagValueListener having been called first.
        TagValueListenerRegistry.setDefaultListener(listener);
    }

    /**
     * Register a tag alarm listener which applies to a specific tag.
     *
     * <p>
     * A tag must be enable in order to generate alarm. In that sense, a
     * listener must be call only when the IOSERVER receive a new alarm or clear
     * alarm
     * </p>
     *
     * @param listener EvtTagAlarmListener to call when there is a change on any
     * tag alarm
     *
     * @see EvtTagAlarmListener
     */
    public static void addTagAlarmListener(EvtTagAlarmListener listener) {
        // enable the alarm listener event
        enableStoreTagAlarmEventImpl(true);
        TagAlarmListenerRegistry.addListener(listener);
    }

    /**
     * delete the tag alarm listener in the registry
     *
     * @param listener EvtTagAlarmListener to delete.
     *
     * @see EvtTagAlarmListener
     */
    public static void delTagAlarmListener(EvtTagAlarmListener listener) {
        // This only removes the listener. Tag alarm event storage stays enabled, because nothing
        // in this class ever passes false to enableStoreTagAlarmEventImpl.
        TagAlarmListenerRegistry.delListener(listener);
    }

    /**
     * Register the tag alarm listener which applies globally to any tag alarm change.
     *
     * @param listener EvtTagAlarmListener to call when there is a change on any tag alarm
     *
     * @see EvtTagAlarmListener
     */
    public static void setDefaultTagAlarmListener(EvtTagAlarmListener listener) {
        // enable the alarm listener event
        enableStoreTagAlarmEventImpl(true);
        // This enables tag alarm event storage itself, so it does not depend on
        // addTagAlarmListener having been called first.
        TagAlarmListenerRegistry.setDefaultListener(listener);
    }

    /**
     * Register a mqtt listener which applies to a specific client.
     *
     * <p>
     * A mqtt client must have a connection established on his server in order to generate connect event.
     * In that sense, a listener must be call only when the connect ack has been received on the server.
     * </p>
     *
     * @param client the mqtt client to add
     *
     * @see MqttClient
     * @see MqttClientListener
     */
    public static void addMqttListener(MqttClient client) {
        // No native enable call is made here. The client object itself is what gets registered.
        MqttListenerRegistry.addListener(client);
    }

    /**
     * Delete the mqtt client in the registry
     *
     * @param client the mqtt client to delete
     *
     * @see MqttClient
     * @see MqttClientListener
     */
    public static void delMqttListener(MqttClient client) {
        MqttListenerRegistry.delListener(client);
    }

    /**
     * Register a io server listener which applies to a specific io server object.
     *
     * <p>
     * A io server object must receive a data on his port in order to generate data received event.
     * In that sense, a listener must be call only when a new data has been received.
     * </p>
     *
     * @param server the io server to add
     *
     * @see IOServer
     */
    public static void addIOServerListener(IOServer server) {
        // The server object is registered as its own listener, and no native enable call is made.
        ioServerListenerRegistry.addListener(server);
    }

    /**
     * Delete the io server in the registry
     *
     * @param server the io server to delete
     *
     * @see IOServer
     */
    public static void delIOServerListener(IOServer server) {
        ioServerListenerRegistry.delListener(server);
    }

    /**
     * Register the web form listener which applies to a specific form name.
     *
     * <p>
     * The listener is called when a client will request the form name.
     * </p>
     *
     * @param formName name of the web form to be handled by the listener
     * @param listener listener to assign to the web form
     *
     * @see EvtWebFormListener
     */
    public static void addWebFormListener(String formName, EvtWebFormListener listener) {
        // formName must match the name that getWebEventFormNameImpl returns, because
        // runEventManager passes that name as the key for every web form event.
        webFormListenerRegistry.addListener(formName, listener);
    }

    /**
     * Register the web form listener which applies globally for all the web
     * form that don't have a specific listener.
     *
     * @param listener the default web form listener associate to all the web
     * forms
     *
     * @see EvtWebFormListener
     */
    public static void setDefaultWebFormtListener(EvtWebFormListener listener) {
        webFormListenerRegistry.setDefaultListener(listener);
    }

    /**
     * <p>
     * Set the WebForm listener thread mode.
     * </p>
     *
     * <p>
     * When the thread mode is false the listener is not started in a new
     * thread (sequential mode). In this case, the web server client requesting
     * the form will have to wait until the listener has finished its execution.
     * You should only set this flag to the sequential mode if your listener has
     * short execution time.
     * </p>
     *
     * <p>
     * When the thread mode values is set to true, the listener will be called
     * in it's own thread.
     * </p>
     *
     * @param threadMode true listener is called in its own thread false default
     * listener behavior.
     */
    public static void setWebFormListenerThreadMode(boolean threadMode) {
        // The mode is set on the whole web form registry, so it covers every web form listener,
        // specific and default alike.
        webFormListenerRegistry.setThreadMode(threadMode);
    }

    /**
     * <p>
     * register the web AST listeners which apply to a specific form name.
     * </p>
     *
     * <p>
     * The listener is called when a client will request the form name.
     * </p>
     *
     * @param formName the name of the web form to be handled by the listener
     * @param listener the listener to assign to the web form
     *
     * @see EvtWebAstListener
     */
    public static void addWebAstListener(String formName, EvtWebAstListener listener) {
        // AST listeners use a registry separate from web forms, so the same form name can have
        // both a web form and an AST listener.
        webAstListenerRegistry.addListener(formName, listener);
    }

    /**
     * <p>
     * Register the web AST listener which applies globally for all the web form
     * that don't have a specific listener.
     * </p>
     *
     * @param listener the default web ast listener associate to all the web
     * forms
     *
     * @see EvtWebAstListener
     */
    public static void setDefaultWebAstListener(EvtWebAstListener listener) {
        webAstListenerRegistry.setDefaultListener(listener);
    }

    /**
     * <p>
     * Set the WebAst listener thread mode.
     * </p>
     *
     * <p>
     * When the thread mode is false the listener is not started in a new
     * thread (sequential mode). In this case, the web server client requesting
     * the form will have to wait until the listener has finished its execution.
     * You should only set this flag to the sequential mode if your listener has
     * short execution time.
     * </p>
     *
     * <p>
     * When the thread mode values is set to true, the listener will be called
     * in it's own thread.
     * </p>
     *
     * @param threadMode true listener is called in its own thread false default
     * listener behavior
     */
    public static void setAstFormListenerThreadMode(boolean threadMode) {
        webAstListenerRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to start on a WAN event.
     *
     * @param listen the listener to be called
     * @param threadMode true listener is called in its own thread false
     * sequential listener mode
     *
     * @see EvtListenerBase
     * @see EvtButtonEventListener
     * @see EvtPppEventListener
     * @see EvtSmsEventListener
     * @see EvtSwitchPortEventListener
     * @see EvtVpnEventListener
     * @see EvtWanEventListener
     */
    public static void setOnWanListener(EvtListenerBase listen, boolean threadMode) {
        // These registries are only ever given a default listener. Each call writes both the
        // listener and the thread mode, so the mode always follows the latest registration.
        onWanRegistry.setDefaultListener(listen);
        onWanRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to start on a PPP event.
     *
     * @param listen the listener to be called
     * @param threadMode true listener is called in its own thread false
     * sequential listener mode
     *
     * @see EvtListenerBase
     * @see EvtButtonEventListener
     * @see EvtPppEventListener
     * @see EvtSmsEventListener
     * @see EvtSwitchPortEventListener
     * @see EvtVpnEventListener
     * @see EvtWanEventListener
     */
    public static void setOnPppListener(EvtListenerBase listen, boolean threadMode) {
        onPppRegistry.setDefaultListener(listen);
        onPppRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to start on a VPN event.
     *
     * @param listen the listener to be called
     * @param threadMode true listener is called in its own thread false
     * sequential listener mode
     *
     * @see EvtListenerBase
     * @see EvtButtonEventListener
     * @see EvtPppEventListener
     * @see EvtSmsEventListener
     * @see EvtSwitchPortEventListener
     * @see EvtVpnEventListener
     * @see EvtWanEventListener
     */
    public static void setOnVpnListener(EvtListenerBase listen, boolean threadMode) {
        onVpnRegistry.setDefaultListener(listen);
        onVpnRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to be started on a button press event.
     *
     * @param listen the listener to be called
     * @param threadMode true listener is called in its own thread false
     * sequential listener mode
     *
     * @see EvtButtonEventListener
     */
    public static void setOnButtonListener(EvtListenerBase listen, boolean threadMode) {
        onButtonRegistry.setDefaultListener(listen);
        onButtonRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to be handled for SMS received events.
     *
     * @param listen the listener to be called
     * @param threadMode true listener is called in its own thread false
     * sequential listener mode
     *
     * @see EvtSmsEventListener
     */
    public static void setOnSmsListener(EvtListenerBase listen, boolean threadMode) {
        onSmsRegistry.setDefaultListener(listen);
        onSmsRegistry.setThreadMode(threadMode);
    }

    /**
     * Register the event to be handled for the switch port activate events.
     *
     * @param listen the listener to be called
     * @param threadMode true: listener is called in its own thread, false:
     * sequential listener mode
     *
     * @see EvtSwitchPortEventListener
     */
    public static void setOnSwitchPortListener(EvtListenerBase listen, boolean threadMode) {
        onSwitchPortRegistry.setDefaultListener(listen);
        onSwitchPortRegistry.setThreadMode(threadMode);
    }

    /**
     * <p>
     * Run the eWON event manager.
     * </p>
     *
     * <p>
     * When calling this method the default event manager will wait for
     * events (web form requests, web AST requests, tag events, IOServer events
     * and so on...) and dispatch each of them to the registered listener.
     * </p>
     *
     * <p>
     * This method do not return so you must ensure you don't have any call
     * after the run method. In calling this method you must insure that all the
     * listener and event are initialized before starting the event manager.
     * </p>
     *
     * @throws Exception an exception will be thrown if the event manager is
     * already running
     */
    public static void runEventManager() throws Exception {
        int iEventId;
        int evtType;
        int evtInfo;

        String webFormName = null;

        // check if the event listener is already running
        synchronized (isRunningLock) {
            // A second caller throws here, before the try block is entered, so the finally below
            // never clears the flag that belongs to the loop already running.
            if (isRunning) {
                throw new Exception("Already running");
            }
            isRunning = true;
        }

        // Start eWON event manager
        enableStoreEventImpl(true);
        // The loop has no exit of its own. It ends only when a native call or a listener throws.
        // The finally then disables event storage and clears isRunning, so runEventManager can be
        // started again.
        try {
            while (true) {
                // This waits for the next event. The returned id is the handle for every later
                // query about that event, and for closeEvent.
                iEventId = waitEventImpl();

                evtType = getEventTypeImpl(iEventId);
                // Event type codes come from the native layer. Any code not listed below,
                // including 0 and negatives, is read and dropped without calling a listener.
                switch (evtType) {
                    // For WAN, PPP, VPN, button, SMS and switch port events, the info value is
                    // passed twice: as a decimal string key (3 becomes "3") and as the int itself.
                    case 1: // WAN
                        evtInfo = getEventInfoImpl(iEventId);
                        onWanRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    // Web form and web AST events are keyed by form name, and their int argument
                    // is always 0.
                    case 2: // web form
                        webFormName = getWebEventFormNameImpl(iEventId);
                        webFormListenerRegistry.callListener(iEventId, webFormName, 0);
                        break;
                    case 3: // web AST
                        webFormName = getWebEventFormNameImpl(iEventId);
                        webAstListenerRegistry.callListener(iEventId, webFormName, 0);
                        break;
                    case 4: // PPP
                        evtInfo = getEventInfoImpl(iEventId);
                        onPppRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    case 5: // VPN
                        evtInfo = getEventInfoImpl(iEventId);
                        onVpnRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    case 6: // button
                        evtInfo = getEventInfoImpl(iEventId);
                        onButtonRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    case 7: // SMS
                        evtInfo = getEventInfoImpl(iEventId);
                        onSmsRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    case 8: // switch port
                        evtInfo = getEventInfoImpl(iEventId);
                        onSwitchPortRegistry.callListener(iEventId, String.valueOf(evtInfo), evtInfo);
                        break;
                    // Tag and IOServer events pass a null name, so those registries receive only
                    // the int info value.
                    case 9: // tag value
                        evtInfo = getEventInfoImpl(iEventId);
                        TagValueListenerRegistry.callListener(iEventId, null, evtInfo);
                        break;
                    case 10: // tag alarm
                        evtInfo = getEventInfoImpl(iEventId);
                        TagAlarmListenerRegistry.callListener(iEventId, null, evtInfo);
                        break;
                    case 11: // IOServer
                        evtInfo = getEventInfoImpl(iEventId);
                        ioServerListenerRegistry.callListener(iEventId, null, evtInfo);
                        break;
                    // Types 12 and 13 share one registry. The type code is passed as the name
                    // ("12" or "13") so the two kinds stay distinguishable, and the info value
                    // goes in the int argument.
                    case 12: // MQTT client events
                    case 13:
                        evtInfo = getEventInfoImpl(iEventId);
                        MqttListenerRegistry.callListener(iEventId, String.valueOf(evtType), evtInfo);
                        break;
                    default:
                        break;
                }
            }

        } finally {
            // Stop eWON event manager
            enableStoreEventImpl(false);
            // This is cleared under the same lock as the check, after event storage has been
            // disabled.
            synchronized (isRunningLock) {
                isRunning = false;
            }
        }
    }

    /*
     * Listener registries
     */
    private static NamedListenerRegistry webFormListenerRegistry = new NamedListenerRegistry();
    /**
     * All registry fields must stay declared above the static block. Static initializers run in
     * source order, so a field moved below it would still be null when initImpl runs.
     */
    private static NamedListenerRegistry webAstListenerRegistry = new NamedListenerRegistry();
    private static TagListenerRegistry TagValueListenerRegistry = new TagListenerRegistry();
    private static TagListenerRegistry TagAlarmListenerRegistry = new TagListenerRegistry();
    private static IntListenerRegistry MqttListenerRegistry = new IntListenerRegistry();
    private static IOServerListenerRegistry ioServerListenerRegistry = new IOServerListenerRegistry();

    private static ListenerRegistryBase onWanRegistry = new ListenerRegistryBase();
    private static ListenerRegistryBase onPppRegistry = new ListenerRegistryBase();
    private static ListenerRegistryBase onVpnRegistry = new ListenerRegistryBase();
    private static ListenerRegistryBase onButtonRegistry = new ListenerRegistryBase();
    private static ListenerRegistryBase onSmsRegistry = new ListenerRegistryBase();
    private static ListenerRegistryBase onSwitchPortRegistry = new ListenerRegistryBase();

    // native init runs once all registries exist
    static {
        initImpl();
    }

    /*
     * Native prototypes
     */
    private static native void enableStoreEventImpl(boolean on);

    private static native void enableStoreTagValueEventImpl(boolean on);

    private static native void enableStoreTagAlarmEventImpl(boolean on);

    /**
     * Close an event currently opened. The closure of an event do not have any
     * associate return values code.
     *
     * @param evtId event ID related to the event to close
     */
    public static void closeEvent(int evtId) {
        // evtId is an id returned by waitEventImpl. The dispatch loop never calls closeEventImpl,
        // so events are closed only through this method.
        closeEventImpl(evtId);
    }

    private static native int getEventInfoImpl(int evtId);

    private static native String getWebEventFormNameImpl(int evtId);

    private static native int waitEventImpl();

    private static native int getEventTypeImpl(int evtId);

    private static native void closeEventImpl(int evtId);

    /**
     * The class has only static members, and the private constructor prevents instances.
     */
    private DefaultEventHandler() {}
}
