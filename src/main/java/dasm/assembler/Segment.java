package dasm.assembler;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Sparse byte image kept in 1024-byte blocks. Each byte has a flag: UNDEFINED means untouched, NIL
 * reserved without a value, DEFINED written.
 */
public class Segment {

  // Data

  private String id;      // unique name of the segment
  private int size;       // = displacement of next available location

  // Blocks, sorted by base; each block covers 1024 bytes
  
  private Vector<Block> blocks;

  // The constructor

  public Segment(String I) {
    id = I;
    size = 0;
    blocks = new Vector<Block>();
  }

  public String toString() {
    String rv = "";
    for (int i = 0; i < blocks.size(); i++) {
      rv += " ( id: " + id + ", size: " + size + ", block: " + blocks.elementAt(i).toString() + ')';
    }
    return rv;
  }

  // Sometimes we need a unique segment

  public static final Segment segNil = null;

  public static final Segment segAbs = new Segment(Address.baseAbs);

  // find a block in the block table
  
  private int blockFind (int displ, int offset) {

    Block block = new Block();
    int I = 0;
    int newBase = displ - offset;

    while ((I < blocks.size() && blocks.elementAt(I).base < newBase)) {
      I++;
    }

    // if the element exists in the table, return the element index

    if (I < blocks.size() && blocks.elementAt(I).base == newBase) {
      return I;
    }

    // the element must be inserted into the block table

    if (I == 0) {
      blocks.add(0, block);
    } else if (I == blocks.size()) {
      blocks.add(block);
    } else {
      blocks.add(I, block);
    }

    block.base = newBase;
    for (int i = 0; i < block.map.length; i++) {
      block.map[i] = Block.UNDEFINED;
    }
    return I;
  }

  /*
    Clears the segment by setting
    - the size to 0 and
    - for each block, the flag array to 0 (empty)
    
    Does not deallocate segment blocks
  */
  
  public void clear() {
    // Blocks are kept and only their flags reset, so the segment can be filled again.
    size = 0;
    for (int i = 0; i < blocks.size(); i++) {
      for (int j = 0; j < blocks.elementAt(i).map.length; j++) {
        blocks.elementAt(i).map[j] = Block.UNDEFINED;
      }
    }
  }

  // Return the id of the segment

  public String idOf() {
    return id;
  }

  // Return the size of the segment

  public int sizeOf() {
    return size;
  }

  // set the given flag and value in the block

  private void setValue(int blockn, int offset, int F, byte N) {
    Block b = blocks.elementAt(blockn);
    b.map[offset] = F;
    b.mem[offset] = N;
  }

  // set the given flag in the block

  private void setValue(int blockn, int offset, int F) {
    Block b = blocks.elementAt(blockn);
    b.map[offset] = F;
  }

  // Insert a block of nils into the segment

  public void blockNil(int displ, int size) throws DasmExcep {
    for (int i = 0; i < size; i++) {
      int segdispl = displ+i;
      int offset = segdispl % Block.blockSize;
      int blockpos = blockFind(segdispl, offset);
      // A byte already reserved or written gives Overwrite. Bytes before the conflict stay marked.
      if ( blocks.elementAt(blockpos).map[offset] != Block.UNDEFINED ) {
        throw new DasmExcep(DasmExcep.Overwrite);
      }
      

      setValue(blockpos, offset, Block.NIL);
    }

    // update segment size
    if (displ + size >= this.size) {
      this.size = displ + size;
    }
  }

  // write a byte into the segment
  public void byteWrite(int displ, byte N) throws DasmExcep {
    int offset = displ % Block.blockSize;
    int blockpos = blockFind(displ, offset);

    // Writing a byte twice gives Overwrite; byteWriteOver skips this check.
    if ( blocks.elementAt(blockpos).map[offset] != Block.UNDEFINED ) {
      throw new DasmExcep(DasmExcep.Overwrite);
    }

    // update segment size
    if (displ >= this.size) {
      this.size = displ + 1;
    }

    setValue(blockpos, offset, Block.DEFINED, N);
  }

  // write a byte into the segment whether or not there is already a byte written
  
  public void byteWriteOver(int displ, byte N) {
    int offset = displ % Block.blockSize;
    int blockpos = blockFind(displ, offset);

    // update segment size
    if (displ >= this.size) {
      this.size = displ + 1;
    }

    setValue(blockpos, offset, Block.DEFINED, N);
  }

