// Stand-in for the socket verification library's IVerifyResponse (com.payu.socketverification), which
// no registry serves: hears the end of a verification.
package com.payu.socketverification.interfaces;

public interface IVerifyResponse {

    void getVerifyResponse(boolean success, String response);

    void onCancelled();
}
