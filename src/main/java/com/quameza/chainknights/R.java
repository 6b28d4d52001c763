package com.quameza.chainknights;

public final class R {

    public static final class attr {
        public static final int lion_plugin_attr = 2130771968;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
        public static final int splash_verticle = 2130837749;
    }

    public static final class id {
        public static final int splash_activity = 2131296614;
    }

    public static final class layout {
        public static final int splash_activity = 2130903162;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int lion_text_sdk_name = 2131099649;
    }

    public static final class style {
        public static final int SingleDialogStyle = 2131361792;
    }

    public static final class styleable {
    }
}
