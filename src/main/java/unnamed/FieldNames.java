/*
 * Holds the field names input, fightResult and choice, built once when the class loads.
 */
package unnamed;

public final class FieldNames { // 类而不是接口：CLDC 的接口里不能有静态方法
    static String[] initNames() {
        String[] names = {"输入", "战斗结果", "选项"};
        return new String[]{"input", "fightResult", "choice"};
    }
    public final static String[] names = initNames();
}
