/*
 * Declares a single boolean query, isReady, for implementers to answer.
 */
package com.caltezo.preciousmetal.optional;

public interface Readiness {
    boolean isReady();
}
