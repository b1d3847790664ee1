package dasm.assembler;

public class IncludePseudo implements Instruction {
   /**
    * Include lines are expected to be handled before any instruction is dispatched, so reaching
    * either pass here is treated as impossible.
    */
   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.debug("dotInclude = " + inOpcode.value);
      throw new RuntimeException("Impossible error");
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      throw new RuntimeException("Impossible error");
   }
}
