package unnamed;

public final class UserInfo
{
    public String nickname;
    public String account;
    public String name;
    public String profilePictureUrl;
    public String signature;
    public String province;
    public String city;
    private String gameName;
    public int score;
    public int rank;
    public String gameFeint;
    public String gameHint;

    public UserInfo()
    {
        this.nickname = null;
        this.account = null;
        this.name = "";
        this.province = "";
        this.city = "";
        this.signature = "\u5f00\u5fc3";
        this.gameName = "";
        this.gameFeint = "";
        this.gameHint = "";
    }

    public final String toString()
    {
        return new StringBuffer("User name ").append(this.name).append(" province ").append(this.province).append("  city ").append(this.city).append(" profilePictureUrl  ").append(this.profilePictureUrl).append(" sig ").append(this.signature).append(" gameName ").append(this.gameName).append(" achieve ").append(0).append(" score ").append(this.score).append(" rank ").append(this.rank).append(" online ").append(false).append("  gameFeint ").append(this.gameFeint).toString();
    }
}
