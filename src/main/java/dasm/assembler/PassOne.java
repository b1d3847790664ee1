/*
 * Runs the first pass over source statements. Each statement is dispatched by its opcode to an
 * Instruction from the OpTable, which calls back into this object to parse operands, define labels
 * and move the SegmentManager's location counter. The public fields are shared with those
 * handlers, so they read the same lexer position and error sink. Expressions are either evaluated
 * into an Address or only consumed with exprSkip. Op recovers from Overflow and Imposs by
 * discarding the rest of the line.
 */
package dasm.assembler;

/**
 * First pass of assembly. Assigns labels.
 */
public class PassOne {
  /**
   * Set false by the constructor and changed only through relocatable; nothing in this class reads
   * it.
   */
  public boolean isRelocatable;
  public Errors err;
  public Lexer lex;
  public IdTable idt;
  public SegmentManager segmgr;
  public OpTable instructions;
  public boolean debug = false;

  /** Constructor for PassOne. */
  public PassOne (Errors err, Lexer lex, IdTable idt, SegmentManager segmgr, OpTable ins) {
    this.err = err;
    this.lex = lex;
    this.idt = idt;
    isRelocatable = false;
    this.segmgr = segmgr;
    this. instructions = ins;
  }

  /** Change value of relocatable.*/
  public void relocatable (boolean enable) {
    isRelocatable = enable;
  }
  
  public void debug (String s) {
    if (debug) {
      System.out.println("---" + s + "---");
    }	
  }
  
  /** Parse an operations instruction. */
  public void Op (Token label, Token opcode) throws DasmExcep {
    try {
      // An opcode token of type 0 means the label stands alone, so it is defined without any table
      // lookup.
      if (opcode.type == 0) {
        defineLabel(label, opcode);
        return;
      }
      Instruction ins = instructions.lookup(opcode.value);
      if (ins == null) {
        err.error(opcode.position, Messages.OpsOpcUndef);
        // An unknown opcode is reported and its operands are discarded so the next statement
        // starts cleanly. No exception leaves Op in this case.
        lex.skipToEOL();
      }
      else {
        ins.passOne(label, opcode, this);
      }
    }
    catch (DasmExcep ee) {
      // Overflow and Imposs are recovered here by skipping the line; others reach the caller.
      if (ee.state == DasmExcep.Overflow ||
          ee.state == DasmExcep.Imposs) {
        lex.skipToEOL();
      }
      else {
        throw new DasmExcep(ee.state);
      }
    }
  }

  private void element (Address a) throws DasmExcep {
    if (lex.currToken.type == 5) {
      // numeric literal in the token's base
      long value=0;
      // Characters come from the token's pre text and are combined in the token's base, with
      // letters counting from 10. For example, "1F" in base 16 gives 1*16 + 15 = 31.
      for (int i=0; i<lex.currToken.pre.length(); i++) {
      	char c = lex.currToken.pre.charAt(i);  
        if ("0123456789".indexOf(c) != -1) {
          value = value*lex.currToken.base+c-'0';
        }
        else {
          value = value*lex.currToken.base+(Character.toUpperCase(c)-'A'+10);
        }
      }
      a.set(value);
      lex.nextToken();
    }
    else if (lex.currToken.type == 7) {
      // string packed into a value, at most 8 characters
      if (lex.currToken.value.length() > 8) {
        err.error(lex.currToken.position, Messages.OpsStrLong);
        throw new DasmExcep(DasmExcep.Syntax);
      }
      long value = 0;
      // Characters are packed one per 8 bits with the first one highest, so "AB" becomes 65*256 +
      // 66 = 16706. The 8-character limit keeps the result within a 64-bit long.
      for (int i=0; i<lex.currToken.value.length(); i++) {
        value = value*256+lex.currToken.value.charAt(i);	
      }
      a.set(value);
      lex.nextToken();
    }
    else if (lex.currToken.type == 4) {
      // A symbol must already be in the IdTable when this runs, so an unknown name, including a
      // label defined later in the source, is reported here.
      Value v = idt.lookup(lex.currToken.value);
      if (v == null) {
        err.error(lex.currToken.position, Messages.OpsLabelUndef);
        throw new DasmExcep(DasmExcep.Syntax);
      }
      else {
      	a.set(v.addressOf());
      	lex.nextToken();
      }
    }
    else if (lex.currToken.type == 14) {
      lex.nextToken();
      // Parentheses recurse into expr, which is the only way to group operations since expr
      // applies no precedence.
      expr(a);
      if (lex.currToken.type == 15) {
        lex.nextToken();
      }
      else {
      	err.error(lex.currToken.position, Messages.OpsRparenExpect);
      	throw new DasmExcep(DasmExcep.Syntax);
      }
    }
    else if (lex.currToken.type == 11) {
      // current location counter
      a.set(segmgr.addrOf());
      lex.nextToken();
    }
    else {
      err.error(lex.currToken.position, Messages.OpsExprExpect);
      throw new DasmExcep(DasmExcep.Syntax);
    }
  }
	
