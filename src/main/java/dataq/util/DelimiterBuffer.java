/*
 * Joins strings with a delimiter, a comma by default.
 */
package dataq.util;

public class DelimiterBuffer {
    private final String delimiter;
    private final StringBuilder buf = new StringBuilder();

    public DelimiterBuffer() {
        this(",");
    }

    public DelimiterBuffer(String delimiter) {
        this.delimiter = delimiter;
    }

    public DelimiterBuffer add(String s) {
        // The test is buffer length, so adding "" first leaves the buffer empty and the next item
        // gets no separator.
        if (buf.length() > 0)
            buf.append(delimiter);
        buf.append(s);
        return this;
    }

    @Override
    public String toString() {
        return buf.toString();
    }
}
