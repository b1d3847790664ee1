package dasm.assembler;

/**
 * A relocatable value: displacement plus a relocation kind (NIL, ZERO, POS, NEG) against a named
 * base.
 */
public class Address {
    private long displ; // displacement
    private int reloc; // type of address

    // look up base address in addr
    private String base; // segment name, modulo of local symbol, or included file

    // Address.type[ordinal]

    public static final String[] type = {
        "NIL", // undefined
        "ZERO", // absolute
        "POS", // relocatable (base + displacement)
        "NEG" // reverse relocatable (base - displacement)
    };
    /**
     * These values index the type array above.
     */
    public static final int NIL = 0;
    public static final int ZERO = 1;
    public static final int POS = 2;
    public static final int NEG = 3;

    // Presets
    public static final String baseNil = "$??";
    public static final String baseAbs = "$.abs";

    public Address(long displ, int reloc, String base) {
        super();
        this.displ = displ;
        this.reloc = reloc;
        this.base = base;
    }

    public Address(long displ) {
        super();
        this.displ = displ;
        this.reloc = ZERO;
        this.base = baseAbs;
    }

    // create copy of this address
    public Address copyOf() { return new Address(displ, reloc, base); }

    // does this address equal the supplied address?
    public boolean equals(Address addr) {
        return displ == addr.displ && reloc == addr.reloc && base.equals(addr.base);
    }

    // convert this address to a string
    @Override
    public String toString() {
        switch (reloc) {
            case NIL: return "??undef";
            case ZERO: return Numeric.image(displ);
            case POS: return Numeric.image(displ) + '+' + base;
            case NEG: return Numeric.image(displ) + '-' + base;
            default: throw new RuntimeException("Impossible error");
        }
    }

    // return an address with NIL relocation
    public static Address getNil() {
        return new Address(0, NIL, baseNil);
    }

    // return an address with ZERO relocation
    public static Address getZero() {
        return new Address(0, ZERO, baseAbs);
    }

    // set this address to NIL
    public void setNil() {
        this.displ = 0;
        this.reloc = NIL;
        this.base = baseNil;
    }

    // set ZERO relativity
    public void set(long displ) {
        this.displ = displ;
        this.reloc = ZERO;
        this.base = baseAbs;
    }

    // set this address to the supplied values
    public void set(long displ, int reloc, String base) {
        this.displ = displ;
        this.reloc = reloc;
        this.base = base;
    }

    // set this address to the address in the supplied address
    public void set(Address addr) {
        this.displ = addr.displ;
        this.reloc = addr.reloc;
        this.base = addr.base;
    }

    // set the displacement of this address to the supplied displacement
    public void displSet(long displ) {
        this.displ = displ;
    }

    // fetch the displacement from this address
    public long displOf() { return displ; }

    // fetch the base from this address
    public String baseOf() { return base; }

    // fetch reloc from this address
    public int relocOf() { return reloc; }

    // is this address absolute?
    public boolean isAbsBased() { return reloc == ZERO; }

    // is this address segment based?
    public boolean isSegmentBased() { return reloc != ZERO && base.charAt(0) == '$'; }

    // is this address label based?
    public boolean isPublicBased() { return reloc != ZERO && base.charAt(0) == '#'; }

    // are these addresses relatively located?
    public boolean sameReloc(Address addr) { return addr.reloc == reloc && addr.base.equals(base); }

    // do these addresses share the same base?
    public boolean sameBase(Address addr) { return addr.base.equals(base); }

    // fetch a NIL address
    public Address Nil() {
        return Address.getNil();
    }

    private int negate(int reloc) {
        switch (reloc) {
            case NIL: return NIL;
            case ZERO: return ZERO;
            case POS: return NEG;
            case NEG: return POS;
            default: throw new RuntimeException("Impossible error");
        }
    }

    // negate this address
    public void negate() {
        // NIL stays NIL; otherwise POS and NEG swap, so -(5+$x) is -5-$x.
        if (reloc == NIL) setNil();
        else set(-displ, negate(reloc), base);
    }

