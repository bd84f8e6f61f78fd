package unnamed;

public final class ServerInfo
{
    public String name;
    public String url;
    public String checksum;
}
