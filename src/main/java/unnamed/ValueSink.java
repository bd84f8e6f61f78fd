/*
 * Receives an int through setValue; NamedValue implements it.
 */
package unnamed;

public interface ValueSink {
	public abstract void setValue(int newValue);
}
