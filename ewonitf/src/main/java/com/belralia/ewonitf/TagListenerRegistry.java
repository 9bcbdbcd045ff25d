/*
 * Keeps at most one listener per tag id and routes each tag event to it or, failing that, to the
 * inherited default listener; adding another listener with the same tag id replaces the earlier
 * one.
 */
package com.belralia.ewonitf;

import java.util.Hashtable;

public class TagListenerRegistry extends ListenerRegistryBase
{
    private Hashtable listenerTable = null;
    
    public void addListener( EvtTagListener listener ) {
        listenerTable.put( new Integer(listener.getTagId()), listener );
    }
    
    public void delListener( EvtTagListener listener ) {
    	listenerTable.remove( new Integer(listener.getTagId()) );
    }
    
	protected void callListenerInternal( int eventHandler, String nullStr, int tagId ) {
		EvtListener eventListener = (EvtListener)listenerTable.get( new Integer(tagId) );
		if( eventListener!=null ) {
			eventListener.call( eventHandler, nullStr, tagId );
		} else if( defaultListener!=null ) {
			defaultListener.call( eventHandler, nullStr, tagId );		
		}
		// Runs whether or not any listener was found, so every dispatched event handle gets
		// closed.
		DefaultEventHandler.closeEvent( eventHandler );
	}
	
    public TagListenerRegistry()
    {
    	listenerTable = new Hashtable();
    }
}
