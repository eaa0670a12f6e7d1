// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update.listener;

import com.dou361.update.bean.Update;

/** The outcome of a check, on the main thread. */
public abstract class UpdateListener {
    public abstract void hasUpdate(Update update);

    public abstract void noUpdate();

    public abstract void onCheckError(int code, String message);
}
