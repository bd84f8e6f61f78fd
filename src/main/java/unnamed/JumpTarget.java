/*
 * Holds the index a label resolves to; the label and line aren't kept.
 */
package unnamed;

public final class JumpTarget {

    public int target;

    public JumpTarget(String label, int line, int target) {
        this.target = target;
    }
}
