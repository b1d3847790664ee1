/*
 * Checks each job of the assembler end to end, mostly through the Dasm constructor and once
 * through a separate JVM running main. Covered are absolute and relocatable object files,
 * listings, the -o name, command-line messages, the debug trace, error order and exit status,
 * instruction encodings, directives and .include. Each test writes sources into AssemblerRun's
 * temporary folder, runs dasm, then compares the object file or printed output exactly or by
 * substring.
 */
package dasm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test per job of dasm, through new Dasm(args). */
class DasmTest extends AssemblerRun {

    /**
     * The .word fills bytes 0..3, so start is at 4, loop at 8 and the branch at 12; .start records
     * start's address in the object file.
     */
    static final String[] PROGRAM = {
        "; count down",
        "        .word 16#CAFE",
        "start:  addi r1, r0, 3",
        "loop:   subi r1, r1, 1",
        "        bnez r1, loop",
        "        .start start"
    };

    @Test
    void absoluteAssemblyReadsBareNameAndWritesDlx() throws Exception {
        write("prog.dls", PROGRAM);
        // The source is named without extension; the expectations below show .dls is added to find
        // it and .dlx names the output.
        run("-a", path("prog"));
        // The branch at 12 encodes FFF8, that is -8 = loop 8 minus the next address 16; the start
        // address 4 is printed in hex.
        assertEquals(".abs\n"
                + "00000000  00 00 CA FE 20 01 00 03 28 21 00 01 14 20 FF F8\n"
                + "\n\n\n\n.start 4\n", read("prog.dlx"));
    }

    @Test
    void relocatableAssemblyWritesSegmentsAndLinkRecords() throws Exception {
        write("rel.dls",
                "        .import ext",
                "        .export here",
                "        .seg code",
                "here:   lw r1, buf(r0)",
                "        j ext",
                "        .seg data",
                "buf:    .space 4",
                "        .word ext");
        run("-r", path("rel.dls"));
        // lw gets buf's offset 0 in $data, so a SGNHALF fixup patches the halfword at byte 2 of
        // the instruction; j ext and .word ext leave zero fields and become .linkup records
        // against the import, .space shows as ?? bytes, and the export becomes a .symdef.
        assertEquals("\n"
                + ".seg $code 00000008\n"
                + "00000000  8C 01 00 00 08 00 00 00\n\n"
                + ".seg $data 00000008\n"
                + "00000000  ?? ?? ?? ?? 00 00 00 00\n\n"
                + ".fixup 2+$code SGNHALF 0+$data\n\n"
                + ".symdef #here 0+$code\n\n"
                + ".linkup 4+$code RELJUMP -4+#ext\n"
                + ".linkup 4+$data SGNWORD 0+#ext\n\n", read("rel.dlo"));
    }

    @Test
    void listingShowsCodeErrorMarkersAndTables() throws Exception {
        write("prog.dls", PROGRAM[2], "        addi r1, r0, zz", PROGRAM[5]);
        String out = run("-al", path("prog.dls"));
        assertTrue(out.contains("00000000   20010003     start:  addi r1, r0, 3\n"), out);
        // the caret stands under the undefined name, in the listed source's column
        int source = out.indexOf("        addi r1, r0, zz");
        // Everything after the bad listed line, so the error banner and caret line must follow it
        // directly.
        String marker = out.substring(out.indexOf('\n', source) + 1);
        // The listing prefix "%08X   %08X     " is 24 characters wide, so the caret's index minus
        // 24 is the source column.
        assertEquals("        addi r1, r0, zz".indexOf("zz"), marker.indexOf('^') - 24, out);
        assertTrue(marker.startsWith("### ERROR ### ERROR ###"), out);
        assertTrue(marker.contains("^ Label undefined\n"), out);
        // start is 0 here because PROGRAM[2] is the first line, and the two instructions make the
        // .abs segment 8 bytes long.
        assertTrue(out.contains("S T A R T   A D D R E S S\n=========================\n0\n"), out);
        assertTrue(out.contains("S E G M E N T   T A B L E"), out);
        assertTrue(out.contains(".abs             00000008\n"), out);
        assertTrue(out.contains("S Y M B O L   T A B L E"), out);
        assertTrue(out.contains("start                       0\n"), out);
        assertFalse(out.contains("A D V E R T I S E M E N T"), out);
    }

