/*
 * Builds an error report from a raw stack trace string and a memory snapshot, all inside the
 * constructor. The header line gives the exception class and message. Frames are then picked in
 * three widening passes, and the top picked frame gives the "where" location and library name. The
 * picked frames, with object ids, hex values, UUIDs and $-suffixes stripped, are hashed into
 * errorHash. Heap figures and ActivityManager data are recorded, plus MemTotal and MemFree from
 * /proc/meminfo unless typ is 0. AgentConfig.packageName, AppContext.application and
 * AgentConfig.eventStore are read here, so they must be set before a report is created.
 */
package app.mint;

import android.app.ActivityManager;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ErrorReport extends BaseEvent implements Reportable {
    public String stackTrace;
    public Boolean skipMemInfo;
    public String klass;
    public String message;
    public String errorHash;
    public String where;

    public byte logLevel;

    public String threshold;
    public String lowMemory;
    public String maxMemory;
    public String freeMemory;
    public String totalMemory;
    /**
     * Device memory in MB with up to two decimals; stays null when typ is 0 or the entry is not
     * found in the text read.
     */
    public String memTotal = null;
    public String memFree = null;

    public JSONArray threadDump;


    public ErrorReport(byte level, String stacktrace, byte typ, HashMap<String, Object> extra) {
        super(level, extra, null);
        stackTrace = stacktrace;
        // Only typ 0 skips the /proc/meminfo read.
        skipMemInfo = typ == 0 ? true : false;
        HashMap<String, String> res = new HashMap<>();
        String appId = AgentConfig.packageName;
        // Without a package name or trace, res stays empty, so klass, message, errorHash and where
        // end up null while the memory fields are still filled.
        if (appId != null && stackTrace != null) {
            // Java trace frames are separated by newline-tab; a trace with no tabs is split on
            // plain newlines instead, and element 0 is always the header part.
            String[] stlist = stacktrace.split("\n\t");
            if (stlist.length == 1) {
                stlist = stacktrace.split("\n");
            }
            String first = stlist[0];
            // A multi-line header containing an HH:MM:SS time, such as a log prefix line, has its
            // second line taken as the exception line.
            if (first.contains("\n")) {
                String[] list = first.split("\\n");

                String regex = "[\\d]{2}:[\\d]{2}:[\\d]{2}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(first);
                boolean b = m.find();
                if (b) {
                    first = list[1];
                }
            }
            String klass = first;
            try {
                // With no colon, indexOf gives -1 and substring throws, so the catch keeps the
                // whole line; "java.lang.IllegalStateException: bad" gives
                // "java.lang.IllegalStateException".
                klass = first.substring(0, first.indexOf(":"));
            } catch (Exception ignore) {
            }
            String message = first.replaceAll("\n", " ").replaceAll("Caused by:", "");

            res.put("message", message);
            res.put("klass", klass.toString());
            // Reduces the package to one segment: "com.example.app" has "com" of length 3, so
            // "example" is used; "acmecorp.app" gives "acmecorp".
            if (appId.contains(".")) {
                String[] list = appId.split("\\.");
                if (list[0].length() > 3) {
                    appId = list[0];
                } else {
                    appId = list[1];
                }
            }
            StringBuilder stackBuilder = new StringBuilder();
            for (String ll : stlist) {
                // First pass keeps frames whose app segment starts within the first 21 characters,
                // so it sits in the frame's class name rather than later in the line.
                if (ll.indexOf(appId) != -1 && ll.indexOf(appId) <= 20) {
                    stackBuilder.append(ll).append("\n");
                }
            }


            // Second pass, only when no app frame matched: "at " frames longer than 10 characters,
            // minus ellipsis lines, frames with android in their first ten characters, and Apache,
            // ACRA, dalvik and ".java." frames.
            if (stackBuilder.length() == 0) {
                for (String ll : stlist) {
                    if (ll.length() > 10) {
                        String temp = ll.trim();
                        if (temp.startsWith("at ") && !ll.contains("...") && !ll.contains(".java.")
                                && !ll.substring(0, 10).contains("android") && !ll.contains("org.apache")
                                && !ll.contains("org.acra") && !ll.contains("dalvik") && !ll.contains(".acra.")) {
                            stackBuilder.append(ll).append("\n");
                        }
                    }
                }
            }

            // Last resort: any "at " frame carrying a ".java" or "Unknown" source location.
            if (stackBuilder.length() == 0) {
                for (String ll : stlist) {
                    if (ll.length() > 10) {
                        String temp = ll.trim();
                        if (temp.startsWith("at ")) {
                            if (ll.contains(".java") || ll.contains("Unknown")) {
                                stackBuilder.append(ll).append("\n");
                            }
                        }
                    }
                }
            }
            // If every pass found nothing, the split gives one empty element, so library is null
            // and where is "Unknown".
            String[] clean = stackBuilder.toString().split("\n");
            String className = clean[0];
            String library;
            if (!className.contains(appId)) {
                // Library is the second dot segment of a non-app frame: "at
                // com.squareup.okhttp.Call.execute(Call.java:12)" gives "squareup".
                library = className.split("\\.").length > 1 ? className.split("\\.")[1] : null;
            } else {
                library = null;
            }
            String unknown = "Unknown";
            // Takes the text inside the first parentheses, e.g. "Call.java:12" from the frame
            // above.
            String funcName = className.contains("(") ? className.substring(className.indexOf("(") + 1, className.indexOf(")")) : unknown;
            // Strips @ids, 0x hex literals, version 3/4 UUIDs and $-suffixes such as anonymous
            // class numbers, so traces that differ only in these hash the same.
            String preMD5 = stackBuilder.toString().replaceAll("@\\w+", "")
                    .replaceAll("0[xX][0-9a-fA-F]+", "")
                    .replaceAll("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[34][0-9a-fA-F]{3}-[89ab][0-9a-fA-F]{3}-[0-9a-fA-F]{12}", "")
                    .replaceAll("\\$\\w+", "");

            // For a top frame without a ".java:" location, its digits are removed inside the
            // hashed text, provided that frame text is still unchanged after the removals above.
            if (!className.contains(".java:")) {
                preMD5 = preMD5.replace(className, className.replaceAll("\\d+", ""));
            }

            res.put("library", library);
            res.put("where", funcName);

            // make md5 of stackBuilder, falling back to SHA-1
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                try {
                    md = MessageDigest.getInstance("SHA-1");
                } catch (NoSuchAlgorithmException e1) {
                    md = null;
                }
            }
            String md5 = "";
            if (md != null) {
                try {
                    md.reset();
                    // getBytes uses the platform default charset.
                    md.update(preMD5.getBytes());
                    byte[] messageDigest = md.digest();
                    // Signum 1 keeps the value positive. toString(16) drops leading zeros, so the
                    // loop pads back to at least 32 hex digits. With no algorithm available, the
                    // hash stays empty.
                    BigInteger number = new BigInteger(1, messageDigest);
                    String mdHex = number.toString(16);
                    while (mdHex.length() < 32) {
                        mdHex = "0" + mdHex;
                    }
                    md5 = mdHex;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            res.put("errorHash", md5);

        }

        this.klass = res.get("klass");
        this.message = res.get("message");
        this.errorHash = res.get("errorHash");
        this.where = res.get("where");
        this.logLevel = level;
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.application.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        Runtime rt = Runtime.getRuntime();
        if (!skipMemInfo) {
            // read total and free memory from /proc/meminfo once at least two entries have arrived
            HashMap<String, String> memInfoResults = new HashMap<>(2);
            Process process = null;
            try {
                String[] DATA = {"/system/bin/cat", "/proc/meminfo"};
                ProcessBuilder processBuilder = new ProcessBuilder(DATA);
                process = processBuilder.start();
                InputStream inputStream = process.getInputStream();
                StringBuilder meminfo = new StringBuilder();
                byte[] buffer = new byte[1024];
                int read;
                // Reads 1024-byte chunks and parses as soon as the accumulated text holds at least
                // one "kB". It then breaks, so entries beyond the text read so far are never
                // found.
                while ((read = inputStream.read(buffer)) != -1) {
                    meminfo.append(new String(buffer, 0, read));
                    String[] values = meminfo.toString().split("kB");
                    if (values.length >= 2) {
                        DecimalFormat df = new DecimalFormat("#.##");
                        float mem1 = 0.0f;
                        float mem2 = 0.0f;
                        boolean foundMem1 = false;
                        boolean foundMem2 = false;
                        for (String s : values) {
                            if (!foundMem1 && s.contains("MemTotal:")) {
                                // Takes the number between the first and last space of the
                                // segment. For example, "MemTotal:        3867148 " gives 3867148
                                // kB, and 3867148 / 1024 is "3776.51" MB.
                                mem1 = Float.valueOf(s.substring(s.indexOf(" "), s.lastIndexOf(" ")).trim());
                                mem1 = mem1 / 1024f;
                                String total = String.valueOf(df.format(mem1));
                                foundMem1 = true;
                                memInfoResults.put("memTotal", total);
                            }
                            if (!foundMem2 && s.contains("MemFree:")) {
                                mem2 = Float.valueOf(s.substring(s.indexOf(" "), s.lastIndexOf(" ")).trim());
                                mem2 = mem2 / 1024f;
                                String free = String.valueOf(df.format(mem2));
                                foundMem2 = true;
                                memInfoResults.put("memFree", free);
                            }
                        }
                        break;
                    }
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            memTotal = memInfoResults.get("memTotal");
            memFree = memInfoResults.get("memFree");
        }
        // "#.##" gives at most two decimals; byte counts over 1048576 give MB, so a maxMemory of
        // 268435456 becomes "256".
        DecimalFormat df = new DecimalFormat("#.##");
        double target = (double) memInfo.threshold;
        this.threshold = String.valueOf(df.format(target / 1048576.0));
        this.lowMemory = String.valueOf(memInfo.lowMemory);
        double max = (double) rt.maxMemory();
        this.maxMemory = String.valueOf(df.format(max / 1048576.0));
        double free = (double) rt.freeMemory();
        this.freeMemory = String.valueOf(df.format(free / 1048576.0));
        double total = (double) rt.totalMemory();
        this.totalMemory = String.valueOf(df.format(total / 1048576.0));

        // Snapshot of the event store taken when the report is built.
        threadDump = AgentConfig.eventStore.toJsonArray();

    }

}
