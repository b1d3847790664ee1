/*
 * Second-pass assembly driver. Op looks up each line's mnemonic in the OpTable and hands the line
 * to that Instruction's passTwo, which calls back into this object to parse operands (expressions,
 * registers, displacements, commas), to encode instructions and to print the listing. All parsing
 * reads the shared Lexer's current token and advances it. Errors go to Errors and are signalled
 * with DasmExcep; Op absorbs the Syntax, Imposs and Overflow states by listing the line and
 * skipping to its end. Listing text goes to standard output only while listOn is set.
 */
package dasm.assembler;

public class PassTwo {
    public Errors err;             // Error listing device
    public Ini    ini;
    public Lexer  lex;             // Lexical analyzer
    public IdTable    idt;             // Identifier table
    public SegmentManager segmgr;          // Segment manager
    public OpTable instructions;

    public  boolean isRelocatable;  // = true when compiling relocatable code
    public  boolean listOn;         // = true when listing is enabled

    public  boolean debug = true;

    // The constructor

    public PassTwo(Errors e, Lexer l, IdTable i, SegmentManager s, Ini ini, OpTable ins) {
        this.err            = e;
        this.lex            = l;
        this.idt            = i;
        this.ini = ini;
        // Both modes start off; callers switch them on through relocatable() and listing().
        this.isRelocatable  = false;
        this.listOn         = false;
        this.segmgr         = s;
        this.instructions = ins;
    }

    // Listing utilities

    public void relocatable(boolean what){ isRelocatable = what; }
    public void listing(boolean what){ listOn = what; }

    public void listSpace() {
        System.out.print("           ");
    }

    public void listReloc(Address A) {
        // SegPseudo names segments with a leading '$', so only segment-based addresses get a
        // relocation sign; any other base prints "#".
        if (A.baseOf().charAt(0) == '$') {
            // Only relocOf values NIL to NEG have a column symbol. Any other value is treated as a
            // broken Address invariant.
            switch (A.relocOf()) {    // print relocation symbol
                case Address.NIL:
                    System.out.print("?  "); break;
                case Address.ZERO:
                    System.out.print("   "); break;
                case Address.POS:
                    System.out.print("+  "); break;
                case Address.NEG:
                    System.out.print("-  "); break;
                default:
                    throw new RuntimeException("Impossible error");
            }
        } else System.out.print("#  ");
    }

    public void listAddr(Address A)                throws DasmExcep {
        // The displacement is printed as an unsigned word, followed by the relocation column.
        System.out.print(Numeric.image(Numeric.unsWord(A.displOf())));
        listReloc(A);
    }

    public void listNum(Address A) {
        // Prints "=" and the signed displacement, right-justified to 8 characters, so constants
        // can be told apart from addresses.
        System.out.print(Numeric.Rjust("="+Numeric.image(A.displOf()), 8));
        listReloc(A);
    }

    public void listLc() throws DasmExcep {
        listAddr(segmgr.addrOf());
    }

    public void listWord(int W, Address A) {
        System.out.print(Numeric.image(W));
        listReloc(A);
    }

    public void listHalf(short HW, Address A) {
        // The halfword's position within its four-byte word picks the column. For example,
        // displacement 6 gives 6/2 = 3, which is odd, so the value is padded on the left and
        // printed in the right half.
        if ((segmgr.addrOf().displOf()/2) % 2 == 0) {
            System.out.print(Numeric.image(HW));
            listReloc(A);
            System.out.print("    ");   // extra space
        }
        else {
            System.out.print("    ");   // extra space
            System.out.print(Numeric.image(HW));
            listReloc(A);
        }
    }

    public void listByte(byte B, Address A) {
        // Each byte position within the word shifts the value two columns right. For example,
        // displacement 9 gives 9 % 4 = 1, so two leading spaces and four trailing ones. A negative
        // displacement gives a negative remainder and reaches the default.
        switch ((int) (segmgr.addrOf().displOf() % 4)) {
            case 0:
                System.out.print(Numeric.image(B));
                listReloc(A);
                System.out.print("      "); // six extra spaces
                break;
            case 1:
                System.out.print("  ");
                System.out.print(Numeric.image(B));
                listReloc(A);
                System.out.print("    "); // four extra spaces
                break;
            case 2:
                System.out.print("    ");   // four extra spaces
                System.out.print(Numeric.image(B));
                listReloc(A);
                System.out.print("  ");
                break;
            case 3:
                System.out.print("      ");   // six extra spaces
                System.out.print(Numeric.image(B));
                listReloc(A);
                break;
            default:
                throw new RuntimeException("Impossible error");
        }
    }

