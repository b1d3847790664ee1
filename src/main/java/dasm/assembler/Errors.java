/*
 * Keeps error messages in a Vector sorted by Location, with at most one message per location;
 * errorFor prints the messages for one source line under a column marker, and lstWrite prints them
 * all.
 */
package dasm.assembler;

import java.util.Vector;

/**
 * manages all error messages
 */
public class Errors {
   //
   // PRIVATE
   //
   private Vector<ErrNode> errList = new Vector<>();

   /**
    * Scans past every entry whose position sorts before the new one and inserts there; if the
    * entry found has an equal position, the new message is dropped, so the first error recorded at
    * a location wins.
    */
   private void insert(ErrNode node) {
      int ix = 0;

      while (ix < this.errList.size() &&
              ((this.errList.elementAt(ix)).position.compareTo(node.position) < 0))
         ix++;
      if (ix < this.errList.size()) {
         if (((this.errList.elementAt(ix)).position.compareTo(node.position) == 0))
            return;
      }

      this.errList.add(ix, node);
   }

   //
   // PUBLIC
   //
   public void error(Location position, String reason) {
      ErrNode node = new ErrNode(position, reason);
      insert(node);
   }

   public void errorFor(Location position) {
      ErrNode node;
      for (int ix = 0; ix < this.errList.size(); ix++) {
         if (position.sameLineAs((this.errList.elementAt(ix)).position)) {
            node = this.errList.elementAt(ix);

            System.out.print("### ERROR ### ERROR ###");

            // The loop prints getCol()+1 '#' marks before the caret, so column 3 gives ####^.
            int col = 0;
            do {
               if (col > node.position.getCol())
                  break;

               System.out.print('#');
               col++;
            } while (true);
            System.out.print('^');

            System.out.print(' ');
            System.out.println(node.reason);
         }
      }
   }

   public void lstWrite() {
      System.out.print('\n');

      for (int ix = 0; ix < this.errList.size(); ix++) {
         System.out.print(this.errList.elementAt(ix));
         System.out.print('\n');
      }
   }

   public int errorCount() {
      return this.errList.size();
   }

   public String toString() {
      return this.errList.toString();
   }
}
