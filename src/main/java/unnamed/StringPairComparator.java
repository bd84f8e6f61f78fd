/*
 * Orders instances of this class by primaryKey, breaking ties by secondaryKey; both keys must be
 * non-null, and other argument types throw ClassCastException.
 */
package unnamed;

public final class StringPairComparator implements Comparator {
   String primaryKey;
   String secondaryKey;

   public final int compare(Object first, Object second) {
      StringPairComparator left = (StringPairComparator)first;
      StringPairComparator right = (StringPairComparator)second;
      int result;
      if((result = left.primaryKey.compareTo(right.primaryKey)) == 0) {
         result = left.secondaryKey.compareTo(right.secondaryKey);
      }

      return result;
   }
}
