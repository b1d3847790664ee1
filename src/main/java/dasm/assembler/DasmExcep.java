/*
 * Carries an assembler failure as an integer state that indexes the message array type, so each
 * constant must match its position there. Callers branch on the state: Fail ends assembly quietly
 * because its message was already printed, and Syntax leads pass one to skip to the end of the
 * line.
 */
package dasm.assembler;

public class DasmExcep extends Exception {
    public static final long serialVersionUID = 0;

    public int state; // Type of DasmExcep

    // Type of DasmExcep
    public static final int Syntax = 0;
    public static final int Imposs = 1;
    public static final int LookTwice = 2;
    public static final int Overwrite = 3;
    public static final int IsNil = 4;
    public static final int IsUndefined = 5;
    public static final int SegFull = 6;
    public static final int RefFull = 7;
    public static final int Fail = 8;
    public static final int BadNumber = 9;
    public static final int Overflow = 10;
    public static final int FileAlreadyOpen = 11;
    public static final int FileNotOpen = 12;
    public static final int NestingTooDeep = 13;

    /**
     * Entries pair with the constants by order; a new state needs an entry at the same index, or
     * toString fails on an out-of-range index.
     */
    public static final String[] type = {
        "Syntax Error", // error: Syntax Error
        "Impossible Address",
        "Lookahead Twice", // error: cant handle the same input twice
        "Cannot Overwrite Byte in Segment", "NIL memory address",
        "UNDEFINED memory address", "Segment Table Full", "Reference Table Full",
        "Dasm module Failure", "Badly Formed Number", "Number Overflow",
        "file already open", // error: attempt to open file already open
        "file not open",
        ".include nesting too deep"
    };

    public DasmExcep(int state) {
        super();
        this.state = state;
    }

    @Override
    public String toString() {
        return " DasmExcep= " + type[state];
    }
}
