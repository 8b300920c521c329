/*
 * Holds one byte type tag given at construction.
 */
package unnamed;

public class TypedMessage {
	
	public byte type;
	
	public TypedMessage(byte type) {
		this.type = type;
	}
}
