/*
 * Encodes a three-floating-register instruction. instrRRR receives the registers rotated, so
 * operands written a, b, c are packed as b, c, a. Pass one only reserves space through insAny.
 */
package dasm.assembler;

public class InsFkFiFj implements Instruction {
   private int op;

   public InsFkFiFj(int op) {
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

      int reg1 = pas.registerF();

      pas.comma();

      int reg2 = pas.registerF();

      pas.comma();

      int reg3 = pas.registerF();

      instr = pas.instrRRR(op, reg2, reg3, reg1);

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, new Address(0));
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
