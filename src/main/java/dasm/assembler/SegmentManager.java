package dasm.assembler;

import java.io.PrintWriter;

/**
 * Write code and data- Increment address counter.
 *
 */
public class SegmentManager {

	/**
	 * current index in segs.
	 *
	 */
	public int current;
	
	/**
	 * Max number of segments.
	 *
	 */
	private final int segMax = 20;

	/**
	 * Segment table.
	 *
	 */
	private SegEntry[] segs;
	
	/**
	 * Number of segments.
	 *
	 */
	private int segCount;

	@Override
	public String toString() {
		return " current: " + current + " segCount: " + segCount;
	}

	/**
	 * Constructor - Build pseudo segment $.abs @ lc = zero.
	 *
	 */
	public SegmentManager() {
		// The table has a fixed size of segMax entries; slot 0 always holds the $.abs pseudo
		// segment, so segCount starts at 1 and index 0 is never reused.
		segs = new SegEntry[segMax];
		segs[0] = new SegEntry(new Address(0l, Address.ZERO, Address.baseAbs),
				new Segment(Address.baseAbs), new Reference());
		segCount = 1;
		current = 0;
	}

	/**
	 * Search segment table for id.base.
	 * 
	 * @param lc Address of a location in segment text etc.
	 * @return A reference to the segment itself.
	 *
	 */
	public Segment segOf(Address lc) {
		// Segments are matched by the base name of the address, not its displacement, so any
		// address inside a segment finds that segment; an unknown base yields Segment.segNil.
		for (int i = 0; i < segCount; i++)
			if (segs[i].lc.baseOf().equals(lc.baseOf()))
				return segs[i].segp;
		return Segment.segNil;
	}

	/**
	 * Create a global segment.
	 * 
	 * @param id Name of the segment.
	 * @throws DasmExcep 6.LimitExceeded- Max number of segments exceeded.
	 *
	 */
	public void create(String id) throws DasmExcep {
		// Looking up an existing segment by name only switches the current index, so repeating a
		// segment directive resumes that segment instead of creating a new one.
		for (int i = 0; i < segCount; i++)
			if (id.equals(segs[i].lc.baseOf())) {
				current = i;
				return;
			}   // Not present. Create it.
		// The limit is checked only when a new segment is actually needed, so reopening an
		// existing segment never fails even when the table is full.
		if (segCount >= segMax)
			throw new DasmExcep(DasmExcep.SegFull);
		// Segments made here get relocation POS, unlike $.abs which uses ZERO, and they start at
		// displacement zero.
		segs[segCount] = new SegEntry(new Address(0l, Address.POS, id), new Segment(id),
				new Reference());
		current = segCount;
		segCount++;
	}

	/**
	 * Initialize all segments at beginning of pass 2.
	 *
	 */
	public void clearAll() {
		// Pass two must produce the same addresses as pass one, so every segment buffer is emptied
		// and every location counter goes back to zero before the pass begins.
		for (int i = 0; i < segCount; i++) {
			segOf(segs[i].lc).clear();
			segs[i].lc.displSet(0l);
		} // for
		// Pass two restarts in $.abs just as the constructor did.
		current = 0;
	}

	/** 
	 * Get displacement of current segment.
	 * @return the address of the current segment
	 */
	public Address addrOf() {
		return addrOf(current);
	}

	/**
	 * Get displacement of argument segment.
	 * @param i index we want
	 * @return the address of entry
	 */
	public Address addrOf(int i) {
		return segs[i].lc;
	}

	/**
	 * Align current segment.
	 * @param amount  addres to align on
	 */
	public void align(long amount) {
		align(current, amount);
	}

	/**
	 * Align arg1 segment.
	 * @param seg index to align on
	 * @param amount addres to align on
	 */
	public void align(int seg, long amount) {
		segs[seg].lc.align(amount);
	}

	/**
	 * Return true if aligned on amount boundary.
	 * @param amount address to test for alignment
	 * @return align indicator
	 */
	public boolean isAligned(long amount) {
		return isAligned(current, amount);
	}

	/**
	 * Return true if arg1 seg. aligned on amount boundary.
	 * @param seg index of segment to consider for alignment
	 * @param amount address to test for alignment
	 * @return align indicator
	 */
	public boolean isAligned(int seg, long amount) {
		return segs[seg].lc.isAligned(amount);
	}

	/**
	 * Get id of current segment.
	 * @return id of current segment
	 */
	public String idOf() {
		return idOf(current);
	}

	/**
	 * Get id of argument segment.
	 * @param i index we want to consider
	 * @return the id
	 */
	public String idOf(int i) {
		return segs[i].lc.baseOf();
	}

	/**
	 * Set displacement of current segment.
	 * @param value to set address
	 */
	public void addrSet(long value) {
		addrSet(current, value);
	}

	/**
	 * Set displacement of arg1 segment.
	 * @param seg index of segment to set address on
	 * @param value the value to set address
	 */
	public void addrSet(int seg, long value) {
		segs[seg].lc.displSet(value);
	}

	/**
	 * Step current segment.
	 * @param value the amount by which to move address
	 */
	public void addrStep(int value) {
		addrStep(current, value);
	}

	/**
	 * Step arg1 segment.
	 * @param seg index of segmet to step in
	 * @param value the amount to step in address
	 */
	public void addrStep(int seg, int value) {
		segs[seg].lc.step(value);
	}

	/**
	 * Generate a block of bytes equal to zero.
	 * @param bytes size of block
	 * @throws DasmExcep When byte write fails
	 */
	public void blockNil(long bytes) throws DasmExcep {
		blockNil(current, bytes);
	}

