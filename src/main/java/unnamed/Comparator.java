package unnamed;

/**
 * 两个对象的比较，Utils.sort 按它排序
 */
public interface Comparator {
    /**
     * Compares first with second. Utils.sort orders elements by the result.
     */
    int compare(Object first, Object second);
}
