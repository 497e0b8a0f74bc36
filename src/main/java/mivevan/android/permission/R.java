package mivevan.android.permission;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        public static final int firstIdResource;
        public static final int secondIdResource;
        public static final int thirdIdResource;

        private id() {}

        static {
            firstIdResource = 0x7f080128;
            secondIdResource = 0x7f080489;
            thirdIdResource = 0x7f08048a;
        }
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        public static final int firstLayoutResource;
        public static final int secondLayoutResource;

        private layout() {}

        static {
            firstLayoutResource = 0x7f0b0073;
            secondLayoutResource = 0x7f0b0079;
        }
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        private styleable() {}
    }
}
