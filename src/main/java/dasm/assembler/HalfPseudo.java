/*
 * Emits one halfword per comma-separated expression. Pass one aligns to 2 bytes, defines the label
 * and reserves 2 bytes per expression. Pass two evaluates each expression, range-checks it and
 * writes either the value or a relocation reference.
 */
package dasm.assembler;

/**
 * class HalfPseudo implements instruction
 * .half   expressionlist
 */
public class HalfPseudo implements Instruction {
   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.debug("dotHalf= " + inOpcode.value);

      Lexer lex = pas.lex;
      SegmentManager segmgr = pas.segmgr;

      // Aligning before define gives the label the aligned address, not the address before any
      // padding.
      segmgr.align(2L);
      pas.define(inOptLabel);

      for (; ; ) {
         pas.exprSkip();
         segmgr.addrStep(2);
         if (lex.currToken.type == 1)
            return;

         pas.comma();
      }
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      short halfConst = 0;
      Address expr = Address.getZero();

      SegmentManager segmgr = pas.segmgr;
      Lexer lex = pas.lex;
      Errors err = pas.err;

      pas.checkAlign(2L, inOpcode.position);

      boolean listCodeOn = true;

      // process EXPRs separated by commas
      for (; ; ) {
         Location position = lex.currToken.position;

         pas.expr(expr);

         try {
            // An opcode spelled with more than five characters selects the unsigned range; a
            // five-character one such as .half selects the signed range.
            if (inOpcode.value.length() > 5) {
               if (expr.relocOf() == Address.ZERO)
                  halfConst = Numeric.unsHalf(expr.displOf());
               else {
                  // A value that is still relocatable is written as zero, with a reference at
                  // offset 0 covering the halfword itself.
                  segmgr.refCreate(0L, expr, Reference.UNSHALF);
                  halfConst = 0;
               }
            } else {
               if (expr.relocOf() == Address.ZERO)
                  halfConst = Numeric.sgnHalf(expr.displOf());
               else {
                  segmgr.refCreate(0L, expr, Reference.SGNHALF);
                  halfConst = 0;
               }
            }
         } catch (DasmExcep ex) {
            if (ex.state == DasmExcep.Overflow) {
               err.error(position, Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
         }

         if (pas.listOn) {
            pas.listLc();
            pas.listHalf(halfConst, expr);

            // Only the first halfword's listing row carries the source line; later ones get blank
            // rows.
            if (listCodeOn) {
               pas.listLine();
               listCodeOn = false;
            } else
               pas.listBlank();
         }

         segmgr.halfWrite(halfConst);

         if (lex.currToken.type == 1)
            return;

         pas.comma();
      }
   }
}
