/*
 * Base for text sinks: subclasses supply appendChar and appendRawString, and every other append
 * method here reduces its argument to one of those two. Each method returns an appender, so calls
 * can be chained.
 */
package app.util;

public abstract class TextAppender {

    public abstract TextAppender appendChar(char c);
    protected abstract TextAppender appendRawString(String string);

    /**
     * Hook called by appendRepeated before it writes a run of characters; a subclass with a
     * growable store can override it to reserve room.
     */
    protected void ensureCapacity(int capacity) {
        // NO-OP
    }

    public final TextAppender appendValue(Appendable string){
        TextAppender result = this;

        // A null Appendable prints as "(null)". Otherwise the value writes itself into this
        // appender through append2.
        if (string == null) {
            result = appendRawString("(null)");
        } else {
            string.append2(this);
        }

        return result;
    }

    public final TextAppender appendObject(Object object){
        // null is not an Appendable, so appendObject(null) goes through String.valueOf and appends
        // "null", unlike appendString(null), which appends "(null)".
        if (object instanceof Appendable) {
            return appendValue((Appendable) object);
        } else {
            return appendRawString(String.valueOf(object));
        }
    }

    public TextAppender appendInt(int value){
        return appendRawString(String.valueOf(value));
    }

    public TextAppender appendLong(long value){
        int intValue = (int) value;
        // Values that fit in an int go through appendInt, so a subclass override of appendInt also
        // handles them: 5L becomes appendInt(5), while 3000000000L is appended as its decimal
        // string.
        if (value == intValue) {
            return appendInt(intValue);
        } else {
            return appendRawString(String.valueOf(value));

        }
    }

    public final TextAppender appendString(String string){
        return appendRawString(string == null ? "(null)" : string);
    }

    public TextAppender appendRange(String string, int start, int end){
        return appendRawString(string.substring(start, end));    
    }

    public TextAppender appendCodePoint(int codePoint){
        // Code points up to 0xffff fit in one char; larger ones are written through a two-char
        // CharArray.
        if (codePoint <= 0xffff) {
            appendChar((char) codePoint);
        } else {
            appendRawString(codePoint <= 0xffff ? String.valueOf((char) codePoint) : 
                    new CharArray(2).writeCodePoint(codePoint).toString());
        }
        return this;
    }

    public TextAppender appendChars(char[] data, int offset, int length){
        return appendRawString(new String(data, offset, length));        
    }

    public TextAppender appendRepeated(char aChar, int count){
        ensureCapacity(count);
        for (int i = 0; i < count ; i++) {
            appendChar(aChar);
        }
        return this;
    }

}
