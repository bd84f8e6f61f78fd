/*
 * Record for a listed entry with title, image URL, details URL and user count, all strings
 * starting empty.
 */
package unnamed;

public final class UserProfile
{
    public String title;
    public String imageUrl;
    public String detailsUrl;
    public String userCount;

    public UserProfile()
    {
        this.title = "";
        this.imageUrl = "";
        this.detailsUrl = "";
        this.userCount = "";
    }
}
