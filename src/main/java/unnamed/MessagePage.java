/*
 * Builds a compose screen for either a direct message (messageType 9, sent to targetUser) or a
 * reply (messageType 17, sent to the sender of ListCache.selected). One ScrollList holds a text
 * box and send and back buttons, with a recipient label above it. Selecting the text box opens the
 * shared input form in a mode matching the type. Sending checks the text, URL-encodes it as UTF-8
 * and then sets pendingState to returnState.
 */
package unnamed;

public final class MessagePage extends MenuPanel {
	private ScrollList inputForm;
	public static int messageType;
	public static UserInfo targetUser;
	public TextBoxItem inputField;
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
		// Any other type leaves the label empty.
		if (messageType == 9) {
			text = "TO" + targetUser.name + ":";
		} else if (messageType == 17) {
			text = "回复:";
		}
		EditableText label = new EditableText(text);
		label.color = 0;
		label.posX = x + 6;
		label.posY = i;
		label.itemHeight = font.getHeight();
		label.font = font;
		label.itemWidth = font.stringWidth(label.text);
		addWidget(label);
		i += font.getHeight() + 6;

		this.inputForm = new ScrollList();
		inputForm.itemSpacing = 6;
		inputForm.paddingLeft = 6;
		inputForm.focusMode = 0;
		inputForm.setBounds(x, i, width, height - i + y);
		inputForm.setWidth(innerWidth);
		inputForm.allowEmpty = true;
		// The width leaves room for the left padding on both sides, and the height is half the
		// panel height.
		this.inputField = new TextBoxItem(inputForm.innerWidth
				- (inputForm.paddingLeft << 1), height >> 1);
		inputField.font = font;
		inputField.posX = x;
		inputField.posY = i;
		inputForm.addItem(inputField);
		this.sendButton = new Button("发送", font);
		inputForm.addItem(sendButton);
		this.backButton = new Button("返回", font);
		inputForm.placeAfterLast(backButton);
		// Centres both buttons as one group with a 20-pixel gap. For example, width 240 and two
		// 40-wide buttons put send at x + 70 and back at x + 130.
		sendButton.posX = x + (width - (sendButton.itemWidth + 20 + backButton.itemWidth)) / 2;
		backButton.posX = sendButton.posX + sendButton.itemWidth + 20;
		inputForm.setSelectedIndex(0);
		addWidget(inputForm);
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		if (source == inputForm) {
			if (inputForm.selectedIndex == 0) {
				InputForm.editText = inputField.text;
				if (messageType == 9) {
					OnlineGameService.getInputForm().setMode((byte) 11);
				}
				if (messageType == 17) {
					OnlineGameService.getInputForm().setMode((byte) 13);
				}
			} else if (inputForm.selectedIndex == 1) {
				// Ignores the press unless the send button is focused. Focus is cleared before
				// sending, so a second event on the same button is ignored.
				if (!sendButton.focused) {
					return;
				}
				// Null, empty or whitespace-only text is rejected with an alert, as is text with
				// special characters, and nothing is sent.
				if (inputField.text == null
						|| "".equals(inputField.text.trim())) {
					OnlineGameService.showAlert("不能为空!");
					return;
				}
				if (Utils.hasSpecialChar(
						inputField.text)) {
					OnlineGameService.showAlert("含有特殊字符");
					return;
				}
				if (messageType == 9) {
					sendButton.focused = false;
					OnlineGameService.sendMessage(
							MessagePage.targetUser.uid,
							UrlEncoder.encode(inputField.text, "UTF-8"));
					OnlineGameService.instance.pendingState = MessagePage.returnState;
				} else if (messageType == 17) {
					sendButton.focused = false;
					OnlineGameService.sendMessage(ListCache.selected.fromId,
							UrlEncoder.encode(inputField.text, "UTF-8"));
					OnlineGameService.instance.pendingState = MessagePage.returnState;
				}
			} else if (inputForm.selectedIndex == 2) {
				OnlineGameService.instance.pendingState = MessagePage.returnState;
			}
		}
	}

	public final void update() {
		super.update();
		if (inputForm.showSelection) {
			if (inputForm.selectedIndex == 1) {
				// On the send button, action 1 goes back to the text box, 5 moves to the back
				// button and 8 passes to the form. On the back button, action 2 returns to send.
				switch (GameLoop.pressedAction) {
				case 1:
					this.inputForm.setSelectedIndex(0);
					break;
				case 5:
					this.inputForm.setSelectedIndex(2);
					break;
				case 8:
					inputForm.update();
					break;
				default:
					break;
				}
			} else if (inputForm.selectedIndex == 2) {
				switch (GameLoop.pressedAction) {
				case 1:
					this.inputForm.setSelectedIndex(0);
					break;
				case 2:
					this.inputForm.setSelectedIndex(1);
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
		OnlineGameService.instance.pendingState = MessagePage.returnState;
	}
}
