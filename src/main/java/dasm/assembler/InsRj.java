/*
 * Assembles an instruction whose single register operand goes in the second register slot of an
 * RRK-format word, not the first.
 */
package dasm.assembler;

/*
 * handles instruction of form
 *    [label] code rj
 */
public class InsRj implements Instruction {
    private int op;

    public InsRj(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        SegmentManager segmgr = pass2.segmgr;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        int rj = pass2.registerR();
        // The first register slot and the constant are 0, and rj goes in the second slot.
        int word = pass2.instrRRK(op, 0, rj, (short)0);
        if (pass2.listOn) {
            pass2.listLc();
            // A zero address is listed since no expression was parsed.
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
