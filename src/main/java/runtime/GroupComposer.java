package runtime;

/** A composer that closes its open groups and nodes. */
public interface GroupComposer {
    void endGroup();

    void endNode();
}
