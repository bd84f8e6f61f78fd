package unnamed;

import java.util.Vector;

public final class RoomInfo
{
    public String name;
    public String description;
    public String tag;
    public String icon;
    public String version;
    public String gameUrl;
    public String status;
    public Vector children;

    public RoomInfo()
    {
        this.status = "0";
    }
}
