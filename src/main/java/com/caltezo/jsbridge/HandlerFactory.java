/*
 * Declares one method that builds a JsHandler for a requested JsHandler subclass.
 */
package com.caltezo.jsbridge;

public interface HandlerFactory {
    <T extends JsHandler> JsHandler createHandler(Class<T> clazz);
}
