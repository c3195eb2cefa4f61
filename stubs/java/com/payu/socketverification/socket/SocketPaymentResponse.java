// Stand-in for the socket verification library's SocketPaymentResponse (com.payu.socketverification),
// which no registry serves: the part of a payment reply that says how to verify it. Intervals
// are in seconds.
package com.payu.socketverification.socket;

public class SocketPaymentResponse {

    private final String referenceId;
    private final String pushServiceUrl;
    private final String sdkUpiVerificationInterval;
    private final String upiServicePollInterval;
    private final String sdkUpiPushExpiry;

    public SocketPaymentResponse(String referenceId, String pushServiceUrl, String sdkUpiVerificationInterval,
                                 String upiServicePollInterval, String sdkUpiPushExpiry) {
        this.referenceId = referenceId;
        this.pushServiceUrl = pushServiceUrl;
        this.sdkUpiVerificationInterval = sdkUpiVerificationInterval;
        this.upiServicePollInterval = upiServicePollInterval;
        this.sdkUpiPushExpiry = sdkUpiPushExpiry;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public String getSdkUpiVerificationInterval() {
        return sdkUpiVerificationInterval;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }

    public String getSdkUpiPushExpiry() {
        return sdkUpiPushExpiry;
    }
}
