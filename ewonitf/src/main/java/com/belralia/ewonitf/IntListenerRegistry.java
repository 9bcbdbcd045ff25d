package com.belralia.ewonitf;

import java.util.Hashtable;

/**
 * Listeners are keyed by the mqtt client handle, and dispatch looks them up by the int info that
 * comes with the event. Unknown handles go to the default listener.
 */
public class IntListenerRegistry extends ListenerRegistryBase
{
    /**
     * Keys are Integer handles and values are the MqttClient objects, which dispatch reads back as
     * EvtListener.
     */
    private Hashtable listenerTable = null;

    public void addListener( MqttClient listener )
    {
        // overwrite any preexisting entry
        listenerTable.put( new Integer( listener.getHandle() ), listener );
    }

    public void delListener( MqttClient listener )
    {
        listenerTable.remove( new Integer( listener.getHandle() ) );
    }

    /**
     * Like the base version, this closes the event after dispatch, whether a registered, the
     * default or no listener was called.
     */
    protected void callListenerInternal( int eventHandler, String listenerName, int handle )
    {
        // find and call the listener.
        EvtListener eventListener = ( EvtListener ) listenerTable.get( new Integer( handle ) );
        if ( eventListener != null )
        {
            eventListener.call( eventHandler, listenerName, handle );
        }
        // else fall back to standard event callback.
        else if ( defaultListener != null )
        {
            defaultListener.call( eventHandler, listenerName, handle );
        }
        DefaultEventHandler.closeEvent( eventHandler );
    }

    public IntListenerRegistry()
    {
        listenerTable = new Hashtable();
    }
}
