/*
 * Pairs an id and name with a count set through ValueSink. For example, name "Pill" and count 3
 * print as "Pillx3".
 */
package unnamed;

/* 可显示的附带名称和数量 */
public final class NamedCount implements ValueSink {
    public int id;
    public String name;
    public int count;

    public NamedCount(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final void setValue(int value) {
        count = value;
    }

    public final String toString() {
        return name + "x" + count;
    }
}