    public void listLine() {
        System.out.print("  ");
        System.out.print(lex.currentLine());
        System.out.print('\n');
    }
    public void listBlank() { System.out.print('\n'); }

    // dispatch to the instructions

    public void Op(Token L, Token tok)  throws DasmExcep {

        try {
            // An operation token of type 0 means the line has no mnemonic, so defLabel only checks
            // that the line ends and lists it.
            if (tok.type == 0) {
                defLabel(L, tok, -1);
            } else {
                Instruction ins = instructions.lookup(tok.value);
                // An unknown mnemonic raises no error here; the line is listed and skipped.
                if (ins == null) { // fail
                    if (listOn) {
                        listLc();
                        listSpace();
                        listLine();
                    }
                    lex.skipToEOL();
                    return;
                }
                ins.passTwo(L, tok, this);
            }
        } catch (DasmExcep e) {
            // Syntax, Imposs and Overflow list the line and skip to its end, so the next line starts
            // clean.
            // Any other state is rethrown and ends processing of this line in the caller.
            switch (e.state) {
                case DasmExcep.Imposs:
                case DasmExcep.Overflow:
                    if (listOn) {
                        listLc();
                        listSpace();
                        listLine();
                    }
                    lex.skipToEOL();
                    break;

                case DasmExcep.Syntax:
                    if (listOn) {
                        listLc();
                        listSpace();
                        listLine();
                    }
                    lex.skipToEOL();
                    return;

                default:
                    throw new DasmExcep(e.state);
            }
        }
    }

    // expression evaluation

    private void element(Address A) throws DasmExcep {
        // A numeric literal: its characters in pre are accumulated in the token's base, with
        // letters counting from 10. For example, "1F" in base 16 gives 1*16 + 15 = 31.
        if (lex.currToken.type == 5) {
            long value = 0;
            for (int i = 0; i < lex.currToken.pre.length(); i++) {
                char ch = lex.currToken.pre.charAt(i);
                if ("0123456789".indexOf(ch) != -1)
                    value = (value * lex.currToken.base) + (ch-'0');
                else
                    value = (value * lex.currToken.base) + (Character.toUpperCase(ch)-'A'+10);
            }
            A.set(value);
            lex.nextToken();
        } else if (lex.currToken.type == 7) {
            // A string constant of 1 to 8 characters is packed big-endian, one byte per character.
            // For example, "AB" gives 65*256 + 66 = 16706.
            if (lex.currToken.value.length() < 1 || lex.currToken.value.length() > 8) {
                err.error(lex.currToken.position, Messages.OpsStrLong);
                A.setNil();
                return;
            }
            long v = 0;
            for (int i = 0; i < lex.currToken.value.length(); i++) {
                v = 256 * v + lex.currToken.value.charAt(i);
            }
            A.set(v);
            lex.nextToken();
        } else if (lex.currToken.type == 4) {
            Value V = idt.lookup(lex.currToken.value);
            // An undefined or nil symbol is reported and makes A nil, but the token is still
            // consumed, so parsing of the expression goes on.
            if (V == null || V.addressOf().relocOf() == Address.NIL) {
                err.error(lex.currToken.position, Messages.OpsLabelUndef);
                A.setNil();
            } else {
                A.set(V.addressOf());
            }
            lex.nextToken();
        } else if (lex.currToken.type == 14) {
            // A parenthesised subexpression recurses into expr. A missing ")" makes A nil without
            // consuming the offending token.
            lex.nextToken();
            expr(A);
            if (lex.currToken.type != 15) {
                err.error(lex.currToken.position, Messages.OpsRparenExpect);
                A.setNil();
            } else
                lex.nextToken();
        } else if (lex.currToken.type == 11) {
            // Type 11 stands for the current location counter.
            A.set(segmgr.addrOf());
            lex.nextToken();
        } else {
            err.error(lex.currToken.position, Messages.OpsExprExpect);
            // Syntax makes Op list the line and skip the rest of it.
            throw new DasmExcep(DasmExcep.Syntax);
        }
    }