  // read a byte from the segment
  public byte byteRead(int displ) throws DasmExcep {
    int offset = displ % Block.blockSize;
    int blockpos = blockFind(displ, offset);

    // IsUndefined means the byte was never touched; IsNil means it was reserved but holds no value.
    if (this.blocks.elementAt(blockpos).map[offset] == Block.UNDEFINED) {
      throw new DasmExcep(DasmExcep.IsUndefined);
    } else if (this.blocks.elementAt(blockpos).map[offset] == Block.NIL) {
      throw new DasmExcep(DasmExcep.IsNil);
    }

    return blocks.elementAt(blockpos).mem[offset];
  }

  // write a half word into the segment
  
  public void halfWrite(int displ, short N) throws DasmExcep {
    // Big-endian: the high byte is stored first.
    byteWrite(displ, (byte) (N >> 8));
    byteWrite((displ+1), (byte) (N % 256));
  }

  // write a half word into the segment, overwriting any data already written
  
  public void halfWriteOver(int displ, short N){
    byteWriteOver(displ, (byte) (N >> 8));
    byteWriteOver((displ+1), (byte) (N % 256));
  }

  // read a half word from the segment
  
  public short halfRead(int displ) throws DasmExcep {
    // The low byte is masked with 0xFF so its sign does not reduce the high byte.
    return (short) ((byteRead(displ) << 8) + (byteRead(displ+1) & 0xFF));
  }
  
  // write a word to the segment

  public void wordWrite(int displ, int N) throws DasmExcep {
    byteWrite(displ, (byte) (N >> 24));
    byteWrite(displ + 1, (byte) (N >> 16));
    byteWrite(displ + 2, (byte) (N >> 8));
    byteWrite(displ + 3, (byte) (N));
  }

  // write a word into the segment, overwriting any data already written

  public void wordWriteOver(int displ, int N){
    byteWriteOver(displ, (byte) (N >> 24));
    byteWriteOver(displ + 1, (byte) (N >> 16));
    byteWriteOver(displ + 2, (byte) (N >> 8));
    byteWriteOver(displ + 3, (byte) (N));
  }

  // read a word from the segment

  public int wordRead(int displ) throws DasmExcep {
    // Big-endian. The masks keep sign extension of the lower bytes from setting the upper bits.
    return (byteRead(displ) << 24) | ((byteRead(displ + 1) & 0xFF) << 16)
        | ((byteRead(displ + 2) & 0xFF) << 8) | (byteRead(displ + 3) & 0xFF);
  }

  // Write the segment; show uninitialized bytes?

  public void write(PrintWriter pobj, boolean showuninit) {

    // Segments whose size is 0 dont get written out.

    if (size == 0) {
      return;
    }

    // Create the segment

    if ( id.equals(Address.baseAbs) ) {
      pobj.print(".abs");
    } else {
      pobj.print(".seg " + id);                  // segment header
      pobj.print(' ' + Numeric.image(size));     // size
    }
    pobj.print("\n");

    // show blocks
    
    for (int i = 0; i < this.blocks.size(); i++) {
      Block b = blocks.elementAt(i);
      int base = b.base;
      // A linelen of 16 means no line is open, so the next byte starts a new line with its
      // address.
      int linelen = 16;
      for (int j = 0; j < b.mem.length; j++) {
        // Written bytes are always printed. Reserved bytes show as "??" only when showuninit is
        // set. A gap closes the open line, so data after it starts a new addressed line.
        if ((showuninit && b.map[j] == Block.NIL) || (b.map[j] == Block.DEFINED)) {
          if (linelen == 16) {
            pobj.print(Numeric.image(base+j) + ' ');
            linelen = 0;
          }
  
          pobj.print(' ');
  
          if (b.map[j] == Block.DEFINED) 
            pobj.print(Numeric.image(b.mem[j]));
          else pobj.print("??");
  
          linelen++;
          if (linelen == 16)
            pobj.print("\n");
        } else {
          if (linelen != 16) {
            pobj.print("\n");
            linelen = 16;
          }
        }
      }
  
      if (linelen != 16)
        pobj.print("\n");
    }
  }
}

// Segment
