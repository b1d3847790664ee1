/*
 * Encodes a two-floating-register instruction. The second register written goes in instrRRR's
 * first field and the first register written goes in its third, leaving the middle field zero.
 * Pass one only reserves space.
 */
package dasm.assembler;

public class InsFkFi implements Instruction {
   private int op;

   public InsFkFi(int op) {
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

      instr = pas.instrRRR(op, destReg, 0, sourceReg);

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, new Address(0));
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
