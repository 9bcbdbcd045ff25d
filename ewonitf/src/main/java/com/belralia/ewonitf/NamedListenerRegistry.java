/*
 * Routes events to listeners keyed by name, falling back to the inherited default listener, and
 * closes each event after dispatch.
 */
package com.belralia.ewonitf;

import java.util.Hashtable;

public class NamedListenerRegistry extends ListenerRegistryBase
{
    private Hashtable listenerTable = null;

    /**
     * Each name maps to one listener, and adding the same name again replaces it. Hashtable
     * rejects null keys, so the name must be non-null both here and at dispatch.
     */
    public void addListener( String listenerName, EvtListener listener )
    {
        // overwrite any preexisting entry
        listenerTable.put( listenerName, listener);
    }

    protected void callListenerInternal( int eventHandler, String listenerName, int listenerInfo )
    {
        // find and call the listener.
        EvtListener eventListener;
        eventListener = ( EvtListener ) listenerTable.get( listenerName );
        if ( eventListener != null )
        {
            eventListener.call( eventHandler, listenerName, listenerInfo );
        }
        // else fall back to standard event callback.
        else if ( defaultListener != null )
        {
            defaultListener.call( eventHandler, listenerName, listenerInfo );
        }
        DefaultEventHandler.closeEvent( eventHandler );
    }

    public NamedListenerRegistry()
    {
        listenerTable = new Hashtable();
    }
}
