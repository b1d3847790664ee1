/*
 * Holds one recorded reference: source and target addresses plus a size code that indexes
 * Reference.type when printed.
 */
package dasm.assembler;

class RefItem {

    // Data

    public Address from;
    public Address to;
    public int size;

    // The constructor

    public RefItem(Address from, Address to, int size) {
        this.from = from;
        this.to   = to;
        this.size = size;
    }

    public String toString() {
        return from.toString() + ' ' + Reference.type[size] + ' ' + to.toString();
    }
}
// RefItem
