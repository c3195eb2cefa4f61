// Stand-in for the socket verification library's PayuNetworkAsyncTaskInterface
// (com.payu.socketverification), which no registry serves: hears PayUNetworkAsyncTask's reply.
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {

    void onPayuNetworkAsyncTaskResponse(String result, String taskType);
}
