/*
 * Record with sender id, message id, int status, sender, content and dateline; sender, content and
 * dateline start empty, the ids null.
 */
package unnamed;

public final class PlayerInfo
{
    public String fromId;
    public String msgId;
    public int status;
    public String sender;
    public String content;
    public String dateline;

    public PlayerInfo()
    {
        this.sender = "";
        this.content = "";
        this.dateline = "";
    }
}
