package com.garnorio.ccpay.sdk.yijie;

public final class R {
    public static final class attr {
        public static final int lion_plugin_attr = 2130771968;
    }
    public static final class string {
        public static final int lion_text_sdk_name = 2130837504;
    }
}
