/*
 * Stand-in for Umeng push's alias tracker callback (see PushAgent).
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
