/*
 * Holds a single string field, alipay_secure_params, for Alipay payment parameters.
 */
package com.soltefen.samui.rest.model;

public class AlipayParams {
    public String alipay_secure_params;
}