    public void expr(Address A) throws DasmExcep {
        Address B;
        Token op;
        // The start token is kept so that a complement failure is reported at the beginning of the
        // expression.
        Token exprStart = lex.currToken;

        // Handle the two unary operators
        if (lex.currToken.type == 6
                && lex.currToken.value.equals("-")) {
            lex.nextToken();
            element(A);
            A.negate();
        } else if (lex.currToken.type == 22) {
            lex.nextToken();
            element(A);
            try {
                A.compl();
            } catch (DasmExcep e) {
                // Imposs means the operation cannot be applied to this value. It is reported as
                // an impossible expression, and the value becomes nil.
                if (e.state == DasmExcep.Imposs) {
                    err.error(exprStart.position, Messages.OpsExprImpos);
                    A.setNil();
                } else
                    throw new DasmExcep(e.state);
            }
        } else {
            element(A);
        }

        // handle the binary operators
        B = Address.getZero();
        for (;;) {
            op = lex.currToken;
            // Any type-6 token ends up here as a binary operator. A value not matched below is
            // reported and raises Syntax.
            if (lex.currToken.type != 6)
                break;

            try {
                lex.nextToken();
                element(B);

                if (op.value.equals("+")) {
                    A.add(B);
                } else if (op.value.equals("-")) {
                    A.subtract(B);
                } else if (op.value.equals("*")) {
                    A.mult(B);
                } else if (op.value.equals("/")) {
                    A.div(B);
                } else if (op.value.equals("<<")) {
                    A.lsh(B);
                } else if (op.value.equals(">>")) {
                    A.rsh(B);
                } else if (op.value.equals("^")) {
                    A.xor(B);
                } else if (op.value.equals("%")) {
                    A.mod(B);
                } else if (op.value.equals("|")) {
                    A.or(B);
                } else if (op.value.equals("&")) {
                    A.and(B);
                } else {
                    err.error(op.position, Messages.OpsOprUndef);
                    throw new DasmExcep(DasmExcep.Syntax);
                }
            } catch (DasmExcep e) {
                // An Imposs result makes A nil and evaluation continues with the next operator.
                // Every other state, including Syntax from element, goes up to Op.
                if (e.state == DasmExcep.Imposs) {
                    err.error(op.position, Messages.OpsExprImpos);
                    A.setNil();
                } else
                    throw new DasmExcep(e.state);
            }
        }
    }

    // utilities of general use

    public void defLabel(Token Lab, Token Op, int count) throws DasmExcep {
        // The line must end with a type-1 token at this point; anything left over is reported as
        // garbage. The count argument is not used.
        if (lex.currToken.type != 1) {
            err.error(lex.currToken.position, Messages.OpsGarbage);
            throw new DasmExcep(DasmExcep.Syntax);
        }

        if (listOn) {
            // With no label, a blank field takes the place of the location counter column.
            if (Lab.type == 0)
                System.out.print("           ");
            else
                listLc();

            System.out.print("           ");
            listLine();
        }
    }

    public void checkAlign(long bytes, Location where) {
        // A misaligned location is reported and then aligned, so assembly can continue from the
        // corrected position.
        if (!segmgr.isAligned(bytes)) {
            err.error(where, Messages.OpsAlign);
            segmgr.align(bytes);
        }
    }

