/*
 * Describes one piece of equipment using fixed tables indexed by type (0 to 4) and level (0 to
 * 10). The two-argument constructor copies the name, description, price, power and bonus for that
 * cell and sets count to 1. After that the object is a plain holder whose setters each change a
 * single field. The descriptions for type 1 add attack and those for the other types add defence;
 * types 3 and 4 also carry a percentage bonus.
 */
package unnamed;

/**
 * 装备实体类
 * 定义了游戏中装备的各种属性和分类信息
 * 包括衣甲、武器、头冠、护腕、鞋履等装备类型
 */
public final class Equipment {
	private int tier;
	private int category;
	private String name;
	private String description;
	private int count;
	private int price;
	private int power;
	private int bonus;
	/**
	 * Maps the type index to the stored category: 0 to 3 keep their value, and 4 becomes 5.
	 */
	private static int[] categoryCodes = new int[]{0, 1, 2, 3, 5};
	private static String[][] itemNames = new String[][]{{"五蛟纹黄袍", "乾坤护心甲", "天道神袍", "老君圣袍", "黄天画服",
		"紫金天衣", "金丝蝉翼衫", "金丝鱼鳞甲", "飞天羽衣", "紫金磐龙甲", "八爪龙纹黄袍"}, {"三尖两刃戟", "闪电三尖枪", "狂雷叉", "雷电两刃戟", "绿碧画戟", "天神戟", "天魔戟", "封神戟", "狂雷天魔戟", "三尖两刃天锋", "三尖两刃神锋"}, {"执法天冠", "乾坤帽", "白玉龙冠", "黑丝金玉冠", "白玉琉璃冠", "凤翅金翎", "玉翼附蝉翎", "鸾羽九凤冠", "寒雉霜蚕", "曜月嵌星", "紫金磐龙冠"},
		{"蝉翼鱼佩", "白面狼牙", "九宫护腕", "天神战臂", "大罗金刚护臂", "碧水青龙护腕", "麒麟臂", "幻彩玉臂", "乾坤紫玉手", "琉璃寒玉臂", "磐龙凤翔手"},
		{"踏雪无痕", "乾坤天罡履", "飞星靴", "风神靴", "追星踏月", "万里追云履", "追云逐电", "七星逐月靴", "封神靴", "碧霞流云履", "龙尾逐日履"},
	};
	/**
	 * This text repeats the numbers in the powers, bonuses and prices tables. The setters do not
	 * rebuild it, so changing power or price leaves the description unchanged.
	 */
	private static String[][] itemDescriptions = new String[][]{
		{"五蛟纹黄袍-防御加15,出售价格：101金币",
		 "乾坤护心甲-防御加16,出售价格：201金币",
		 "天道神袍-防御加22,出售价格：301金币",
		 "老君圣袍-防御加35,出售价格：401金币",
		 "黄天画服-防御加45,出售价格：501金币",
		 "紫金天衣-防御加63,出售价格：601金币",
		 "金丝蝉翼衫-防御加85,出售价格：701金币",
		 "金丝鱼鳞甲-防御加110,出售价格：801金币",
		 "飞天羽衣-防御加139,出售价格：901金币",
		 "紫金磐龙甲-防御加173,出售价格：1001金币",
		 "八爪龙纹黄袍-防御加212,出售价格：1101金币",
		},
		{"三尖两刃戟-攻击加100,出售价格：101金币",
		 "闪电三尖枪-攻击加150,出售价格：201金币",
		 "狂雷叉-攻击加200,出售价格：301金币",
		 "雷电两刃戟-攻击加250,出售价格：401金币",
		 "绿碧画戟-攻击加300,出售价格：501金币",
		 "天神戟-攻击加350,出售价格：601金币",
		 "天魔戟-攻击加450,出售价格：701金币",
		 "封神戟-攻击加550,出售价格：801金币",
		 "狂雷天魔戟-攻击加750,出售价格：901金币",
		 "三尖两刃天锋-攻击加850,出售价格：1001金币",
		 "三尖两刃神锋-攻击加1000,出售价格：1101金币",
		},
		{"执法天冠-防御加6,出售价格：101金币",
		 "乾坤帽-防御加10,出售价格：201金币",
		 "白玉龙冠-防御加18,出售价格：301金币",
		 "黑丝金玉冠-防御加25,出售价格：401金币",
		 "白玉琉璃冠-防御加33,出售价格：501金币",
		 "凤翅金翎-防御加42,出售价格：601金币",
		 "玉翼附蝉翎-防御加57,出售价格：701金币",
		 "鸾羽九凤冠-防御加65,出售价格：801金币",
		 "寒雉霜蚕-防御加73,出售价格：901金币",
		 "曜月嵌星-防御加87,出售价格：1001金币",
		 "紫金磐龙冠-防御加92,出售价格：1101金币",
		},
		{"蝉翼鱼佩-防御加6，暴击加2%,出售价格：101金币",
		 "白面狼牙-防御加9，暴击加2%,出售价格：201金币",
		 "九宫护腕-防御加12，暴击加3%,出售价格：301金币",
		 "天神战臂-防御加18，暴击加3%,出售价格：401金币",
		 "大罗金刚护臂-防御加25，暴击加3%,出售价格：501金币",
		 "碧水青龙护腕-防御加33，暴击加3%,出售价格：601金币",
		 "麒麟臂-防御加45，暴击加5%,出售价格：701金币",
		 "幻彩玉臂-防御加56，暴击加5%,出售价格：801金币",
		 "乾坤紫玉手-防御加69，暴击加5,出售价格：901金币",
		 "琉璃寒玉臂-防御加84，暴击加5%,出售价格：1001金币",
		 "磐龙凤翔手-防御加90，暴击加5%,出售价格：1101金币",
		},
		{"踏雪无痕-防御加7，躲闪加1%,出售价格：101金币",
		 "乾坤天罡履-防御加11，躲闪加1%,出售价格：201金币",
		 "飞星靴-防御加15，躲闪加1%,出售价格：301金币",
		 "风神靴-防御加19，躲闪加1%,出售价格：401金币",
		 "追星踏月-防御加22，躲闪加1%,出售价格：501金币",
		 "万里追云履-防御加31，躲闪加1%,出售价格：601金币",
		 "追云逐电-防御加42，躲闪加1%,出售价格：701金币",
		 "七星逐月靴-防御加55，躲闪加1%,出售价格：801金币",
		 "封神靴-防御加70，躲闪加1,出售价格：901金币",
		 "碧霞流云履-防御加86，躲闪加1%,出售价格：1001金币",
		 "龙尾逐日履-防御加106，躲闪加1%,出售价格：1101金币",
		},
	};
	private static int defaultCount = 1;

