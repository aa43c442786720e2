// Replacement for the ffmpeg Android library's command callbacks, all called on the main thread:
// onStart, onProgress for each output line, onSuccess or onFailure with the whole output, onFinish.
package unnamed;

public interface CommandResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
