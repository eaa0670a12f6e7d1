// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update.listener;

/** Told when the user cancels a forced update; exit is true then. */
public interface ForceListener {
    void onUserCancel(boolean exit);
}
