// Stand-in for ShareSDK's PlatformDb: the platform's stored data (here its name only).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String name;

    PlatformDb(String name) {
        this.name = name;
    }

    public String getPlatformNname() {
        return name;
    }
}
