/*
 * Orders two entries by their primary key and compares the secondary keys only when the primary
 * keys are equal.
 */
package unnamed;

final class EntryComparator implements Comparator {
    public final int compare(Object first, Object second) {
        StringPairComparator left = (StringPairComparator)first;
        StringPairComparator right = (StringPairComparator)second;
        int result;
        return (result = left.primaryKey.compareTo(right.primaryKey)) == 0?left.secondaryKey.compareTo(right.secondaryKey):result;
    }

}
