/*
 * Checks the id-number validator's four outcomes. An 18-character number ending in X or x passes
 * with an empty string, and empty input gets its own message. A 16-character number or a trailing
 * Y gets the format message, and a well-formed number ending in 1 instead of X gets a third
 * message.
 */
package com.caltezo.preciousmetal.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The id-number check of the account opening's first step: only a well-formed number passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {

    @Test
    public void onlyWellFormedIdNumbersPass() {
        InputValidator validator = new InputValidator();
        assertEquals("", validator.validate("11010519491231002X"));
        assertEquals("", validator.validate("11010519491231002x"));
        assertEquals("请输入身份证号", validator.validate(""));
        assertEquals("身份证号格式不正确", validator.validate("1101051949123100"));
        assertEquals("身份证号格式不正确", validator.validate("11010519491231002Y"));
        assertEquals("身份证号校验不通过", validator.validate("110105194912310021"));
    }
}
