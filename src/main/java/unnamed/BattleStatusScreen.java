/*
 * Builds a one-page list of challenge standings for the game held in the static challenge field.
 * The constructor fetches rows from OnlineGameService and turns each UserInfo into a two-line text
 * item showing rank, name and score. It reads the paging totals back from the service's static
 * fields right after the fetch. Going back only sets the service's pending state to 3.
 */
package unnamed;

import java.util.Vector;

/**
 * 战斗状态屏幕类
 * 扩展自MenuPanel，用于显示擂台战况
 * 列出每条记录的排名、名称和分数
 */
public final class BattleStatusScreen extends MenuPanel {
	private int page;
	private int pageSize;
	private int pageCount;
	private int currentPage;
	private ScrollList menu;
	public static GameInfo challenge;
	private Vector entries;
	{
	
		// This runs before the constructor body, so the first fetch asks for page 1 with 10 rows.
		page = 1;
		pageSize = 10;
	
	}
/**
 * 默认构造函数
 * 初始化战斗状态屏幕，设置标题、布局模式和显示记录
 */
	public BattleStatusScreen() {
		title = "擂台战况";
		layoutMode = 2;
		// challenge must be assigned before construction. totalPages and page are read from the
		// service right after this call, so no other fetch may run in between.
		entries = OnlineGameService.getChallengerSituationList(this.page, this.pageSize, challenge.id);
		this.pageCount = OnlineGameService.totalPages;
		this.currentPage = OnlineGameService.page;
		this.page = this.currentPage;
		menu = new PagedMenu();
		menu.setWidth(innerWidth);
		menu.allowEmpty = true;
		menu.setBounds(innerX, innerY, innerWidth, innerHeight);
		int entriesCount = entries.size();
		for (int i = 0; i < entriesCount; ++i) {
			UserInfo entry = (UserInfo) entries.elementAt(i);
			{ // item
				TextAreaItem item;
				item = new TextAreaItem();
				item.itemWidth = menu.innerWidth;
				final TextPanel area;
				area = new TextPanel();
				area.paddingRight = 5;
				area.paddingBottom = 2;
				area.paddingTop = 2;
				area.font = Utils.font;
				area.clipEnabled = false;
				item.layout(area);

				area.addStyledLabel(entry.rank + ". " + entry.name, 0);
				area.addStyledLabel("分数:" + entry.score, 0);

				area.showSelection = false;
				area.focusMode = 0;
				item.layout(area);
				menu.addItem(item);
				item.layout(area);

			}
			
		}
		// An empty result gets a placeholder item sized from width / 40 (for example 8 on a
		// 320-wide screen) and skips the paging layout.
		if (entries.size() == 0) {
			menu.addItem(Utils.emptyItem(menu.innerWidth,
					(byte) (width / 40)));
		} else {
			Utils.layoutList(menu, width, pageCount, currentPage);
		}
		addWidget(menu);
		this.menu.showSelection = true;
		menu.scrollToTop();
	}
	
	/**
	 * 进入屏幕时的回调方法
	 * 更新菜单显示
	 */
	@Override
	public final void update(){
		super.update();
		// The constructor sets showSelection to true, so the list updates every frame unless
		// something clears it.
		if (this.menu.showSelection) {
			menu.update();
		}
	}
	
	/**
	 * 事件处理方法
	 * @param source 事件源对象
	 * @param row 事件行号
	 */
	@Override
	public final void onEvent(Object source, int row){
		super.onEvent(source, row);
	}
	/**
	 * 返回操作方法
	 * 将当前场景的待切换状态设为3
	 */
	@Override
	public final void onBack(){
		OnlineGameService.instance.pendingState = 3;
	}
}
