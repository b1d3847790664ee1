/*
 * Encodes a two-register floating instruction. Both operands go through registerF; the first goes
 * in instrRRR's first register field and the second in its second, with the third field zero. Pass
 * one only reserves space.
 */
package dasm.assembler;

public class InsFiFj implements Instruction {
   private int op;

   public InsFiFj(int op) {
      this.op = op;
   }

   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.insAny(inOptLabel, inOpcode);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      int instr;

      SegmentManager segmgr = pas.segmgr;

      pas.checkAlign(4L, inOpcode.position);
      pas.define(inOptLabel);

      int sourceReg = pas.registerF();

      pas.comma();

      int destReg = pas.registerF();

      instr = pas.instrRRR(op, sourceReg, destReg, 0);

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, new Address(0));
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
