package app.net;

/**
 * Status that also reports the number of pending results.
 */
public interface CountedResult extends RunnableSpec {

    /**
     * The number of results still outstanding when this status was produced.
     */
    public abstract int getPendingCount();
}
