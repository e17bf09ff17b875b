/*
 * Holds the WeChat app identifier as a single compile-time string.
 */
package com.milaRio.commonlibrary.constants;

public final class PayConstant {

    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
}
