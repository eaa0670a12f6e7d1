/*
 * Mutable flag object, created once in UpdateManager.init for the dialog callbacks.
 */
package com.caltezo.preciousmetal.util.update;

public final class ForceUpdateState {
    boolean dialogShown;
}
