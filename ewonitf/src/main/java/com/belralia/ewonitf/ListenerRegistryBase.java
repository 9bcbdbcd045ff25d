/*
 * Dispatches events to a listener either on the caller's thread or on a new thread for each event,
 * handing each event over through a one-slot buffer guarded by this object's monitor. Subclasses
 * override callListenerInternal to choose the listener, and each shown version of that method ends
 * by closing the event.
 */
package com.belralia.ewonitf;

/** base class for event listening **/
public class ListenerRegistryBase implements Runnable
{
    protected EvtListener defaultListener = null;
    /**
     * Doubles as the slot flag: 0 means the slot is free, and any other value means an event is
     * waiting for its thread.
     */
    private int mEventHandler = 0;
    private String mListenerName;
    private int mListenerInfo;
    private boolean callWithThread  = false;

    public void setThreadMode( boolean useThread )
    {
        callWithThread = useThread;
    }

    protected void  callListenerInternal( int eventHandler, String listenerName, int listenerInfo )
    {
        if ( defaultListener != null )
        {
            defaultListener.call( eventHandler, listenerName, listenerInfo );
        }
        DefaultEventHandler.closeEvent( eventHandler );
    }

    /**
     * Runs on the thread that callListener starts and blocks until callListener releases the
     * monitor. It then empties the slot and wakes a waiting caller, and dispatches while still
     * holding the monitor, so threaded dispatches run one at a time.
     */
    public synchronized void run()
    {
        //1. Get stored data
        int lEventHandler = mEventHandler;
        String lListenerName = mListenerName;
        int lListenerInfo = mListenerInfo;
        //2. free buffer and wait data
        mEventHandler = 0;
        notify();
        //3. call listener
        callListenerInternal( lEventHandler, lListenerName, lListenerInfo );
    }

    /**
     * In thread mode a caller waits until the slot is free, fills it and starts a thread; if it is
     * interrupted while waiting, the event is closed without dispatch.
     */
    public synchronized void callListener(int eventHandler, String listenerName, int listenerInfo)
    {
        if (callWithThread)
        {

            try
            {
                while (mEventHandler != 0)
                {
                    wait();
                }
                mEventHandler = eventHandler;
                mListenerName = listenerName;
                mListenerInfo = listenerInfo;
                new Thread( this ).start();
            }
            catch ( InterruptedException e)
            {
                DefaultEventHandler.closeEvent( eventHandler );
            }
        }
        else
        {
            callListenerInternal( eventHandler, listenerName, listenerInfo );
        }

    }


    /** default event listener */
    void setDefaultListener( EvtListener lDefaultListener )
    {
        defaultListener = lDefaultListener;
    }


}
