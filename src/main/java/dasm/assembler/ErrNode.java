package dasm.assembler;

/**
 * node for use in class Errors
 */
class ErrNode {
   public Location position;
   public String reason;

   public ErrNode(Location position, String reason) {
      this.position = position;
      this.reason = reason;
   }

   /**
    * Formats as the location followed by a space and the reason, as used by the error listing.
    */
   public String toString() {
      return position + " " + reason;
   }
}
