package unnamed;

final class EntryComparator implements Comparator {
    public final int compare(Object first, Object second) {
        StringPairComparator e1 = (StringPairComparator)first;
        StringPairComparator e2 = (StringPairComparator)second;
        int result;
        return (result = e1.primaryKey.compareTo(e2.primaryKey)) == 0?e1.secondaryKey.compareTo(e2.secondaryKey):result;
    }

}
