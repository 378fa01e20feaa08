package eventstore;

/** The event store's steps: a cursor or a failure goes in, a value comes out. */
public final class LocalEventStore {
    private LocalEventStore() {
    }

    public interface Step {
        Object apply(Object input);
    }
}
