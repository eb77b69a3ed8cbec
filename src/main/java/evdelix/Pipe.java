/*
 * A mutable holder for one pipe's type and four numbers. MulconData creates one per column on its
 * TYPE line, then fills span, rise, bott and roug from the rows that follow.
 */
package evdelix;

public class Pipe {

    public double getBott() {
        return bott;
    }

    public void setBott(double bott) {
        this.bott = bott;
    }

    public double getRise() {
        return rise;
    }

    public void setRise(double rise) {
        this.rise = rise;
    }

    public double getRoug() {
        return roug;
    }

    public void setRoug(double roug) {
        this.roug = roug;
    }

    public double getSpan() {
        return span;
    }

    public void setSpan(double span) {
        this.span = span;
    }

    public MulconData.MulconType getType() {
        return type;
    }

    public void setType(MulconData.MulconType type) {
        this.type = type;
    }

    /**
     * Stays null until setType is called.
     */
    private MulconData.MulconType type;
    private double span;
    private double rise;
    private double bott;
    private double roug;

}
