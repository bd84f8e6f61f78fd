package unnamed;

/**
 * Shows the static message. Both message and senderType must be set before construction.
 */
public final class MessageDetailScreen extends MenuPanel {
   public static PlayerInfo message;
   public static int senderType = 0;
   private TextPanel detailView;
   public MessageDetailScreen() {
      this.title = "信息详情";
      this.layoutMode = 2;
      try {
         // The constructor blocks its calling thread for 600 ms. An interruption is only logged.
         Thread.sleep(600);
      } catch (InterruptedException exception) {
         exception.printStackTrace();
      }
      TextPanel view = new TextPanel();
      // Text wraps at ten elevenths of the inner width, e.g. 220 gives 200.
      String[] lines = RandomUtil.wrapText(Utils.font,message.content,super.innerWidth * 10 / 11);
      for(int i = 0; i < lines.length; ++i) {
         view.addStyledLabel(lines[i],0);
      }
      this.detailView = view;
      this.detailView.font = Utils.font;
      if(senderType == 0) {
         // Both lines insert at the top, so the sender line ends up above the time line.
         this.detailView.insertItemAtTop("时间:" + Utils.formatDate(message.dateline),0);
         this.detailView.insertItemAtTop("发送者:" + message.sender,0);
      } else {
         this.detailView.insertItemAtTop("时间:" + Utils.formatDate(message.dateline),0);
         this.detailView.insertItemAtTop("发送者:系统",0);
      }
      this.detailView.setBounds(super.innerX,super.innerY,super.innerWidth,super.innerHeight);
      // Reply and delete exist only for senderType 0. Their visibleItems order makes reply index 0
      // and delete index 1.
      if(senderType == 0) {
         EditableText btn = new EditableText(0x59a9de,"回复",this.detailView.font);
         this.detailView.addItem(btn);
         btn.posX = super.innerWidth * 3 / 8;
         this.detailView.visibleItems.addElement(this.detailView.items.lastElement());
         EditableText delBtn = new EditableText(0x59a9de,"删除",this.detailView.font);
         this.detailView.placeAfterLast(delBtn);
         delBtn.posX = delBtn.posX + 10;
         this.detailView.visibleItems.addElement(this.detailView.items.lastElement());
      }
      super.addWidget(this.detailView);
      this.detailView.showSelection = true;
      this.detailView.selectedIndex = 0;
   }
   public final void update() {
      super.update();
      if(this.detailView.showSelection) {
         this.detailView.showSelection = true;
         this.detailView.update();
      }
   }
   public final void onEvent(Object caller,int type) {
      super.onEvent(caller,type);
      if(caller == this.detailView && senderType != 1) {
         // Index 0 is reply. Any other index asks for delete confirmation.
         if(this.detailView.selectedIndex == 0) {
            MessagePage.returnState = 16;
            OnlineGameService.instance.pendingState = 17;
         } else {
            ReturnCheckTask dialog = new ReturnCheckTask(this);
            dialog.showMessage("确认删除?");
            OnlineGameService.screens[1] = dialog;
         }
      }
   }
   public final void onBack() {
      OnlineGameService.instance.pendingState = 6;
   }
   /**
    * Local cache and screen state change only when the server delete returns true.
    */
   static void confirmDelete(MessageDetailScreen screen) {
      if(OnlineGameService.deleteMessage(message.msgId)) {
         ListCache.removeMessage(message);
         OnlineGameService.instance.pendingState = 6;
      }
   }
}
