/*
 * Handles an export directive over a comma-separated list of names; pass one only records the
 * names, and pass two checks that each one has received a real address from a definition somewhere
 * in the source, then lists the line.
 */
package dasm.assembler;

public class ExportPseudo implements Instruction {
   /**
    * Marks each listed identifier as EXPORTED, creating a nil-address entry for one not yet
    * seen so the later definition fills in the address.
    */
   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.debug("dotExport= " + inOpcode.value);

      Errors err = pas.err;
      IdTable idt = pas.idt;
      Lexer lex = pas.lex;

      Address emptyAddr = Address.getNil();

      if (inOptLabel.type != 0) {
         err.error(inOpcode.position, Messages.OpsLabelIllegal);
         throw new DasmExcep(DasmExcep.Syntax);
      }

      for (; ; ) {
         if (lex.currToken.type != 4) {
            err.error(inOpcode.position, Messages.OpsIdentExpect);
            throw new DasmExcep(DasmExcep.Syntax);
         }

         if (idt.exists(lex.currToken.value))
            idt.attributeSet(lex.currToken.value, Value.EXPORTED);
         else
            idt.enter(lex.currToken.value, new Value(emptyAddr, Value.EXPORTED));

         lex.nextToken();

         // The list ends at a token of type 1; any other token must be a comma followed by another
         // name.
         if (lex.currToken.type == 1) {
            return;
         }

         pas.comma();
      }
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      Lexer lex = pas.lex;
      IdTable idt = pas.idt;
      Errors err = pas.err;

      for (; ; ) {
         Location locLocation = lex.currToken.position;
         if (lex.currToken.type != 4)
            throw new DasmExcep(DasmExcep.Syntax);

         Value value = idt.lookup(lex.currToken.value);
         // A name that was never defined keeps the nil address from pass one, so it fails this
         // test; the error is recorded but the loop goes on, so every bad name on the line is
         // reported.
         if (value != null && value.addressOf().relocOf() != Address.NIL)
            idt.attributeSet(lex.currToken.value, Value.EXPORTED);
         else
            err.error(locLocation, Messages.OpsLabelUndef);

         lex.nextToken();

         if (lex.currToken.type == 1) {
            if (pas.listOn) {
               pas.listSpace();
               pas.listSpace();
               pas.listLine();
            }
            return;
         }

         pas.comma();
      }
   }
}
