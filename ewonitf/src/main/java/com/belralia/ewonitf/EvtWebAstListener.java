/*
 * Web AST listener that stores the event handle and then passes the parameter name to callAst.
 */
package com.belralia.ewonitf;

/**
 * WEB AST listener class
 */
public abstract class EvtWebAstListener extends WebProducer implements EvtListener
{
  public abstract void callAst(String paramName);

  public void call(int eventHandler, String paramName, int zero)
  {
    this.setEventHandler(eventHandler);
    callAst(paramName);
  }
}
