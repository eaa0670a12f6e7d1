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
    private final EnterpriseConfig enterpriseConfig = new EnterpriseConfig();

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

    public EnterpriseConfig getEnterpriseConfig() {
        return enterpriseConfig;
    }

    /** The routing the stand-in chat screen shows. */
    public String describeSchedule() {
        return "agent=" + agentId + ", group=" + groupId + ", rule=" + scheduleRule;
    }

    /** The enterprise's settings; its survey remembers whether this visitor filled in the form. */
    public static class EnterpriseConfig {
        public final Survey survey = new Survey();
    }

    public static class Survey {
        private boolean hasSubmittedForm;

        public void setHas_submitted_form(boolean hasSubmittedForm) {
            this.hasSubmittedForm = hasSubmittedForm;
        }
    }
}
