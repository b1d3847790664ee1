/*
 * Maps identifier names to Values, each an address plus one attribute. Changing either part
 * replaces the stored Value with a new one rather than editing it. Both output methods snapshot
 * the keys into an array and sort them before printing.
 */
package dasm.assembler;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * implements and manages the identifier table
 */
public class IdTable {
   private Hashtable<String, Value> idt = new Hashtable<>();

   /**
    * For a name already present only the address changes and the stored attribute is kept; for
    * example, ImportPseudo entering a name that is already EXPORTED leaves it EXPORTED.
    */
   public void enter(String ident, Value value) {
      if (!exists(ident))
         this.idt.put(ident, value);
      else
         setAddress(ident, value);
   }

   /**
    * The name must exist; an absent name raises RuntimeException, and since remove found nothing,
    * the table is left unchanged.
    */
   public void setAddress(String ident, Value value) {
      Value oldValue = this.idt.remove(ident);
      if (oldValue == null)
         throw new RuntimeException("Impossible error");

      this.idt.put(ident, new Value(value.addressOf(), oldValue.attributeOf()));
   }

   /**
    * Keeps the address and replaces the attribute; the same precondition as setAddress applies.
    */
   public void attributeSet(String ident, int attribute) {
      Value oldValue = this.idt.remove(ident);
      if (oldValue == null)
         throw new RuntimeException("Impossible error");

      this.idt.put(ident, new Value(oldValue.addressOf(), attribute));
   }

   public boolean exists(String ident) {
      return this.idt.containsKey(ident);
   }

   /**
    * Replaces the address and the attribute together; the name must already exist.
    */
   public void setValue(String ident, Value value) {
      if (this.idt.remove(ident) == null)
         throw new RuntimeException("Impossible error");

      this.idt.put(ident, value);
   }

   public Value lookup(String ident) {
      return this.idt.get(ident);
   }

   public void lstWrite() {
      String[] idQ;
      Enumeration<String> e1 = this.idt.keys();
      String str;
      int ix = 0;

      idQ = new String[this.idt.size()];

      while (e1.hasMoreElements()) {
         str = e1.nextElement();
         idQ[ix] = str;
         ix++;
      }

      // Natural String order compares char codes, so uppercase names list before lowercase ones:
      // Zeta comes before alpha.
      Arrays.sort(idQ);

      Value value;
      System.out.print("\n\n");
      System.out.println("S Y M B O L   T A B L E");
      System.out.println("=======================");
      System.out.println("SymName          Attributes Value");
      System.out.print("\n");
      for (int lctr = 0; lctr < idQ.length; lctr++) {
         value = this.idt.get(idQ[lctr]);
         System.out.print(Numeric.Ljust(idQ[lctr], 16));
         System.out.print(' ');
         // A LOCAL attribute prints as blank padding in place of a type name, keeping the value
         // column aligned.
         if (value.attributeOf() == Value.LOCAL)
            System.out.print("           ");
         else
            System.out.print(Value.type[value.attributeOf()] + "   ");
         System.out.print(value.addressOf().toString() + "\n");
      }
   }

   /**
    * Writes a symdef line for each EXPORTED symbol, in name order, followed by a blank
    * line.
    */
   public void symdefWrite(PrintWriter outf) {
      String[] idQ;
      Enumeration<String> e1 = this.idt.keys();
      String str;
      int ix = 0;

      idQ = new String[this.idt.size()];
      while (e1.hasMoreElements()) {
         str = e1.nextElement();
         idQ[ix] = str;
         ix++;
      }

      Arrays.sort(idQ);

      for (int lctr = 0; lctr < idQ.length; lctr++) {
         Value value = this.idt.get(idQ[lctr]);
         if (value.attributeOf() == Value.EXPORTED) {
            outf.print(".symdef #");
            outf.print(idQ[lctr] + " ");
            outf.print(value.addressOf().toString() + "\n");
         }
      }

      outf.print("\n");
   }
}
