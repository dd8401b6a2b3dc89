// Stand-in for the Honor push SDK's HonorPushDataMsg (not served): a data (pass-through) message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {

    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
