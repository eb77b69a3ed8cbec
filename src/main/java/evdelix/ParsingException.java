/*
 * A checked exception that also carries an integer numParsed, which is 0 unless it is passed to
 * the two-argument constructor or set later.
 */
package evdelix;

public class ParsingException extends Exception {

    public int getNumParsed() {
        return numParsed;
    }

    public void setNumParsed(int numParsed) {
        this.numParsed = numParsed;
    }

    public ParsingException(String message) {
        super(message);
        this.numParsed = 0;
    }

    public ParsingException(String message,int numParsed) {
        super(message);
        this.numParsed = numParsed;
    }

    private int numParsed;

}
