package dasm.assembler;

/*
 * Instructions of form:
 *     label code LK
 * where the label defines the program counter value and the expression
 * is an immediate that is interpreted as a program counter relative displacement.
 */
public class InsLsgn implements Instruction {
    /**
     * Instructions of form [label] code LK, where LK is a program-counter-relative target encoded
     * in a signed 26-bit field.
     */
    private int op;
    private SegmentManager segmgr;
    private Errors err;
    private Lexer lex;

    public InsLsgn(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Address addr = Address.getZero();
        Address disp = Address.getZero();
        Address here = Address.getZero();
        int word;

        segmgr = pass2.segmgr;
        err = pass2.err;
        lex = pass2.lex;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);

        // Taken before the expression is parsed, so an overflow error points at the start of the
        // operand.
        Location position = lex.currToken.position;
        try {
            pass2.expr(addr);
            // Same base as the current location: the displacement runs from the next word. With
            // the instruction at 100 and the target at 120, the encoded value is 120 - 104 = 16.
            if (addr.sameBase(segmgr.addrOf())) {
                disp.set(addr);
                here.set(segmgr.addrOf());
                here.add(4);
                disp.subtract(here);
                word = pass2.instrK(op, Numeric.sgnVar(disp.displOf(),26));
            } else {
                // A target with another base is recorded as a reference, and the field is emitted
                // as 0.
                addr.subtract(new Address(4));
                disp.set(addr);
                segmgr.refCreate(0, disp, Reference.RELJUMP);
                word = pass2.instrK(op,0);
            }

            if (pass2.listOn) {
                pass2.listLc();
                pass2.listWord(word, disp);
                pass2.listLine();
            }
            segmgr.wordWrite(word);
        } catch (DasmExcep ex) {
            // The exception is always rethrown with the same state; only Overflow reports an
            // overflow.
            if (ex.state == DasmExcep.Overflow) {
                err.error(position,Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
        }
    }
}