    /* read and convert a floating point register; return converted value */
    public int registerF() throws DasmExcep {
        int result;

        // Token types 56 to 87 map in order to register numbers 0 to 31. For example, type 60
        // gives 4.
        if (lex.currToken.type < 56 || lex.currToken.type > 87) {
            err.error(lex.currToken.position, Messages.OpsFpRegExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        result = lex.currToken.type - 56;
        lex.nextToken();
        return result;
    }


    /*
     read and convert a general-purpose register
     and return converted value
  */
    public int registerR() throws DasmExcep {
        int result;

        // Token types 24 to 55 map to register numbers 0 to 31.
        if (lex.currToken.type < 24 || lex.currToken.type > 55) {
            err.error(lex.currToken.position, Messages.OpsRegExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        result = lex.currToken.type - 24;
        lex.nextToken();
        return result;
    }


    /* read and convert a special register; return converted value */
    public int registerS() throws DasmExcep {
        int result;
        // Types 88 to 91 give 0 to 3 and types 93 to 96 give 4 to 7. Type 92 and any other type
        // are rejected.
        switch (lex.currToken.type) {
            case 88:
                result = 0;
                break;
            case 89:
                result = 1;
                break;
            case 90:
                result = 2;
                break;
            case 91:
                result = 3;
                break;
            case 93:
                result = 4;
                break;
            case 94:
                result = 5;
                break;
            case 95:
                result = 6;
                break;
            case 96:
                result = 7;
                break;
            default:
                err.error(lex.currToken.position, Messages.OpsSpRegExpect);
                throw new DasmExcep(DasmExcep.Syntax);
        }
        lex.nextToken();
        return result;
    }

    /* read and convert a displacement; return converted value */
    public int displacement(Address A) throws DasmExcep {
        Token lt;
        int index;

        // Zeroing A first gives the "(reg)" form a displacement of 0.
        A.set(0L);
        lt = lex.lookAhead();

        // The lookahead tells "(reg)" apart from an expression that starts with "(". Only "("
        // followed by a register token takes this path.
        if (lex.currToken.type == 14
                && lt.type >= 24
                && lt.type <= 55) { /* case gpreg */
            lex.nextToken();
            index = lex.currToken.type - 24;
            lex.nextToken();
            if (lex.currToken.type != 15) {
                err.error(lex.currToken.position, Messages.OpsRparenExpect);
                throw new DasmExcep(DasmExcep.Syntax);
            }
            lex.nextToken();
            return index;
        }

        /* otherwise */
        expr(A);
        // A bare expression with no "(reg)" after it returns index 0, the same value as register
        // 0.
        if (lex.currToken.type != 14) return 0;
        lex.nextToken();
        if (lex.currToken.type < 24
                || lex.currToken.type > 55) {
            err.error(lex.currToken.position, Messages.OpsRegExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        index = lex.currToken.type - 24;
        lex.nextToken();
        if (lex.currToken.type != 15) {
            err.error(lex.currToken.position, Messages.OpsRparenExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        lex.nextToken();
        return index;
    }

    /* read and test for a comma */
    public void comma() throws DasmExcep {
        // Type 9 is the only token accepted as a comma.
        if (lex.currToken.type != 9) {
            err.error(lex.currToken.position, Messages.OpsCommaExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        lex.nextToken();
    }

    /* define an identifier */
    public void define(Token symbol) {
        Value V;

        // Only identifier tokens are entered, as LOCAL at the current location counter; any other
        // token type is silently ignored.
        if (symbol.type == 4) {
            V = new Value(segmgr.addrOf(), Value.LOCAL);
            idt.enter(symbol.value, V);
        }
    }

    /* generate an instruction with two register fields and a 16-bit constant */
    public int instrRRK(int op, int R, int N, short K) {
        // R goes at bit 21 and N at bit 16. K is masked to 16 bits so that a negative constant
        // cannot spill into the register fields. For example, op 0, R 1, N 2, K -1 gives 0x200000
        // + 0x20000 + 0xFFFF = 0x22FFFF. The fields are combined with "+", so op must have zeros
        // in these bit positions.
        return (op) + (R << 21) + (N << 16) + (0xFFFF & K);
    }

    /* generate an instruction with three register fields */
    public int instrRRR(int op, int R, int N, int M) {
        // M goes at bit 11. Register numbers from registerR lie in 0 to 31, so each field fits in
        // five bits.
        return (op) + (R << 21) + (N << 16) + (M << 11);
    }

    /* generate an instruction with a constant */
    public int instrK(int op, int K) {
        // K is added unmasked, so the caller must keep it within the bits that op leaves clear.
        return (op) + K;
    }
}
