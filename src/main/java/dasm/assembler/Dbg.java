/*
 * Prints debug text to standard output after a fixed marker prefix.
 */
package dasm.assembler;

public class Dbg {
    public Dbg(String string) {}

    public static void put(String string) {
        System.out.println("###  DEBUG ### " + string);
    }
}
