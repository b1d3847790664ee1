package dasm.assembler;

public class InsFjFiKuns implements Instruction {
   private int op;

   public InsFjFiKuns(int op) {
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

      // This register is always the destination field, with or without the optional second
      // register.
      int destReg = pas.registerF();

      pas.comma();

      // optional second floating register
      if (56 <= lex.currToken.type && lex.currToken.type <= 87) {
         sourceReg = pas.registerF();
         pas.comma();
      } else
         sourceReg = destReg;

      Location position = lex.currToken.position;
      Address expr = Address.getZero();
      pas.expr(expr);

      // ZERO relocation means the constant is already final and must fit an unsigned halfword.
      if (expr.relocOf() == Address.ZERO) {
         try {
            k = Numeric.unsHalf(expr.displOf());
            instr = pas.instrRRK(op, sourceReg, destReg, k);
         } catch (DasmExcep ex) {
            if (ex.state == DasmExcep.Overflow) {
               err.error(position, Messages.OpsExprOflow);
            }
            throw new DasmExcep(ex.state);
         }
      } else {
         // A constant not yet final is encoded as zero and an unsigned reference, UNSHALF, is
         // created at offset 2.
         segmgr.refCreate(2L, expr, Reference.UNSHALF);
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
