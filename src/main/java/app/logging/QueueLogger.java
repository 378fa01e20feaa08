/*
 * Turns each Logger call into a LogRecord appended to a caller-supplied queue, tagged with the
 * LoggerConfig the logger was built from. Message, error, marker and notice calls enqueue records
 * with null args, while the formatted calls pass their object arguments in call order. isEnabled
 * always returns true.
 */
package app.logging;

import java.util.Queue;

import logapi.Logger;
import logconfig.LoggerConfig;
import org.slf4j.Marker;

public final class QueueLogger implements Logger {
    public final Queue<LogRecord> records;
    public final String loggerName;
    public final LoggerConfig source;

    public QueueLogger(LoggerConfig source, Queue<LogRecord> records) {
        this.source = source;
        this.loggerName = source.name;
        this.records = records;
    }

    @Override
    public final void logMessage(String stringMsg) {
        enqueue(null);
    }

    @Override
    public final void logError(String s, Throwable e) {
        enqueue(null);
    }

    @Override
    public final void logFormatted(Object o, String s) {
        enqueue(new Object[]{o});
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void logFormattedPair(String s, Integer i, Object o) {
        enqueue(new Object[]{i, o});
    }

    @Override
    public final void logWithMarker(String s, Marker e) {
        enqueue(null);
    }

    @Override
    public final void logNotice(String s) {
        enqueue(null);
    }

    @Override
    public final String getName() {
        return loggerName;
    }

    /**
     * Every call adds a new record to the shared queue, so safety under concurrent logging depends
     * on the Queue given to the constructor.
     */
    public final void enqueue(Object[] args) {
        final LogRecord lr = new LogRecord();
        System.currentTimeMillis();
        lr.source = source;
        lr.args = args;
        Thread.currentThread().getName();
        records.add(lr);
    }
}
