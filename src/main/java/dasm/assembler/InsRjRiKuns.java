/*
 * Assembles rj, an optional ri and an unsigned half-word constant. When no second register is
 * given, ri repeats rj. A constant with ZERO relocation is encoded now through unsHalf, and an
 * Overflow is reported at the expression. Any other value is recorded as an UNSHALF reference at
 * offset 2, and its field is written as 0.
 */
package dasm.assembler;

public class InsRjRiKuns implements Instruction {
    private int op;

    public InsRjRiKuns(int op) {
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
        int rj = pass2.registerR();
        pass2.comma();
        // Defaults ri to rj, so a line with only one register encodes it in both slots.
        int ri = rj;
        // optional second register operand
        if (24 <= lex.currToken.type && lex.currToken.type <= 55) {
            // This path is taken only when the token after the first comma has type 24 through 55,
            // and a second comma must follow it.
            ri = pass2.registerR();
            pass2.comma();
        }

        // Taken before expr so an error points at the expression, not at a register.
        Location position = lex.currToken.position;

        pass2.expr(addr);
        int word;
        // Only a ZERO relocOf() is encoded now, as an unsigned half. Otherwise a reference is
        // recorded, with UNSHALF in place of the signed forms' SGNHALF.
        if (addr.relocOf() == Address.ZERO) {
            try {
                word = pass2.instrRRK(op, ri, rj, Numeric.unsHalf(addr.displOf()));
            } catch (DasmExcep ex) {
                if (ex.state == DasmExcep.Overflow) {
                    err.error(position,Messages.OpsExprOflow);
                }
                // The error is reported once here, then rethrown with the same state.
                throw new DasmExcep(ex.state);
            }
        } else {
            segmgr.refCreate(2, addr, Reference.UNSHALF);
            // The zero field and the recorded reference stand in for the value.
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
