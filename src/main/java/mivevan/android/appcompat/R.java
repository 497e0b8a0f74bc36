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
        public static final int toast_icon_type0 = 0x7f070400;
        public static final int toast_icon_type1 = 0x7f070401;
        public static final int ic_toast_type_zero = 0x7f070402;
        public static final int ic_toast_type_one = 0x7f070403;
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
        public static final int dialog_content = 0x7f08019e;
        public static final int dialog_negative_button = 0x7f0801a3;
        public static final int dialog_positive_button = 0x7f0801a6;
        public static final int dialog_title = 0x7f0801a8;
        public static final int progress_image = 0x7f080600;
        public static final int progress_message = 0x7f080601;
        public static final int dialog_checkbox_layout = 0x7f080602;
        public static final int dialog_checkbox = 0x7f080603;
        public static final int dialog_checkbox_text = 0x7f080604;
        public static final int toast_desc = 0x7f080605;
        public static final int toast_icon = 0x7f080606;
        public static final int toast_container = 0x7f080607;
        public static final int toast_title = 0x7f080608;
        public static final int toast_message = 0x7f080609;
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
        public static final int custom_dialog = 0x7f0b005c;
        public static final int progress_dialog = 0x7f0b0200;
        public static final int custom_toast = 0x7f0b0201;
        public static final int toast_view = 0x7f0b0202;
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
        public static final int styleFirst = 2131820805;
        public static final int styleSecond = 2131821221;
        public static final int styleThird = 2131821333;
        public static final int ProgressDialogTheme = 0x7f110400;
        public static final int AppDialogTheme = 0x7f110401;
    }

    public static final class styleable {
        private styleable() {}

        public static final int styleableFirst = 0;

        public static final int styleableSecond = 0;
        public static final int styleableThird = 1;
        public static final int[] styleableAttrs = {2130903362, 2130903545};
    }
}
