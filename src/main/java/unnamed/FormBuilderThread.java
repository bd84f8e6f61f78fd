package unnamed;

final class FormBuilderThread extends Thread {
   private SecretFormScreen page;

   FormBuilderThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      if(this.page.listView != null) {
         this.page.children.removeElement(this.page.listView);
         this.page.listView.showSelection = false;
      }

      if(this.page.view != null) {
         this.page.children.removeElement(this.page.view);
         this.page.view.showSelection = false;
      }

      this.page.view = new ScrollList();
      this.page.view.setBounds(this.page.innerX, this.page.innerY, this.page.innerWidth, this.page.innerHeight);
      this.page.view.fullRowSelect = false;
      this.page.view.paddingTop = 6;
      this.page.view.itemSpacing = 8;
      this.page.font = Utils.font;
      int fieldWidth = this.page.view.innerWidth * 4 / 5;

      for(int i = 0; i < this.page.formFields.size(); ++i) {
         ServerInfo param;
         if((param = (ServerInfo)this.page.formFields.elementAt(i)).name != null && param.name.equals("name")) {
            this.page.nameField = new TextItem(param.label, this.page.font, fieldWidth);
            this.page.nameField.setContentWidth(this.page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
         } else if(param.name != null && param.name.equals("password")) {
            this.page.passwordField = new TextItem(param.label, this.page.font, fieldWidth);
            this.page.passwordField.setTextOffset(this.page.passwordField.valueOffset);
            this.page.passwordField.setContentWidth(this.page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
         } else if(param.name != null && param.name.equals("source")) {
            // source entries get no widget
         } else if(param.name != null && param.name.equals("submit")) {
            this.page.submitButton = new Button(param.label, this.page.font);
         } else if(param.name != null && param.name.equals("button")) {
            this.page.extraButton = new Button(param.label, this.page.font);
         }
      }

      if(this.page.nameField != null && this.page.passwordField != null && this.page.submitButton != null && this.page.extraButton != null) {
         this.page.view.addItem(this.page.nameField);
         this.page.view.centerItem(this.page.nameField);
         this.page.view.addItem(this.page.passwordField);
         this.page.view.centerItem(this.page.passwordField);
         this.page.view.addItem(this.page.submitButton);
         this.page.submitButton.posX = this.page.width / 2 - 10 - this.page.submitButton.itemWidth;
         this.page.view.placeAfterLast(this.page.extraButton);
         Button button;
         (button = this.page.extraButton).posX = button.posX + 20;
      }

      this.page.addWidget(this.page.view);
      this.page.view.showSelection = true;
      this.page.view.scrollToTop();
      this.page.loadState = 1;
      OnlineGameService.clearLoading();
   }
}
