/*
 * Holds five public string fields with no behavior; callers fill and read them directly.
 */
package com.caltezo.jsbridge;

@SuppressWarnings("unused")
public class Message {
    public String uri;
    public String method;
    public String data;
    public String success;
    public String fail;
}
