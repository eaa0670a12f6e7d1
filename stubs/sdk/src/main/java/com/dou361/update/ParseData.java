// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update;

/**
 * Turns the check URL's answer into a {@link com.dou361.update.bean.Update}, or null when there is
 * none.
 */
public abstract class ParseData {
    public abstract Object parse(String data);
}
