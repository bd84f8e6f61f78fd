/*
 * Caches images by path. A miss loads the image through RandomUtil.loadImage with a leading "/"
 * added, and each image stays stored until clear.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {

    private Hashtable cache = new Hashtable();

    public ImageCache() {
    }

    public final Image loadImage(String path, int count) {
        if (cache.containsKey(path)) {
            return (Image) cache.get(path);
        }
        Image image = RandomUtil.loadImage("/" + path, count);
        setToCache(path, image);

        return image;
    }

    private void setToCache(String str, Image image) {
        if (!cache.containsKey(str))
            cache.put(str, image);
    }

    public void clear() {
        cache.clear();
    }
}
