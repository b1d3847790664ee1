package dasm.assembler;

/*
 * handles the assembly of a specific instruction. Some instruction share
 * common operand processing so a single object is written for each
 * instruction format.
 */
public interface Instruction {
    /**
     * Every machine-instruction format delegates this call to insAny.
     */
    public void passOne(Token label, Token mnemonic, PassOne pass1) throws DasmExcep;
    /**
     * Parses the operands and writes one aligned word.
     */
    public void passTwo(Token label, Token mnemonic, PassTwo pass2) throws DasmExcep;
}