	/**
	 * Every row is the same: level n sells for 100n + 101, so level 0 gives 101 and level 10 gives
	 * 1101.
	 */
	private static int[][] prices = new int[][]{
		{101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101,
		},
		{101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101,
		},
		{101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101,
		},
		{101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101,
		},
		{101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101,
		},
	};

	/**
	 * Attack for type 1, defence for the others; each row rises with level.
	 */
	private static int[][] powers = new int[][]{
		{15, 16, 22, 35, 45, 63, 85, 110, 139, 173, 212},
		{100, 150, 200, 250, 300, 350, 450, 550, 750, 850, 1000},
		{6, 10, 18, 25, 33, 42, 57, 65, 73, 87, 92},
		{6, 9, 12, 18, 25, 33, 45, 56, 69, 84, 90},
		{7, 11, 15, 19, 22, 31, 42, 55, 70, 86, 106},
	};

	/**
	 * Only types 3 and 4 have nonzero values, matching the critical-hit and dodge percentages in
	 * their descriptions.
	 */
	private static int[][] bonuses = new int[][]{
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{2, 2, 3, 3, 3, 3, 5, 5, 5, 5, 5},
		{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
	};

/**
 * 默认构造函数
 */
public Equipment() {
	}

/**
 * 带类型和等级参数的构造函数
 * @param type 装备类型
 * @param level 装备等级
 */
public Equipment(int type, int level) {
		// type must be 0 to 4 and level 0 to 10, or a table lookup throws
		// ArrayIndexOutOfBoundsException. For example, new Equipment(3, 6) gives category 3, name
		// 麒麟臂, power 45, bonus 5 and price 701, while new Equipment(4, 0) gives category 5.
		this.tier = level;
		this.category = categoryCodes[type];
		this.name = itemNames[type][level];
		// Every item built from the tables starts with a count of 1 from the shared defaultCount.
		this.count = defaultCount;
		this.description = itemDescriptions[type][level];
		this.price = prices[type][level];
		this.power = powers[type][level];
		this.bonus = bonuses[type][level];
	}

/**
 * 获取装备等级
 * @return 装备等级
 */
public final int getTier() {
		// Only the constructor sets this. It is 0 after the no-argument constructor, which also
		// leaves the strings null and the other numbers zero.
		return tier;
	}

/**
 * 获取装备分类
 * @return 装备分类
 */
public final int getCategory() {
		// Returns the mapped code rather than the type index, so type 4 reads back as 5.
		return category;
	}

/**
 * 设置装备分类
 * @param category 装备分类
 */
public final void setCategory(int category) {
		this.category = category;
	}

/**
 * 获取装备名称
 * @return 装备名称
 */
public final String getName() {
		return name;
	}

/**
 * 设置装备名称
 * @param name 装备名称
 */
public final void setName(String name) {
		this.name = name;
	}

/**
 * 获取装备描述
 * @return 装备描述
 */
public final String getDescription() {
		return description;
	}

/**
 * 设置装备描述
 * @param description 装备描述
 */
public final void setDescription(String description) {
		this.description = description;
	}

/**
 * 获取装备数量
 * @return 装备数量
 */
public final int getCount() {
		return count;
	}

/**
 * 设置装备数量
 * @param count 装备数量
 */
public final void setCount(int count) {
		this.count = count;
	}

/**
 * 获取装备价格
 * @return 装备价格
 */
public final int getPrice() {
		return price;
	}

/**
 * 设置装备价格
 * @param price 装备价格
 */
public final void setPrice(int price) {
		this.price = price;
	}

/**
 * 获取装备属性值（攻击或防御）
 * @return 装备属性值
 */
public final int getPower() {
		return power;
	}

/**
 * 设置装备属性值（攻击或防御）
 * @param power 装备属性值
 */
public final void setPower(int power) {
		this.power = power;
	}

/**
 * 获取装备加成
 * @return 装备加成
 */
public final int getBonus() {
		return bonus;
	}

/**
 * 设置装备加成
 * @param bonus 装备加成
 */
public final void setBonus(int bonus) {
		this.bonus = bonus;
	}
}
