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
	public void passOne(Token op1, Token op2, PassOne pl) throws DasmExcep {
		pl.debug("dotStart= " + op2.value);
		err = pl.err;
		// Type 0 stands for the empty label slot; any other label is rejected.
		if (op1.type != 0) {
			// No label allowed in .start
			err.error(op2.position, Messages.OpsLabelIllegal);
			throw new DasmExcep(DasmExcep.Syntax);
		}
	}

	@Override
	public void passTwo(Token op1, Token op2, PassTwo pl) throws DasmExcep {
		Address value = Address.getZero();
		err = pl.err;
		ini = pl.ini;
		
		pl.expr(value);
		// set returns false when a start address is already recorded, so only the first .start
		// takes effect and later ones are reported as duplicates.
		if (ini.set(value)) {
			if (pl.listOn) {
				pl.listSpace();
				pl.listNum(value);
				pl.listLine();
			}
		} else {
			// Duplicate .start
			err.error(op2.position, Messages.IniDuplicate);	
		}				
	}
}
