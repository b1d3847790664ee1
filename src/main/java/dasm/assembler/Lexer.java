package dasm.assembler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Returns a stream of tokens, one at a time, from the source to the parser
 */
public class Lexer {
    /**
     * Path string as given to the constructor; it goes into every Location and is what
     * LexerManager compares to detect a file already open.
     */
    private String srcName;
    private BufferedReader srcFile;
    private String line;            // current source line
    private int lineNr;             // its line number
    private int lineIx;             // next character in line
    /**
     * Column is display position: a tab moves it to the next multiple of 8, so it can run ahead of
     * lineIx.
     */
    private int colNr;              // column corresponding; prob != lineIx
    public Token currToken;         // current symbol
    private Token nextToken;        // look-ahead symbol
    
    private final String numbers = "0123456789";
    private final String lowerCase = "abcdefghijklmnopqrstuvwxyz";
    private final String upperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final String operators = "+-*/%|&^<>";
    private final String letters = lowerCase+upperCase;
    private Errors err;            // error manager
    
    /**
     * Constructor, opens the source and reads its first line
     * 
     * @param srcName    // string naming the file in the host file system
     * @param err        // error manager
     */
    public Lexer(String srcName, Errors err) throws DasmExcep, IOException {
        // Fields are set before opening so the error path can still report the name.
        this.srcName=srcName;
        this.err = err;
        try {
            srcFile=new BufferedReader(new FileReader(srcName));
        }
        catch(FileNotFoundException ex) {
            System.out.print("dasm: ");
            System.out.print(srcName);
            System.out.print(": No such file");
            System.out.println();
            // Opening failure is reported here and then raised as a DasmExcep rather than letting
            // FileNotFoundException escape.
            throw new DasmExcep(DasmExcep.Fail);
        }
        nextToken=null;
        lineNr=0;
        // After construction the first line is loaded but no token has been scanned; currToken
        // stays null until nextToken is called.
        getLine();                // get the first line ready
    }
    
    /**
     * Accessor for the source name, used for error reporting
     * 
     *@return source name
     */
    public String getSrcName() {
        return srcName;
    }
    
    /**
     * Returns the next symbol without disturbing the current one
     * 
     * @return next token in the stream
     */
    public Token lookAhead() throws DasmExcep {
        // At most one token is buffered; repeated calls return the same token without scanning
        // again.
        if(nextToken!=null) {
            return nextToken;
        }
        else {
            // The lexer is borrowed to scan one token ahead, then currToken is restored so the
            // caller sees no change.
            Token currToken=this.currToken;
            nextToken();
            nextToken=this.currToken;
            this.currToken=currToken;
            return nextToken;
        }
    }

    /**
     * Advances to the next token in the stream
     */
    public void nextToken() throws DasmExcep {
        // A buffered look-ahead token must be consumed first, or it would be skipped and the scan
        // position would already be past it.
        if(this.nextToken!=null) {
            this.currToken=this.nextToken;
            this.nextToken=null;
            return;
        }
        // Once readLine has returned null, every call yields the end-of-file token; nothing
        // further is read.
        if(line==null) {
            Location loc=new Location(srcName, lineNr, colNr);
            this.currToken=new Token(2, null, loc);     // end of file
            return;
        }
        skipSeparators();
        Location loc=new Location(srcName, lineNr, colNr);
        // Reaching the end of the line returns end-of-line every time; the caller must call
        // getLine to move on, as nextToken never reads a new line.
        if(lineIx>=line.length()) {
            this.currToken=new Token(1, null, loc);     // end of line
            return;
        }
        if(letters.indexOf(line.charAt(lineIx))!=-1) {
            this.currToken=mapIfReserved(scanName());
        }
        else if(line.charAt(lineIx)=='.') {
            // A period directly followed by a letter begins a name such as a directive; those
            // names skip the register lookup below.
            if(lineIx+1<line.length() &&
               letters.indexOf(line.charAt(lineIx+1))!=-1) {
                this.currToken=scanName();
            }
            else {
                // Any other period becomes a one-character symbol.
                this.currToken=scanSymbol();  // presume parser knows how to
            }                                 // intrepret a period
        }
        else if(numbers.indexOf(line.charAt(lineIx))!=-1) {
            this.currToken=scanNumber();
        }
        else if(operators.indexOf(line.charAt(lineIx))!=-1) {
            this.currToken=scanOperator();
        }
        else if(line.charAt(lineIx)=='"') {
            this.currToken=scanString();
        }
        else {
            this.currToken=scanSymbol();
        }
    }

