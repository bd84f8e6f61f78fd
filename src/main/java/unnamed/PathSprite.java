/*
 * Moves an animated sprite along a list of timed waypoints read from a stream, using the owning
 * scene's frame counter as the clock. positionAt interpolates a position between the two waypoints
 * around the current frame, and findSegment picks that segment's animation. findOffset counts how
 * many frames have passed since that animation began, which selects the animation frame. paint and
 * containsPoint combine the three, offset by the map view, and act only while the scene frame lies
 * between startIndex and endIndex. update drops the animation player and onFocus reloads it.
 */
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

    /**
     * layer is filled in by read from the stream.
     */
    public PathSprite(int layer, Scene owner) {
        this.owner = owner;
    }

    public final void paint(Graphics g, int x, int y) {
        // The frame window is inclusive at both ends.
        if (!(this.owner.frameIndex < this.startIndex || this.owner.frameIndex > this.endIndex)) {
            Point pos = positionAt(this.owner.frameIndex);
            int index = findSegment(this.owner.frameIndex);
            this.animations.getAnimation(index).pickWeighted(findOffset(this.owner.frameIndex)).draw(g, pos.x - this.owner.map.viewX, pos.y - this.owner.map.viewY);
        }
    }

    private int findSegment(int frame) {
        for (int segment = 1; segment < this.waypoints.length; segment++) {
            // Returns the animation of the waypoint before the first one whose frame is strictly
            // greater; at or past the last waypoint frame, the last waypoint's animation is used.
            if (this.waypoints[segment].frame > frame) {
                return this.waypoints[segment - 1].animation;
            }
        }
        return this.waypoints[this.waypoints.length - 1].animation;
    }

    private int findOffset(int frame) {
        PlayerData start = null;
        PlayerData end = null;
        int startWaypoint = -1;
        int adjust = 0;
        for (int i = 0; i < this.waypoints.length; i++) {
            PlayerData entry = this.waypoints[i];
            // Precondition: frame is at least the first waypoint's frame, so that the first
            // waypoint to exceed it is a later one.
            if (entry.frame > frame) {
                start = this.waypoints[i - 1];
                startWaypoint = i - 1;
                adjust = frame - start.frame;
                break;
            } else if (entry.frame == frame) {
                start = entry;
                startWaypoint = i;
                adjust = 0;
                break;
            }
        }
        // A frame past every waypoint yields -1.
        if (start == null) {
            return -1;
        }
        // Walks back to the first waypoint of the run that shares start's animation; if no earlier
        // waypoint differs, the run begins at waypoint 0.
        for (int j = startWaypoint - 1; j > -1; j--) {
            PlayerData back = this.waypoints[j];
            if (back.animation != start.animation) {
                end = this.waypoints[j + 1];
                break;
            }
        }
        if (end == null) {
            end = this.waypoints[0];
        }
        // Equals frame minus the run's first frame. For frames 0, 10, 20, 30 with animations 1, 2,
        // 2, 3 and frame 25, start is the waypoint at 20 with adjust 5, and the run starts at 10,
        // giving 10 + 5 = 15.
        return (start.frame - end.frame) + adjust;
    }

    public final Point positionAt(int frame) {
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
            // Picks the first segment whose end frame is at or after the requested frame and
            // interpolates linearly with integer division: between (0,0) at frame 10 and (100,40)
            // at frame 20, frame 15 gives (50,20). Consecutive waypoints reached here need
            // different frames, since totalDepth is the divisor.
            if (left.frame >= frame) {
                offsetX = left.position.x - right.position.x;
                offsetY = left.position.y - right.position.y;
                totalDx = offsetX;
                totalDy = offsetY;
                totalDepth = left.frame - right.frame;
                elapsed = frame - right.frame;
                current = new Point(right.position.x + ((offsetX * elapsed) / totalDepth), right.position.y + ((offsetY * elapsed) / totalDepth));
                break;
            }
            i++;
            pos = null;
        }
        // Past the last waypoint, or with fewer than two waypoints, the sprite is parked far off
        // screen at (-10000, -10000).
        if (current == null) {
            current = new Point(-10000, -10000);
        }
        // Also stores the position in the inherited posX and posY fields.
        this.posX = current.x;
        this.posY = current.y;
        return current;
    }

    public final void read(DataInputStream in) throws IOException {
        // Record layout: a layer byte, start and end frame shorts and a waypoint count, then x, y,
        // animation and frame shorts for each waypoint, then the animation path as UTF.
        this.layer = in.readByte();
        this.startIndex = in.readShort();
        this.endIndex = in.readShort();
        short count = in.readShort();
        this.waypoints = new PlayerData[count];
        for (int i = 0; i < count; i++) {
            PlayerData entry = new PlayerData();
            entry.position.x = in.readShort();
            entry.position.y = in.readShort();
            entry.animation = in.readShort();
            entry.frame = in.readShort();
            this.waypoints[i] = entry;
        }
        this.animationPath = in.readUTF();
        // The stored path is prefixed with a slash before loading, both here and in onFocus.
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

    public final boolean containsPoint(int x, int y, int w, int h) {
        Point pos = positionAt(this.owner.frameIndex);
        pos.translate(-this.owner.map.viewX, -this.owner.map.viewY);
        int index = findSegment(this.owner.frameIndex);
        Rect bounds = this.animations.getAnimation(index).pickWeighted(findOffset(this.owner.frameIndex)).getBounds();
        bounds.x += pos.x;
        bounds.y += pos.y;
        // Overlap test against the rectangle x, y, w, h; touching edges count as a hit.
        if (bounds.x + bounds.width < x || bounds.x > x + w || bounds.y + bounds.height < y || bounds.y > y + h) {
            return false;
        }
        return true;
    }
}
