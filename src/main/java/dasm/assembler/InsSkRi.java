/*
 * Assembles a register read through registerS followed by a general register. Both are packed into
 * an RRR-format word with the middle slot 0.
 */
package dasm.assembler;

public class InsSkRi implements Instruction {
    private int op;

    public InsSkRi(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        SegmentManager segmgr = pass2.segmgr;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        // The operand order is the reverse of InsRkSi: the first operand is read with registerS,
        // the second with registerR.
        int rj = pass2.registerS();
        pass2.comma();
        int rk = pass2.registerR();
        // The second operand goes in the first argument position and the first operand in the
        // last.
        int word = pass2.instrRRR(op, rk, 0, rj);
        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
