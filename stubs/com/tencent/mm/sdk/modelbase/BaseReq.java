/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: the base of the
 * requests the app hands to WeChat. The payment services are not rebuilt.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