    /**
     * Closes the source file for the argument
     */
    public void close() throws IOException {
        srcFile.close();
    }
    
    /** 
     * Gets the next line in the current source file -- make sure to check for
     * a null line which signifies EOF
     */
    public void getLine() throws IOException {
        // Returns null at end of file; the counters still advance, so lineNr points one past the
        // last real line.
        line=srcFile.readLine();
        lineNr++;
        lineIx=0;
        colNr=0;
    }
    
    /**
     * provides debugger with a string of what the current line is
     */
    public String currentLine() {
        return (line);
    }
    
    /**
     * Sets an end-of-line token, effectively treating the rest of the line as
     * garbage
     */
    public void skipToEOL() {
        while(lineIx<line.length()) {
            if(line.charAt(lineIx)=='\t'){
                // Tab stops every 8 columns: column 3 becomes 8, column 8 becomes 16.
                colNr=(colNr+8)&~7;
            }
            lineIx++;
        }
        Location loc=new Location(srcName, lineNr, colNr);
        // The token is built directly, and any pending look-ahead token is left as it is.
        currToken=new Token(1, "", loc);
    }
    
    /**
     * Skips white space and comments between symbols
     */
    private void skipSeparators() {
        // After end of file there is nothing to skip; nextToken's own null check yields the
        // end-of-file token.
        if(line==null) {
            return;
        }
        while(lineIx<line.length()) { 
            if(line.charAt(lineIx)==' ') {
                lineIx++;
                colNr++;
            }
            else if(line.charAt(lineIx)==';') {
                // A semicolon starts a comment that runs to the end of the line.
                skipComment();
            }
            else if(line.charAt(lineIx)=='\t') {
                lineIx++;
                colNr=(colNr+8)&~7;
            }
            else {
                return;
            }
        }
    }   
    
    /**
     * Consumes characters until we get to the end of line
     */
    private void skipComment() {
        while(lineIx<line.length()) {
            if(line.charAt(lineIx)=='\t') {
                colNr=(colNr+8)&~7;
            }
            lineIx++;
        }  
    }
    
    /**
     * Parses a string, subject to sanity check; unpacks simple escape sequences
     * 
     * @return string token
     */
    private Token scanString() {
        // The location is taken at the opening quote, before it is consumed.
        Location loc=new Location(srcName, lineNr, colNr);
        StringBuffer sb=new StringBuffer();
        lineIx++;
        colNr++;
        char ch;
        while(lineIx<line.length()) {
            ch=line.charAt(lineIx);
            lineIx++;
            colNr++;
            if(ch=='"') {
                return new Token(7, sb.toString(), loc);
            }
            // A control character ends the string at the next quote, which the loop then reads as
            // the closing quote.
            if(ch<' ') {
                loc=new Location(srcName, lineNr, colNr-1);
                err.error(loc,Messages.LexStrBadChar);
                skipString();                           // aggressively skip to EOS
            }
            // When the control-character branch above has already run, ch is still that character,
            // so this branch is skipped.
            if(ch=='\\') {                              // so unpack next char
                // A backslash as the last character leaves nothing to unpack, so the string is
                // rejected.
                if(lineIx==line.length()) {
                    loc=new Location(srcName, lineNr, colNr);
                    err.error(loc,Messages.LexStrBadEnd);
                    return new Token(7, "??BadString", loc);
                }
                ch=line.charAt(lineIx);
                lineIx++;
                colNr++;
                switch(ch) {
                    case 'a': ch='\007'; break;
                    case 'b': ch='\010'; break;
                    case 'f': ch='\014'; break;
                    case 'n': ch='\012'; break;
                    case 'r': ch='\015'; break;
                    case 't': ch='\011'; break;
                    case 'v': ch='\013'; break;
                    case '\\': ch='\\'; break;
                    case '0': ch='\0'; break;
                    case '"': ch='\"'; break;
                    // An unknown escape is reported, and the character after the backslash is kept
                    // literally.
                    default: 
                        Location escLoc=new Location(srcName, lineNr, colNr);
                        err.error(escLoc, Messages.LexStrBadEsc);
                }
            }       
            sb.append(ch);
        }
        // A line that ends without a closing quote gives a placeholder string token, so parsing
        // can go on.
        err.error(loc,Messages.LexStrBadEnd);
        return new Token(7, "??BadString", loc);        
    }
    
