package app.support;

/** A resolved start and end, and whether the input's mode asked for it. */
public final class Resolution {
    public final Object start;
    public final Object end;
    public final boolean flag;

    public Resolution(Object start, Object end, boolean flag) {
        this.start = start;
        this.end = end;
        this.flag = flag;
    }
}
