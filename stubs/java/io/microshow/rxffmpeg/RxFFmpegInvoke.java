// Stand-in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg library, not served): runs the
// command with the machine's ffmpeg program, reports progress from its "time=" against the input's
// "Duration:", and stops it on exit().
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs each command as a separate ffmpeg program started through ProcessBuilder and reads its text
 * output for progress, whereas the RxFFmpeg library runs the FFmpeg built into the app through its
 * native code. Every run shares this one instance, so exit() stops only the process that was
 * started last.
 */
public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private Process process;
    private boolean cancelled;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                run(command, emitter);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    public void exit() {
        synchronized (this) {
            if (process != null) {
                cancelled = true;
                process.destroy();
            }
        }
    }

    private void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        // command[0] is "ffmpeg"; outputs are overwritten and standard input is not read.
        List<String> args = new ArrayList<>();
        args.add(command[0]);
        args.add("-y");
        args.add("-nostdin");
        args.addAll(Arrays.asList(command).subList(1, command.length));
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        synchronized (this) {
            process = p;
            cancelled = false;
        }
        long durationMs = 0;
        String lastLine = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                lastLine = line.trim();
                Matcher d = DURATION.matcher(line);
                if (durationMs == 0 && d.find()) {
                    durationMs = millis(d);
                }
                Matcher t = TIME.matcher(line);
                if (t.find()) {
                    long timeMs = millis(t);
                    int percent = durationMs > 0 ? (int) Math.min(100, timeMs * 100 / durationMs) : 0;
                    emitter.onNext(new RxFFmpegProgress(percent, timeMs));
                }
            }
        } catch (IOException e) {
            // exit() closes the output along with the process.
            synchronized (this) {
                if (!cancelled) {
                    throw e;
                }
            }
        }
        int code = p.waitFor();
        boolean wasCancelled;
        synchronized (this) {
            wasCancelled = cancelled;
            if (process == p) {
                process = null;
            }
        }
        if (wasCancelled) {
            emitter.onError(new CancellationException());
        } else if (code == 0) {
            emitter.onComplete();
        } else {
            emitter.onError(new RuntimeException(lastLine));
        }
    }

    private static long millis(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }
}
