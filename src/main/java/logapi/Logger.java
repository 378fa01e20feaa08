/*
 * Declares what a named logger offers: plain, error, notice, formatted and marker-tagged messages,
 * an enabled check and its name.
 */
package logapi;

import org.slf4j.Marker;

/** A named logger's calls. */
public interface Logger {
    void logMessage(String message);

    void logError(String message, Throwable error);

    void logFormatted(Object arg, String format);

    boolean isEnabled();

    void logFormattedPair(String format, Integer first, Object second);

    void logWithMarker(String message, Marker marker);

    void logNotice(String message);

    String getName();
}
