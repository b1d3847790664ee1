package dasm.assembler;

import java.io.PrintWriter;

/**
 * Per-segment list of references not resolved in place, written out as .fixup, .linkup or .ref
 * records.
 */
public class Reference {

    /**
     * Data for a per-segment reference list
     */
    private final int refMax = 1000;    // maximum number of unsatisfied references
    private int count;                  // number of unsatisfied references
    private RefItem refList[];          // the unsatisfied references

    /**
     * Reference types
     */
    public static final String type[] = {
            "SGNBYTE",  // signed full byte
            "UNSBYTE",  // unsigned full byte
            "SGNHALF",  // signed full half
            "UNSHALF",  // unsigned full half
            "RELHALF",  // half reference
            "RELJUMP",  // half jump
            "UNSJUMP",  // full jump
            "SGNWORD",  // signed full word
            "UNSWORD"   // unsigned full word
    };

    public static final int SGNBYTE = 0;
    public static final int UNSBYTE = 1;
    public static final int SGNHALF = 2;
    public static final int UNSHALF = 3;
    public static final int RELHALF = 4;
    public static final int RELJUMP = 5;
    public static final int UNSJUMP = 6;
    public static final int SGNWORD = 7;
    public static final int UNSWORD = 8;

    /**
     * The constructor
     */
    public Reference() {
        count = 0;
        refList = new RefItem[refMax];
    }

    /**
     * To string
     */
    public String toString() {
        String rv;

        rv = " count: " + count
                + " refList: [";

        for (int i = 0; i < count; i++) {
            rv += "(" + refList[i].toString() + ")";

            if (i != count - 1) {
                rv += ", ";
            }
        }
        rv += "]";

        return rv;
    }

    /**
     * Record an unsatisfied reference
     */
    public void set(Address from, Address to, int size) throws DasmExcep {
        // At most refMax - 1 entries are kept. Once the list is full, RefFull is thrown.
        if (count < refMax - 1) {
            // Copies are stored so that later changes to the caller's Address objects leave the
            // record unchanged.
            refList[count] = new RefItem(from.copyOf(), to.copyOf(), size);
            count = count + 1;
        } else
            throw new DasmExcep(DasmExcep.RefFull);
    }

    /**
     * Create a new .fixup record?
     */
    public void fixupWrite(PrintWriter pobj) {
        for (int i = 0; i < count; i++) {
            // Segment-based and absolute-based targets become fixups, and public-based ones become
            // linkups. Other targets appear in neither.
            if (refList[i].to.isSegmentBased() || refList[i].to.isAbsBased()) {
                pobj.print(".fixup ");
                pobj.print(refList[i].toString());
                pobj.print('\n');
            }
        }
    }

    /**
     *  Create a new .linkup record?
     */
    public void linkupWrite(PrintWriter pobj) {
        for (int i = 0; i < count; i++) {
            if (refList[i].to.isPublicBased()) {
                pobj.print(".linkup ");
                pobj.print(refList[i].toString());
                pobj.print('\n');
            }
        }
    }

    /**
     * Print reference
     */
    public void dump() {
        for (int i = 0; i < count; i++) {
            System.out.print(".ref ");
            System.out.print(refList[i].toString());
            System.out.print('\n');
        }
    }
}
