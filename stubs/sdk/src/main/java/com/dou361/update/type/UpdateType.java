// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update.type;

/** autoupdate: the check the app starts by itself; checkupdate: one the user asked for. */
public enum UpdateType {
    autoupdate, checkupdate
}