    /**
     * Consumes characters looking for end of string 
     */
    private void skipString() {
        char ch;
        // Stops on the quote without consuming it, so scanString can read it next as the
        // terminator.
        while(lineIx<line.length() && line.charAt(lineIx)!='"') {
            ch=line.charAt(lineIx); 
            if(ch=='\t') {
                    colNr=(colNr+8)&~7;
                    lineIx++;
            }
            else if(ch=='\\') {  // allow simple esc just in case
                lineIx++;
                colNr++;
            }
            else {
                colNr++;
                lineIx++;
            }
        } 
    }
    
    /**
     * checks if we got a reserved word for registers, evaluates numerically
     * 
     * @param idtToken a name token
     * @return reserved word token, if so; default, if not
     */
    private Token mapIfReserved(Token idtToken) {
        String word=idtToken.value.toUpperCase();
        // Only 2- or 3-character names are looked up in the register table.
        if(word.length()!=2 && word.length()!=3) {
            return idtToken;
        }
        int first;
        int last;
        // Names starting with R are searched in Symbol.symbolName entries 24 to 55, F in 56 to 87,
        // and anything else in 88 to 96; the index found becomes the token type.
        if(word.startsWith("R")) {
            first=24;
            last=55;
        }
        else if(word.startsWith("F")){
            first=56;
            last=87;
        }
        else {
            first=88;
            last=96;
        }
        int i=first;
        while(i<=last && !word.equals(Symbol.symbolName[i])) {
            i++;
        }
        if(i>last) {
            return idtToken;
        }
        else {
            // Keeps the text as written, in its original case.
            return new Token(i, idtToken.value, idtToken.position);
        }  
    }
    
    /**
     * Parses a name
     * 
     * @return name token
     */
    private Token scanName() {
        Location loc=new Location(srcName, lineNr, colNr);
        StringBuffer sb=new StringBuffer();
        sb.append(line.charAt(lineIx));
        lineIx++;
        colNr++;
        // Two underscores in a row are reported at the second one; a trailing underscore is
        // reported after the loop.
        boolean underscore=false;   // was last char an underscore?
        char ch;
        while(lineIx<line.length()) {
            ch=line.charAt(lineIx);
            if(letters.indexOf(ch)!=-1) {
                sb.append(ch);
                underscore=false;
            }
            else if(numbers.indexOf(ch)!=-1) {
                sb.append(ch);
                underscore=false;
            }
            else if(ch=='_')  {
                if(underscore) {
                    Location errLoc=new Location(srcName, lineNr, colNr);
                    err.error(errLoc,Messages.LexIdtBadUnderscore);
                }
                sb.append('_');
                underscore=true;
            }
            else {
                break;
            }
            lineIx++;
            colNr++;
        }
        if(underscore) {
            Location errLoc=new Location(srcName, lineNr, colNr-1);
            err.error(errLoc,Messages.LexIdtBadUnderscore);
        }
        return new Token(4, sb.toString(), loc);
    }
    
    /**
     * Parses an operator, note that carry on is deferred to parser
     */
    private Token scanOperator() {
        Location loc=new Location(srcName, lineNr, colNr);
        StringBuffer sb=new StringBuffer();
        char ch;
        // Every adjacent operator character joins one token, so "<<" or "+-" comes out as a single
        // string; the parser decides if it is legal.
        while(lineIx<line.length()) {
            ch=line.charAt(lineIx);
            if(operators.indexOf(ch)!=-1) {
                sb.append(ch);
            }
            else {
                break;
            }
            lineIx++;
            colNr++;
        }
        return new Token(6, sb.toString(), loc);  
    }
         
