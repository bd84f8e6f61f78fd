/*
 * Record for one game entry: id, content, challenger uid and type, status, message and leaderboard
 * id; content, status and message start empty, the others null or 0.
 */
package unnamed;

public final class GameInfo
{
    public String id;
    public String content;
    public String challengerUid;
    public int challengerType;
    public String status;
    public String message;
    public String leaderboardId;

    public GameInfo()
    {
        this.content = "";
        this.status = "";
        this.message = "";
    }
}
