package mivevan.android.uikit.bottomtabbar;

public final class R {
  private R() {}
  public static final class ViewId {
    private ViewId() {}
    public static final int customIconViewId = 2131231187;
    public static final int badgePointViewId = 2131231188;
    public static final int iconViewId = 2131231189;
    public static final int lottieViewId = 2131231190;
    public static final int labelViewId = 2131231191;
  }
  public static final class anim {
    private anim() {}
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
    private dimen() {}
    public static final int tabBarHeight = 2131099787;
  }
  public static final class drawable {
    private drawable() {}
  }
  public static final class integer {
    private integer() {}
  }
  public static final class interpolator {
    private interpolator() {}
  }
  public static final class layout {
    private layout() {}
    public static final int tabLayout = 2131427619;
  }
  public static final class string {
    private string() {}
  }
  public static final class style {
    private style() {}
  }
  public static final class styleable {
    private styleable() {}
    public static final int attributeIndex0 = 0;
    public static final int attributeIndex1 = 1;
    public static final int attributeIndex2 = 2;
    public static final int[] styleableAttributes = {
      2130903124,
      2130903125,
      2130903126
    };
  }
}
