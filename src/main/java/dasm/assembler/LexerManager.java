package dasm.assembler;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This is a class to maintain a stack of lexers while we deal with instances
 * of the nest command.
 */
public class LexerManager {
    /**
     * Copied from the active lexer whenever it opens, closes, advances or skips to the end of line.
     */
    public Token currToken;    // access to the current lexer's current token
    /**
     * Limits nesting to 20 files open at once.
     */
    private final int maxDepth=20;
    private int depth;         // depth of stack, -1 means empty
    private Lexer[] stack;
    private Errors err;         // error manager
    
    /**
     * Constructor
     */
    public LexerManager(Errors err) {
        this.stack=new Lexer[maxDepth];
        this.depth=-1;
        this.err=err;
    }
    
    /** 
     * Check to see if a filename is already active in this stack of lexers
     * 
     * @param srcName a source path string; sometimes host, sometimes target
     * @return if target is already open for lexing
     */
    private boolean alreadyOpen(String srcName) {
        // Compares path strings exactly, so two different spellings of the same file are not
        // caught as a nesting loop.
        for(int i=0; i<=depth; i++) {
            if(srcName.equals(stack[i].getSrcName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Pushes a lexer onto the lexer stack
     */
    public Lexer open(String srcName) throws DasmExcep, 
           FileNotFoundException, IOException {
        // Reopening a file that is already active would make nesting recurse without end, so it is
        // rejected.
        if(alreadyOpen(srcName)) {
            throw new DasmExcep(DasmExcep.FileAlreadyOpen);
        }
        if(depth>=maxDepth-1) {
            throw new DasmExcep(DasmExcep.NestingTooDeep);
        }
        depth++;
        stack[depth]=new Lexer(srcName,err);
        // Right after construction the new lexer has not scanned yet, so this stores null.
        currToken=stack[depth].currToken;
        return stack[depth];
    }
    
    /**
     * Closes the source of the current lexer
     */
    public void close() throws DasmExcep, IOException {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        // Closes the file and pops it, so later calls reach the lexer below.
        stack[depth--].close();
        currToken=depth==-1 ? null : stack[depth].currToken;
    }
    
    /**
     * Increments the current lexer
     */
    public void nextToken() throws DasmExcep {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        stack[depth].nextToken();
        currToken=stack[depth].currToken;
    }
    
    /**
     * Looks ahead on the current lexer
     * 
     * @return next token on current lexer
     */
    public Token lookAhead() throws DasmExcep {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        return stack[depth].lookAhead();
    }
    
    /**
     * Gets the next line in the current source file
     */
    public void getLine() throws IOException, DasmExcep {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        stack[depth].getLine();
    }
    
    /**
     * Asks the current lexer for its current line
     */
    public String currentLine() throws DasmExcep {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        return stack[depth].currentLine();
    }
    
    /**
     * Sets an end-of-line token, effectively treating the rest of the current
     * line as garbage
     */
    public void skipToEOL() throws DasmExcep {
        if(depth==-1) {
            throw new DasmExcep(DasmExcep.FileNotOpen);
        }
        stack[depth].skipToEOL();
        currToken=stack[depth].currToken;
    }
}
