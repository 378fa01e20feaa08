package app.support;

/** A start and an end value and the mapping applied to each. */
public abstract class ValueMapper {
    public Object start;
    public Object end;

    public abstract Object map(Object value);
}
