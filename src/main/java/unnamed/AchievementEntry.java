/*
 * Holds one achievement's name, description, feint value, unlocked flag and unlock date; the three
 * strings start empty rather than null.
 */
package unnamed;

public final class AchievementEntry
{
    public String name;
    public String description;
    public int feint;
    public boolean unlocked;
    public String unlockDate;

    public AchievementEntry()
    {
        this.name = "";
        this.description = "";
        this.unlockDate = "";
    }
}
