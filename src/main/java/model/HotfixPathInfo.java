package model;

/**
 * One SDK version's text patch on the static server: the patch version, its md5 and size in bytes.
 */
public class HotfixPathInfo {
    private String md5;
    private String version;
    private long size;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
