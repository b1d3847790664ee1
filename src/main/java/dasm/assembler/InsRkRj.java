/*
 * Assembles one or two registers into an RRR-format word whose first argument is 0.
 */
package dasm.assembler;

public class InsRkRj implements Instruction {
    private int op;

    public InsRkRj(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        Lexer lex = pass2.lex;
        SegmentManager segmgr = pass2.segmgr;

        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        int rj = pass2.registerR();
        // With one operand, rk repeats rj, so "code r2" encodes r2 in both positions.
        int rk = rj;
        // A second register is read only when the current token has type 9.
        if (lex.currToken.type == 9) {
            pass2.comma();
            rk = pass2.registerR();
        }
        // The first argument is 0, rk goes second and rj goes third.
        int word = pass2.instrRRR(op, 0, rk, rj);
        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
