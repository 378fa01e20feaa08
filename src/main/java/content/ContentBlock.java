package content;

import runtime.ComposerState;

/** A block of content run with its updater, its composer and the changed flags. */
public interface ContentBlock {
    void invoke(Object updater, ComposerState composer, Integer changed);
}
