/*
 * Runs DefaultEventHandler's dispatch loop on its own thread and starts it again after every
 * exception it throws.
 */
package com.belralia.ewonitf;

public class EventHandlerThread implements Runnable
{
  
  public EventHandlerThread(boolean autoRun)
  {
    if( autoRun )
    {
      this.runEventManagerInThread();
    }
  }
  
  /**
   * Never returns; each exception is printed to standard error and the loop is entered again at
   * once.
   */
  public void run()
  {
    while (true)
    {
      try
      {
        DefaultEventHandler.runEventManager();
      }
      catch (Exception e) 
      {
        System.err.println("Event manager error: " + e.toString());
      }
    }
  }
  
  public void runEventManagerInThread()
  {
    new Thread(this).start();
  }
}
