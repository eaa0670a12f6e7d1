/*
 * Declares a callback that receives a HandlerFactory and a parsed Message.
 */
package com.caltezo.jsbridge;

public interface JsHandler {
    void handle(HandlerFactory factory, Message message);
}
