package dasm.assembler;

/**
 * Generate a list of words (4 bytes).
 * Comma separated list.
 * 
 */
public class WordPseudo implements Instruction {

	@Override
	public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
		pass1.debug("dotWord= " + op.value);
		Lexer lex = pass1.lex;
		SegmentManager segmgr = pass1.segmgr;
		//
		// Align lc then execute the same as a .long.
		//
		segmgr.align(4l);  // word align
		pass1.define(label);
		do {
			pass1.exprSkip();
			// Pass one only steps 4 bytes per expression so that the addresses match the wordWrite
			// calls made in pass two.
			segmgr.addrStep(4);
			if (lex.currToken.type == 1)   // EOL
				return;
			pass1.comma();
		} while (true);
	}

	@Override
	public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
		Address value = Address.getZero();

		int word;
		boolean first = true;
		SegmentManager segmgr = pass2.segmgr;
		Lexer lex = pass2.lex;
		Errors err = pass2.err;
		Location pos;
		pass2.checkAlign(4l, op.position);
		do {
			pos = lex.currToken.position;
			pass2.expr(value);
			try {
				// Directive names longer than five characters select the unsigned form; the two
				// forms differ both in the range check and in the reference attribute they use,
				// UNSWORD or SGNWORD.
				if (op.value.length() > 5) {   // unsigned word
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
			if (pass2.listOn) {
				pass2.listLc();
				pass2.listWord(word, value);
				if (first) {
					pass2.listLine();
					first = false;
				} else
					pass2.listBlank();
			}
			segmgr.wordWrite(word);
			if (lex.currToken.type == 1)   // EOL
				return;
			pass2.comma();
		} while (true);
	}
}
