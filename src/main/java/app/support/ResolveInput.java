package app.support;

/** What a resolver reads: a mapper and a mode. */
public final class ResolveInput {
    public final ValueMapper mapper;
    private final int mode;

    public ResolveInput(ValueMapper mapper, int mode) {
        this.mapper = mapper;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
