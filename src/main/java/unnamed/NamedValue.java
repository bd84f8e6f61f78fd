/*
 * A named integer that redirects by name. If the name matches an entry in PlayerFieldNames.keys,
 * key index 1 reads and writes GameData.money and key index 3 reads as 0; other names use the
 * stored value. setValue always stores locally too, so toString shows the last value set, not
 * GameData.money.
 */
package unnamed;

/**
 * 命名值
 */
public final class NamedValue implements ValueSink {

    public String name;

    private int value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final int getValue() {
        for (int i = 0; i < PlayerFieldNames.keys.length; ++i) {
            if (this.name.equals(PlayerFieldNames.keys[i])) {
                switch (i) {
                    case 1:
                        return GameData.money;
                    case 3:
                        return 0;
                }
            }
        }
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;

        for (int i = 0; i < PlayerFieldNames.keys.length; ++i) {
            if (this.name.equals(PlayerFieldNames.keys[i])) {
                switch (i) {
                    case 1:
                        GameData.money = value;
                        break;
                }
            }
        }
    }

    public final String toString() {
        return name + " " + this.value;
    }
}
