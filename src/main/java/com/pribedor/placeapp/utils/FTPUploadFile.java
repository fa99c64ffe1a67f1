/*
 * Uploads one local file to an FTP server over a hand-written control connection. The steps are
 * greeting, login, binary type, passive mode, and then STOR on a separate data socket. uploadFile2
 * drives the dialog: send writes one CRLF-terminated command and reads its reply through reply,
 * command reduces that reply to its first digit, and expect checks the greeting. Each command's
 * reply must be read before the next command is sent, because replies arrive in order on the same
 * reader. Any failure closes the sockets and yields null.
 */
package com.pribedor.placeapp.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploads a form's file to the FTP server (binary, passive mode).
 */
public class FTPUploadFile {

    /**
     * Used as the connect timeout of both sockets and as the control socket's read timeout, so a
     * server that stops answering makes readLine throw after 30 seconds instead of blocking
     * forever.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Stores the file on the server under "responseId_fileName" and returns that name, or null
     * when the upload failed.
     */
    public static String uploadFile2(String host, int port, String user, String password, File file, String responseId) {
        if (file == null || !file.exists()) {
            return null;
        }
        // Built before connecting: for responseId "42" and file "photo.jpg" it is "42_photo.jpg",
        // which is also the value returned on success.
        String remoteName = responseId + "_" + file.getName();
        Socket control = new Socket();
        try {
            control.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            control.setSoTimeout(TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            Writer out = new OutputStreamWriter(control.getOutputStream(), "UTF-8");

            // The server speaks first, and its greeting must be a 2xx reply; otherwise expect
            // throws and the catch below returns null.
            expect(in, 2);
            // A 3xx reply to USER asks for the password, while a 2xx reply means no password is
            // needed, so PASS is skipped. Any other outcome, including a rejected password,
            // returns null.
            int code = command(in, out, "USER " + user);
            if (code == 3) {
                code = command(in, out, "PASS " + password);
            }
            if (code != 2) {
                return null;
            }
            if (command(in, out, "TYPE I") != 2) {
                return null;
            }
            String pasv = send(in, out, "PASV");
            // The 227 reply carries the data address as six numbers h1,h2,h3,h4,p1,p2; the first
            // six comma-separated numbers anywhere in the line are taken.
            Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(pasv);
            if (!pasv.startsWith("227") || !m.find()) {
                return null;
            }
            String dataHost = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
            // The port is sent as two bytes: p1 = 195 and p2 = 80 give 195 * 256 + 80 = 50000.
            int dataPort = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));

            Socket data = new Socket();
            try {
                // In passive mode the client opens the data connection, and it is opened before
                // STOR so the server can start the transfer as soon as the command arrives.
                data.connect(new InetSocketAddress(dataHost, dataPort), TIMEOUT_MS);
                // STOR must answer with a 1xx preliminary reply before any byte is written; any
                // other reply returns null without sending data.
                if (command(in, out, "STOR " + remoteName) != 1) {
                    return null;
                }
                OutputStream dataOut = data.getOutputStream();
                InputStream fileIn = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = fileIn.read(buffer)) != -1) {
                        dataOut.write(buffer, 0, n);
                    }
                    dataOut.flush();
                } finally {
                    fileIn.close();
                }
            } finally {
                // Closing the data socket marks the end of the file in stream mode, so it must
                // happen before the final reply is read.
                data.close();
            }
            // The completion reply to STOR only comes after the data connection closes; only a 2xx
            // reply here counts as a stored file.
            if (reply(in).charAt(0) != '2') {
                return null;
            }
            // The reply to QUIT is read but not checked, since the file is already stored.
            send(in, out, "QUIT");
            return remoteName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                control.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }

    /** Sends a command and returns the first digit of the reply (1 to 5). */
    private static int command(BufferedReader in, Writer out, String line) throws IOException {
        // Subtracting '0' turns the reply's first character into its digit; for example, "331
        // Password required" gives 3.
        return send(in, out, line).charAt(0) - '0';
    }

    private static String send(BufferedReader in, Writer out, String line) throws IOException {
        // FTP commands end with CRLF, and the flush sends the command before reply blocks in
        // readLine.
        out.write(line + "\r\n");
        out.flush();
        return reply(in);
    }

    private static void expect(BufferedReader in, int digit) throws IOException {
        String r = reply(in);
        // The reply's first digit must equal the expected class; a mismatch throws with the
        // server's text in the message.
        if (r.charAt(0) - '0' != digit) {
            throw new IOException("FTP: " + r);
        }
    }

    /** Reads one reply, skipping the lines of a multi-line reply ("123-..." up to "123 ..."). */
    private static String reply(BufferedReader in) throws IOException {
        String line = in.readLine();
        // A closed stream gives null, and a line shorter than three characters has no reply code;
        // both throw, so callers never call charAt on an empty string.
        if (line == null || line.length() < 3) {
            throw new IOException("FTP: connection closed");
        }
        if (line.length() > 3 && line.charAt(3) == '-') {
            // A multi-line reply starts with "123-" and ends at the line that starts with the same
            // code followed by a space, for example "220-Welcome" through "220 Ready". The lines
            // in between are read and dropped.
            String end = line.substring(0, 3) + " ";
            String next;
            while ((next = in.readLine()) != null && !next.startsWith(end)) {
                // continuation line
            }
        }
        // Only the first line is returned; its code matches the closing line's code, and the code
        // is all the callers look at.
        return line;
    }
}
