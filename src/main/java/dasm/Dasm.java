package dasm;

import dasm.assembler.DasmExcep;
import dasm.assembler.Errors;
import dasm.assembler.IdTable;
import dasm.assembler.Ini;
import dasm.assembler.Lexer;
import dasm.assembler.LexerManager;
import dasm.assembler.Location;
import dasm.assembler.Messages;
import dasm.assembler.OpTable;
import dasm.assembler.PassOne;
import dasm.assembler.PassTwo;
import dasm.assembler.SegmentManager;
import dasm.assembler.Token;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Dasm {
    // Options
    private boolean cmdAbsolute; // -a option
    private boolean cmdRelocatable; // -r option
    private boolean cmdListing; // -l option
    private static boolean cmdDebug; // -debug option

    private String srcName; // Name of source
    private String objName; // Name of object

    private PassOne pass1;
    private PassTwo pass2;
    private LexerManager lexers; // open source files of the current pass

    private static int errCount;

    /**
     * Exit status is the error count from the last run, at most 255, so a clean assembly exits 0;
     * a usage failure returns early and also exits 0.
     */
    public static void main(String[] args) {
        try {
            new Dasm(args);
            System.exit(Math.min(errCount, 255));
        } catch (Exception e) {
            System.out.print("\n\n");
            System.out.println("BAD NEWS: You have discovered a bug in dasm.");
            System.out.println("Please simplify your program as much as possible");
            System.out.println("then email it to maintainer@dasm.example");
            System.out.print("\n");
            if (cmdDebug) {
                e.printStackTrace();
            }
        }
    }

    private void printVersion() {
        System.out.println(" Dasm Assembler 2004 v1.1");
    }

    private void printAbout() {
        System.out.println(" Dasm written by:");
        System.out.println("v2.1   2004 Java version - Alex Carter");
        System.out.println("v2.0   2003 Java version - Sam Porter");
        System.out.println("v1     2002 Ada version - Alex Carter");
    }

    /**
     * Validates options, runs both passes over the same source file, then writes the object file
     * and error list.
     */
    public Dasm(String[] args) throws Exception {
        try {
            // parse, check, and assign command line arguments
            parseCommand(args);
            if (srcName == null) {
                System.out.println("dasm: No source file specified");
                throw new DasmExcep(DasmExcep.Fail);
            }
            // Exactly one of -a or -r must be set; since the letters toggle, "-aa" leaves absolute
            // off.
            if (!cmdAbsolute && !cmdRelocatable) {
                System.out.println("dasm: Choose either -a (absolute) or -r (relocatable)");
                throw new DasmExcep(DasmExcep.Fail);
            }
            if (cmdAbsolute && cmdRelocatable) {
                System.out.println("dasm: Cannot have -a and -r in same command");
                throw new DasmExcep(DasmExcep.Fail);
            }
            // A bare name gets the ".dls" suffix added, so "prog" reads "prog.dls".
            if (!srcName.endsWith(".dls")) {
                srcName += ".dls";
            }

            // The default object name swaps the four-character ".dls" suffix, so "prog.dls"
            // becomes "prog.dlx" (absolute) or "prog.dlo" (relocatable).
            if (objName == null) {
                if (cmdAbsolute) {
                    objName = srcName.substring(0, srcName.length() - 4) + ".dlx";
                }
                if (cmdRelocatable) {
                    objName = srcName.substring(0, srcName.length() - 4) + ".dlo";
                }
            }
            // Print Advertisement
            if (!cmdListing) {
                System.out.print("\n\n");
                System.out.print("      A D V E R T I S E M E N T");
                System.out.print("\n");
                System.out.print("You can get listing of your assembled ");
                System.out.print("\n");
                System.out.print("program by inluding the -l option");
                System.out.print("\n\n");
            }

            // Declare all tables
            IdTable table = new IdTable();
            Errors errors = new Errors();
            SegmentManager manager = new SegmentManager();
            OpTable opTable = new OpTable();
            Ini ini = new Ini();

            // Assemble pass one
            lexers = new LexerManager(errors);
            Lexer lexer = lexers.open(srcName);
            // Pass one only sizes segments and defines symbols in the shared IdTable that pass two
            // reads.
            pass1 = new PassOne(errors, lexer, table, manager, opTable);
            pass1.relocatable(cmdRelocatable);
            pass1.debug = cmdDebug;
            parseSource(1, lexer, errors);
            lexer.close();

            // Prepare for pass two
            manager.clearAll();

            // Assemble pass two
            lexers = new LexerManager(errors);
            Lexer pass2Lexer = lexers.open(srcName);
            pass2 = new PassTwo(errors, pass2Lexer, table, manager, ini, opTable);
            pass2.listing(cmdListing);
            pass2.relocatable(cmdRelocatable);
            parseSource(2, pass2Lexer, errors);
            if (cmdListing) {
                ini.lstWrite();
                manager.lstWrite();
                table.lstWrite();
            }

            // Write output object programme
            BufferedWriter bWrite = new BufferedWriter(new FileWriter(objName));
            PrintWriter outObject = new PrintWriter(bWrite);
            // Segment data, fixups, symbol definitions, link entries and init data are written in
            // this fixed order.
            manager.objWrite(outObject, cmdRelocatable);
            manager.fixupWrite(outObject, cmdRelocatable);
            table.symdefWrite(outObject);
            manager.linkupWrite(outObject, cmdRelocatable);
            ini.objWrite(outObject);
            bWrite.close();

            pass2Lexer.close();
            // Write out error list.
            errors.lstWrite();
            errCount = errors.errorCount();
        } catch (DasmExcep e) {
            // Fail means the message is already printed, so the constructor returns quietly; other
            // states are rethrown to main.
            if (e.state == DasmExcep.Fail) return;
            throw new DasmExcep(e.state);
        }
    }

    /**
     * Parses source file.
     * 
     * @param assemble 1 for pass 1
     * @param lex lexical analyzer
     * @param err errors
     * @throws DasmExcep
     * @throws IOException
     */
    public void parseSource(int assemble, Lexer lex, Errors err) throws DasmExcep, IOException {
        Token mnem, label;

        // The placeholder token has type 0, which the pseudo-ops treat as "no label".
        Token nil = new Token(0, "", Location.NIL);

        Location toErrors;
        for (;;) {
            label = mnem = nil;

            lex.nextToken();
            toErrors = lex.currToken.position;
            if (lex.currToken.type == 2) return; // end of file
            // An identifier is taken as a label only when it starts in column 2 or earlier;
            // indented identifiers are mnemonics.
            if (lex.currToken.type == 4 && lex.currToken.position.getCol() <= 2) {
                // identifier at the start of the line is a label
                label = lex.currToken;
                lex.nextToken();
                if (lex.currToken.type == 10) { // colon after label
                    lex.nextToken();
                }
            }
            if (lex.currToken.type == 4) {
                // if current token is valid mnemonic, then operation code
                mnem = lex.currToken;
                lex.nextToken();
            }
            // An .include with its file name is taken here: its line then goes on as one without
            // a mnemonic, and the file is assembled after it.
            Lexer inner = null;
            if (mnem.type == 4 && mnem.value.equals(".include") && lex.currToken.type == 7) {
                inner = open(lex.currToken, err);
                mnem = nil;
                lex.nextToken();
            }
            // Pass one drops the rest of a bad line without a message; pass two reports leftover
            // tokens as garbage.
            if (assemble == 1) {
                try {
                    pass1.Op(label, mnem);
                } catch (DasmExcep e) { // error in expr, so skip to EOLN
                    // Only syntax failures skip the line here; any other DasmExcep state is
                    // swallowed and the line continues.
                    if (e.state == DasmExcep.Syntax) lex.skipToEOL();
                }
                if (lex.currToken.type != 1) { // not end of line
                    lex.skipToEOL();
                }
            } else if (assemble == 2) {
                pass2.Op(label, mnem);
                if (lex.currToken.type != 1) { // not end of line
                    err.error(lex.currToken.position, Messages.EolGarbage);
                    lex.skipToEOL();
                }
                if (cmdListing) {
                    // In a listing, errors for this line are printed right after it.
                    err.errorFor(toErrors);
                }
            }
            if (inner != null) {
                if (assemble == 1) pass1.lex = inner; else pass2.lex = inner;
                parseSource(assemble, inner, err);
                lexers.close();
                if (assemble == 1) pass1.lex = lex; else pass2.lex = lex;
            }
            // Advances to the next source line before the next loop.
            lex.getLine();
        }
    }

    /**
     * Opens an included file; a file already open or nested too deep is an error on the
     * .include line, and gives null.
     */
    private Lexer open(Token name, Errors err) throws DasmExcep, IOException {
        try {
            return lexers.open(name.value);
        } catch (DasmExcep e) {
            if (e.state == DasmExcep.Fail) throw e; // no such file, already reported
            err.error(name.position, DasmExcep.type[e.state]);
            return null;
        }
    }

    /**
     * Parses command line arguments.
     * 
     * @throws DasmExcep
     */
    public void parseCommand(String[] args) throws DasmExcep {
        int i;

        // With no arguments, usage is printed and the run ends through the Fail path.
        if (args.length == 0) {
            // if no arguments provided
            System.out.println("Usage: dasm [-ar] [-l] [-o ObjFile] SourceFile");
            throw new DasmExcep(DasmExcep.Fail);
        } else {
            // arguments provided
            cmdAbsolute = false;
            cmdRelocatable = false;
            cmdListing = false;
            cmdDebug = false;

            srcName = null;
            objName = null;
            // for each argument
            for (i = 0; i < args.length;) {
                String m = args[i];
                i++;
                // switch argument
                if (m.startsWith("-")) {
                    // -about and -version only print; assembly still needs a source file and -a or
                    // -r.
                    if (m.equals("-about")) printAbout();
                    else if (m.equals("-debug")) cmdDebug = true;
                    else if (m.equals("-version")) printVersion();
                    else if (m.equals("-o")) {
                        if (i >= args.length) {
                            System.out.println("dasm: Missing object file name");
                            throw new DasmExcep(DasmExcep.Fail);
                        } else {
                            objName = args[i];
                            i++;
                        }
                    } else { // set options like -ar
                        // Letters after a single dash combine, so "-al" sets absolute and listing;
                        // each letter flips its flag.
                        for (int j = 1; j < m.length(); j++) {
                            if (m.charAt(j) == 'a') cmdAbsolute = !cmdAbsolute;
                            else if (m.charAt(j) == 'r') cmdRelocatable = !cmdRelocatable;
                            else if (m.charAt(j) == 'l') cmdListing = !cmdListing;
                            else {
                                System.out.println("dasm: Unrecognised option");
                                throw new DasmExcep(DasmExcep.Fail);
                            }
                        }
                    }
                } else {
                    // Only one source file is accepted.
                    if (srcName != null) {
                        System.out.println("dasm: Unexpected file parameter");
                        throw new DasmExcep(DasmExcep.Fail);
                    } else srcName = m;
                } // switch
            } // for
        } // if
    }
}
