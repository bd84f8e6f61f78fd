/*
 * Holds an option's number, label and description. toString returns only the label, so a list that
 * shows the object shows just its label.
 */
package unnamed;

/* 带编号、标题和说明的选项 */
public final class MenuOption {
    public int number;
    public String label;
    public String description;
    public int flags;

    public MenuOption(int index, int number, String label, String description) {
        this.number = number;
        this.label = label;
        this.description = description;
    }

    public final String toString() {
        return label;
    }
}