    @Test
    void objectFileNamedByDashO() throws Exception {
        write("prog.dls", PROGRAM);
        // -o gives the object file's name, replacing the one derived from the source.
        run("-a", "-o", path("out.obj"), path("prog.dls"));
        assertTrue(read("out.obj").startsWith(".abs\n"));
        assertFalse(Files.exists(dir.resolve("prog.dlx")));
    }

    @Test
    void commandLineMistakesAndInformation() throws Exception {
        write("prog.dls", PROGRAM);
        String src = path("prog.dls");
        // Each bad command line prints one message; -aa counts as no mode chosen and a trailing -o
        // with no name after it is refused.
        assertEquals("Usage: dasm [-ar] [-l] [-o ObjFile] SourceFile\n", run());
        assertEquals("dasm: Choose either -a (absolute) or -r (relocatable)\n", run(src));
        assertEquals("dasm: Choose either -a (absolute) or -r (relocatable)\n", run("-aa", src));
        assertEquals("dasm: Cannot have -a and -r in same command\n", run("-ar", src));
        assertEquals("dasm: Unrecognised option\n", run("-ax", src));
        assertEquals("dasm: Unexpected file parameter\n", run("-a", src, src));
        assertEquals("dasm: Missing object file name\n", run("-a", src, "-o"));
        assertEquals("dasm: No source file specified\n", run("-a"));
        // The message shows the path with .dls appended, so a bare name is completed before the
        // file is opened.
        assertTrue(run("-a", path("none")).endsWith("dasm: " + path("none.dls") + ": No such file\n"));
        assertTrue(run("-about").startsWith(" Dasm written by:\n"));
        assertTrue(run("-version").startsWith(" Dasm Assembler 2004 v1.1\n"));
        // None of the runs above writes an object file.
        assertFalse(Files.exists(dir.resolve("prog.dlx")));
    }

    @Test
    void debugOptionShowsPassOneTrace() throws Exception {
        write("prog.dls", PROGRAM);
        // -debug adds pass-one trace lines such as the one for .word; without it no "---" is
        // printed at all.
        assertTrue(run("-a", "-debug", path("prog.dls")).contains("---dotWord= .word---\n"));
        assertFalse(run("-a", path("prog.dls")).contains("---"));
    }

    @Test
    void errorsListedInSourceOrderAndCountedAsExitStatus() throws Exception {
        // line 1 is found in pass two, line 2 in pass one
        write("bad.dls", "        .word zz", "        .equ 5");
        // A separate JVM running main lets the test read the process exit status.
        String javaBin = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(javaBin, "-cp", System.getProperty("java.class.path"),
                "dasm.Dasm", "-a", path("bad.dls")).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Two errors give exit status 2.
        assertEquals(2, p.waitFor(), out);
        assertTrue(out.endsWith("\n" + path("bad.dls") + ":1:15: Label undefined\n"
                + path("bad.dls") + ":2:9: Label expected\n"), out);
    }

    @Test
    void instructionFormatsEncode() throws Exception {
        List<String> lines = List.of(
                "        add r1, r2, r3",       // register
                "        addi r1, r2, -1",      // immediate
                "        lw r2, 8(r3)",         // displacement
                "        sw 8(r3), r2",
                "back:   beqz r1, back",        // branch
                "        bfpf back",
                "        j back",               // jump
                "        jr r31",
                "        trap 200",             // trap
                "        addf f1, f2, f3",      // floating point
                "        multf f1, f2, f3",
                "        multd f1, f2, f3",
                "        cvtf2i f1, f2",
                "        movi2s s1, r2",        // special register
                "        movs2i r2, s4");
        // Branches and jumps count from the next instruction: beqz at 16 gives -4 (FFFC), bfpf at
        // 20 gives -8, and j at 24 gives -12 in its 26-bit field (3FFFFF4).
        List<String> words = List.of("00430820", "2041FFFF", "8C620008", "AC620008", "1020FFFC",
                "1C00FFF8", "0BFFFFF4", "4BE00000", "440000C8", "04430800", "04430802", "04430806",
                "04400809", "00400830", "00801031");
        write("ins.dls", lines.toArray(new String[0]));
        String out = run("-al", path("ins.dls"));
        for (int i = 0; i < lines.size(); i++) {
            // Each instruction is 4 bytes, so line i is listed at address 4*i, followed by its
            // word and source.
            String want = String.format("%08X   %s     %s\n", 4 * i, words.get(i), lines.get(i));
            assertTrue(out.contains(want), want + " in\n" + out);
        }
        assertEquals("", errors(out));
    }

