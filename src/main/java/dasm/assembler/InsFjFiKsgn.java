/*
 * Encodes a floating instruction with a destination register, an optional second register and a
 * signed 16-bit constant, packed by instrRRK with the second register first. Pass one only
 * reserves space.
 */
package dasm.assembler;

public class InsFjFiKsgn implements Instruction {
   private int op;

   public InsFjFiKsgn(int op) {
      this.op = op;
   }

   public void passOne(Token inOptLabel, Token inOpcode, PassOne pas) throws DasmExcep {
      pas.insAny(inOptLabel, inOpcode);
   }

   public void passTwo(Token inOptLabel, Token inOpcode, PassTwo pas) throws DasmExcep {
      short k;
      int instr;
      int sourceReg;

      SegmentManager segmgr = pas.segmgr;
      Errors err = pas.err;
      Lexer lex = pas.lex;

      pas.checkAlign(4L, inOpcode.position);
      pas.define(inOptLabel);

      int destReg = pas.registerF();

      pas.comma();

      // optional second floating register
      if (lex.currToken.type >= 56 && lex.currToken.type <= 87) {
         // A register token here (types 56 to 87) is the second register; otherwise the
         // destination register fills both register fields.
         sourceReg = pas.registerF();
         pas.comma();
      } else
         sourceReg = destReg;

      Location position = lex.currToken.position;
      Address expr = Address.getZero();
      pas.expr(expr);

      // ZERO relocation means the constant is already final and must fit a signed halfword.
      if (expr.relocOf() == Address.ZERO) {
         try {
            // A constant outside -32768..32767 makes sgnHalf report Overflow, which is logged at
            // the constant's position and rethrown.
            k = Numeric.sgnHalf(expr.displOf());
            instr = pas.instrRRK(op, sourceReg, destReg, k);
         } catch (DasmExcep ex) {
            if (ex.state == DasmExcep.Overflow) {
               err.error(position, Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
         }
      } else {
         // A relocatable constant goes in as zero, with a signed reference at byte offset 2.
         segmgr.refCreate(2L, expr, Reference.SGNHALF);
         k = 0;
         instr = pas.instrRRK(op, sourceReg, destReg, k);
      }

      if (pas.listOn) {
         pas.listLc();
         pas.listWord(instr, expr);
         pas.listLine();
      }

      segmgr.wordWrite(instr);
   }
}
