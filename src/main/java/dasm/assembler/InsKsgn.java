/*
 * Encodes a one-word instruction whose only operand is a target expression, turned into a signed
 * halfword displacement and packed by instrK; pass one only reserves space.
 */
package dasm.assembler;

public class InsKsgn implements Instruction {
   private int op;

   public InsKsgn(int op) {
      this.op = op;
   }

   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.insAny(inOptLabel, inOpcode);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      short displacement;
      int instr;

      Address expr = Address.getZero();
      Address displ = Address.getZero();
      Address here = Address.getZero();

      SegmentManager segmgr = pas.segmgr;
      Errors err = pas.err;
      Lexer lex = pas.lex;

      pas.checkAlign(4L, inOpcode.position);
      pas.define(inOptLabel);

      Location position = lex.currToken.position;

      // displacement is relative to the address after this instruction
      pas.expr(expr);
      displ.set(expr);
      // Example: at address 0x100 with target 0x120, here becomes 0x104 and displ becomes 0x1C.
      here.set(segmgr.addrOf());
      here.add(new Address(4L));
      displ.subtract(here);

      if (displ.relocOf() == Address.ZERO) {
         try {
            displacement = Numeric.sgnHalf(displ.displOf());
            // Masking keeps only the low 16 bits, so a displacement of -8 is passed as 0xFFF8
            // rather than as a sign-extended int.
            instr = pas.instrK(op, 0xFFFF & displacement);
         } catch (DasmExcep ex) {
            if (ex.state == DasmExcep.Overflow) {
               err.error(position, Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
         }
      } else {
         // If subtracting here leaves a relocation other than ZERO, the word gets zero and the
         // reference carries displ, which is already offset by here.
         segmgr.refCreate(2L, displ, Reference.SGNHALF);
         displacement = 0;
         instr = pas.instrK(op, displacement);
      }

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, displ);
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
