package dasm.assembler;

public class IncludePseudo implements Instruction {
   /**
    * Include lines with a file name are handled before any instruction is dispatched, so only an
    * .include without a string reaches here.
    */
   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.debug("dotInclude = " + inOpcode.value);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      pas.err.error(pas.lex.currToken.position, Messages.OpsStrExpect);
      throw new DasmExcep(DasmExcep.Syntax);
   }
}
