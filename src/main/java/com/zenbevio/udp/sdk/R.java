package com.zenbevio.udp.sdk;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher = 2131099782;
    public static final int unity_white_logo = 2131099807;
  }

  public static final class layout {
    private layout() {}

    public static final int udp_login_activity = 2131296314;
  }

  public static final class style {
    private style() {}

    public static final int AppBaseTheme = 2131492869;
    public static final int AppTheme = 2131492870;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131427359;
    public static final int login = 2131427403;
    public static final int email = 2131427402;
    public static final int password = 2131427405;
  }

  public static final class id {
    private id() {}

    public static final int emailText = 2131165250;
    public static final int loginButton = 2131165274;
    public static final int message = 2131165276;
    public static final int passwordText = 2131165290;
  }
}
