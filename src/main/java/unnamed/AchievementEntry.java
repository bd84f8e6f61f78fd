package unnamed;

public final class AchievementEntry
{
    public String name;
    public String value;
    public int rank;
    public boolean isSelf;
    public String label;

    public AchievementEntry()
    {
        this.name = "";
        this.value = "";
        this.label = "";
    }
}
