package app.support;

/** Resolves an input's start and end through its mapper. */
public interface Resolver {
    Resolution resolve(ResolveInput input);
}
