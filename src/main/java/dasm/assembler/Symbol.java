/*
 * Names each token type by its number, so a type's index in the table is its type code. Register
 * names sit at fixed offsets: Rn at 24+n, Fn at 56+n, and the special registers from 88, where
 * index 92 is empty and so S4 is at 93. Empty strings mark codes with no printable name.
 */
package dasm.assembler;

/**
 * Names of the token types, indexed by type: the lexer looks up register names here and
 * Token.toString prints the others.
 */
public class Symbol {
    /**
     * A register token's type is its position here, e.g. "R5" is type 29 and "F0" is type 56, so
     * reordering entries changes the token codes.
     */
    public static final String[] symbolName = {
        "?", "EOL", "EOF", "", "identifier", "number", "operator", "string",    // 0..7
        ".", ",", ":", "$", "", "", "(", ")",                                  // 8..15
        "", "", "", "", "", "", "~", "",                                       // 16..23
        "R0", "R1", "R2", "R3", "R4", "R5", "R6", "R7",                        // 24..
        "R8", "R9", "R10", "R11", "R12", "R13", "R14", "R15",
        "R16", "R17", "R18", "R19", "R20", "R21", "R22", "R23",
        "R24", "R25", "R26", "R27", "R28", "R29", "R30", "R31",                // ..55
        "F0", "F1", "F2", "F3", "F4", "F5", "F6", "F7",                        // 56..
        "F8", "F9", "F10", "F11", "F12", "F13", "F14", "F15",
        "F16", "F17", "F18", "F19", "F20", "F21", "F22", "F23",
        "F24", "F25", "F26", "F27", "F28", "F29", "F30", "F31",                // ..87
        "S0", "S1", "S2", "S3", "", "S4", "S5", "S6", "S7"                     // 88..96
    };
}
