// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.core;

/** How a conversation is routed when the chosen agent or group is not available. */
public enum MQScheduleRule {
    REDIRECT_ENTERPRISE
}
