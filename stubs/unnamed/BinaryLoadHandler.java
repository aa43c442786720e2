// Replacement for the ffmpeg Android library's load callback: the program started but failed.
package unnamed;

public interface BinaryLoadHandler {
    void onFailure();
}
