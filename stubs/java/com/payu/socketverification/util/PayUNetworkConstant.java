// Stand-in for the socket verification library's constants (com.payu.socketverification), which no
// registry serves.
package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.List;

public final class PayUNetworkConstant {

    /**
     * Results, in lower case, that mean the payment is not settled yet.
     */
    public static final List<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress");

    private PayUNetworkConstant() {
    }
}
