package dasm.assembler;

/**
 * `.org' instruction.
 */
public class OrgPseudo implements Instruction {

  private Lexer lex;
  private SegmentManager segmgr;
  private Errors err;

  /**
   * Fields are filled from the pass on every call, so one shared instance serves each .org line.
   */
  public void passOne (Token label, Token opcode, PassOne pass) throws DasmExcep {
    pass.debug("dotOrg= " + opcode.value); 
    Address a = Address.getZero();
    lex = pass.lex;
    segmgr = pass.segmgr;
    err = pass.err;
    try {
      Location l = lex.currToken.position;
      pass.expr(a);
      // The new location must be absolute or relocatable against the current segment; only its
      // displacement is stored, so a value from another segment could not be placed.
      if (!(a.isAbsBased() || a.sameReloc(segmgr.addrOf()))) {
        err.error(l, Messages.OpsAbsExpect);
        throw new DasmExcep(DasmExcep.Syntax);
      }
      else {
        segmgr.addrSet(a.displOf());
      }
      // The label is defined after the counter moves, so it takes the new address.
      pass.define(label);
    }
    catch (DasmExcep ee) {
      // Overflow drops the rest of the line and carries on; any other state goes up to the caller.
      if (ee.state == DasmExcep.Overflow) {
        lex.skipToEOL();
        return;
      }
      else {
        throw new DasmExcep(ee.state);
      }
    }
  }
  
  public void passTwo (Token label, Token opcode, PassTwo pass) throws DasmExcep {
    Address a = Address.getZero();
    lex = pass.lex;
    segmgr = pass.segmgr;
    pass.expr(a); // parse expression past .org directive
    // pass one has already reported errors in the expression, so the
    // only failure left here is an expression that is not absolute
    if (!(a.isAbsBased()|| a.sameReloc(segmgr.addrOf()))) {
      throw new DasmExcep(DasmExcep.Syntax);
    }
    else {
      // The counter is set again here, so pass two follows the same layout as pass one.
      segmgr.addrSet(a.displOf());
    }
    if (pass.listOn) {
      pass.listSpace();
      pass.listNum(a);
      pass.listLine();
    }
  }
  
}
