package dasm.assembler;

/**
 * Per-segment state: the location counter, the segment itself and its unsatisfied references.
 */
class SegEntry {

    // Data

    public Address lc;    // = next location counter location
    public Segment segp;  // segment reference
    public Reference refs;  // segment reference list


    // The constructor

    public SegEntry(Address lc, Segment segp, Reference refs) {
        this.lc = lc;
        this.segp = segp;
        this.refs = refs;
    }

    public String toString() {
        return " Lc: " + lc.toString() + " seg: " + segp.toString() + " refs: " + refs.toString();
    }
}
// SegEntry
