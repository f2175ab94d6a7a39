package app.util;

/** Base of the text helper classes. */
public class TextBase {
}
