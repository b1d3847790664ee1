/*
 * Handles the alignment pseudo-op, whose operand is a power-of-two exponent: both passes round the
 * current segment's location counter up to that boundary, so pass one's label addresses match
 * where pass two lays down bytes.
 */
package dasm.assembler;

public class AlignPseudo implements Instruction {
    /**
     * pass 1
     */
    public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
        pass1.debug("dotAlign= " + op.value);
        Address argx = Address.getZero();
        Errors err = pass1.err;
        Lexer lex = pass1.lex;
        SegmentManager segmgr = pass1.segmgr;

        if (label.type != 0) { // a label is present
            err.error(op.position, Messages.OpsLabelIllegal);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        pass1.expr(argx);
        if (argx.relocOf() != Address.ZERO) throw new DasmExcep(DasmExcep.Syntax);

        // mask is 2^n - 1 and (lc + mask) & ~mask rounds up, since + binds tighter than &; e.g.
        // n=3, lc=13 gives mask 7 and (13+7)&~7 = 16, while an aligned lc=16 stays 16.
        long mask = (long) Math.pow(2, argx.displOf()) - 1;

        segmgr.addrSet((segmgr.addrOf(segmgr.current)).displOf() + mask & ~mask);

        lex.nextToken();
    }

    /**
     * pass 2
     */
    public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
        Address argx = Address.getZero();
        SegmentManager segmgr = pass2.segmgr;

        pass2.expr(argx);
        long align = argx.displOf();
        long mask = (long) Math.pow(2, align) - 1;
        segmgr.addrSet(segmgr.addrOf(segmgr.current).displOf() + mask & ~mask);
        if (pass2.listOn) {
            pass2.listSpace();
            pass2.listNum(new Address(align));
            pass2.listLine();
        }
    }
}
