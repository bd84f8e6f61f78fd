package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Popup panel with a title bar that closes on certain keys.
 */
public final class MessageScreen extends MenuPanel {

	/**
	 * The Constructor.
	 */
	public MessageScreen() {
		/*
		 * Initialize bounds
		 */
		setLayout((byte) 1);
		// Content starts below the 25-px title bar: 12 + 11 + 2.
		innerX = x;
		innerY = y + 25;
		innerWidth = width;
		innerHeight = height - 25;
	}

	public final void paintSelf(Graphics g) {
		g.setFont(Utils.font);
		g.setClip(x, y, width, height);
		// content background
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		// paint border
		g.setColor(0x000000);
		g.drawRect(x, y, width - 1, height - 1);

		int y = this.y;
		// paint title background top
		g.setColor(0x59a9de);
		// Three bands, 12, 11 and 2 px, matching the innerY offset.
		g.fillRect(x, y, width, 12);
		y += 12;
		// paint title background center
		g.setColor(0x3296d4);
		g.fillRect(x, y, width, 11);
		y += 11;
		// bottom
		g.setColor(0x3f770a);
		g.fillRect(x, y, width, 2);
	}

	public final void update() {
		// Held actions 8, 0x63 and 0x62 close the popup by clearing screens[1]. Any release closes
		// it as well.
		if (GameLoop.heldAction == 8
				|| GameLoop.heldAction == 0x63
				|| GameLoop.heldAction == 0x62) {
			OnlineGameService.screens[1] = null;
		}
	}

	public final void handleRelease() {
		OnlineGameService.screens[1] = null;
	}

	public final void paint(Graphics g) {
		super.paint(g);
	}
}
