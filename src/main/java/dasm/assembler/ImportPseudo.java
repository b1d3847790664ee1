/*
 * Handles an import directive. Pass one enters each comma-separated name with an address that
 * carries the '#'-prefixed name. Pass two only walks the same tokens again to consume the line and
 * produce its listing.
 */
package dasm.assembler;

public class ImportPseudo implements Instruction {
   /**
    * Each imported name gets an address with offset 0, relocation POS and the name prefixed
    * with '#', and attribute IMPORTED.
    */
   public void passOne(Token inOptLabel, Token inOpCode, PassOne pas) throws DasmExcep {
      pas.debug("dotImport= " + inOpCode.value);

      Address locAddr;
      Value locValue;
      Lexer lex = pas.lex;
      Errors err = pas.err;
      IdTable idt = pas.idt;

      if (inOptLabel.type != 0) {
         err.error(inOpCode.position, Messages.OpsLabelIllegal);
         throw new DasmExcep(DasmExcep.Syntax);
      }

      for (; ; ) {
         // Unlike the export directive, this error points at the offending token rather than at
         // the opcode.
         if (lex.currToken.type != 4) {
            err.error(lex.currToken.position, Messages.OpsIdentExpect);
            throw new DasmExcep(DasmExcep.Syntax);
         }

         locAddr = new Address(0L, Address.POS, '#' + lex.currToken.value);
         locValue = new Value(locAddr, Value.IMPORTED);

         // If the name is already in the table, enter keeps its existing attribute and only
         // replaces the address.
         idt.enter(lex.currToken.value, locValue);

         lex.nextToken();

         if (lex.currToken.type == 1)
            return;

         pas.comma();
      }
   }

   public void passTwo(Token inOptLabel, Token inOpCode, PassTwo pas) throws DasmExcep {
      Lexer lex = pas.lex;

      for (; ; ) {
         if (lex.currToken.type != 4)
            throw new DasmExcep(DasmExcep.Syntax);

         // don't need to call lookup here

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
