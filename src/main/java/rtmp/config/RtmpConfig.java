package rtmp.config;

/**
 * These are compile-time constants and get inlined into the classes that use them, so changing a
 * value means recompiling those classes.
 */
public final class RtmpConfig {

    /** 是否开发模式，仅调试用. */
    public static final boolean DEBUG = false;

    public static final String RTMP_CLIENT_PACKAGE = "io.antmedia.rtmp_client";

    public static final String BUILD_TYPE = "release";

}
