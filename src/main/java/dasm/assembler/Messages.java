/*
 * Constant message texts that the assembler hands, with a Location, to the error manager; the
 * lexer reports its faults through the Lex-prefixed strings. The comments group the rest as
 * semantic and parser messages.
 */
package dasm.assembler;

/**
 * Static strings for error messages
 */
public class Messages {
    // lexical messages
    public static final String FioToLong="Line too long";
    /**
     * The lexer reports this for a doubled underscore inside a name or number, and for a trailing
     * underscore on a name.
     */
    public static final String LexIdtBadUnderscore="Illegal underscore";
    public static final String LexNumTooLarge="Number too large";
    /**
     * The next two messages are not used by the lexer.
     */
    public static final String LexRealFormat="Real number must have trailing digits";
    public static final String LexRealDecimals="Too many decimal places";
    /**
     * scanDigits reports this for a digit at or above the current base, e.g. the 9 in 8#19; the
     * digit becomes '0' and the rest of the run is skipped.
     */
    public static final String LexNumBadDigit="Illegal digit";
    /**
     * Reported when the value before '#' exceeds 36; scanning goes on in base 36, so 40#Z still
     * yields digits "Z".
     */
    public static final String LexNumBadBase="Numeric base too large";
    /**
     * Reported for an empty digit run, which is then read as "0", and for a trailing underscore in
     * a number.
     */
    public static final String LexNumExpected="Digit expected";
    /**
     * scanString reports any character below space, then skips ahead to the closing quote.
     */
    public static final String LexStrBadChar="Illegal character in string";
    /**
     * Reported when the line ends inside a string or just after a backslash; the token text
     * becomes ??BadString.
     */
    public static final String LexStrBadEnd="String not terminated";
    /**
     * Reported for any escape other than a, b, f, n, r, t, v, backslash, 0 or quote; the character
     * after the backslash is kept as is.
     */
    public static final String LexStrBadEsc="Unrecognised character after backslash";
    // semantic messages
    public static final String OpsAbsolute=".seg not permitted in absolute assembly";
    public static final String OpsAbsExpect="Absolute expression expected";
    public static final String OpsAlign="Incorrect alignment for this operation";

    public static final String OpsCommaExpect="Comma expected";
    public static final String OpsDuplicateDef="Duplicate symbol definition";
    public static final String OpsExprExpect="Expression expected";
    public static final String OpsExprImpos="Expression too complicated for this operator";
                                  
    public static final String OpsExprPublic="Expression too complicated for public symbol";
    public static final String OpsExprOflow="Expression value overflows";
    public static final String OpsFpRegExpect="FP register name expected";
    public static final String OpsGarbage="Garbage detected";
    public static final String OpsIdentExpect="Identifier expected";
    public static final String OpsLabelExpect="Label expected";
    public static final String OpsLabelIllegal="Label not permitted";
    public static final String OpsLabelUndef="Label undefined";
    public static final String OpsOpcUndef="Op-code not defined";
    public static final String OpsOprUndef="Operator not defined";
    public static final String OpsRparenExpect="Right parenthesis expected";
    public static final String OpsRegExpect="Register name expected";
    public static final String OpsSpRegExpect="Special register name expected";
    public static final String OpsStrExpect="String expected";
    public static final String OpsStrLong="String too long";
    
    // parser messages
    public static final String EolGarbage="Garbage on end of line";
    public static final String EofGarbage="Garbage after .end";
    public static final String IniDuplicate="Start address redefined";
}
