/*
 * Web form listener that stores the event handle and then passes the form name to callForm.
 */
package com.belralia.ewonitf;

/**
 * WEB Form listener class
 */
public abstract class EvtWebFormListener extends WebProducer implements EvtListener
{
  public abstract void callForm(String formName);

  public void call(int eventHandler, String formName, int zero)
  {
    this.setEventHandler(eventHandler);
    callForm(formName);
  }
}
