/*
 * Builds a fixed map from each directive or mnemonic name to the Instruction object that handles
 * it. The map is filled once in the constructor and read only through lookup. Names starting with
 * a dot map to directive handlers. Machine mnemonics map to encoder objects built with a fixed
 * integer value. Keys are exact, case-sensitive strings, and several names share a handler class
 * or even an identical value.
 */
package dasm.assembler;

import java.util.Hashtable;

/**
 * A symbol table of Instructions.
 */
public class OpTable {

  /** The symbol table. */
  private Hashtable<String, Instruction> opt;

  /** Constructor for OpTable. */
  public OpTable () {
    // Hashtable rejects null keys and values. Each value put below is a freshly built object, so
    // no two names share one instance.
    opt = new Hashtable<String, Instruction>();
    //
    // Pseudo Instructions
    //
    opt.put(".abs",     new AbsPseudo());
    opt.put(".align",   new AlignPseudo());
    opt.put(".ascii",   new AsciiPseudo());
    // .ascii and .asciiz get separate instances built the same way with no constructor argument,
    // as do the .byte/.byteu, .half/.halfu and .word/.wordu pairs.
    opt.put(".asciiz",  new AsciiPseudo());
    opt.put(".byte",    new BytePseudo());
    opt.put(".byteu",   new BytePseudo());
    opt.put(".equ",     new EquPseudo());
    opt.put(".export",  new ExportPseudo());
    opt.put(".half",    new HalfPseudo());
    opt.put(".halfu",   new HalfPseudo());
    opt.put(".import",  new ImportPseudo());
    opt.put(".include", new IncludePseudo());
    opt.put(".org",     new OrgPseudo());
    opt.put(".seg",     new SegPseudo());
    opt.put(".set",     new SetPseudo());
    opt.put(".space",   new SpacePseudo());
    opt.put(".start",   new StartPseudo());
    opt.put(".word",    new WordPseudo());
    opt.put(".wordu",   new WordPseudo());
    //
    // Machine instructions
    //
    opt.put("add",   new InsRkRiRj(0x20));
    // 0x4000004 is 0x4000000 plus 4. Later entries write the same base either as a literal or as
    // 0x4000000 + n; for example, cvtd2f gives 0x400000A.
    opt.put("addd",  new InsFkFiFj(0x4000004));
    opt.put("addf",  new InsFkFiFj(0x4000000));
    opt.put("addi",  new InsRjRiKsgn(0x8 << 26));
    opt.put("addu",  new InsRkRiRj(0x21));
    opt.put("addui", new InsRjRiKuns(0x9 << 26));
    opt.put("and",   new InsRkRiRj(0x24));
    opt.put("andi",  new InsRjRiKuns(0xC << 26));
    opt.put("beqz",  new InsRiKsgn(0x4 << 26));
    // bf has the same class and value as beqz, and bt below matches bnez, so each alias assembles
    // to identical bits.
    opt.put("bf",    new InsRiKsgn(0x4 << 26)); // alias for psuedo op
    opt.put("bfpf",  new InsKsgn(0x7 << 26));
    opt.put("bfpt",  new InsKsgn(0x6 << 26));
    opt.put("bnez",  new InsRiKsgn(0x5 << 26));
    opt.put("bt",    new InsRiKsgn(0x5 << 26)); // alias for pseudo op
    opt.put("clr",   new InsRj(0x8 << 26)); // alias for pseudo op
    opt.put("cvtd2f",new InsFkFi(0x4000000 + 10));
    opt.put("cvtd2i",new InsFkFi(0x4000000 + 11));
    opt.put("cvtf2d",new InsFkFi(0x4000000 + 8));
    opt.put("cvtf2i",new InsFkFi(0x4000000 + 9));
    opt.put("cvti2d",new InsFkFi(0x4000000 + 13));
    opt.put("cvti2f",new InsFkFi(0x4000000 + 12));
    opt.put("div",   new InsFkFiFj(0x4000000 + 15));
    opt.put("divd",  new InsFkFiFj(0x4000000 + 7));
    opt.put("divf",  new InsFkFiFj(0x4000003));
    opt.put("divi",  new InsFjFiKsgn(0x3F << 26));
    opt.put("divu",  new InsFkFiFj(0x4000000 + 23));
    opt.put("divui", new InsFjFiKuns(0x37 << 26));
    opt.put("eqd",   new InsFiFj(0x4000000 + 24));
    opt.put("eqf",   new InsFiFj(0x4000000 + 16));
    opt.put("ged",   new InsFiFj(0x4000000 + 29));
    opt.put("gef",   new InsFiFj(0x4000000 + 21));
    opt.put("gtd",   new InsFiFj(0x4000000 + 27));
    opt.put("gtf",   new InsFiFj(0x4000000 + 19));
    opt.put("halt",  new InsNone(0x01));
    opt.put("j",     new InsLsgn(0x2 << 26));
    opt.put("jal",   new InsLsgn(0x3 << 26));
    opt.put("jalr",  new InsRi(0x13 << 26));
    opt.put("jr",    new InsRi(0x12 << 26));
    opt.put("lb",    new InsRjDisp(0x20 << 26)); 
    opt.put("lbu",   new InsRjDisp(0x24 << 26)); 
    opt.put("ld",    new InsFjDisp(0x27 << 26)); 
    opt.put("led",   new InsFiFj(0x4000000 + 28));
    opt.put("lef",   new InsFiFj(0x4000000 + 20));
    opt.put("lf",    new InsFjDisp(0x26 << 26)); 
    opt.put("lh",    new InsRjDisp(0x21 << 26)); 
    opt.put("lhi",   new InsRjKuns(0xF << 26)); 
    opt.put("lhu",   new InsRjDisp(0x25 << 26)); 
    opt.put("ltd",   new InsFiFj(0x4000000 + 26));
    opt.put("ltf",   new InsFiFj(0x4000000 + 18));
    opt.put("lw",    new InsRjDisp(0x23 << 26)); 
    // mov shares the value 0x20 with add but uses a two-register class, so its operand form
    // differs while the base bits match.
    opt.put("mov",   new InsRkRj(0x20));
    opt.put("movd",  new InsFkFi(0x33));
    opt.put("movf",  new InsFkFi(0x32));
    opt.put("movfp2i", new InsRkFi(0x34));
    opt.put("movi",  new InsRjKsgn(0x8 << 26));
    opt.put("movi2fp", new InsFkRi(0x35));
    opt.put("movi2s",new InsSkRi(0x30));
    opt.put("movs2i",new InsRkSi(0x31));
    opt.put("movui",  new InsRjKuns(0x9 << 26));
    opt.put("mult",   new InsFkFiFj(0x4000000 + 14));
    opt.put("multd",  new InsFkFiFj(0x4000000 + 6));
    opt.put("multf",  new InsFkFiFj(0x4000000 + 2));
    opt.put("multi",  new InsFjFiKsgn(0x3E << 26));
    opt.put("multu",  new InsFkFiFj(0x4000000 + 22));
    opt.put("multui", new InsFjFiKuns(0x36 << 26));
    opt.put("ned",    new InsFiFj(0x4000000 + 25));
    opt.put("nef",    new InsFiFj(0x4000000 + 17));
    opt.put("neg",    new InsRkRj(0x20 + 2));
    opt.put("nop",    new InsNone(0));
    opt.put("or",     new InsRkRiRj(0x25));
    opt.put("ori",    new InsRjRiKuns(0xD << 26));
    opt.put("rfe",    new InsNone(1 << 30));
    // 0xA0 << 24 equals 0x28 << 26, which is 0xA0000000. Entries from here on use << 24 with
    // values four times larger. Because bit 31 is set the Java int is negative, but its bits are
    // unchanged.
    opt.put("sb",     new InsDispRj(0xA0 << 24));
    opt.put("sd",     new InsDispFj(0xBC << 24));
    opt.put("seq",    new InsRkRiRj(0x20 + 8));
    opt.put("seqi",   new InsRjRiKsgn(0x60 << 24));
    opt.put("sequ",   new InsRkRiRj(0x10));
    opt.put("sequi",  new InsRjRiKuns(0xC0 << 24));
    opt.put("sf",     new InsDispFj(0xB8 << 24));
    // (0x20 + 8 + 5) & 0x3f is 45, or 0x2D, and the mask keeps the sum within six bits. The same
    // pattern gives 0x2B for sgt, 0x2C for sle, 0x2A for slt and 0x29 for sne.
    opt.put("sge",    new InsRkRiRj((0x20 + 8 + 5) & 0x3f));
    opt.put("sgei",   new InsRjRiKsgn(0x74 << 24));
    opt.put("sgeu",   new InsRkRiRj(0x15));
    opt.put("sgeui",  new InsRjRiKuns((0xD4 << 24)));
    opt.put("sgt",    new InsRkRiRj((0x20 + 8 + 3) & 0x3f));
    opt.put("sgti",   new InsRjRiKsgn(0x6C << 24));
    opt.put("sgtu",   new InsRkRiRj(0x13));
    opt.put("sgtui",  new InsRjRiKuns(0xCC << 24));
    opt.put("sh",     new InsDispRj(0xA4 << 24));
    // sla and sll both use value 4 with the same class, and slai matches slli, so each pair is
    // interchangeable.
    opt.put("sla",    new InsRkRiRj(4));  // alias to sll
    opt.put("slai",   new InsRjRiKuns(0x50 << 24));
    opt.put("sle",    new InsRkRiRj((0x20 + 8 + 4) & 0x3f));
    opt.put("slei",   new InsRjRiKsgn(0x70 << 24));
    opt.put("sleu",   new InsRkRiRj(0x14));
    opt.put("sleui",  new InsRjRiKuns((0xD0 << 24)));
    opt.put("sll",    new InsRkRiRj(0x4));
    opt.put("slli",   new InsRjRiKuns(0x50 << 24));
    opt.put("slt",    new InsRkRiRj((0x20 + 8 + 2) & 0x3f));
    opt.put("slti",   new InsRjRiKsgn(0x68 << 24));
    opt.put("sltu",   new InsRkRiRj(0x12));
    opt.put("sltui",  new InsRjRiKuns(0xC8 << 24));
    opt.put("sne",    new InsRkRiRj((0x20 + 8 + 1) & 0x3f));
    opt.put("snei",   new InsRjRiKsgn(0x64 << 24));
    opt.put("sneu",   new InsRkRiRj(0x11));
    opt.put("sneui",  new InsRjRiKuns((0xC4 << 24)));
    opt.put("sra",    new InsRkRiRj(0x7));
    opt.put("srai",   new InsRjRiKuns(0x5C << 24));
    opt.put("srl",    new InsRkRiRj(0x6));
    opt.put("srli",   new InsRjRiKuns(0x58 << 24));
    opt.put("sub",    new InsRkRiRj(0x22));
    opt.put("subd",   new InsFkFiFj(0x4000004 + 1));
    opt.put("subf",   new InsFkFiFj(0x4000000 + 1));
    opt.put("subi",   new InsRjRiKsgn(0x28 << 24));
    opt.put("subu",   new InsRkRiRj(0x23));
    opt.put("subui",  new InsRjRiKuns(0x2c << 24));
    opt.put("sw",     new InsDispRj(0xAC << 24));
    opt.put("trap",   new InsLuns(0x44 << 24));
    opt.put("wait",   new InsNone(0x02));
    opt.put("xor",    new InsRkRiRj(0x26));
    opt.put("xori",   new InsRjRiKuns(0x38 << 24));
    opt.put("xw",     new InsDispRj(0xA8 << 24));
  }

  /** Find a column of Name in symbol table. */
  public Instruction lookup (String name) {
    // Returns null for any name not entered in the constructor, and Hashtable.get throws
    // NullPointerException on a null name. Callers must check for null, as PassOne.Op does.
    return opt.get(name);
  }
  
}
