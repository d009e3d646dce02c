/*
 * Stands in for Alipay's client SDK class com.alipay.sdk.app.PayTask (the served SDK lacks
 * pay(String)). Billing is not rebuilt: pay answers as Alipay does when the payment was not made,
 * with result status 6001. Only tests may set the answer to paid (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean sPaid;

    /**
     * Alipay shows its own screens over the activity; the stand-in shows none.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next payments are answered as paid (true) or not (false).
     */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /**
     * Blocks like Alipay's own call, so it is made off the main thread. The answer is Alipay's
     * result string: "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={};result={}";
    }
}
