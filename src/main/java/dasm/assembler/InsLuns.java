package dasm.assembler;

/*
 * Instructions of form:
 *     label code LU
 * where the expression is an immediate that is interpreted as an
 * unsigned value.
 */
public class InsLuns implements Instruction {
    private int op;

    public InsLuns(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    /**
     * Only a ZERO relocOf() is encoded now.
     */
    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Address addr = Address.getZero();
        SegmentManager segmgr;
        Errors err;
        Lexer lex;

        segmgr = pass2.segmgr;
        err = pass2.err;
        lex = pass2.lex;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);

        // Taken before the expression so that an overflow error points at the start of the
        // operand.
        Location position = lex.currToken.position;

        pass2.expr(addr);
        int word;
        // The value must fit an unsigned byte, or Overflow reports it. Any other value is
        // recorded as a reference, and the field is written as 0.
        if (addr.relocOf() == Address.ZERO) {
            try {
                word = pass2.instrK(op, 0xFF & Numeric.unsByte(addr.displOf()));
            } catch (DasmExcep ex) {
                if (ex.state == DasmExcep.Overflow) {
                    err.error(position, Messages.OpsExprOflow);
                }
                throw new DasmExcep(ex.state);
            }
        } else {
            segmgr.refCreate(3, addr, Reference.UNSBYTE);
            word = pass2.instrK(op,0);
        }

        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, addr);
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
