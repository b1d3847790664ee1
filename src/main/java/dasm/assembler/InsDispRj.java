/*
 * Encodes a one-word instruction taking a displacement with an index register, then a general
 * register read by registerR. Pass one reserves space through insAny, and pass two builds the word
 * with instrRRK, with the index register in the first register field.
 */
package dasm.assembler;

public class InsDispRj implements Instruction {
   private int op;

   public InsDispRj(int op) {
      this.op = op;
   }

   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.insAny(inOptLabel, inOpcode);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      int instr;
      short disp;

      SegmentManager segmgr = pas.segmgr;
      Lexer lex = pas.lex;
      Errors err = pas.err;

      pas.checkAlign(4L, inOpcode.position);
      pas.define(inOptLabel);

      // Recorded ahead of the displacement parse, so an overflow error marks where that operand
      // begins.
      Location position = lex.currToken.position;
      Address dispAddr = Address.getZero();
      int indexReg = pas.displacement(dispAddr);

      pas.comma();

      int destReg = pas.registerR();

      // ZERO relocation means the value is already final and must fit a signed halfword.
      if (dispAddr.relocOf() == Address.ZERO) {
         try {
            disp = Numeric.sgnHalf(dispAddr.displOf());
            instr = pas.instrRRK(op, indexReg, destReg, disp);
         } catch (DasmExcep ex) {
            if (ex.state == DasmExcep.Overflow) {
               err.error(position, Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
         }
      } else {
         // Here the halfword is written as zero, and a SGNHALF reference at offset 2 carries the
         // relocatable value.
         segmgr.refCreate(2L, dispAddr, Reference.SGNHALF);
         disp = 0;
         instr = pas.instrRRK(op, indexReg, destReg, disp);
      }

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, dispAddr);
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
