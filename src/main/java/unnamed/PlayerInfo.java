package unnamed;

public final class PlayerInfo
{
    public String value;
    public String key;
    public int type;
    public String prefix;
    public String suffix;
    public String extra;

    public PlayerInfo()
    {
        this.prefix = "";
        this.suffix = "";
        this.extra = "";
    }
}
