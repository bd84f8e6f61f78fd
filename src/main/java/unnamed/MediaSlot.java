/*
 * Holds at most one AnimationPlayer: start builds it only when none exists, so later calls ignore
 * their resource, and stop releases it and clears the reference.
 */
package unnamed;

public final class MediaSlot {

	int x;
	int y;
	int index;
	boolean active = false;
	int frame = 0;
	public AnimationPlayer player;
	WorldScreen owner;
	String name;
	public boolean looping;

	public MediaSlot(WorldScreen owner, String name, int index, int x, int y) {
		this.owner = owner;
		this.name = name;
		this.index = index;
		this.x = x;
		this.y = y;
		this.active = false;
	}

	public final void start(String resource) {
		if(this.player == null) {
			this.player = new AnimationPlayer(resource);
		}

	}

	public final void stop() {
		if(this.player != null) {
			this.player.release();
			this.player = null;
		}

	}
}
