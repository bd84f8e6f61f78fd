package unnamed;

public final class JumpTarget {

    public int target;

    public JumpTarget(String aString, int anInt, int aTarget) {
        target = aTarget;
    }
}
