package mivevan.android.navbar;

public final class R {
    private R() {
    }
    public static final class string {
        public static final int navbar_popup_message = 0x7f1007a1;
        public static final int navbar_popup_home = 0x7f1007a2;
        public static final int navbar_popup_service = 0x7f1007a3;
        public static final int navbar_popup_feedback = 0x7f1007a4;
        public static final int navbar_popup_mine = 0x7f1007a5;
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
        public static final int navbar_more_transparent_bg = 0x7f0703b7;
        public static final int navbarDrawable = 2131165863;
        private drawable() {
        }
    }

    public static final class layout {
        public static final int navbar_navigation_image_view = 0x7f0b01e7;
        private layout() {
        }
    }

    public static final class id {
        public static final int navigation_icon_container = 0x7f0806e1;
        public static final int navigation_icon = 0x7f0806e2;
        public static final int navigation_red_point = 0x7f0806e3;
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
