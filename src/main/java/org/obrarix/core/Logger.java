/*
 * Process-wide singleton that builds timestamped lines tagged with a subsystem label and filters
 * them by a minimum level. Every accepted line is echoed to standard output, and lines above Debug
 * are also appended to an optional file. Each public level method builds its line and hands it to
 * writeLog, which applies the filter. Until setOutputFile succeeds, only the console receives
 * output.
 */
package org.obrarix.core;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {

    /**
     * Declaration order is the severity order: writeLog compares ordinals, so Debug is 0 and Error
     * is 3. Reordering the constants changes what gets filtered.
     */
    public enum ELogLevel {
        Debug,
        Info,
        Warning,
        Error
    }

    private static final Logger instance = new Logger();
    public static final Logger getInstance() { return instance; }

    /**
     * SimpleDateFormat keeps internal state, so each thread gets its own instance. The pattern
     * gives day-month-year, then an @ and hours:minutes:seconds.
     */
    private final ThreadLocal<SimpleDateFormat> timeformat = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd-MM-yyyy @ HH:mm:ss"));
    private ELogLevel minImportance = ELogLevel.Debug;
    private BufferedWriter writer;

    /**
     * Appends .log when it is missing, so "server" and "server.log" open the same file. The file
     * is opened in append mode, so earlier content is kept. On failure the previous writer stays
     * in place and false is returned.
     */
    public boolean setOutputFile(String fileName) {
        if (!fileName.endsWith(".log"))
            fileName   += ".log";
        try {
            this.writer = new BufferedWriter(new FileWriter(fileName, true));
        } catch (IOException ex) {
            System.out.println("ERROR creating new FileWriter for filename \"" + fileName + "\"");
            return false;
        }
        return true;
    }


    public void setMinImportance(ELogLevel level) {
        this.minImportance = level;
    }

    /**
     * Lines below minImportance are dropped entirely. For example, with minImportance Warning,
     * info lines (ordinal 1 < 2) reach neither console nor file. Debug lines that pass the filter
     * go to the console only.
     */
    private void writeLog(ELogLevel level, String line) {
        if (level.ordinal() < this.minImportance.ordinal())
            return;


        System.out.println(line);
        if (this.writer != null && level != ELogLevel.Debug) {
            try {
                // Locks on the writer so that lines from concurrent threads are not interleaved.
                // Flushing after each line keeps the file current.
                synchronized (this.writer) {
                    this.writer.write(line);
                    this.writer.write("\r\n");
                    this.writer.flush();
                }
            } catch (IOException ex) {
                System.out.println("Error logging to file!");
            }
        }
    }

    public void debug(Object system, String s) {
        this.writeLog(ELogLevel.Debug, this.timeformat.get().format(new Date()) + " - [" + system + "][#debug] " + s);
    }

    public void info(Object system, String s) {
        this.writeLog(ELogLevel.Info, this.timeformat.get().format(new Date()) + " - [" + system + "] " + s);
    }

    public void warning(Object system, String s) {
        this.writeLog(ELogLevel.Warning, this.timeformat.get().format(new Date()) + " - [" + system + "][#warning] " + s);
    }

    public void error(Object system, String s, Exception ex) {
        // The stack trace follows on new lines after the message; a null exception gives an empty
        // trace.
        this.writeLog(ELogLevel.Error, this.timeformat.get().format(new Date()) + " - [" + system + "][#error] " + s + ", stacktrace: \r\n" + Logger.convertStackTraceToString(ex));
    }

    /**
     * Renders the trace into an in-memory buffer and returns an empty string for null.
     */
    public static String convertStackTraceToString(Exception ex) {
        StringWriter sw = new StringWriter();
        if (ex != null)
            ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();

    }
}
