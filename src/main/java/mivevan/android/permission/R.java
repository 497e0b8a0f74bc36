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
        public static final int btn_permission_confirm;
        public static final int tv_permission_desc;
        public static final int tv_permission_names;

        private id() {}

        static {
            firstIdResource = 0x7f080128;
            secondIdResource = 0x7f080489;
            thirdIdResource = 0x7f08048a;
            btn_permission_confirm = 0x7f080128;
            tv_permission_desc = 0x7f080489;
            tv_permission_names = 0x7f08048a;
        }
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        public static final int firstLayoutResource;
        public static final int secondLayoutResource;
        public static final int permission_dialog;
        public static final int permission_hangup_view;

        private layout() {}

        static {
            firstLayoutResource = 0x7f0b0073;
            secondLayoutResource = 0x7f0b0079;
            permission_dialog = 0x7f0b0073;
            permission_hangup_view = 0x7f0b0079;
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
