package dasm.assembler;

/**
 * Specify the address of the start entry point.
 *
 */
public class StartPseudo implements Instruction {

	/**
	 * Local Errors.
	 *
	 */
	private Errors err;
	/**
	 * Local start address holder.
	 *
	 */
	private Ini ini;

	@Override
	public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
		pass1.debug("dotStart= " + op.value);
		err = pass1.err;
		// Type 0 stands for the empty label slot; any other label is rejected.
		if (label.type != 0) {
			// No label allowed in .start
			err.error(op.position, Messages.OpsLabelIllegal);
			throw new DasmExcep(DasmExcep.Syntax);
		}
	}

	@Override
	public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
		Address value = Address.getZero();
		err = pass2.err;
		ini = pass2.ini;
		
		pass2.expr(value);
		// set returns false when a start address is already recorded, so only the first .start
		// takes effect and later ones are reported as duplicates.
		if (ini.set(value)) {
			if (pass2.listOn) {
				pass2.listSpace();
				pass2.listNum(value);
				pass2.listLine();
			}
		} else {
			// Duplicate .start
			err.error(op.position, Messages.IniDuplicate);	
		}				
	}
}
