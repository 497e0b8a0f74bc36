package mivevan.android.router;

public final class R {
    private R() {}

    public static final class animator {
        private animator() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class anim {
        public static final int slideOutEnd=2130772034;
        public static final int slideOutStart=2130772031;
        public static final int slideInEnd=2130772033;
        public static final int slideInStart=2130772032;
        public static final int fadeIn=2130771988;

        public static final int fadeOut=2130771989;
        public static final int noAnim=2130772017;
        public static final int presentEnter=2130772019;
        public static final int presentInverseEnter=2130772020;
        public static final int presentExit=2130772021;
        public static final int presentInverseExit=2130772022;

        private anim() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        private styleable() {}
    }

}
