/*
 * Handles the string pseudo-ops: pass one only advances the location counter by each string's
 * length, and pass two writes each character as a byte. An op name longer than six characters adds
 * a zero byte after each string. Operands are comma-separated, and pass two stops with a Syntax
 * error at the first operand that is not a string.
 */
package dasm.assembler;

public class AsciiPseudo implements Instruction {
    /**
     * pass 1
     */
    public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
        pass1.debug("dotAscii= " + op.value);
        Lexer lex = pass1.lex;
        SegmentManager segmgr = pass1.segmgr;

        pass1.define(label);
        for (;;) {
            // Pass one does not check the token type; a non-string operand advances nothing here
            // and is reported in pass two.
            if (lex.currToken.type == 7) segmgr.addrStep(lex.currToken.value.length()); // string

            if (op.value.length() > 6) segmgr.addrStep(1); // .ASCIIZ

            lex.nextToken();
            if (lex.currToken.type == 1) return; // end of line
            pass1.comma();
        }
    }

    /**
     * pass 2
     */
    public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
        Lexer lex = pass2.lex;
        SegmentManager segmgr = pass2.segmgr;
        Errors err = pass2.err;
        boolean listOn = pass2.listOn;

        for (;;) {
            if (lex.currToken.type != 7) { // not a string
                err.error(lex.currToken.position, Messages.OpsStrExpect);
                throw new DasmExcep(DasmExcep.Syntax);
            }
            String str = lex.currToken.value;
            for (int i = 0; i < str.length(); i++) {
                // Only the directive's first byte gets a listing line carrying the source line;
                // listOn is a local copy, so clearing it does not turn listing off for later
                // lines.
                if (listOn) {
                    pass2.listLc();
                    pass2.listByte((byte) str.charAt(i), new Address(0));
                    pass2.listLine();
                    listOn = false;
                }
                // The cast keeps only the low 8 bits of each char.
                segmgr.byteWrite((byte) str.charAt(i));
            }
            if (op.value.length() > 6) {
                if (listOn) {
                    pass2.listLc();
                    pass2.listByte((byte) 0, new Address(0));
                    pass2.listLine();
                    listOn = false;
                }
                segmgr.byteWrite((byte) 0);
            }
            if (str.length() == 0 && pass2.listOn) {
                pass2.listLc(); // blank line
                pass2.listSpace();
                pass2.listLine();
            }
            lex.nextToken();
            if (lex.currToken.type == 1) return; // end of line
            pass2.comma();
        }
    }
}
