/*
 * Record with a name, request path, config id, name and value, an action string and a parameter
 * vector; promptDialog starts as "0", the rest null.
 */
package unnamed;

import java.util.Vector;

public final class RoomInfo
{
    public String name;
    public String requestPath;
    public String configId;
    public String action;
    public String configValue;
    public String configName;
    public String promptDialog;
    public Vector params;

    public RoomInfo()
    {
        this.promptDialog = "0";
    }
}
