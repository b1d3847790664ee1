package dasm.assembler;

/**
 * Reserve an arbitrary number of zero bytes in the current segment.
 * 
 */
public class SpacePseudo implements Instruction {

	/**
	 * Local errors.
	 *
	 */
	private Errors err;
	/**
	 * Local segment manager.
	 *
	 */
	private SegmentManager segmgr;
	/**
	 * Local Lexer.
	 *
	 */
	private Lexer lex;

	@Override
	public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
		pass1.debug("dotSpace= " + op.value);
		Address addr = Address.getZero();
		err = pass1.err;
		segmgr = pass1.segmgr;
		lex = pass1.lex;
		try {
			pass1.define(label);
			Location pos = lex.currToken.position;
			pass1.expr(addr);
			// ZERO relocation means absolute; a size that depends on a relocatable address
			// cannot be known here.
			if (addr.relocOf() != Address.ZERO) {   // not absolute
				// Expression isn't absolute in ".space"
				err.error(pos, Messages.OpsAbsExpect);
				throw new DasmExcep(DasmExcep.Syntax);
			} // if
			// Pass one only advances the counter; the zero bytes are written by blockNil in pass
			// two, which steps the counter by the same amount.
			segmgr.addrSet(segmgr.addrOf().displOf() + addr.displOf());
		} catch (DasmExcep e) {
			// Overflow is swallowed, and the rest of the line is skipped so that later lines still
			// get assembled; any other state is passed on.
			if (e.state != DasmExcep.Overflow)
				throw new DasmExcep(e.state)	;		
			lex.skipToEOL();
		}
	}

	@Override
	public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
		Address value = Address.getZero();
		segmgr = pass2.segmgr;
		lex = pass2.lex;
		pass2.expr(value);
		if (value.relocOf() != Address.ZERO) {
			/*
			 * Absolute expression expected
			 */
			throw new DasmExcep(DasmExcep.Syntax);
		}
		if (pass2.listOn) {
			pass2.listLc();
			pass2.listNum(value);
			pass2.listLine();
		}
		segmgr.blockNil(value.displOf());
	}
}
