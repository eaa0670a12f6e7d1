/*
 * Declares only an empty request type with no fields and no response type.
 */
package com.caltezo.preciousmetal.net.bean;

public class LoginPushBean {
    public static class LoginPushReq {
    }
}
