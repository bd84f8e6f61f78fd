/*
 * An item entry filled from six static parallel tables indexed by id. The id constructor copies
 * icon, name, description, count, price and restore amount from the tables into the instance; the
 * getters and setters then work only on those copies. The no-argument constructor leaves every
 * field zero or null. Every table has 23 entries, so valid ids run from 0 to 22.
 */
package unnamed;

public final class Pill {
   private int id;
   private int icon;
   private String name;
   private String description;
   private int count;
   private int price;
   private int restoreAmount;
   /**
    * Public tables can be changed at runtime, but the change reaches only Pills built afterwards,
    * since the constructor copies plain values.
    */
   public static int[] icons;
   public static String[] names;
   public static String[] descriptions;
   private static int[] counts;
   public static int[] prices;
   private static int[] restoreAmounts;

   public Pill() {
   }

   /**
    * An id outside 0..22 throws ArrayIndexOutOfBoundsException at the first lookup. For example,
    * new Pill(12) takes icon 9, price 300 and restore amount 180.
    */
   public Pill(int id) {
      this.id = id;
      this.icon = icons[id];
      this.name = names[id];
      this.count = counts[id];
      this.description = descriptions[id];
      this.price = prices[id];
      this.restoreAmount = restoreAmounts[id];
   }

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final int getIcon() {
      return this.icon;
   }

   public final void setIcon(int icon) {
      this.icon = icon;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final int getCount() {
      return this.count;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final int getPrice() {
      return this.price;
   }

   public final void setPrice(int price) {
      this.price = price;
   }

   public final int getRestoreAmount() {
      return this.restoreAmount;
   }

   public final void setRestoreAmount(int restoreAmount) {
      this.restoreAmount = restoreAmount;
   }

   static {
      // Icons come in runs by id: 0–4 use 10, 5–9 use 6, 10–14 use 9, 15–19 use 7 and 20–22 use 8.
      icons = new int[]{10, 10, 10, 10, 10, 6, 6, 6, 6, 6, 9, 9, 9, 9, 9, 7, 7, 7, 7, 7, 8, 8, 8};
      names = new String[]{"\u7409\u7483\u8349", "\u5c71\u6d77\u8349", "\u836f\u795e\u8349", "\u5929\u53e4\u8349", "\u7fc5\u7fce\u8349", "\u706b\u91d1\u4e39", "\u706b\u5143\u4e39", "\u6e21\u751f\u4e38", "\u7fce\u4ed9\u4e39", "\u5341\u9999\u4e38", "\u4eba\u53c2", "\u767e\u5e74\u53c2", "\u5343\u5e74\u53c2", "\u5929\u53c2", "\u9ec4\u91d1\u53c2", "\u6cd5\u529b\u4e39", "\u4fee\u795e\u4e39", "\u4e94\u9f99\u4e39", "\u86df\u9f99\u4e38", "\u5929\u5bd2\u6c34", "\u4ed9\u72d0\u6d8e", "\u56de\u9b42\u4e39", "\u767d\u9732\u971c"};
      descriptions = new String[]{"\u8865\u884050", "\u8865\u8840100", "\u8865\u8840190", "\u8865\u8840300", "\u8865\u8840480", "\u8865\u8840700", "\u8865\u8840900", "\u8865\u88401200", "\u8865\u88401500", "\u8865\u88402000", "\u8865\u9b5450", "\u8865\u9b54100", "\u8865\u9b54180", "\u8865\u9b54290", "\u8865\u9b54600", "\u8865\u9b54800", "\u8865\u9b541300", "\u8865\u9b542000", "\u8865\u9b542500", "\u8865\u9b543000", "\u8865\u9b54\u8865\u884030%", "\u8865\u9b54\u8865\u884060%", "\u8865\u9b54\u8865\u8840100%"};
      counts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
      // Prices climb by 100 from 100 to 1000 for ids 0–9, repeat for ids 10–19, then run 300, 800
      // and 1500.
      prices = new int[]{100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 300, 800, 1500};
      restoreAmounts = new int[]{50, 100, 190, 300, 480, 700, 900, 1200, 1500, 2000, 50, 100, 180, 290, 600, 800, 1300, 2000, 2500, 3000, 100, 100, 100};
   }
}
