package dasm.assembler;

/**
 * The basic element manipulated by the lexer, scanning the input file.
 *
 */
public class Token {
	   
    /**
     * a constant describing the type of the token
     */
    public int type;
    
    /**
     * the string of characters if any read from the input file
     */
    public String value;
    /**
     * the line and column where the token starts in the input file
     */
    public Location position; 
    /**
     *  the base of a numeric token
     */
    public int base;
    /**
     *  the part of the numeric token before the point
     */
    public String pre;
    /**
     *  the part of the numeric token after the point
     */
    
    public String post;   

   
    /**
     * create a Token 
     * @param t indicate what type it is
     * @param v is a string like an identifier
     * @param pos indicates where it occurs in the input file
     */
    public Token(int t, String v,  Location pos) {   	
    	type = t;
    	value = v;
    	position = pos;    	
    }
    
    /**
     * create a Token representing a number with its prefix and suffix and where
     * it occurred in the file
     * @param t the type of token (expect it to be a number)
     * @param base the notation 10 is decimal 16 is hex 2 is binary notice
     * you have to negotiate the final value if you want one
     * @param pre the characters before the decimal point
     * @param post the characters at/after  the decimal point
     * @param pos where in the file it occurred
     */
    public Token(int t, int base, String pre, String post,  Location pos) {   	
    	// Number tokens keep the base and their digit strings without converting them; value stays
    	// null, so toString prints them from base, pre and post instead.
    	type = t;
    	this.base = base;
    	this.pre = pre;
    	this.post = post;
    	position = pos;    	
    	this.value= null;
    }
    
   
    // here, we override the default to give a nicer print,
    // mostly for diagnostic
    @Override
	public String toString() {
    	  // Types 1, 2, 4, 5, 6 and 7 get their own text; every other type is looked up by index
    	  // in Symbol.symbolName, so a type outside that array throws.
    	  switch (type) {
    	  
          case 1:
               return position + ": EOL";
 
          case 2:
               return position + ": EOF";

          case 4:
               return position + ": Identifier=" + value;
              

          case 5:
               return position + ": Number=" +
                    base + "#" + pre + "." + post;

          case 6:
               return position + ": Operator=" + value;

          case 7:
               // The length is shown because the string may contain blanks or control characters
               // that are hard to see; the bar marks where it ends.
               return position + ": String(" +
                       value.length() + ")=" + value + "|";
         
          default:
          	   return position + ": Symbol=" + Symbol.symbolName[type];
          
          } //switch                   	     
    }// toString	
}
