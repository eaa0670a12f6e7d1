/*
 * Declares conversion of one raw string into a Message object.
 */
package com.caltezo.jsbridge;

public interface MessageParser {
    Message parse(String originalMessage);
}
