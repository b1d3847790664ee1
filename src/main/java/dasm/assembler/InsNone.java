/*
 * Assembles an instruction with no operands. Pass one hands the line to insAny. Pass two checks
 * word alignment, defines the label and writes one word built from the opcode alone.
 */
package dasm.assembler;

/*
 * Instructions of form:
 *     [label] mnemonic ... comment   <eol>
 * where there are no operands.
 */
public class InsNone implements Instruction {
    private int op;
    private SegmentManager segmgr;

    public InsNone(int op) {
        this.op = op;
    }

    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep {
        pass1.insAny(label, mnemonic);
    }

    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep {
        this.segmgr = pass2.segmgr;
        pass2.checkAlign(4, mnemonic.position);
        pass2.define(label);
        // The operand field is passed as 0, so the word carries only op.
        int word = pass2.instrK(op, 0);
        if (pass2.listOn) {
            pass2.listLc();
            // No operand was parsed, so a zero address is listed beside the word.
            pass2.listWord(word, new Address(0));
            pass2.listLine();
        }
        segmgr.wordWrite(word);
    }
}
