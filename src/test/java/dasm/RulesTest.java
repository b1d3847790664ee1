/*
 * Checks the rules the assembler's output depends on: expression evaluation order and radix forms,
 * relocatable-address arithmetic, range limits of immediates and data directives, lexer error
 * positions, and the label, .seg and .start rules. Each test assembles a small source and compares
 * the "line:col: reason" list from AssemblerRun.errors, and where useful the object file's bytes,
 * against exact expectations.
 */
package dasm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: expressions, ranges, the lexer's errors, labels. */
class RulesTest extends AssemblerRun {

    @Test
    void expressionsEvaluateLeftToRight() throws Exception {
        // The operators have no precedence: 2+3*4 evaluates as (2+3)*4.
        String out = assemble(
                "        .word 2+3*4, $",
                "        .word 2#1010, 36#Zz, \"AB\"",
                "        .word -2+5, -(2+5), ~0",
                "        .word 7/2, 7%2, 1<<4, 16>>2, 6&3, 6|3, 6^3");
        assertEquals("", errors(out));
        // Trace: 20 (0x14), $ = 4, 2#1010 = 10, 36#Zz = 35*36+35 = 1295 (0x50F), "AB" = 0x4142,
        // -2+5 = 3, -(2+5) = -7, ~0 = all ones, then 3, 1, 16, 4, 2, 7, 5; splitting at the first
        // blank line keeps only the dump.
        assertEquals(".abs\n"
                + "00000000  00 00 00 14 00 00 00 04 00 00 00 0A 00 00 05 0F\n"
                + "00000010  00 00 41 42 00 00 00 03 FF FF FF F9 FF FF FF FF\n"
                + "00000020  00 00 00 03 00 00 00 01 00 00 00 10 00 00 00 04\n"
                + "00000030  00 00 00 02 00 00 00 07 00 00 00 05\n", read("t.dlx").split("\n\n")[0] + "\n");
    }

    /**
     * In relocatable mode, the difference of two addresses in one segment is a plain number, while
     * an address plus a constant or a negated address needs a fixup.
     */
    @Test
    void relocationRulesOfAddresses() throws Exception {
        write("t.dls",
                "        .seg code",
                "a:      .word b-a, a+4, -a",
                "b:      .word a+b",
                "        .word ~a",
                "        .seg data",
                "c:      .word c-a");
        String out = run("-r", path("t.dls"));
        // a+b, ~a and an address difference across segments (c in data, a in code) are refused at
        // the operator's column.
        assertEquals("3:16: Expression too complicated for this operator\n"
                + "4:15: Expression too complicated for this operator\n"
                + "6:16: Expression too complicated for this operator\n", errors(out));
        String obj = read("t.dlo");
        // b-a is 12, since a is at 0 and b follows three words; a+4 and -a store 0 and rely on the
        // fixups checked below. The code segment is 20 bytes, so the rejected lines still take
        // their space.
        assertTrue(obj.contains(".seg $code 00000014\n00000000  00 00 00 0C 00 00 00 00 00 00 00 00"), obj);
        assertTrue(obj.contains(".fixup 4+$code SGNWORD 4+$code\n.fixup 8+$code SGNWORD 0-$code\n"), obj);
    }

    @Test
    void rangeChecksReportOverflow() throws Exception {
        String out = assemble(
                "        addi r1, r0, 32768",
                "        .word 16#7FFFFFFF, -16#80000000",
                "        .word 16#80000000",
                "        .wordu 16#FFFFFFFF, -1",
                "        .half 32767, -32768",
                "        .half 32768",
                "        .half -32769",
                "        .halfu 65535, 65536",
                "        .byte 127, -128",
                "        .byte 128",
                "        .byte -129",
                "        .byteu 255, 256",
                "        .byteu -1");
        // The signed and unsigned forms have different limits: .half takes -32768..32767 and
        // .halfu 0..65535, and an unsigned directive refuses -1. Each error points at the value
        // that overflows.
        assertEquals("1:22: Expression value overflows\n"
                + "3:15: Expression value overflows\n"
                + "4:29: Expression value overflows\n"
                + "6:15: Expression value overflows\n"
                + "7:15: Expression value overflows\n"
                + "8:23: Expression value overflows\n"
                + "10:15: Expression value overflows\n"
                + "11:15: Expression value overflows\n"
                + "12:21: Expression value overflows\n"
                + "13:16: Expression value overflows\n", errors(out));
        // The expected dump holds only the accepted values, packed with no gaps: 7FFFFFFF,
        // 80000000, FFFFFFFF, 7FFF, 8000, FFFF, 7F, 80, FF.
        assertTrue(read("t.dlx").startsWith(".abs\n00000000  7F FF FF FF 80 00 00 00 FF FF FF FF 7F FF 80 00\n"
                + "00000010  FF FF 7F 80 FF\n"));
    }

    @Test
    void lexerErrors() throws Exception {
        String out = assemble(
                "        .word 2#102",
                "        .word 1<<2, zz",
                "        .ascii \"a\\qb\"",
                "        .ascii \"abc",
                "a__b:   .byte 1");
        // The bad digit is the final 2 at column 19, 1<<2 passes and only zz is reported, an
        // unterminated string is reported at its opening quote, and the doubled underscore at its
        // second underscore.
        assertEquals("1:19: Illegal digit\n"
                + "2:21: Label undefined\n"
                + "3:20: Unrecognised character after backslash\n"
                + "4:16: String not terminated\n"
                + "5:3: Illegal underscore\n", errors(out));
    }

    @Test
    void labelRules() throws Exception {
        String out = assemble(
                "x:      .word 1",
                "x:      .word 2",
                "        .equ 5",
                "        .set 5",
                "        .seg code",
                "        .start 0",
                "        .start 4",
                "        .export y",
                "        .word y");
        // The second x is the duplicate, .equ and .set without a label fail at the directive, only
        // the second .start is refused, and an export or use of an undefined name is reported
        // where the name appears.
        assertEquals("2:1: Duplicate symbol definition\n"
                + "3:9: Label expected\n"
                + "4:9: Label expected\n"
                + "5:9: .seg not permitted in absolute assembly\n"
                + "7:9: Start address redefined\n"
                + "8:17: Label undefined\n"
                + "9:15: Label undefined\n", errors(out));
    }
}
