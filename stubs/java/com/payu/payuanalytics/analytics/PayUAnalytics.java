// Stand-in for the payment analytics client (com.payu.payuanalytics), which no registry serves: posts
// each event over HTTPS to the analytics endpoint, by default the stub server on this machine
// (setting payu.analyticsUrl).
package com.payu.payuanalytics.analytics;

import payu.dialog.AnalyticsSender;

public class PayUAnalytics {

    public static final String ANALYTICS_URL = System.getProperty("payu.analyticsUrl", "https://127.0.0.1:8443/analytics");

    public void log(String event) {
        new AnalyticsSender(event).sendAnalytics();
    }
}