    @Test
    void directivesInUse() throws Exception {
        String out = assemble(
                "        .abs",
                "        .byte  -1, 2",
                "        .byteu 255",
                "        .align 1",
                "        .half  -2",
                "        .halfu 16#FFFF",
                "        .word  -3",
                "        .wordu 16#FFFFFFFF",
                "        .ascii \"ab\"",
                "        .asciiz \"c\"",
                "        .space 3",
                "        .org   32",
                "K       .equ   7",
                "V       .set   1",
                "V       .set   V+1",
                "        .word  K, V",
                "        .start 32");
        assertEquals("", errors(out));
        // Trace: bytes FF 02 FF fill 0..2, .align skips byte 3 so the halfwords start a new dump
        // line at 4, then words FFFFFFFD and FFFFFFFF, then 61 62 and 63 00 end at 0x14; the 3
        // .space bytes are not dumped, .org moves to 0x20 where K=7 and V=2 (1, then 1+1) are
        // stored, and .start 32 prints as hex 20.
        assertEquals(".abs\n"
                + "00000000  FF 02 FF\n"
                + "00000004  FF FE FF FF FF FF FF FD FF FF FF FF 61 62 63 00\n"
                + "00000020  00 00 00 07 00 00 00 02\n"
                + "\n\n\n\n.start 20\n", read("t.dlx"));
    }

    @Test
    void includeAssemblesNestedFilesInPlace() throws Exception {
        write("more.dls", "L: .word 16#AB");
        write("defs.dls", "K .equ 5", "        .include \"" + path("more.dls") + "\"");
        write("one.dls", "        .word 1");
        String one = "        .include \"" + path("one.dls") + "\"";
        // main includes defs, which itself includes more, and then includes one.dls twice.
        write("main.dls", "        .include \"" + path("defs.dls") + "\"",
                "        addi r1, r0, K", "        .word L", one, one);
        String out = run("-al", path("main.dls"));
        assertEquals("", errors(out));
        // L from the innermost file holds AB at 0, addi uses K=5 at 4, .word L stores 0 at 8, and
        // one.dls's word 1 lands at 0xC and 0x10, so a closed file can be included again.
        assertTrue(read("main.dlx").startsWith(
                ".abs\n00000000  00 00 00 AB 20 01 00 05 00 00 00 00 00 00 00 01\n00000010  00 00 00 01\n"));
        // The listing shows an included file's lines right after the .include line that names it.
        assertTrue(out.indexOf(".include \"" + path("defs.dls")) < out.indexOf("K .equ 5"), out);
        assertTrue(out.indexOf("L: .word 16#AB") < out.indexOf("addi r1, r0, K"), out);
    }

    @Test
    void includeRefusals() throws Exception {
        String out = assemble(
                "        .include \"" + path("t.dls") + "\"",
                "        .include",
                "        .word 1");
        // Column 18 is the path's opening quote: a file cannot include itself while it is open. A
        // bare .include fails at column 17, just past the directive.
        assertEquals("1:18: file already open\n2:17: String expected\n", errors(out));
        // Both refused lines emit nothing, and assembly continues, so .word 1 still lands at
        // address 0.
        assertTrue(read("t.dlx").startsWith(".abs\n00000000  00 00 00 01\n"));
    }
}
