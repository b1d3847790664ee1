/*
 * Holds one fixed 1024-byte chunk of memory with a parallel map array whose entries are the
 * UNDEFINED, NIL and DEFINED codes; those codes index the type array when printing.
 */
package dasm.assembler;

class Block {
    public static final int blockSize = 1024;
    public byte[] mem;
    public int[] map;
    public int base;

    public static final String[] type = {
        "UNDEFINED",
        "NIL",
        "DEFINED"
    };

    public Block() {
        mem = new byte[blockSize];
        map = new int[blockSize];
    }

    @Override
    public String toString() {
        String line = "\n blockSize: " + blockSize + "\n base: " + base;
        
        line += "\n map: [ ";
        // Both arrays are printed under the label map; this first loop lists the raw byte values.
        for (int i = 0; i < mem.length; i++) {
            line += mem[i] + " ";
        }
        line += " ] ";
        
        line += "\n map: [ ";
        for (int i = 0; i < map.length; i++) {
            line += type[map[i]] + " ,";
        }
        line += "]";
        return line;
    }
    
    public static final int UNDEFINED = 0;

    public static final int NIL = 1;
    
    public static final int DEFINED = 2;

}
