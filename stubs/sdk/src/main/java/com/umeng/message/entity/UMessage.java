/*
 * Stand-in for Umeng push's message (see PushAgent): the fields the app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra;
}
