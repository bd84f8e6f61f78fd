/*
 * Holds the hero and inventory values of one save slot. loadRecord fills them from a SaveData read
 * through a RecordSaver over the store named by storeName.
 */
package unnamed;

import java.util.Vector;

public final class RecordState {
    public SaveData saveData;
    public String storeName = "RMS_STR";
    public int heroLevel;
    public int heroHp;
    public int heroMp;
    public int heroExp;
    public int money;
    public int dogSkillGrade;
    public int iceSkillGrade;
    public int thunderSkillGrade;
    public Vector pillBag;
    public Vector[] equipped = new Vector[5];
    public Vector[] equipmentBag = new Vector[5];
    public String saveTitle;
    public String saveTime;
    public String mapName;
    public RecordSaver loader;
    public boolean minimapEnabled;


    public RecordState(WorldScreen screen) {
    }

    /**
     * Slot n reads record n+1, since record store IDs start at 1. Returns false and leaves the
     * copied fields unchanged when nothing loads or the stored level is below 1, which marks an
     * empty slot.
     */
    public final boolean loadRecord(int recordIndex) {
        if (loader != null && loader.store != null) {
            try {
                loader.store.closeRecordStore(); // 换新的读档器前关掉上一个打开的存储
            } catch (Exception e) {
            }
        }
        loader = null;
        saveData = new SaveData();
        // A fresh SaveData is handed to the saver before loading, and the loaded result replaces
        // it.
        loader = new RecordSaver(storeName, saveData);
        saveData = (SaveData) loader.loadRecord(recordIndex + 1);
        if (saveData == null || saveData.heroLevel < 1) return false;

        // Copy the stored values into this state
        heroLevel = saveData.heroLevel;
        heroHp = saveData.heroHp;
        heroMp = saveData.heroMp;
        heroExp = saveData.heroExp;
        money = saveData.money;
        dogSkillGrade = saveData.dogSkillGrade;
        iceSkillGrade = saveData.iceSkillGrade;
        thunderSkillGrade = saveData.thunderSkillGrade;
        pillBag = saveData.pillBag;
        // The vectors are assigned by reference, so this state and saveData share the same bag and
        // equipment objects.
        equipped = saveData.equipped;
        equipmentBag = saveData.equipmentBag;
        saveTitle = saveData.saveTitle;
        saveTime = saveData.saveTime;
        mapName = saveData.mapName;
        minimapEnabled = saveData.minimapEnabled;

        return true;
    }
}
