package app.overlay;

/**
 * A handler of a string
 */
public interface StringHandler
{
	/**
	 * Handle a string
	 * 
	 * @param string the string to handle
	 * @throws UnsatisfiedLinkError if a native library required for handling cannot be linked
	 * @throws SecurityException if handling is not permitted
	 */
	public void handle(String string) throws UnsatisfiedLinkError, SecurityException;
}
