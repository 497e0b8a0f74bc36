package mivevan.android.navbar.tab;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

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

    public static final class dimen {
        public static final int dimenTabPadding = 2131099859;
        public static final int dimenTabSpacing = 2131099857;
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        public static final int idTabOne = 2131231741;
        public static final int idTabTwo = 2131231742;
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        public static final int layoutTabOne = 2131427426;
        public static final int layoutTabThree = 2131427535;
        public static final int layoutTabTwo = 2131427427;
        private layout() {}
    }

    public static final class plurals {
        private plurals() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        public static final int styleTabOne = 2131820969;
        public static final int styleTabTwo = 2131821218;
        private style() {}
    }

    public static final class styleable {
        public static final int TabItemEight = 15;
        public static final int TabItemEleven = 18;
        public static final int TabItemFifteen = 23;
        public static final int TabItemFour = 10;
        public static final int TabItemFourteen = 22;
        public static final int TabItemNine = 16;
        public static final int TabItemOne = 0;
        public static final int TabItemSeven = 14;
        public static final int TabItemSix = 13;
        public static final int TabItemThirteen = 21;
        public static final int TabItemTen = 17;
        public static final int TabItemThree = 2;
        public static final int TabItemTwelve = 19;
        public static final int TabItemTwo = 1;
        public static final int[] TabLayout = {2130903267, 2130903268, 2130903269, 2130903270, 2130903655};
        public static final int TabLayout_centerAlign = 1;
        public static final int TabLayout_indicatorColor = 2;
        public static final int TabLayout_indicatorHeight = 3;
        public static final int TabLayout_indicatorType = 0;
        public static final int[] TabTheme = {2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903678, 2130903679, 2130903680};
        public static final int TabItemFive = 12;
        private styleable() {}
    }

    public static final class xml {
        private xml() {}
    }
}
