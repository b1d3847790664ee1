/*
 * Assembles a register plus a program-counter-relative signed half-word operand. A target in the
 * current segment's base is turned into a displacement now. Any other target is recorded through
 * refCreate as a RELHALF reference, and its field is written as 0.
 */
package dasm.assembler;

/*
 * handles instruction of form
 *    [label] code ri, LK
 * where the operand LK is interpreted as a signed value.
 */
public class InsRiKsgn implements Instruction {
    private int op;

    public InsRiKsgn(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Address addr = Address.getZero();
        Address disp = Address.getZero();
        Address here = Address.getZero();

        SegmentManager segmgr = pass2.segmgr;
        Errors err = pass2.err;
        Lexer lex = pass2.lex;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        int ri = pass2.registerR();
        pass2.comma();
        // Taken before expr so an overflow error points at the start of the expression.
        Location position = lex.currToken.position;

        pass2.expr(addr);
        int word;
        if (addr.sameBase(segmgr.addrOf())) {
            disp.set(addr);
            here.set(segmgr.addrOf());
            // Displacement counts from the word after this instruction: target 0x108 with the
            // instruction at 0x100 gives here 0x104 and disp 4.
            here.add(4);
            disp.subtract(here);
            try {
                word = pass2.instrRRK(op, ri, 0, Numeric.sgnHalf(disp.displOf()));
            } catch (DasmExcep ex) {
                // Only Overflow gets its own message; every state is then rethrown unchanged.
                if (ex.state == DasmExcep.Overflow) {
                    err.error(position,Messages.OpsExprOflow);
                }
                throw new DasmExcep(ex.state);
            }
        } else {
            // The target is reduced by 2 before a reference is recorded at byte offset 2 of the
            // word.
            addr.subtract(new Address(2));
            disp.set(addr);
            segmgr.refCreate(2, disp, Reference.RELHALF);
            word = pass2.instrRRK(op, ri, 0, (short)0);
        }

        if (pass2.listOn) {
            pass2.listLc();
            // disp is listed on both paths; on the reference path it holds the target minus 2.
            pass2.listWord(word, disp);
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
