package unnamed;

import java.util.Vector;

public final class RecordState {
    public SaveData saveData;
    public String storeName = "RMS_STR";
    public int pageCount;
    public int rowCount;
    public int colCount;
    public int tileWidth;
    public int tileHeight;
    public int lineCount;
    public int lineWidth;
    public int lineHeight;
    public Vector items;
    public Vector[] itemLists = new Vector[5];
    public Vector[] itemListsCopy = new Vector[5];
    public String title;
    public String author;
    public String body;
    public RecordSaver loader;
    public boolean flagged;


    public RecordState(WorldScreen screen) {
    }

    public final boolean loadRecord(int recordIndex) {
        if (loader != null && loader.store != null) {
            try {
                loader.store.closeRecordStore(); // 换新的读档器前关掉上一个打开的存储
            } catch (Exception e) {
            }
        }
        loader = null;
        saveData = new SaveData();
        loader = new RecordSaver(storeName, saveData);
        saveData = (SaveData) loader.loadRecord(recordIndex + 1);
        if (saveData == null || saveData.stageIndex < 1) return false;

        // Copy the stored values into this state
        pageCount = saveData.stageIndex;
        rowCount = saveData.score;
        colCount = saveData.lives;
        tileWidth = saveData.timeLeft;
        tileHeight = saveData.coins;
        lineCount = saveData.power;
        lineWidth = saveData.speed;
        lineHeight = saveData.level;
        items = saveData.sprites;
        itemLists = saveData.slotGroups;
        itemListsCopy = saveData.itemGroups;
        title = saveData.archiveName;
        author = saveData.note;
        body = saveData.title;
        flagged = saveData.completed;

        return true;
    }
}
