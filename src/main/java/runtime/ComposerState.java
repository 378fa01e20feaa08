package runtime;

/** A composer that records the end of a group with its changed flags. */
public interface ComposerState {
    void recordEnd(int changed);
}
