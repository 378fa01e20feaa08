package logconfig;

/** A logger's settings: its name. */
public final class LoggerConfig {
    public final String name;

    public LoggerConfig(String name) {
        this.name = name;
    }
}
