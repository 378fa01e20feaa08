package app.logging;

import logconfig.LoggerConfig;

/** One logger call as queued: where it came from and its arguments. */
public final class LogRecord {
    public LoggerConfig source;
    public Object[] args;
}
