package com.zenvivel.pitchchanger.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program found on the PATH (Debian's ffmpeg package on this machine) as a child
 * process with the caller's arguments. Its output and exit are awaited off the main thread; every
 * callback is posted to the main thread. A run that fails by itself ends in onFailure; a run
 * stopped by killLastProcesses is no result, so it ends in onFinish alone.
 */
public class FFmpeg {
    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;

    private volatile Process lastProcess;
    private volatile Process stoppedProcess;
    private Boolean supported;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * True when the program starts and "ffmpeg -version" exits with 0. The answer is kept.
     */
    public synchronized boolean isSupported() {
        if (supported == null) {
            try {
                Process process = new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start();
                process.getOutputStream().close();
                // The output is drained so the child never blocks on a full pipe.
                while (process.getInputStream().read() != -1) ;
                supported = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                supported = false;
            }
        }
        return supported;
    }

    public void execute(String[] args, ExecuteBinaryResponseHandler handler) {
        Handler main = new Handler(Looper.getMainLooper());
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.addAll(Arrays.asList(args));
        main.post(handler::onStart);
        Process process;
        try {
            // Started here, so killLastProcesses right after execute already reaches it.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            lastProcess = process;
            // ffmpeg would wait for an answer on stdin (e.g. overwrite?); closed, it reads "no".
            process.getOutputStream().close();
        } catch (IOException e) {
            main.post(() -> handler.onFailure(e.getMessage()));
            main.post(handler::onFinish);
            return;
        }
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exit;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder line = new StringBuilder();
                int c;
                do {
                    c = reader.read();
                    // Progress lines end with \r, the others with \n: either ends a line.
                    if (c == -1 || c == '\r' || c == '\n') {
                        if (line.length() > 0) {
                            String text = line.toString();
                            output.append(text).append('\n');
                            main.post(() -> handler.onProgress(text));
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                } while (c != -1);
                exit = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e.getMessage());
                exit = -1;
            }
            String result = output.toString();
            if (exit == 0) {
                main.post(() -> handler.onSuccess(result));
            } else if (process != stoppedProcess) {
                main.post(() -> handler.onFailure(result));
            }
            main.post(handler::onFinish);
        }, "ffmpeg").start();
    }

    /**
     * Stops the process started last; its run then ends in onFinish alone, without onFailure.
     */
    public void killLastProcesses() {
        Process process = lastProcess;
        if (process != null) {
            stoppedProcess = process;
            process.destroy();
        }
    }
}
