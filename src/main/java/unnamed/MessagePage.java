package unnamed;

public final class MessagePage extends MenuScreen {
	private ScrollList inputForm;
	public static int messageType;
	public static UserInfo targetUser;
	public TextInputBox inputField;
	private Button sendButton;
	private Button backButton;
	public static int returnState;

	public MessagePage() {
		this.title = "发消息";
		this.layoutMode = 2;
		this.font = Utils.font;
		int i = y + 6;

		// 收件人标签
		String text = "";
		if (messageType == 9) {
			text = "TO" + targetUser.name + ":";
		} else if (messageType == 17) {
			text = "回复:";
		}
		TextButton label = new TextButton(text);
		label.style = 0;
		label.x = x + 6;
		label.y = i;
		label.height = font.getHeight();
		label.font = font;
		label.width = font.stringWidth(label.text);
		addWidget(label);
		i += font.getHeight() + 6;

		this.inputForm = new ScrollList();
		inputForm.itemSpacing = 6;
		inputForm.paddingLeft = 6;
		inputForm.align = false;
		inputForm.setBounds(x, i, width, height - i + y);
		inputForm.setWidth(innerWidth);
		inputForm.allowEmpty = true;
		this.inputField = new TextInputBox(inputForm.innerWidth
				- (inputForm.paddingLeft << 1), height >> 1);
		inputField.x = x;
		inputField.y = i;
		inputForm.addItem(inputField);
		this.sendButton = new Button("发送", font);
		inputForm.addItem(sendButton);
		this.backButton = new Button("返回", font);
		inputForm.appendInline(backButton);
		sendButton.x = x + (width - (sendButton.width + 20 + backButton.width)) / 2;
		backButton.x = sendButton.x + sendButton.width + 20;
		inputForm.scrollTo(0);
		addWidget(inputForm);
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		if (source == inputForm) {
			if (inputForm.selectedIndex == 0) {
				InputScreen.editText = ((TextButton) inputField).text;
				if (messageType == 9) {
					OnlineGameService.getSession().send((byte) 11);
				}
				if (messageType == 17) {
					OnlineGameService.getSession().send((byte) 13);
				}
			} else if (inputForm.selectedIndex == 1) {
				if (!sendButton.showSelection) {
					return;
				}
				if (((TextButton) inputField).text == null
						|| "".equals(((TextButton) inputField).text.trim())) {
					OnlineGameService.showError("不能为空!");
					return;
				}
				if (Utils.hasSpecialChar(
						((TextButton) inputField).text)) {
					OnlineGameService.showError("含有特殊字符");
					return;
				}
				if (messageType == 9) {
					sendButton.showSelection = false;
					OnlineGameService.sendMessage(
							MessagePage.targetUser.nickname,
							UrlEncoder.encode(((TextButton) inputField).text, "UTF-8"));
					ScreenState state;
					(state = (ScreenState) OnlineGameService.screenState).pendingState = MessagePage.returnState;
				} else if (messageType == 17) {
					sendButton.showSelection = false;
					OnlineGameService.sendMessage(MessageScreen.currentMessage.sender,
							UrlEncoder.encode(((TextButton) inputField).text, "UTF-8"));
					ScreenState state;
					(state = (ScreenState) OnlineGameService.screenState).pendingState = MessagePage.returnState;
				}
			} else if (inputForm.selectedIndex == 2) {
				ScreenState state;
				(state = (ScreenState) OnlineGameService.screenState).pendingState = MessagePage.returnState;
			}
		}
	}

	public final void update() {
		super.update();
		if (inputForm.showSelection) {
			if (inputForm.selectedIndex == 1) {
				switch (GameCanvas.pressAction) {
				case 1:
					this.inputForm.scrollTo(0);
					break;
				case 5:
					this.inputForm.scrollTo(2);
					break;
				case 8:
					inputForm.update();
					break;
				default:
					break;
				}
			} else if (inputForm.selectedIndex == 2) {
				switch (GameCanvas.pressAction) {
				case 1:
					this.inputForm.scrollTo(0);
					break;
				case 2:
					this.inputForm.scrollTo(1);
					break;
				case 8:
					inputForm.update();
					break;
				default:
					break;
				}
			} else {
				inputForm.update();
				inputForm.showSelection = true;
			}
		}
	}

	public final void onBack() {
		ScreenState state;
		(state = (ScreenState) OnlineGameService.screenState).pendingState = MessagePage.returnState;
	}
}
