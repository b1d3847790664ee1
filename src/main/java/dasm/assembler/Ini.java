/*
 * Holds the program start address, which can be set once; objWrite and lstWrite emit it only after
 * a successful set.
 */
package dasm.assembler;

import java.io.PrintWriter;

public class Ini {
   private Address startAddr;
   private boolean isSet;

   public Ini() {
      this.startAddr = Address.getNil();
      this.isSet = false;
   }

   public Address get() {
      return this.startAddr;
   }

   /**
    * A second call leaves the first address in place and returns false for the caller to act on;
    * the stored address is taken with copyOf.
    */
   public boolean set(Address addr) {
      if (this.isSet)
         return false;

      this.isSet = true;
      this.startAddr = addr.copyOf();
      return true;
   }

   public void objWrite(PrintWriter outf) {
      if (this.isSet) {
         outf.print(".start ");
         outf.print(this.startAddr.toString());
         outf.print('\n');
      }
   }

   public void lstWrite() {
      if (this.isSet) {
         System.out.print('\n');
         System.out.print("S T A R T   A D D R E S S");
         System.out.print('\n');
         System.out.print("=========================");
         System.out.print('\n');
         System.out.print(this.startAddr.toString());
         System.out.print('\n');
      }
   }
}
