package com.garnorio.ccsdkbase;

/**
 * 资源类
 */
public final class R {
    public static final class attr {
        public static final int lion_plugin_attr = 2130771968;
    }
    public static final class string {

        /**
         * SDK名称
         */
        public static final int lion_text_sdk_name = 0x7F020000;


    }
}
