/*
 * Feeds the default prompt-message parser one call in two forms: JSON and the query form
 * "uri.method?key=value&...". Both must give the same uri, method, data, success and fail. The
 * slash in data passes through unchanged.
 */
package com.caltezo.preciousmetal.widget.web;

import android.app.Application;

import com.caltezo.jsbridge.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The two forms a page's prompt() message takes, and the ones the bridge drops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageParsersTest {
    private final MessageParsers.DefaultMessageParser parser = new MessageParsers.DefaultMessageParser();

    @Test
    public void parsesJsonAndQueryFormsAlike() {
        Message json = parser.parse("{\"uri\":\"window\",\"method\":\"nav\",\"data\":\"user/about\",\"success\":\"ok\",\"fail\":\"ko\"}");
        Message query = parser.parse("window.nav?data=user/about&success=ok&fail=ko");
        for (Message m : new Message[]{json, query}) {
            assertEquals("window", m.uri);
            assertEquals("nav", m.method);
            assertEquals("user/about", m.data);
            assertEquals("ok", m.success);
            assertEquals("ko", m.fail);
        }
        // With no query part, the method still parses and data stays null.
        Message bare = parser.parse("window.close");
        assertEquals("close", bare.method);
        assertNull(bare.data);
    }

    @Test
    public void dropsMessagesWithoutUriOrMethod() {
        // A uri with no method and a method with an empty uri are both dropped as null.
        assertNull(parser.parse("window"));
        assertNull(parser.parse(".nav?data=x"));
    }
}
