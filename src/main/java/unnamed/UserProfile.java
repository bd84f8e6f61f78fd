package unnamed;

public final class UserProfile
{
    public String title;
    public String subtitle;
    public String iconUrl;
    public String hint;

    public UserProfile()
    {
        this.title = "";
        this.subtitle = "";
        this.iconUrl = "";
        this.hint = "";
    }
}
