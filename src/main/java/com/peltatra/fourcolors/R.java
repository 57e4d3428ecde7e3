package com.peltatra.fourcolors;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int speednames=0x7f050000;
        public static final int speedvalues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class string {
        public static final int appdescription=0x7f040000;
        public static final int appname=0x7f040001;
        public static final int speeddefaultvalue=0x7f040002;
    }
    public static final class xml {
        public static final int fourcolors=0x7f030000;
        public static final int settings=0x7f030001;
    }
}
