package notch;

/**
 * Stand-in for the notch-fit library's notch description, outside code we lack: whether the
 * window has a display cutout and its size in pixels.
 */
public class NotchInfo {
    private final boolean notch;
    private final int width;
    private final int height;

    public NotchInfo(boolean notch, int width, int height) {
        this.notch = notch;
        this.width = width;
        this.height = height;
    }

    public boolean hasNotch() {
        return notch;
    }

    public int getNotchWidth() {
        return width;
    }

    public int getNotchHeight() {
        return height;
    }
}
