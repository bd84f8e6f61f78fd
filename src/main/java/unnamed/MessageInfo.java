/*
 * Message record with title, parent, type and leaderboard id, each starting as an empty string.
 */
package unnamed;

public final class MessageInfo
{
    public String title;
    public String parent;
    public String type;
    public String leaderboardId;

    public MessageInfo()
    {
        this.title = "";
        this.parent = "";
        this.type = "";
        this.leaderboardId = "";
    }
}
