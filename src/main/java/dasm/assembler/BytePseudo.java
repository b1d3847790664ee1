/*
 * Handles the byte pseudo-ops: pass one reserves one byte per comma-separated expression without
 * evaluating it, and pass two evaluates each expression and writes one byte. An op name longer
 * than five characters selects the unsigned form. An absolute value is range-checked into a byte,
 * while a relocatable one writes 0 and records a reference of the matching signed or unsigned
 * kind.
 */
package dasm.assembler;

public class BytePseudo implements Instruction {
    /**
     * pass 1
     */
    public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
        pass1.debug("dotByte= " + op.value);
        SegmentManager segmgr = pass1.segmgr;
        Lexer lex = pass1.lex;

        pass1.define(label);
        for (;;) {
            // Only the byte count matters in pass one, so the expression is consumed rather than
            // evaluated.
            pass1.exprSkip();

            segmgr.addrStep(1);

            if (lex.currToken.type == 1) return; // end of line
            pass1.comma();
        }
    }

    /**
     * pass 2
     */
    public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
        Address argx = Address.getZero();
        Lexer lex = pass2.lex;
        SegmentManager segmgr = pass2.segmgr;
        Errors err = pass2.err;
        boolean prefix = true;
        byte bytex = 0;

        for (;;) {
            Location toErrors = lex.currToken.position;
            pass2.expr(argx);
            try {
                if (op.value.length() > 5) {
                    if (argx.relocOf() == Address.ZERO) bytex = Numeric.unsByte(argx.displOf()); // unsigned
                    else {
                        segmgr.refCreate(0, argx, Reference.UNSBYTE);
                        bytex = 0;
                    }
                } else {
                    if (argx.relocOf() == Address.ZERO) bytex = Numeric.sgnByte(argx.displOf()); // signed
                    else {
                        segmgr.refCreate(0, argx, Reference.SGNBYTE);
                        bytex = 0;
                    }
                }
            } catch (DasmExcep e) {
                // An Overflow from the sgnByte or unsByte range check gets its message at the
                // expression's start position; every state is rethrown, so the rest of the line is
                // abandoned.
                if (e.state == DasmExcep.Overflow) err.error(toErrors, Messages.OpsExprOflow);
                throw new DasmExcep(e.state);
            }
            if (pass2.listOn) {
                pass2.listLc();
                pass2.listByte(bytex, argx);
                if (prefix) {
                    pass2.listLine();
                    prefix = false;
                } else pass2.listBlank();
            }
            segmgr.byteWrite(bytex); // insert data

            if (lex.currToken.type == 1) return; // end of line
            pass2.comma();
        }
    }
}
