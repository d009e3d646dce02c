/*
 * Stands in for Alipay's client SDK class com.alipay.sdk.app.PayTask (the served SDK lacks
 * pay(String)). Billing is not rebuilt: pay answers as Alipay does when the payment was not made,
 * with result status 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * Alipay shows its own screens over the activity; the stand-in shows none.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Blocks like Alipay's own call, so it is made off the main thread. The answer is Alipay's
     * result string: "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={};result={}";
    }
}
