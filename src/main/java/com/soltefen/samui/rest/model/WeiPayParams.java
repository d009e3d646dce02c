package com.soltefen.samui.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's signed WeChat Pay fields, copied unchanged into a PayReq. "package" is a Java
 * keyword, so that field is read into packageValue.
 */
public class WeiPayParams {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageValue;
    public String sign;
}
