package it.mediaset.mediasetplay.ctv;

public final class R {
  private R() {}

  public static final class color {
    public static int default_background=0x7f030002;
    private color() {}
  }
  public static final class drawable {
    public static int banner_320_180 =0x7f050000;
    public static int ic_launcher =0x7f050053;
    public static int ic_launcher_background =0x7f050054;
    public static int logo_mplay_infinity =0x7f050055;
    private drawable() {}
  }
  public static final class id {
    public static int details_fragment=0x7f070033;
    public static int logo_mplay_infinity=0x7f070077;
    public static int main_browse_fragment=0x7f070078;

    private id() {}
  }
  public static final class layout {
    public static int activity_details=0x7f090000;
    public static int activity_main=0x7f090001;
    public static int custom_fullscreen_loader=0x7f090003;
    private layout() {}
  }
  public static final class mipmap {
    public static int ic_launcher=0x7f0a0000;
    private mipmap() {}
  }
  public static final class style {
    public static int AppTheme =0x7f0d0000;
    public static int FullscreenDialog=0x7f0d0022;
    private style() {}
  }
}
