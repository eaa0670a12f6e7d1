/*
 * Turns bridge prompt text into a Message, accepting either a JSON object or the form
 * uri.method?data=x&success=y&fail=z. Text that cannot be parsed yields null, which onJsPrompt
 * skips.
 */
package com.caltezo.preciousmetal.widget.web;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.jsbridge.Message;
import com.caltezo.jsbridge.MessageParser;

public final class MessageParsers {

    public final static class DefaultMessageParser implements MessageParser {

        @Override
        public Message parse(String message) {
            Message msg = null;
            // Text starting with { goes whole to fastjson. A null message throws here, outside any
            // catch.
            if (message.startsWith("{")) {
                msg = JSON.parseObject(message, Message.class);
            } else {
                try {
                    String[] sections = message.split("\\?");
                    String method = sections[0];
                    // Example: "jsbridge.share?data=x&success=cb" gives uri jsbridge, method
                    // share, data x and success cb. Only the first two dot-separated parts count.
                    String[] methodArr = method.split("\\.");
                    String uri = methodArr[0];
                    if (!TextUtils.isEmpty(uri)) {
                        // Without a method part, as in "jsbridge" or "jsbridge." (split drops
                        // trailing empty strings), this index throws, and the outer catch returns
                        // null.
                        String m = methodArr[1];
                        if (!TextUtils.isEmpty(m)) {
                            msg = new Message();
                            msg.uri = uri;
                            msg.method = m;
                            try {
                                if (sections.length > 1) {
                                    String params = sections[1];
                                    String[] paramsArr = params.split("&");
                                    for (String s : paramsArr) {
                                        // Values are not decoded and keep only the text up to any
                                        // second "=". A key with no value, such as "data=", throws
                                        // here; the inner catch keeps the fields already set and
                                        // skips the remaining pairs.
                                        String[] nextArr = s.split("=");
                                        if ("data".equals(nextArr[0])) {
                                            msg.data = nextArr[1];
                                        } else if ("success".equals(nextArr[0])) {
                                            msg.success = nextArr[1];
                                        } else if ("fail".equals(nextArr[0])) {
                                            msg.fail = nextArr[1];
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // malformed parameters: keep what was parsed so far
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return msg;
        }

    }
}
