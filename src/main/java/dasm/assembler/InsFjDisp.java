/*
 * Encodes a one-word instruction written as a floating register followed by a displacement with an
 * index register. The operand order is the reverse of InsDispFj, but the encoding is the same,
 * with the index register first in instrRRK.
 */
package dasm.assembler;

public class InsFjDisp implements Instruction {
   private int op;

   public InsFjDisp(int op) {
      this.op = op;
   }

   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.insAny(inOptLabel, inOpcode);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      short disp;
      int instr;

      SegmentManager segmgr = pas.segmgr;
      Errors err = pas.err;
      Lexer lex = pas.lex;

      pas.checkAlign(4L, inOpcode.position);
      pas.define(inOptLabel);

      int destReg = pas.registerF();

      pas.comma();

      Address dispAddr = Address.getZero();
      // Taken after the comma, so an overflow error marks the displacement rather than the
      // register.
      Location position = lex.currToken.position;
      int indexReg = pas.displacement(dispAddr);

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
         // A displacement that is not yet final is written as zero, leaving a signed reference at
         // byte offset 2 to carry it.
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
