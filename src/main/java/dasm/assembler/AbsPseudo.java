/*
 * Handles the absolute-segment pseudo-op in both passes: each pass makes the segment named
 * Address.baseAbs current in the segment manager, and pass one rejects a label on the line.
 */
package dasm.assembler;

public class AbsPseudo implements Instruction {
    /**
     * pass 1
     */
    public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
        pass1.debug("dotAbs= " + op.value);
        Errors err = pass1.err;
        SegmentManager segmgr = pass1.segmgr;

        // Type 0 is the empty label token the line parser passes when there is no label; a real
        // label is reported at the op's position and the line is abandoned with a Syntax state.
        if (label.type != 0) { // a label is present
            err.error(op.position, Messages.OpsLabelIllegal);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        segmgr.create(Address.baseAbs);
    }

    /**
     * pass 2
     */
    public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
        pass2.segmgr.create(Address.baseAbs);
        if (pass2.listOn) {
            pass2.listLc();
            pass2.listSpace();
            pass2.listLine();
        }
    }
}
