/*
 * Shared constant list of four player field keys, kept in a fixed order.
 */
package unnamed;

public interface PlayerFieldNames {
   String[] keys = new String[]{"curMapNo", "money", "lv", "exp"};
}
