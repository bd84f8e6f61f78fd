package unnamed;

final class FormBuilderThread extends Thread {
   private SecretFormScreen page;

   FormBuilderThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      if(this.page.mainMenu != null) {
         this.page.children.removeElement(this.page.mainMenu);
         this.page.mainMenu.showSelection = false;
      }

      if(this.page.subMenu != null) {
         this.page.children.removeElement(this.page.subMenu);
         this.page.subMenu.showSelection = false;
      }

      this.page.subMenu = new ScrollList();
      this.page.subMenu.setBounds(this.page.innerX, this.page.innerY, this.page.innerWidth, this.page.innerHeight);
      this.page.subMenu.fullRowSelect = false;
      this.page.subMenu.paddingTop = 6;
      this.page.subMenu.itemSpacing = 8;
      this.page.font = Utils.font;
      int fieldWidth = this.page.subMenu.innerWidth * 4 / 5;

      for(int i = 0; i < this.page.sourceItems.size(); ++i) {
         ServerInfo param;
         if((param = (ServerInfo)this.page.sourceItems.elementAt(i)).name != null && param.name.equals("name")) {
            this.page.nameField = new TextItem(param.url, this.page.font, fieldWidth);
            this.page.nameField.setContentWidth(this.page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
         } else if(param.name != null && param.name.equals("password")) {
            this.page.passwordField = new TextItem(param.url, this.page.font, fieldWidth);
            this.page.passwordField.setTextOffset(this.page.passwordField.valueOffset);
            this.page.passwordField.setContentWidth(this.page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
         } else if(param.name != null && param.name.equals("source")) {
            // source entries get no widget
         } else if(param.name != null && param.name.equals("submit")) {
            this.page.submitButton = new Button(param.url, this.page.font);
         } else if(param.name != null && param.name.equals("button")) {
            this.page.actionButton = new Button(param.url, this.page.font);
         }
      }

      if(this.page.nameField != null && this.page.passwordField != null && this.page.submitButton != null && this.page.actionButton != null) {
         this.page.subMenu.addItem(this.page.nameField);
         this.page.subMenu.centerItem(this.page.nameField);
         this.page.subMenu.addItem(this.page.passwordField);
         this.page.subMenu.centerItem(this.page.passwordField);
         this.page.subMenu.addItem(this.page.submitButton);
         this.page.submitButton.posX = this.page.width / 2 - 10 - this.page.submitButton.itemWidth;
         this.page.subMenu.placeAfterLast(this.page.actionButton);
         Button button;
         (button = this.page.actionButton).posX = button.posX + 20;
      }

      this.page.attachMenu(this.page.subMenu);
      this.page.subMenu.showSelection = true;
      this.page.subMenu.scrollToTop();
      this.page.pendingState = 1;
      OnlineGameService.clearLoading();
   }
}
