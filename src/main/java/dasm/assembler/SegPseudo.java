package dasm.assembler;

@SuppressWarnings("Duplicates")
public class SegPseudo implements Instruction {

  // The operands of .SEG

  private Lexer lex;
  private SegmentManager segmgr;
  private Errors err;

  // Process the segment instruction

  public void passOne(Token L, Token tok, PassOne P)  throws DasmExcep {

    // initialize

    P.debug("dotSeg= "+tok.value);
    lex = P.lex;
    segmgr = P.segmgr;
    err = P.err;

    // Handle relocatability flag
    
    if (!P.isRelocatable) {
      err.error(tok.position,Messages.OpsAbsolute);
      throw new DasmExcep(DasmExcep.Syntax);
    }
    
    // Handle label

    if ( L.type != 0 ) {
        err.error(tok.position,Messages.OpsLabelIllegal);
        throw new DasmExcep(DasmExcep.Syntax);
    }
    
    // Handle name

    if ( lex.currToken.type != 4 ) {
        err.error(tok.position,Messages.OpsIdentExpect);
        throw new DasmExcep(DasmExcep.Syntax);
    }

    // Prepend "$" to name

    segmgr.create('$' +lex.currToken.value);
    lex.nextToken();
  }

  // Process the segment instruction

  public void passTwo(Token L, Token tok, PassTwo P)  throws DasmExcep {

    // initialize

    lex = P.lex;
    segmgr = P.segmgr;
    err = P.err;

    // Handle relocatability flag
    
    if (!P.isRelocatable)
      throw new DasmExcep(DasmExcep.Syntax);
    
    // Handle name

    if ( lex.currToken.type != 4 ) {
        err.error(tok.position,Messages.OpsIdentExpect);
        throw new DasmExcep(DasmExcep.Syntax);
    }

    // Prepend "$" to name

    segmgr.create('$' +lex.currToken.value);
    lex.nextToken();
    if ( P.listOn ) {
      P.listLc();
      P.listSpace();
      P.listLine();
    }
  }
}
