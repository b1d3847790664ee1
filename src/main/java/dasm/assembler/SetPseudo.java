package dasm.assembler;

/**
 * Associate a symbol with an address or absolute quantity.
 * 
 */
public class SetPseudo implements Instruction {

	/**
	 * Internal idTable for enter and get.
	 *
	 */
	private IdTable idt;
	/**
	 * Internal errors reference.
	 *
	 */
	private Errors err;

	@Override
	public void passOne(Token op1, Token op2, PassOne pl) throws DasmExcep {
		pl.debug("dotSet= " + op2.value);
		Address value = Address.getZero();
		err = pl.err;
		idt = pl.idt;
		// Type 4 is an identifier; .set needs a label to name the value.
		if (op1.type != 4) {   // not an identifier
			// Missing a label in .set
			err.error(op2.position, Messages.OpsLabelExpect);
			throw new DasmExcep(DasmExcep.Syntax);
		}
		pl.expr(value);
		// The symbol is entered again in pass two so that it takes the value found there, which
		// may differ from the pass one value when forward references are resolved.
		idt.enter(op1.value, new Value(value, Value.LOCAL));   
	}

	@Override
	public void passTwo(Token op1, Token op2, PassTwo pL) throws DasmExcep {
		Address value = Address.getZero();
		err = pL.err;
		idt = pL.idt;

		if (op1.type != 4) {   // not an identifier
			// Missing label in .set
			err.error(op2.position, Messages.OpsLabelExpect);
			throw new DasmExcep(DasmExcep.Syntax);
		}
		pL.expr(value);
		idt.enter(op1.value, new Value(value, Value.LOCAL));
		if (pL.listOn) {
			pL.listSpace();
			pL.listAddr(value);
			pL.listLine();
		}
	}
}
