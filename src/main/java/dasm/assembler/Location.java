package dasm.assembler;

/**
 * Location objects are used to track the position of symbols and statements in
 * the original file -- they are used in all the debugging tools to tie the 
 * target to the source.
 */
public class Location implements Comparable {
    private int lineNr, colNr;     // position of insn in original file
    private String path;           // name of source file it came from
    /**
     * Placeholder for positions with no source; line and column are -1.
     */
    public static final Location NIL=new Location("??", -1,-1);
    
    /**
     * Constructor, location of an operator
     * 
     * @param path a long string specifying the host path of the source
     * @param lineNr the line number
     * @param colNr  the column number
     */
    public Location(String path, int lineNr, int colNr) {
        this.path=path;
        this.lineNr=lineNr; 
        this.colNr=colNr;
    }
    
    /**
     * Comparable overrride
     * 
     * @param obj object to compare with
     * @return integer resulting from compare
     */
    public int compareTo(Object obj) throws ClassCastException {
        if(!(obj instanceof Location)) {
            throw new ClassCastException();
        }
        Location other=(Location)obj;
        int diff=this.path.compareTo(other.path);
        if(diff!=0) {
            return diff;
        }
        else if(lineNr<other.lineNr){
            return -1;
        }
        else if(lineNr>other.lineNr) {
            return 1;
        }
        else if(this.colNr<other.colNr) {
            return -1;
        }
        else if(this.colNr>other.colNr) {
            return 1;
        }
        else {
            return 0;
        }
    }
    
    /**
     * Nonstandard method, returns true only if same line as argument
     * 
     * @param other Location object to compare with
     * @return true if they have the same path and lineNr
     */
    public boolean sameLineAs(Location other) {
        // Checks the path and line number only; the column is ignored.
        int diff=this.path.compareTo(other.path);
        if(diff!=0) {
            return false;
        }
        return lineNr==other.lineNr;
    }
    
    /**
     * Accessor for column
     */
    public int getCol() {
        return colNr;
    }
    
    /** 
     * toString to output position, format is path:lineNr:col:
     * 
     * @return       // location formatted as above
     */
    @Override
    public String toString() {
        // Columns are stored from 0 and printed from 1, so colNr 0 prints as column 1.
        return path+":"+lineNr+":"+(colNr+1)+":";
    }
}
