/*
 * Profile record for a player: ids, account, display name, picture URL, signature, location,
 * score, rank and per-game fields. uid, account and profilePictureUrl start null, signature starts
 * with a fixed default text, and the other strings start empty.
 */
package unnamed;

public final class UserInfo
{
    public String uid;
    public String account;
    public String name;
    public String profilePictureUrl;
    public String signature;
    public String province;
    public String city;
    /**
     * Private and read only by toString.
     */
    private String gameName;
    public int score;
    public int rank;
    public String gameFeint;
    public String completeDate;

    public UserInfo()
    {
        this.uid = null;
        this.account = null;
        this.name = "";
        this.province = "";
        this.city = "";
        this.signature = "\u5f00\u5fc3";
        this.gameName = "";
        this.gameFeint = "";
        this.completeDate = "";
    }

    /**
     * Debug text; the achieve and online parts are fixed at 0 and false, not read from any field.
     */
    public final String toString()
    {
        return new StringBuffer("User name ").append(this.name).append(" province ").append(this.province).append("  city ").append(this.city).append(" profilePictureUrl  ").append(this.profilePictureUrl).append(" sig ").append(this.signature).append(" gameName ").append(this.gameName).append(" achieve ").append(0).append(" score ").append(this.score).append(" rank ").append(this.rank).append(" online ").append(false).append("  gameFeint ").append(this.gameFeint).toString();
    }
}