	/**
	 * Generate a block of bytes equal to zero.
	 * @param seg index of segment
	 * @param bytes size of block
	 * @throws DasmExcep When byte write fails
	 */
	public void blockNil(int seg, long bytes) throws DasmExcep {
		Address lc;

		// The write position is read before the step, so the zero block starts at the old counter
		// and the counter then moves past it.
		lc = segs[seg].lc;
		// An empty block writes nothing and leaves the counter unchanged.
		if (bytes == 0l)   // Nothing to write for an empty block.
			return;
		segOf(lc).blockNil(Numeric.unsWord(lc.displOf()), Numeric.unsWord(bytes));
		segs[seg].lc.step(bytes);
	}

	/**
	 * Write a byte to current segment.
	 * @param value the value to write
	 * @throws DasmExcep When byte write fails
	 */
	public void byteWrite(byte value) throws DasmExcep {
		byteWrite(current, value);
	}

	/**
	 * Write a byte to arg1 segment.
	 * @param seg index of segment
	 * @param value the value to write
	 * @throws DasmExcep When byte write fails
	 */
	public void byteWrite(int seg, byte value) throws DasmExcep {
		Address lc;

		// Each write stores at the current displacement and then advances the counter by the width
		// written: 1 for a byte, 2 for a half, 4 for a word.
		lc = segs[seg].lc;
		segOf(lc).byteWrite(Numeric.unsWord(lc.displOf()), value);
		segs[seg].lc.step(1l);
	}

	/**
	 * Write a short to current segment.
	 * @param value the value to write
	 * @throws DasmExcep When short write fails
	 */
	public void halfWrite(short value) throws DasmExcep {
		halfWrite(current, value);
	}

	/**
	 * Write a short to arg1 segment.
	 * @param seg index of segment
	 * @param value the value to write
	 * @throws DasmExcep When short write fails
	 */
	public void halfWrite(int seg, short value) throws DasmExcep {
		Address lc;

		lc = segs[seg].lc;
		segOf(lc).halfWrite(Numeric.unsWord(lc.displOf()), value);
		segs[seg].lc.step(2l);
	}

	/**
	 * Write a int to current segment.
	 * @param value the value to write
	 * @throws DasmExcep When int write fails
	 */
	public void wordWrite(int value) throws DasmExcep {
		wordWrite(current, value);
	}

	/**
	 * Write an int to arg1 segment.
	 * @param seg index of segment
	 * @param value the value to write
	 * @throws DasmExcep When int write fails
	 */
	public void wordWrite(int seg, int value) throws DasmExcep {
		Address lc;

		lc = segs[seg].lc;
		segOf(lc).wordWrite(Numeric.unsWord(lc.displOf()), value);
		segs[seg].lc.step(4l);
	}

	/**
	 * Create an external reference to (id,symbol).
	 * @param from Address of reference
	 * @param to segment name referencedse
	 * @param attr Symbol attribute- Quarter, Half, Word
	 * @throws DasmExcep 6.LimitExceeded- Max number of external refs exceeded.
	 */
	public void refCreate(Address from, Address to, int attr) throws DasmExcep {
		segs[current].refs.set(from, to, attr);
	}

	/**
	 * Create a external reference.
	 * @param offset relative to current segment
	 * @param to segment name referenced
	 * @param attr Symbol attribute- Quarter, Half, Word
	 * @throws DasmExcep 6.LimitExceeded- Max number of external refs exceeded.
	 */
	public void refCreate(long offset, Address to, int attr) throws DasmExcep {
		// A copy is taken so that adding the offset does not move the current segment's own
		// location counter.
		Address from = addrOf().copyOf();
		from.add(new Address(offset));
		segs[current].refs.set(from, to, attr);
	}

	/**
	 * Print segment table on System.out.
	 *
	 */
	public void lstWrite() {
		int i;
		String s;

		System.out.print("\n\n");
		System.out.print("S E G M E N T   T A B L E");
		System.out.print('\n');
		System.out.print("=========================");
		System.out.print('\n');
		System.out.print("SegName          Length");
		System.out.print("\n\n");
		for (i = 0; i < segCount; i++) {
			s = segs[i].lc.baseOf();
			// The absolute segment is printed as .abs; for any other name the first character is
			// dropped, so a name like ".text" prints as "text".
			if (s.equals(Address.baseAbs))
				System.out.print(Numeric.Ljust(".abs", 16));
			else
				System.out.print( Numeric.Ljust(s.substring(1, s.length()), 16));
			System.out.print(" ");
			// Length is the segment's buffer size, which is filled only during pass two.
			System.out.print(Numeric.image((segOf(segs[i].lc)).sizeOf()));
			System.out.print('\n');
		} // for
	}

	/**
	 * Write each segment to pobj.
	 * @param pobj Object file for this segment
	 * @param eols Object text contains eol delimiters
	 */
	public void objWrite(PrintWriter pobj, boolean eols) {
		int i;

		for (i = 0; i < segCount; i++) {
			segOf(segs[i].lc).write(pobj, eols);
			pobj.print('\n');
		} // for
	}

	/**
	 * Write exported symbols followed by external references for each segment.
	 * @param pobj Object file for relocation info.
	 * @param eols Object text contains EOL delimiters
	 */
	public void fixupWrite(PrintWriter pobj, boolean eols) {
		int i;

		// A single newline ends the whole relocation section, not each segment.
		for (i = 0; i < segCount; i++)
			segs[i].refs.fixupWrite(pobj);
		pobj.print('\n');
	}

	/**
	 * Lookup references for all segments.
	 * @param pobj Object file for relocation info.
	 * @param eols Object text contains EOL delimiters
	 */
	public void linkupWrite(PrintWriter pobj, boolean eols) {
		int i;

		for (i = 0; i < segCount; i++)
			segs[i].refs.linkupWrite(pobj);
		pobj.print('\n');
	}
}
