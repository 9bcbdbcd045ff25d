package com.belralia.ewonitf;

import com.belralia.device.Host;

/**
 * Starts the event manager once for all tests, as an application does, and waits until the
 * device stores events.
 */
class EventManager
{
  private static Thread managerThread;

  static synchronized Thread start() throws InterruptedException
  {
    if (managerThread == null)
    {
      final Thread[] seen = new Thread[1];
      // The WAN listener records whichever thread dispatches the event, so start() can return the
      // manager thread.
      DefaultEventHandler.setOnWanListener(new EvtListenerBase()
      {
        public void callEvent(String name)
        {
          seen[0] = Thread.currentThread();
        }
      }, false);
      new EventHandlerThread(true);
      while (!Host.eventsStored())
      {
        Thread.sleep(5);
      }
      // Waiting for this WAN event to close guarantees seen[0] is set before it is read.
      Host.post(Host.WAN, 0).awaitClose();
      managerThread = seen[0];
    }
    return managerThread;
  }
}
