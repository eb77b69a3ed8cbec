package evdelix;

/**
 * The branches of one FEQ file, a series per BNUM. The title stays "" until the file's first line
 * names the set.
 */
public class BranchData extends TabData {
}
