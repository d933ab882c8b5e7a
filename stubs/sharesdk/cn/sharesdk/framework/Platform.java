// Stand-in for ShareSDK's Platform: the platform a share went to, with its PlatformDb.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
    private final PlatformDb db;

    public Platform(String name) {
        db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }
}
