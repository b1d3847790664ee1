package dasm.assembler;

/*
 * Instructions of form:
 *     label code rj, LK
 * where the expression is interpreted as an unsigned value.
 */
public class InsRjKuns implements Instruction {
    private int op;

    public InsRjKuns(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Address addr = Address.getZero();
        SegmentManager segmgr = pass2.segmgr;
        Errors err = pass2.err;
        Lexer lex = pass2.lex;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        // rj goes in the second register slot, and the first slot is 0.
        int rj = pass2.registerR();
        pass2.comma();

        Location position = lex.currToken.position;

        pass2.expr(addr);
        int word;
        // Only a ZERO relocOf() is encoded now, as an unsigned half. Otherwise a reference is
        // recorded, with UNSHALF in place of the signed forms' SGNHALF, and the field is written
        // as 0.
        if (addr.relocOf() == Address.ZERO) {
            try {
                word = pass2.instrRRK(op, 0, rj, Numeric.unsHalf(addr.displOf()));
            } catch (DasmExcep ex) {
                if (ex.state == DasmExcep.Overflow) {
                    err.error(position,Messages.OpsExprOflow);
                }
                throw new DasmExcep(ex.state);
            }
        } else {
            segmgr.refCreate(2, addr, Reference.UNSHALF);
            word = pass2.instrRRK(op, 0, rj, (short)0);
        }

        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, addr);
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
