package com.taobao.trip.flutter;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int fl_container = 0x7f0801d8;

    private id() {
    }
  }
  public static final class layout {

    public static final int activity_flutter_page = 0x7f0b001f;
    private layout() {
    }
  }
  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0001;

    private mipmap() {
    }
  }
  public static final class string {
    public static final int app_name = 0x7f1000cb;

    private string() {
    }
  }
  public static final class style {
    public static final int FlutterTheme = 0x7f110108;
    public static final int slideAnimation = 0x7f110329;

    private style() {
    }
  }
}
