/*
 * Record with title, state, item vector and URL; state starts as "0", the rest null.
 */
package unnamed;

import java.util.Vector;

public final class ItemInfo
{
    public String title;
    public String state;
    public Vector items;
    public String url;

    public ItemInfo()
    {
        this.state = "0";
    }
}
