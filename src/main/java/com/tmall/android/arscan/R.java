package com.tmall.android.arscan;

public final class R {

    public final static class attr {
        private attr() {
        }
    }

    public final static class color {
        private color() {
        }
    }

    public final static class drawable {
        private drawable() {
        }
    }

    public final static class dimen {
        private dimen() {
        }
    }

    public final static class layout {
        public final static int layoutMain = 2131427404;
        public final static int ar_scan_view = 2131427404;
        private layout() {
        }
    }

    public final static class style {
        private style() {
        }
    }

    public final static class id {
        public final static int idPrimary = 2131230962;
        public final static int idSecondary = 2131230963;
        public final static int scan_frame = 2131230962;
        public final static int scan_line = 2131230963;
        private id() {
        }
    }

    public final static class string {
        private string() {
        }
    }

    public final static class styleable {

        private styleable() {
        }
    }

    private R() {
    }
}
