/*
 * Encodes an instruction with a floating register operand followed by a general register. The
 * general register goes in instrRRR's first field and the floating one in its third, with the
 * middle field zero.
 */
package dasm.assembler;

public class InsFkRi implements Instruction {
   private int op;

   public InsFkRi(int op) {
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

      int destReg = pas.registerR();

      instr = pas.instrRRR(op, destReg, 0, sourceReg);

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, new Address(0));
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
