package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class PathSprite extends Widget {
    private int startIndex;
    public int layer;
    private int endIndex;
    private AnimationPlayer animations;
    private PlayerData[] waypoints;
    private String animationPath;
    private Scene owner;

    public PathSprite(int layer2, Scene owner2) {
        this.owner = owner2;
    }

    public final void paint(Graphics g, int x, int y) {
        if (!(this.owner.frameIndex < this.startIndex || this.owner.frameIndex > this.endIndex)) {
            Point pos = positionAt(this.owner.frameIndex);
            int index = findSegment(this.owner.frameIndex);
            this.animations.getAnimation(index).pickWeighted(findOffset(this.owner.frameIndex)).draw(g, pos.x - this.owner.map.viewX, pos.y - this.owner.map.viewY);
        }
    }

    private int findSegment(int level) {
        for (int segment = 1; segment < this.waypoints.length; segment++) {
            if (this.waypoints[segment].level > level) {
                return this.waypoints[segment - 1].gold;
            }
        }
        return this.waypoints[this.waypoints.length - 1].gold;
    }

    private int findOffset(int level) {
        PlayerData start = null;
        PlayerData end = null;
        int startIndex2 = -1;
        int adjust = 0;
        for (int i = 0; i < this.waypoints.length; i++) {
            PlayerData entry = this.waypoints[i];
            if (entry.level > level) {
                start = this.waypoints[i - 1];
                startIndex2 = i - 1;
                adjust = level - start.level;
                break;
            } else if (entry.level == level) {
                start = entry;
                startIndex2 = i;
                adjust = 0;
                break;
            }
        }
        if (start == null) {
            return -1;
        }
        for (int j = startIndex2 - 1; j > -1; j--) {
            PlayerData back = this.waypoints[j];
            if (back.gold != start.gold) {
                end = this.waypoints[j + 1];
                break;
            }
        }
        if (end == null) {
            end = this.waypoints[0];
        }
        return (start.level - end.level) + adjust;
    }

    public final Point positionAt(int level) {
        int offsetX;
        int offsetY;
        Point current;
        int totalDx = 0;
        int totalDy = 0;
        int totalDepth = 0;
        int elapsed = 0;
        Point pos = null;
        int i = 1;
        while (true) {
            current = pos;
            if (i >= this.waypoints.length) {
                break;
            }
            PlayerData left = this.waypoints[i];
            PlayerData right = this.waypoints[i - 1];
            if (left.level >= level) {
                offsetX = left.attributes.x - right.attributes.x;
                offsetY = left.attributes.y - right.attributes.y;
                totalDx = offsetX;
                totalDy = offsetY;
                totalDepth = left.level - right.level;
                elapsed = level - right.level;
                current = new Point(right.attributes.x + ((offsetX * elapsed) / totalDepth), right.attributes.y + ((offsetY * elapsed) / totalDepth));
                break;
            }
            i++;
            pos = null;
        }
        if (current == null) {
            current = new Point(-10000, -10000);
        }
        this.posX = current.x;
        this.posY = current.y;
        return current;
    }

    public final void read(DataInputStream in) throws IOException {
        this.layer = in.readByte();
        this.startIndex = in.readShort();
        this.endIndex = in.readShort();
        short count = in.readShort();
        this.waypoints = new PlayerData[count];
        for (int i = 0; i < count; i++) {
            PlayerData entry = new PlayerData();
            PlayerData current = entry;
            current.attributes.x = in.readShort();
            entry.attributes.y = in.readShort();
            entry.gold = in.readShort();
            entry.level = in.readShort();
            this.waypoints[i] = current;
        }
        this.animationPath = in.readUTF();
        this.animations = new AnimationPlayer(new StringBuffer().append("/").append(this.animationPath).toString());
    }

    public final void onFocus() {
        this.animations = new AnimationPlayer(new StringBuffer().append("/").append(this.animationPath).toString());
    }

    public final void update() {
        if (this.animations != null) {
            this.animations.release();
        }
        this.animations = null;
    }

    public final boolean containsPoint(int x2, int y2, int w, int h) {
        Point pos = positionAt(this.owner.frameIndex);
        pos.translate(-this.owner.map.viewX, -this.owner.map.viewY);
        int index = findSegment(this.owner.frameIndex);
        Rect bounds = this.animations.getAnimation(index).pickWeighted(findOffset(this.owner.frameIndex)).getBounds();
        bounds.x += pos.x;
        bounds.y += pos.y;
        if (bounds.x + bounds.width < x2 || bounds.x > x2 + w || bounds.y + bounds.height < y2 || bounds.y > y2 + h) {
            return false;
        }
        return true;
    }
}
