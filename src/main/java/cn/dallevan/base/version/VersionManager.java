/*
 * Process-wide singleton holding one config version string, which is null until setVersion is
 * called.
 */
package cn.dallevan.base.version;

/**
 * Holds the version of the cached config that the SDK runs with.
 */
public class VersionManager {

    private static final VersionManager sInstance = new VersionManager();

    private String version;

    public static VersionManager getInstance() {
        return sInstance;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
