package com.belbeza.gs.plugin.core.unity;

public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int Popup = 2131755317;
    }
}
