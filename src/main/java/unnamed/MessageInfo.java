package unnamed;

public final class MessageInfo
{
    public String caption;
    public String detail;
    public String button;
    public String footer;

    public MessageInfo()
    {
        this.caption = "";
        this.detail = "";
        this.button = "";
        this.footer = "";
    }
}
