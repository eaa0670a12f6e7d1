/*
 * Checks the trimmed, upper-cased ID number's format, then its last character against a weighted
 * checksum.
 */
package com.caltezo.preciousmetal.util;

import android.text.TextUtils;

/**
 * 身份证号校验：18位，前17位为数字，末位为校验码（数字或X）
 */
public final class InputValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns "" for a valid ID number, otherwise the message to show.
     */
    public String validate(String idNo) {
        if (TextUtils.isEmpty(idNo)) {
            return "请输入身份证号";
        }
        // Upper-casing lets a lowercase x pass as the check character.
        String id = idNo.trim().toUpperCase();
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return "身份证号格式不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 189 gives 189 % 11 = 2, and index 2 of CHECK_CODES is X.
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证号校验不通过";
        }
        return "";
    }
}