    /**
     * Parses a single-character symbol
     */
    private Token scanSymbol() {
        Location loc=new Location(srcName, lineNr, colNr);
        char ch=line.charAt(lineIx);
        lineIx++;
        colNr++;
        switch(ch) {
            case '(': return new Token(14,null,loc);
            case ')': return new Token(15,null,loc);
            case '$': return new Token(11,null,loc);
            case ':': return new Token(10, null,loc);
            case ',': return new Token(9, null,loc);
            case '.': return new Token(8, null,loc);
            case '~': return new Token(22, null,loc);
            // Any unrecognised character becomes type 0 and is consumed, so the lexer always moves
            // forward.
            default:  return new Token(0, null, loc);
        }
    }
    
    /**
     * Parses a number, optionally with a base prefix (base#digits) and a
     * fractional part -- note that rules for within radix are weakened
     * 
     * @return numeric token, positive
     */
    private Token scanNumber() {
        Location loc=new Location(srcName, lineNr, colNr);
        int base=10;
        String digits, frac;
        digits=scanDigits(10);
        // The digits before # are read in base 10 and taken as the base; for 16#FF the base is 16
        // and the digits are FF.
        if(lineIx<line.length() && line.charAt(lineIx)=='#') {
            lineIx++;
            colNr++;
            base=Integer.parseInt(digits);
            // A base over 36 is clamped to 36 after the error is reported; base 0 or 1 is not
            // rejected here.
            if(base>36) {
                err.error(loc,Messages.LexNumBadBase);
                base=36;
            }
            digits=scanDigits(base);
        }
        if(lineIx<line.length() && line.charAt(lineIx)=='.') {
            lineIx++;
            colNr++;
            // Fraction digits use the same base as the integer part.
            frac=scanDigits(base);
        }
        else {
            frac="";
        }
        return new Token(5, base, digits, frac, loc);   
    }  
    
    /**
     * Parses a string of digits according to the base
     * 
     * @return string of digits
     */
    private String scanDigits(int base) {
        Location loc=new Location(srcName, lineNr, colNr);
        StringBuffer sb=new StringBuffer();
        boolean underscore=false;
        char ch;
        while(lineIx<line.length()) {
            ch=line.charAt(lineIx);
            if(numbers.indexOf(ch)!=-1) {
                // Digits and letters are checked against the base: with base 16, 'g' gives 6>=6
                // and is reported. Each bad digit is stored as '0', so the token keeps its length.
                if(ch-'0'>=base) {
                    loc=new Location(srcName, lineNr, colNr);
                    err.error(loc,Messages.LexNumBadDigit);
                    // skipDigits stops just before the last digit-like character, which the loop
                    // then re-reads and may report again.
                    skipDigits();
                    ch='0';
                }
                sb.append(ch);
                underscore=false;
            }
            else if(lowerCase.indexOf(ch)!=-1) {
                if(ch-'a'>=base-10) {
                    loc=new Location(srcName, lineNr, colNr);
                    err.error(loc,Messages.LexNumBadDigit);
                    skipDigits();
                    ch='0';
                }
                sb.append(ch);
                underscore=false;
            }
            else if(upperCase.indexOf(ch)!=-1) {
                if(ch-'A'>=base-10) {
                    loc=new Location(srcName, lineNr, colNr);
                    err.error(loc,Messages.LexNumBadDigit);
                    skipDigits();
                    ch='0';
                }
                sb.append(ch);
                underscore=false;
            }
            else if(ch=='_') {
                if(underscore) {
                    loc=new Location(srcName, lineNr, colNr);
                    err.error(loc,Messages.LexIdtBadUnderscore);
                }
                // Underscores act as separators and are left out of the digit string.
                underscore=true;
            }
            else {
                break;  // next char is not legal parsed here
            }
            lineIx++;
            colNr++;
        }
        // check for trailing underscore fault
        if(underscore) {
            loc=new Location(srcName, lineNr, colNr);
            err.error(loc,Messages.LexNumExpected);
        }
        // sanity check for null string
        if(sb.length()==0) {
            err.error(loc,Messages.LexNumExpected);
            sb.append('0');
        }
        return sb.toString();
    }

    /**
     * Consumes characters up to the next separator
     */
    private void skipDigits() {
        String special=numbers+lowerCase+upperCase+"_";
        // Looks one character ahead, so lineIx ends on the last digit-like character rather than
        // past it.
        while(lineIx+1<line.length()) {
            if(special.indexOf(line.charAt(lineIx+1))!=-1) {
                lineIx++;
                colNr++;
            }
            else {
                return;
            }
        }
    }
}
