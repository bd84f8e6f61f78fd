/*
 * One line of text for an activity list, starting empty.
 */
package unnamed;

public final class ListEntry
{
    public String text;

    public ListEntry()
    {
        this.text = "";
    }
}
