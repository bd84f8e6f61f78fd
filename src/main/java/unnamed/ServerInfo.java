/*
 * Name, label and value strings, all starting null.
 */
package unnamed;

public final class ServerInfo
{
    public String name;
    public String label;
    public String value;
}
