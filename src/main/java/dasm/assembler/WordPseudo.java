package dasm.assembler;

/**
 * Generate a list of words (4 bytes).
 * Comma separated list.
 * 
 */
public class WordPseudo implements Instruction {

	@Override
	public void passOne(Token op1, Token op2, PassOne pl) throws DasmExcep {
		pl.debug("dotWord= " + op2.value);
		Lexer lex = pl.lex;
		SegmentManager segmgr = pl.segmgr;
		//
		// Align lc then execute the same as a .long.
		//
		segmgr.align(4l);  // word align
		pl.define(op1);
		do {
			pl.exprSkip();
			// Pass one only steps 4 bytes per expression so that the addresses match the wordWrite
			// calls made in pass two.
			segmgr.addrStep(4);
			if (lex.currToken.type == 1)   // EOL
				return;
			pl.comma();
		} while (true);
	}

	@Override
	public void passTwo(Token op1, Token op2, PassTwo pl) throws DasmExcep {
		Address value = Address.getZero();

		int word;
		boolean first = true;
		SegmentManager segmgr = pl.segmgr;
		Lexer lex = pl.lex;
		Errors err = pl.err;
		Location pos;
		pl.checkAlign(4l, op2.position);
		do {
			pos = lex.currToken.position;
			pl.expr(value);
			try {
				// Directive names longer than five characters select the unsigned form; the two
				// forms differ both in the range check and in the reference attribute they use,
				// UNSWORD or SGNWORD.
				if (op2.value.length() > 5) {   // unsigned word
					if (value.relocOf() == Address.ZERO)
						word = Numeric.unsWord(value.displOf());
					else {
						// For a relocatable value, 0 is written as a placeholder and a reference
						// at the current counter records what must be patched later.
						segmgr.refCreate(0l, value, Reference.UNSWORD);
						word = 0;
					}
				} else {   // signed word
					if (value.relocOf() == Address.ZERO)
						word = Numeric.sgnWord(value.displOf());
					else {
						segmgr.refCreate(0l, value, Reference.SGNWORD);
						word = 0;
					}
				}
			} catch (DasmExcep e) {
				// Overflow is reported at the position of the expression, but the
				// exception is rethrown in every case.
				if (e.state == DasmExcep.Overflow) 
					err.error(pos, Messages.OpsExprOflow);
				throw new DasmExcep(e.state);
			}
			if (pl.listOn) {
				pl.listLc();
				pl.listWord(word, value);
				if (first) {
					pl.listLine();
					first = false;
				} else
					pl.listBlank();
			}
			segmgr.wordWrite(word);
			if (lex.currToken.type == 1)   // EOL
				return;
			pl.comma();
		} while (true);
	}
}
