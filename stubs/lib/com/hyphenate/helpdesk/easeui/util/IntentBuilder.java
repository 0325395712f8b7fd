/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * Builds the intent that opens the customer-service chat screen (the app's target class); the chat
 * fragment reads these extras.
 */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";
    public static final String EXTRA_TITLE_NAME = "extra_title_name";
    public static final String EXTRA_SHOW_NICK = "extra_show_nick";
    public static final String EXTRA_VISITOR_INFO = "extra_visitor_info";
    public static final String EXTRA_AGENT_NAME = "extra_agent_name";
    public static final String EXTRA_BUNDLE = "bundle";

    private final Context context;
    private Class<?> targetClass;
    private AgentIdentityInfo scheduleAgent;
    private VisitorInfo visitorInfo;
    private String serviceIMNumber;
    private String titleName;
    private boolean showUserNick;
    private Bundle bundle;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setScheduleAgent(AgentIdentityInfo scheduleAgent) {
        this.scheduleAgent = scheduleAgent;
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Intent build() {
        if (targetClass == null) {
            throw new IllegalStateException("no chat screen: setTargetClass first");
        }
        Intent intent = new Intent(context, targetClass);
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        intent.putExtra(EXTRA_TITLE_NAME, titleName);
        intent.putExtra(EXTRA_SHOW_NICK, showUserNick);
        if (visitorInfo != null) {
            intent.putExtra(EXTRA_VISITOR_INFO, visitorInfo.getValue().toString());
        }
        if (scheduleAgent != null && scheduleAgent.getValue() != null) {
            intent.putExtra(EXTRA_AGENT_NAME, (String) scheduleAgent.getValue());
        }
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        return intent;
    }
}
