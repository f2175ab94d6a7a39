package app.util;

public interface Describable {

    /**
     * Return an identifier for this object
     */
    String getName();

    /**
     * Returns the SourceLocation associated with this object.
     */
    SourceLocation getCursor();
}
