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
	public void passOne(Token op1, Token op2, PassOne pl) throws DasmExcep {
		pl.debug("dotSpace= " + op2.value);
		Address addr = Address.getZero();
		err = pl.err;
		segmgr = pl.segmgr;
		lex = pl.lex;
		try {
			pl.define(op1);
			Location pos = lex.currToken.position;
			pl.expr(addr);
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
	public void passTwo(Token op1, Token op2, PassTwo pl) throws DasmExcep {
		Address value = Address.getZero();
		segmgr = pl.segmgr;
		lex = pl.lex;
		pl.expr(value);
		if (value.relocOf() != Address.ZERO) {
			/*
			 * Absolute expression expected
			 */
			throw new DasmExcep(DasmExcep.Syntax);
		}
		if (pl.listOn) {
			pl.listLc();
			pl.listNum(value);
			pl.listLine();
		}
		segmgr.blockNil(value.displOf());
	}
}
