// Replacement for the ffmpeg Android library: runs the machine's ffmpeg program. The system
// property "ffmpeg.program" names it; by default it is "ffmpeg" on the PATH.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
    private static FfmpegRunner instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is not used, because the program is found on the host rather than among the
     * app's files.
     */
    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    private static Process start(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.program", "ffmpeg"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        return process;
    }

    /** Throws when the program cannot be started; reports onFailure when it starts but fails. */
    public void loadBinary(BinaryLoadHandler handler) throws UnsupportedDeviceException {
        try {
            Process process = start("-version");
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                handler.onFailure();
            }
        } catch (IOException e) {
            throw new UnsupportedDeviceException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            handler.onFailure();
        }
    }

    /** Runs the program with the arguments off the main thread; see CommandResponseHandler. */
    public void execute(final String[] args, final CommandResponseHandler handler) {
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    Process process = start(args);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    ok = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                }
                final boolean success = ok;
                final String result = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
