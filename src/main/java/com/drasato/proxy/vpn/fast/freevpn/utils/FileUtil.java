package com.drasato.proxy.vpn.fast.freevpn.utils;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends time-stamped lines to the log files in the app's files folder.
 */
public class FileUtil {
    public static final String LOG_AD = "ad.log";
    public static final String LOG_CONNECT = "connect.log";
    public static final String LOG_SOCKET = "socket.log";

    public static void writeLogAdContent(String content) {
        writeLog(LOG_AD, content);
    }

    public static void writeLogConnectContent(String content) {
        writeLog(LOG_CONNECT, content);
    }

    public static void writeLogSocketContent(String content) {
        writeLog(LOG_SOCKET, content);
    }

    /**
     * A failed write is only printed, so logging never breaks the caller.
     */
    private static synchronized void writeLog(String fileName, String content) {
        try (FileWriter writer = new FileWriter(new File(VPNApp.getContext().getFilesDir(), fileName), true)) {
            writer.write(TimeUtils.getCurTimeString() + " " + content + "\n");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
