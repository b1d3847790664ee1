package dasm.assembler;

/*
 * handles instructions of form
 *    [label] code rj, (displacement)
 * where the displacement is interpreted as a signed value.
 */
public class InsRjDisp implements Instruction {
    private int op;

    public InsRjDisp(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Address addr = Address.getZero();
        SegmentManager segmgr = pass2.segmgr;
        Lexer lex = pass2.lex;
        Errors err = pass2.err;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        // rj is the operand before the comma. ri comes from the parenthesised displacement
        // operand, which also fills addr.
        int rj = pass2.registerR();
        pass2.comma();

        Location position = lex.currToken.position;

        int ri = pass2.displacement(addr);
        int word;
        // Only a ZERO relocOf() is encoded now, as a signed half. Values outside that range report
        // an overflow. Any other value becomes a reference, and the field is written as 0.
        if (addr.relocOf() == Address.ZERO) {
            try {
                word = pass2.instrRRK(op, ri, rj, Numeric.sgnHalf(addr.displOf()));
            } catch (DasmExcep ex) {
                if (ex.state == DasmExcep.Overflow) {
                    err.error(position,Messages.OpsExprOflow);
                }
                throw new DasmExcep(ex.state);
            }
        } else {
            segmgr.refCreate(2, addr, Reference.SGNHALF);
            word = pass2.instrRRK(op, ri, rj, (short)0);
        }

        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, addr);
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