  public void expr (Address a) throws DasmExcep {
    Address operand;

    // A leading minus or a type 22 token applies only to the first element. In "-2+3" the 2 is
    // negated before 3 is added, giving 1.
    if ( (lex.currToken.type == 6) && lex.currToken.value.equals("-")) {
      lex.nextToken();
      element(a);
      a.negate();
    }
    else if (lex.currToken.type == 22) {
      lex.nextToken();
      element(a);
      a.compl();
    }
    else {
      element(a);
    }
    // One operand Address is reused for every right-hand element, and each element call overwrites
    // it through set or a nested expr.
    operand = Address.getZero();
    while (true) {
      Token tok = lex.currToken;
      if (lex.currToken.type == 6) {
        lex.nextToken();
        element(operand);

        // Operators are applied strictly left to right, so "2+3*4" gives (2+3)*4 = 20.
        if (tok.value.equals("+")) {
          a.add(operand);
        }
        else if (tok.value.equals("-")) {
          a.subtract(operand);
        }
        else if (tok.value.equals("*")) {
          a.mult(operand);
        }
        else if (tok.value.equals("/")) {
          a.div(operand);
        }
        else if (tok.value.equals("<<")) {
          a.lsh(operand);
        }
        else if (tok.value.equals(">>")) {
          a.rsh(operand);
        }
        else if (tok.value.equals("^")) {
          a.xor(operand);
        }
        else if (tok.value.equals("%")) {
          a.mod(operand);
        }
        else if (tok.value.equals("|")) {
          a.or(operand);
        }
        else if (tok.value.equals("&")) {
          a.and(operand);
        }
        else {
          // An operator token not in this list ends the expression with Syntax and no message.
          throw new DasmExcep(DasmExcep.Syntax);
        }
      }
      else {
        return;
      }
    }
  }

  private void elementSkip () throws DasmExcep {
    if (lex.currToken.type == 5) {
      lex.nextToken();
    }
    else if (lex.currToken.type == 7) {
      lex.nextToken();
    }
    else if (lex.currToken.type == 4) {
      lex.nextToken();
    }
    else if (lex.currToken.type == 14) {
      lex.nextToken();
      exprSkip();
      if (lex.currToken.type == 15)
        lex.nextToken();
      else {
        err.error(lex.currToken.position, Messages.OpsRparenExpect);
      	throw new DasmExcep(DasmExcep.Syntax);
      }
    }
    else if (lex.currToken.type == 11) {
      lex.nextToken();
    }
    else {
      err.error(lex.currToken.position, Messages.OpsExprExpect);
      throw new DasmExcep(DasmExcep.Syntax);
    }
  }
  
  public void exprSkip () throws DasmExcep {
    // Consumes the same token shapes as expr and element but evaluates nothing and looks up no
    // symbols, so undefined names pass here. Any type 6 token is accepted as a leading sign, not
    // only minus.
    if (lex.currToken.type == 6 || lex.currToken.type == 22) {
      lex.nextToken();
    }
    elementSkip();
    while (lex.currToken.type == 6) {
      lex.nextToken();
      elementSkip();
    }
  }

  
  public void comma () throws DasmExcep {
    if (lex.currToken.type == 9) {
      lex.nextToken();
    }
    else {
      // A missing comma throws Syntax without reporting a message.
      throw new DasmExcep(DasmExcep.Syntax);
    }
  }

  public void define (Token label) throws DasmExcep {
    Value v;
    // Check for multiple label definition
    if (label.type == 4) {
      v = idt.lookup(label.value);
      // A name may be defined when it is absent or its address equals Address.getNil(). It then
      // gets the current location counter as a LOCAL value. Labels that are not type 4 are
      // ignored.
      if (v == null || v.addressOf().equals(Address.getNil())) {
        v = new Value(segmgr.addrOf(),  Value.LOCAL);
        idt.enter(label.value, v);
      }
      else {
        err.error(label.position, Messages.OpsDuplicateDef);
        throw new DasmExcep(DasmExcep.Syntax);
      }
    }
  }

  
  private void defineLabel (Token label, Token opcode) throws DasmExcep {
    define(label);
    // Type 1 is required to follow a label that stands alone; anything else throws Syntax.
    if (lex.currToken.type != 1) {
      throw new DasmExcep(DasmExcep.Syntax);
    }
    return;
  }

  /** Processes any instruction, increments address by one instruction. */ 
  public void insAny (Token label, Token opcode) throws DasmExcep {
    debug("insAny= " + opcode.value);
    // Alignment comes before define so the label takes the aligned address. Each instruction then
    // takes 4 bytes, and its operands are discarded unparsed.
    segmgr.align(4);
    define(label);
    segmgr.addrStep(4);
    lex.skipToEOL();
  }
	
}
