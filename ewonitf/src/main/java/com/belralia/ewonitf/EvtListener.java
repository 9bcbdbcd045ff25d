package com.belralia.ewonitf;

/**
 * Interface of every event listener called by the listener registries.
 */
public interface EvtListener
{
  /**
   * @param eventHandler handle of the event being dispatched
   * @param name         name carried by the event (form name, event kind...), may be null
   * @param info         int information carried by the event (tag id, handle...)
   */
  public void call(int eventHandler, String name, int info);
}
