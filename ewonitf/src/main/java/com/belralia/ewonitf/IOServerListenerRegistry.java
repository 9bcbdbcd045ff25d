/*
 * Routes events to IOServer listeners by instance handle, falling back to the inherited default
 * listener, and closes each event after dispatch; events reach it through the base class's
 * callListener.
 */
package com.belralia.ewonitf;

import java.util.Hashtable;

public class IOServerListenerRegistry extends ListenerRegistryBase
{
    private Hashtable listenerTable = null;

    /**
     * Keys are Integer handles from getInstanceHandle, so two servers with the same handle replace
     * each other; entries are cast to EvtListener on lookup.
     */
    public void addListener( IOServer listener )
    {
        // overwrite any preexisting entry
        listenerTable.put( new Integer( listener.getInstanceHandle() ), listener );
    }

    public void delListener( IOServer listener )
    {
        listenerTable.remove( new Integer( listener.getInstanceHandle() ) );
    }

    /**
     * The event is closed after dispatch whether a registered listener, the default listener or no
     * listener was called; the string argument is passed through unchanged.
     */
    protected void callListenerInternal( int eventHandler, String nullStr, int instanceId )
    {
        // find and call the listener.
        EvtListener eventListener;
        eventListener = ( EvtListener ) listenerTable.get( new Integer( instanceId ) );
        if ( eventListener != null )
        {
            eventListener.call( eventHandler, nullStr, instanceId );
        }
        // else fall back to standard event callback.
        else if ( defaultListener != null )
        {
            defaultListener.call( eventHandler, nullStr, instanceId );
        }
        DefaultEventHandler.closeEvent( eventHandler );
    }

    public IOServerListenerRegistry()
    {
        listenerTable = new Hashtable();
    }
}
