package unnamed;

public final class FieldNames {
    static String[] initNames() {
        String[] names = {"输入", "战斗结果", "选项"};
        return new String[]{"input", "fightResult", "choice"};
    }
    public final static String[] names = initNames();
}
