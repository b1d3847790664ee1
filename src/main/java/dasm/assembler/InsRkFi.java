/*
 * Assembles a general register followed by a register read through registerF. Both are packed into
 * an RRR-format word with the middle slot 0.
 */
package dasm.assembler;

public class InsRkFi implements Instruction {
    private int op;

    public InsRkFi(int op) {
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
        pass2.comma();
        // The second operand is parsed with registerF rather than registerR.
        int rk = pass2.registerF();
        // The registerF value goes in the first argument position, 0 in the second and rj in the
        // third.
        int word = pass2.instrRRR(op, rk, 0, rj);
        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
