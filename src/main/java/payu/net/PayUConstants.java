/*
 * Picks the server and speed-test image hosts by build type and holds two random nonces.
 */
package payu.net;

import payu.BuildConfig;

public interface PayUConstants {

    String baseUrl =  BuildConfig.DEBUG ? "https://mobiletest.payu.in" : "https://secure.payu.in";
    /**
     * Each nonce is a number from 1000 to 9999, fixed once when the interface is initialized.
     */
    int NONCE_ONE = (int) (Math.random() * 9000) + 1000;
    int NONCE_TWO = (int) (Math.random() * 9000) + 1000;

    // SPEED TEST RELATED
    String speedTestBaseUrl = BuildConfig.DEBUG ? "https://mobiletest.payu.in/images/speed_test/" : "https://static.payu.in/images/speed_test/";
    String[] speedTestImages = {"coffie_128.jpg", "dogs_128.jpg", "pasta_128.jpg"};
}
