/*
 * Shows a yes/no prompt. showMessage wraps the text into a panel with confirm and cancel buttons.
 * onEvent turns the chosen button into selection (1 for confirm, 2 for cancel), calls onResult for
 * subclasses, then clears OnlineGameService.screens[1]. showMessage must run before update,
 * because update uses the message panel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 确认对话框类
 * 扩展自MenuPanel，提供确认和取消选项的对话框
 * 用于显示需要用户确认的重要消息和操作
 */
public class ConfirmDialog extends MenuPanel {

	private TextPanel messagePanel;
	public int selection;
	public String confirmLabel;
	public String cancelLabel;
	
	{
		selection = 0;
		this.confirmLabel = "确定";
		this.cancelLabel = "取消";
	}
	
	/**
	 * 默认构造函数
	 * 初始化确认对话框，设置布局模式并等待600毫秒
	 */
	public ConfirmDialog(){
		// The inner area is copied from the outer bounds after every setLayout, so the message
		// panel uses the whole dialog; showMessage repeats this because it may switch layout.
		this.setLayout((byte) 1);
		this.innerX = this.x;
		this.innerY = this.y;
		this.innerWidth = this.width;
		this.innerHeight = this.height;
		try {
			// Blocks the constructing thread for 600 ms; an interrupt only prints the stack trace.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示消息方法
	 * 在对话框中显示指定的消息文本，并设置确认和取消按钮
	 * @param message 要显示的消息文本
	 */
	public final void showMessage(String message){
		// Text wider than ten elevenths of the inner width switches to layout 4; for example, with
		// innerWidth 220 the limit is 200 pixels.
		int dialogWidth = this.innerWidth * 10 / 11;
		if(Utils.font.stringWidth(message) > dialogWidth){
			this.setLayout((byte) 4);
		}else{
			this.setLayout((byte) 1);
		}
		this.innerX = this.x;
		this.innerY = this.y;
		this.innerWidth = this.width;
		this.innerHeight = this.height;
		this.messagePanel = TextPanel.createWrapped(message, dialogWidth, Utils.font);
		this.messagePanel.font = Utils.font;
		EditableText confirmButton = Button.create(this.confirmLabel, Utils.font);
		this.messagePanel.addItem(confirmButton);
		// Each button is added to visibleItems right after it is appended, so both buttons become
		// visible and selectable alongside the wrapped text.
		this.messagePanel.visibleItems.addElement(this.messagePanel.items.lastElement());
		Button cancelButton = Button.create(this.cancelLabel, Utils.font);
		messagePanel.placeAfterLast(cancelButton);
		// Moves cancel 10 pixels right of its placed position, leaving a gap after confirm.
		cancelButton.posX += 10;
		this.messagePanel.visibleItems.addElement(this.messagePanel.items.lastElement());
		this.messagePanel.showSelection = true;
		// Confirm is preselected, so pressing straight through yields selection 1.
		this.messagePanel.selectedIndex = 0;
		this.addWidget(messagePanel);
		this.messagePanel.setBounds(this.innerX + this.innerWidth >> 2, this.innerY + 20, this.innerWidth, this.innerHeight);
	}

	/**
	 * 自定义绘制方法
	 * 绘制对话框的背景和边框
	 * @param g 图形上下文
	 */
	@Override
	public final void paintSelf(Graphics g){
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(5876190);
		// drawRect covers width + 1 by height + 1 pixels, so the minus one keeps the border inside
		// the dialog's bounds.
		g.drawRect(this.x, this.y, this.width - 1, this.height -1);
		g.setColor(0);
	}
	
	/**
	 * 进入对话框时的处理方法
	 * 更新消息面板并处理特殊按钮状态
	 */
	@Override
	public final void update(){
		super.update();
		this.messagePanel.update();
		// Any of these held actions drops the dialog from screen slot 1 without setting selection
		// or calling onResult.
		if(GameLoop.heldAction == Canvas.FIRE || GameLoop.heldAction == 99 || GameLoop.heldAction == 98){
			OnlineGameService.screens[1] = null;
		}
	}

	/**
	 * 事件处理方法
	 * 处理对话框中的用户交互事件，包括确认和取消操作
	 * @param source 事件源对象
	 * @param eventCode 事件代码
	 */
	@Override
	public final void onEvent(Object source, int eventCode){
		if(source == this.messagePanel){
			if(this.messagePanel.selectedIndex == 0){
				this.selection = 1; // 确认
			}else{
				this.selection = 2; // 取消
			}
			// onResult runs before the slot is cleared, so subclasses can read selection while the
			// dialog is still installed.
			this.onResult();
			OnlineGameService.screens[1] = null;
		}
	}
	/**
	 * 选择结果回调，供子类重写以处理确认或取消
	 */
	public void onResult(){
	}
	
	/**
	 * 重写父类的paint方法
	 * 调用父类的绘制方法
	 * @param g 图形上下文
	 */
	@Override
	public final void paint(Graphics g){
		super.paint(g);
	}

}
