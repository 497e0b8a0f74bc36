package mivevan.android.navbar;

public final class R {
    private R() {
    }
    public static final class string {
        private string() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class anim {
        private anim() {
        }
    }

    public static final class drawable {
        public static final int navbarDrawable = 2131165863;
        private drawable() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class styleable {
        public static final int renderNewAttr = 1;
        public static final int transparentAttr = 0;
        public static final int[] attrs = {2130903303, 2130903573};

        private styleable() {
        }
    }

    public static final class style {
        private style() {
        }
    }
}
