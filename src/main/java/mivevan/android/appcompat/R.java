package mivevan.android.appcompat;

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
        public static final int drawableFirst = 2131165738;
        public static final int drawableSecond = 2131165741;
        public static final int drawableThird = 2131165769;
    }

    public static final class id {
        private id() {}

        public static final int idFirst = 2131231083;
        public static final int idSecond = 2131231084;
        public static final int idThird = 2131231085;
        public static final int idFourth = 2131231086;
        public static final int idFifth = 2131231087;
        public static final int idSixth = 2131231109;
        public static final int idSeventh = 2131231110;
        public static final int idEighth = 2131231111;
        public static final int idNinth = 2131231112;
        public static final int idTenth = 2131231132;
        public static final int idEleventh = 2131231137;
        public static final int idTwelfth = 2131231138;
        public static final int idThirteenth = 2131231139;
        public static final int idFourteenth = 2131231142;
        public static final int idFifteenth = 2131231143;
        public static final int idSixteenth = 2131231144;
        public static final int idSeventeenth = 2131231309;
        public static final int idEighteenth = 2131231528;
        public static final int idNineteenth = 2131231775;
        public static final int idTwentieth = 2131231777;
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
        public static final int layoutFirst = 2131427399;
        public static final int layoutSecond = 2131427400;
        public static final int layoutThird = 2131427401;
        public static final int layoutFourth = 2131427402;
        public static final int layoutFifth = 2131427403;
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
        public static final int styleFirst = 2131820805;
        public static final int styleSecond = 2131821221;
        public static final int styleThird = 2131821333;
    }

    public static final class styleable {
        private styleable() {}

        public static final int styleableFirst = 0;

        public static final int styleableSecond = 0;
        public static final int styleableThird = 1;
        public static final int[] styleableAttrs = {2130903362, 2130903545};
    }
}
