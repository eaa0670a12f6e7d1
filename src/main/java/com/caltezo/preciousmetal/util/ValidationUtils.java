/*
 * Checks phone number and password strings against fixed regular expressions, returning false for
 * null or empty input.
 */
package com.caltezo.preciousmetal.util;

import android.text.TextUtils;

/**
 * 验证Utils
 */
public final class ValidationUtils {

    /**
     * 验证手机号格式，必须是以1开头的11位数字
     */
    public static boolean isPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1(\\d){10}$");
    }

    /**
     * 密码格式检测，必须是6-16位数字或字母
     */
    public static boolean isPassword(String password) {
        // [A-z] also admits the six ASCII characters between Z and a, so "abc_12" passes.
        return !TextUtils.isEmpty(password) && password.matches("^(\\d|[A-z]){6,16}$");
    }
}
