package dasm.assembler;

/**
 * Address space references.
 *
 */
public class Value {

	/**
	 * Local class variable.
	 *
	 */
	private Address addr;
	/**
	 * Local class variable.
	 *
	 */
	private int attr;

	/**
	 * List of attributes for the type of an IDE.
	 *
	 */
	public static final String[] type = { "Local", "Imported", "Exported" };

	/**
	 * Constant for Local values.
	 *
	 */
	public static final int LOCAL = 0;

	/**
	 * Constant for Imported values.
	 *
	 */
	public static final int IMPORTED = 1;

	/**
	 * Constant for Exported values.
	 *
	 */
	public static final int EXPORTED = 2;

	@Override
	public String toString() {
		return " Address : " + addr.toString() + " attr: " + type[attr];
	}

	/**
	 * Constructor- Load address and attribute into Value entry.
	 * @param addr1
	 *            Address of Value entry.
	 * @param attr1
	 *            Attribute of entry.
	 */
	public Value(Address addr1, int attr1) {
		// Keep a private copy of the address.
		addr = addr1.copyOf();
		// attr is expected to be LOCAL, IMPORTED or EXPORTED, because toString indexes the type
		// array with it.
		attr = attr1;
	}

	/**
	 * Get value of the attributes.
	 * 
	 * @return The value of the attributes.
	 */
	public int attributeOf() {
		return attr;
	}

	/**
	 * Get the Address.
	 * 
	 * @return The Address.
	 */
	public Address addressOf() {
		// This returns the internal copy itself, so a caller that changes it changes the stored
		// symbol value.
		return addr;
	}
}
