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
	public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
		pass1.debug("dotSet= " + op.value);
		Address value = Address.getZero();
		err = pass1.err;
		idt = pass1.idt;
		// Type 4 is an identifier; .set needs a label to name the value.
		if (label.type != 4) {   // not an identifier
			// Missing a label in .set
			err.error(op.position, Messages.OpsLabelExpect);
			throw new DasmExcep(DasmExcep.Syntax);
		}
		pass1.expr(value);
		// The symbol is entered again in pass two so that it takes the value found there, which
		// may differ from the pass one value when forward references are resolved.
		idt.enter(label.value, new Value(value, Value.LOCAL));   
	}

	@Override
	public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
		Address value = Address.getZero();
		err = pass2.err;
		idt = pass2.idt;

		if (label.type != 4) {   // not an identifier
			// Missing label in .set
			err.error(op.position, Messages.OpsLabelExpect);
			throw new DasmExcep(DasmExcep.Syntax);
		}
		pass2.expr(value);
		idt.enter(label.value, new Value(value, Value.LOCAL));
		if (pass2.listOn) {
			pass2.listSpace();
			pass2.listAddr(value);
			pass2.listLine();
		}
	}
}