    // 1's complement of this address
    public void compl() throws DasmExcep {
        if (reloc == NIL) setNil();
        else if (reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        else set(~displ, ZERO, baseAbs);
    }

    // (this address) += (integer)
    public void add(long right) {
        if (reloc == NIL) this.setNil();
        else set(displ + right, reloc, base);
    }

    // (this address) -= (integer)
    public void subtract(long right) {
        if (reloc == NIL) this.setNil();
        else set(displ - right, reloc, base);
    }

    // (this address) += (address)
    public void add(Address right) throws DasmExcep {
        // Two based values add only as POS + NEG of the same base, which cancels to absolute:
        // (10+$t) + (-4-$t) gives 6.
        if (right.reloc == NIL || reloc == NIL) setNil();
        else if (reloc == ZERO) set(displ + right.displ, right.reloc, right.base);
        else if (right.reloc == ZERO) set(displ + right.displ, reloc, base);
        else if (!base.equals(right.base)) throw new DasmExcep(DasmExcep.Imposs);
        // POS + POS or NEG + NEG
        else if (right.reloc == reloc) throw new DasmExcep(DasmExcep.Imposs);
        else set(displ + right.displ, ZERO, baseAbs); // POS + NEG
    }

    // (this address) -= (address)
    public void subtract(Address right) throws DasmExcep {
        if (right.reloc == NIL || reloc == NIL) setNil();
        else if (reloc == ZERO) set(displ - right.displ, negate(right.reloc), right.base);
        else if (right.reloc == ZERO) set(displ - right.displ, reloc, base);
        else if (!base.equals(right.base)) throw new DasmExcep(DasmExcep.Imposs);
        else if (reloc != right.reloc) throw new DasmExcep(DasmExcep.Imposs);
        // POS - POS or NEG - NEG
        else set(displ - right.displ, ZERO, baseAbs);
    }

    // (this address) *= (address)
    public void mult(Address right) throws DasmExcep {
        // At most one operand may be based; 3 * (2+$t) gives 6+$t.
        if (right.reloc == NIL || reloc == NIL) setNil();
        else if (reloc == ZERO) set(right.displ * displ, right.reloc, right.base);
        else if (right.reloc == ZERO) set(right.displ * displ, reloc, base);
        else throw new DasmExcep(DasmExcep.Imposs);
    }

    // (this address) /= (address)
    public void div(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // ZERO OK
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // POS / ZERO OK, NIL otherwise
        else set(displ / right.displ, reloc, base);
    }

    // (this address) %= (address)
    public void mod(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // ZERO OK
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // POS % ZERO OK, NIL otherwise
        else set(displ % right.displ, reloc, base);
    }

    // (this address) <<= (address)
    public void lsh(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // bad operand:
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // bad shift:
        else if (reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        else set(displ << (int) right.displ, ZERO, baseAbs);
    }

    // (this address) >>= (address)
    public void rsh(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // bad operand:
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // bad shift:
        else if (reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        else set(displ >> (int) right.displ, ZERO, baseAbs);
    }

    // (this address) &= (address)
    public void and(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) {
            setNil();
        } else if (right.reloc != ZERO) { // bad operand
            throw new DasmExcep(DasmExcep.Imposs);
        } else if (reloc != ZERO) { // bad relocation
            throw new DasmExcep(DasmExcep.Imposs);
        } else {
            set(displ & right.displ, ZERO, baseAbs);
        }
    }

    // (this address) |= (address)
    public void or(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // bad operand:
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // bad relocation:
        else if (reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        else set(displ | right.displ, ZERO, baseAbs);
    }

    // (this address) ^= (address)
    public void xor(Address right) throws DasmExcep {
        if (reloc == NIL || right.reloc == NIL) setNil();
        // bad operand:
        else if (right.reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        // bad relocation:
        else if (reloc != ZERO) throw new DasmExcep(DasmExcep.Imposs);
        else set(displ ^ right.displ, ZERO, baseAbs);
    }

    // realign this address
    public void align(long stride) {
        // Rounds up to the next multiple: 13 with stride 8 gives 16. Stride must be nonzero.
        long rem = displ % stride;
        if (rem != 0) displ += stride - rem;
    }

    // is the address aligned on the stride?
    public boolean isAligned(long stride) { return displ % stride == 0; }

    // Move the address forward
    public void step(long count) { displ += count; }
}
