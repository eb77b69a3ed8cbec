/*
 * An enumeration of four constants whose declared order is PRE, INIT, HEADER, DATA.
 */
package evdelix;

public enum State {
    PRE,INIT,HEADER,DATA
}
