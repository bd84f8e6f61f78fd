package unnamed;

public final class Pill {
   private int level;
   private int duration;
   private String name;
   private String description;
   private int count;
   private int price;
   private int sellPrice;
   public static int[] durations;
   public static String[] names;
   public static String[] descriptions;
   private static int[] counts;
   public static int[] prices;
   private static int[] sellPrices;

   public Pill() {
   }

   public Pill(int level) {
      this.level = level;
      this.duration = durations[level];
      this.name = names[level];
      this.count = counts[level];
      this.description = descriptions[level];
      this.price = prices[level];
      this.sellPrice = sellPrices[level];
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final int getDuration() {
      return this.duration;
   }

   public final void setDuration(int duration) {
      this.duration = duration;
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

   public final int getSellPrice() {
      return this.sellPrice;
   }

   public final void setSellPrice(int sellPrice) {
      this.sellPrice = sellPrice;
   }

   static {
      int[] durationTable = new int[]{10, 10, 10, 10, 10, 6, 6, 6, 6, 6, 9, 9, 9, 9, 9, 7, 7, 7, 7, 7, 8, 8, 8};
      durations = durationTable;
      String[] nameTable = new String[]{"\u7409\u7483\u8349", "\u5c71\u6d77\u8349", "\u836f\u795e\u8349", "\u5929\u53e4\u8349", "\u7fc5\u7fce\u8349", "\u706b\u91d1\u4e39", "\u706b\u5143\u4e39", "\u6e21\u751f\u4e38", "\u7fce\u4ed9\u4e39", "\u5341\u9999\u4e38", "\u4eba\u53c2", "\u767e\u5e74\u53c2", "\u5343\u5e74\u53c2", "\u5929\u53c2", "\u9ec4\u91d1\u53c2", "\u6cd5\u529b\u4e39", "\u4fee\u795e\u4e39", "\u4e94\u9f99\u4e39", "\u86df\u9f99\u4e38", "\u5929\u5bd2\u6c34", "\u4ed9\u72d0\u6d8e", "\u56de\u9b42\u4e39", "\u767d\u9732\u971c"};
      names = nameTable;
      String[] descriptionTable = new String[]{"\u8865\u884050", "\u8865\u8840100", "\u8865\u8840190", "\u8865\u8840300", "\u8865\u8840480", "\u8865\u8840700", "\u8865\u8840900", "\u8865\u88401200", "\u8865\u88401500", "\u8865\u88402000", "\u8865\u9b5450", "\u8865\u9b54100", "\u8865\u9b54180", "\u8865\u9b54290", "\u8865\u9b54600", "\u8865\u9b54800", "\u8865\u9b541300", "\u8865\u9b542000", "\u8865\u9b542500", "\u8865\u9b543000", "\u8865\u9b54\u8865\u884030%", "\u8865\u9b54\u8865\u884060%", "\u8865\u9b54\u8865\u8840100%"};
      descriptions = descriptionTable;
      int[] countTable = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
      counts = countTable;
      int[] priceTable = new int[]{100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 300, 800, 1500};
      prices = priceTable;
      int[] sellPriceTable = new int[]{50, 100, 190, 300, 480, 700, 900, 1200, 1500, 2000, 50, 100, 180, 290, 600, 800, 1300, 2000, 2500, 3000, 100, 100, 100};
      sellPrices = sellPriceTable;
   }
}
