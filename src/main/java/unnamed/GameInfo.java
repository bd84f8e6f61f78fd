package unnamed;

public final class GameInfo
{
    public String id;
    public String nickname;
    public String avatar;
    public int level;
    public String province;
    public String city;
    public String signature;

    public GameInfo()
    {
        this.nickname = "";
        this.province = "";
        this.city = "";
    }
}
