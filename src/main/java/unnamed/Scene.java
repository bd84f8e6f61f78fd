/*
 * Captures the world screen's map at construction; objects and frameIndex are left unset by the
 * constructor.
 */
package unnamed;

/* 场景：地图上按帧播放的物体 */
public final class Scene {
    public GameMap map;
    public PathSprite[] objects;
    public int frameIndex;

    public Scene(SimpleGame game) {
        this.map = game.worldScreen.map;
    }
}
