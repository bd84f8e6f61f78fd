/*
 * Loads a sprite resource: image names and images, then shape, frame and action tables, each built
 * by reading from the same stream with a reference to this bank. Images come from a static cache
 * shared by every bank, keyed by name, or by key byte and name for linked resources. A path
 * containing "link" first names a small key file whose bytes select the keyed loader per image.
 * The bank also keeps a growable array of AnimationPlayer entries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteBank {
	/**
	 * Shape limit, clamped to shapes.length after loading, e.g. 40 shapes give 40 and 300 give
	 * 128.
	 */
	private int maxShapes;
	private int listCapacity;
	private AnimationPlayer[] entries;
	/**
	 * Slots filled by appending; removeEntry does not lower it.
	 */
	private int entryCount;
	public ShapeElement[] shapes;
	public CompositeSprite[] frames;
	public WeightedTable[] actions;
	public Image[] images;
	private String[] imageNames;
	private static Hashtable imageCache;
	/**
	 * One key byte per image, read from the link file; null when the path has no link marker.
	 */
	private byte[] linkKeys;
	private boolean linked;
	public String path;

	static {
		imageCache = new Hashtable();
	}

	public SpriteBank(String path, boolean pngNames) {
		this.maxShapes = 128;
		this.listCapacity = 16;
		this.entries = new AnimationPlayer[this.listCapacity];
		this.entryCount = 0;
		this.linkKeys = null;
		this.path = path;
		// Key file layout: a count byte, then that many key bytes; an IOException is ignored,
		// leaving unread keys at their default.
		if (path.indexOf("link") != -1) {
			this.linked = true;
			DataInputStream stream = RandomUtil.openResourceStream(path);

			try {
				this.linkKeys = new byte[stream.readByte()];

				for (int i = 0; i < this.linkKeys.length; ++i) {
					this.linkKeys[i] = stream.readByte();
				}
				stream.close();
			} catch (IOException e) {
			}

			// strip the "link" marker and the two characters after it
			path = new StringBuffer().append(path.substring(0, path.indexOf("link"))).append(path.substring(path.indexOf("link") + 6)).toString();
		}

		this.load(RandomUtil.openResourceStream(path), pngNames);
		this.maxShapes = this.shapes.length < this.maxShapes ? this.shapes.length : this.maxShapes;
	}

	/**
	 * Unkeyed lookup: loads "/" + name on first use and caches it under the bare name.
	 */
	private static Image loadImage(String name) {
		if (imageCache.containsKey(name)) {
			return (Image)imageCache.get(name);
		} else {
			Image image = RandomUtil.loadImage(new StringBuffer().append("/").append(name).toString());
			imageCache.put(name, image);
			return image;
		}
	}

	/**
	 * Appends while slots remain; when full, first reuses a slot freed by removeEntry, else
	 * doubles the array, e.g. capacity 16 with 16 entries and no gap grows to 32, puts player at
	 * 16 and makes entryCount 17.
	 */
	public final void addEntry(AnimationPlayer player) {
		AnimationPlayer[] grown;
		if (this.entryCount == this.listCapacity) {
			for (int i = 0; i < this.entries.length; ++i) {
				if (this.entries[i] == null) {
					this.entries[i] = player;
					return;
				}
			}

			this.listCapacity <<= 1;
			grown = new AnimationPlayer[this.listCapacity];
			System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
			this.entries = grown;
			this.entries[this.listCapacity >> 1] = player;
			++this.entryCount;
		} else {
			this.entries[this.entryCount++] = player;
		}
	}

	/**
	 * Clears the first slot whose entry equals player; entryCount is unchanged, so the freed slot
	 * is reused only once the array is full.
	 */
	public final void removeEntry(AnimationPlayer player) {
		for (int i = 0; i < this.entries.length; ++i) {
			if (this.entries[i] != null && this.entries[i].equals(player)) {
				this.entries[i] = null;
				return;
			}
		}

	}

	/**
	 * Stream layout: an image count byte and that many UTF names, then a short count of shapes,
	 * frames and actions, each followed by its records. pngNames appends ".png" to each name and
	 * forces the unkeyed cache even for linked banks. Any exception ends loading, and tables not
	 * yet reached stay null.
	 */
	private void load(DataInputStream stream, boolean pngNames) {
		int i;
		try {
			int imageCount = stream.readByte();
			this.images = new Image[imageCount];
			this.imageNames = new String[imageCount];

			for (i = 0; i < imageCount; ++i) {
				this.imageNames[i] = stream.readUTF();
				if (pngNames) {
					this.imageNames[i] = (new StringBuffer()).append(this.imageNames[i]).append(".png").toString();
				}

				// Keyed loading takes one link key per image, indexed by image position.
				this.images[i] = !pngNames && this.linked ? this.loadImage(this.imageNames[i], this.linkKeys[i]) : loadImage(this.imageNames[i]);
			}

			short count = stream.readShort();
			this.shapes = new ShapeElement[count];

			for (i = 0; i < count; ++i) {
				this.shapes[i] = new ShapeElement();
				this.shapes[i].load(i, stream, this);
			}

			count = stream.readShort();
			this.frames = new CompositeSprite[count];

			for (i = 0; i < count; ++i) {
				this.frames[i] = new CompositeSprite();
				this.frames[i].load(i, stream, this);
			}

			count = stream.readShort();
			this.actions = new WeightedTable[count];

			for (i = 0; i < count; ++i) {
				this.actions[i] = new WeightedTable();
				this.actions[i].readEntries(i, stream, this);
			}
			stream.close();
		} catch (Exception e) {
			(new StringBuffer()).append("path=null ").append(this.path).toString();
		}

	}

	// linked images are cached under "<key>.<name>"
	private Image loadImage(String name, byte key) {
		String cacheKey = new StringBuffer().append(key).append(".").append(name).toString();
		Image image;
		if (imageCache.containsKey(cacheKey)) {
			image = (Image)imageCache.get(cacheKey);
		} else {
			image = RandomUtil.loadImage(new StringBuffer().append("/").append(name).toString(), key);
			imageCache.put(cacheKey, image);
		}

		return image;
	}

	/**
	 * Drops this bank's images from the shared cache under both possible keys and nulls its own
	 * references; a bank loaded afterwards with the same names reads the files again.
	 */
	public final void releaseImages() {
		for (int i = 0; i < this.images.length; ++i) {
			imageCache.remove(this.imageNames[i]);
			if (this.linked) imageCache.remove(new StringBuffer().append(this.linkKeys[i]).append(".").append(this.imageNames[i]).toString());
			this.images[i] = null;
		}

	}

	/**
	 * Summary of table sizes, e.g. "frames=12 action=3", with "null" for a table not loaded.
	 */
	public final String toString() {
		return (new StringBuffer()).append("frames=").append(this.frames == null ? "null" : (new StringBuffer()).append("").append(this.frames.length).toString()).append(" action=").append(this.actions == null ? "null" : (new StringBuffer()).append("").append(this.actions.length).toString()).toString();
	}
}
