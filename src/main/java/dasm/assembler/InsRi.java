/*
 * Assembles an instruction whose only operand is a register. Pass two reads that register and
 * places it in the first register slot of an RRK-format word.
 */
package dasm.assembler;

/*
 * handles instructions where the single operand is a register:
 *    [label] code ri
 */
public class InsRi implements Instruction {
    private int op;

    public InsRi(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        SegmentManager segmgr = pass2.segmgr;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        int ri = pass2.registerR();
        // The register goes in the first slot; the second register slot and the 16-bit constant
        // are both 0.
        int word = pass2.instrRRK(op, ri, 0, (short)0);
        if (pass2.listOn) {
            pass2.listLc();
            // A zero address is listed because nothing relocatable was parsed.
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
