package dasm.assembler;

/**
 * Static strings for error messages
 */
public class Messages {
    // lexical messages
    public static final String FioToLong=new String("Line too long");
    public static final String LexIdtBadUnderscore=
                                  new String("Illegal underscore");
    public static final String LexNumTooLarge=new String("Number too large");
    /**
     * The messages below are not referenced by the shown lexer.
     */
    public static final String LexRealFormat=
                                     new String("Real number must have trailing digits");
    public static final String LexRealDecimals=
                                     new String("Too many decimal places");
    public static final String LexNumBadDigit=new String("Illegal digit");
    public static final String LexNumBadBase=
                                  new String("Numeric base too large");
                                  /**
                                   * The lexer uses this both for an empty digit run and for a
                                   * trailing underscore in a number.
                                   */
                                  public static final String LexNumExpected=
                                  new String("Digit expected");
    public static final String LexStrBadChar=new String("Illegal character in string");
    /**
     * Used both for a line ending inside a string and for a backslash as the last character.
     */
    public static final String LexStrBadEnd=new String("String not terminated");
    public static final String LexStrBadEsc=
                                  new String("Unrecognised character after backslash");
    // semantic messages
    public static final String OpsAbsolute=
                                  new String(".seg not permitted in absolute assembly");                                                                                                                                 
                                  public static final String OpsAbsExpect=new String("Absolute expression expected");
    public static final String OpsAlign=
                                  new String("Incorrect alignment for this operation");

                                  public static final String OpsCommaExpect=new String("Comma expected");
    public static final String OpsDuplicateDef=new String("Duplicate symbol definition");
    public static final String OpsExprExpect=new String("Expression expected");
    public static final String OpsExprImpos=
                                  new String("Expression too complicated for this operator");
                                  
    public static final String OpsExprPublic=
                                  new String("Expression too complicated for public symbol");
    public static final String OpsExprOflow=new String("Expression value overflows");
    public static final String OpsFpRegExpect=new String("FP register name expected");
    public static final String OpsGarbage=new String("Garbage detected");
    public static final String OpsIdentExpect=new String("Identifier expected");
    public static final String OpsLabelExpect=new String("Label expected");
    public static final String OpsLabelIllegal=new String("Label not permitted");
    public static final String OpsLabelUndef=new String("Label undefined");
    public static final String OpsOpcUndef=new String("Op-code not defined");
    public static final String OpsOprUndef=new String("Operator not defined");
    public static final String OpsRparenExpect=new String("Right parenthesis expected");
    public static final String OpsRegExpect=new String("Register name expected");
    public static final String OpsSpRegExpect=new String("Special register name expected");
    public static final String OpsStrExpect=new String("String expected");
    public static final String OpsStrLong=new String("String too long");
    
    // parser messages
    public static final String EolGarbage=new String("Garbage on end of line");
    public static final String EofGarbage=new String("Garbage after .end");
    public static final String IniDuplicate=new String("Start address redefined");
}
