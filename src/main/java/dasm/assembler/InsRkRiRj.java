/*
 * Assembles a two- or three-register instruction into an RRR-format word. The token after the
 * second register decides the form. The two-register form reuses the first register, so both forms
 * fill all three slots.
 */
package dasm.assembler;

/*
 * handles instruction of form
 *    [label] code rk, rj, ri
 * or this form:
 *    [label] code rk, ri
 */
public class InsRkRiRj implements Instruction {
    private int op;

    public InsRkRiRj(int op) {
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
        pass2.comma();
        int rk = pass2.registerR();
        int ri;
        // A token of type 9 after the second register selects the three-register form; the token
        // is skipped and a third register is read.
        if (lex.currToken.type == 9) {
            lex.nextToken();
            ri = pass2.registerR();
        } else {
            // In the two-register form "code a, b", ri becomes b and rk becomes a, so a fills both
            // the first and third argument positions.
            ri = rk;
            rk = rj;
        }
        int word = pass2.instrRRR(op, rk, ri, rj);
        if (pass2.listOn) {
            pass2.listLc();
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
