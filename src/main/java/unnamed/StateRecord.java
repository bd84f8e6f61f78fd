/*
 * Reads flash and shake settings after the base record's fields, in this order: two colors, the
 * flash length, the flash flag, the shake flag, then the shake length. execute copies only the
 * enabled effects into SimpleGame's static fields, and setting a shake also sets the shake mode to
 * 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StateRecord extends DataRecord {

	private int colorA;
	private int colorB;
	private boolean hasFlash;
	private boolean hasShake;
	private int flashDuration;
	private int shakeDuration;

	public final void read(DataInputStream stream) throws IOException {
		super.read(stream);
		this.colorA = stream.readInt();
		this.colorB = stream.readInt();
		this.flashDuration = stream.readInt();
		this.hasFlash = stream.readBoolean();
		this.hasShake = stream.readBoolean();
		this.shakeDuration = stream.readInt();
	}

	public final void execute() {
		if(this.hasFlash) {
			SimpleGame.flashTicks = this.flashDuration;
			SimpleGame.flashColorA = this.colorA;
			SimpleGame.flashColorB = this.colorB;
		}

		if(this.hasShake) {
			SimpleGame.shakeTicks = this.shakeDuration;
			SimpleGame.shakeMode = 1;
		}

	}
}
