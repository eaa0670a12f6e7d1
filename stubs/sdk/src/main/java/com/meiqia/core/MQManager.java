// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.core;

import android.content.Context;

/** Keeps the agent or group the next conversation is routed to. */
public class MQManager {
    private static MQManager instance;
    private String agentId;
    private String groupId;
    private MQScheduleRule scheduleRule;

    public static MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void setScheduledAgentOrGroupWithId(String agentId, String groupId, MQScheduleRule scheduleRule) {
        this.agentId = agentId;
        this.groupId = groupId;
        this.scheduleRule = scheduleRule;
    }

    /** The routing the stand-in chat screen shows. */
    public String describeSchedule() {
        return "agent=" + agentId + ", group=" + groupId + ", rule=" + scheduleRule;
    }
}
