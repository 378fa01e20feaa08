package runtime;

/** The updater handed to a content block: its composer, wrapped. */
public final class StateWrapper {
    public final ComposerState state;

    private StateWrapper(ComposerState state) {
        this.state = state;
    }

    public static StateWrapper wrap(ComposerState state) {
        return new StateWrapper(state);
    }
}
