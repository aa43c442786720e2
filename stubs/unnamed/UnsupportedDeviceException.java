// Replacement for the ffmpeg Android library's exception: the program cannot be started at all.
package unnamed;

public class UnsupportedDeviceException extends Exception {
    public UnsupportedDeviceException(Throwable cause) {
        super(cause);
    }
}
