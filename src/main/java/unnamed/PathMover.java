package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Moves an object along a straight line from a start point to an end point
 * over its frame range
 */
public final class PathMover extends ObjectSpec {
	private Point startPoint;
	private Point endPoint;
	private int startFrame;
	private int endFrame;

	/**
	 * Linear path with integer division, which truncates toward zero. Frames outside the range
	 * extrapolate past the end points. For example, (0,0)→(100,50) over frames 10..20 gives
	 * (50,25) at frame 15.
	 */
	public final Point positionAt(int frame) {
		int dx = endPoint.x - startPoint.x;
		int dy = endPoint.y - startPoint.y;
		// A zero or negative span is forced to 1 to avoid division by zero.
		int span = endFrame > startFrame ? endFrame - startFrame : 1;
		int frameOffset = frame - startFrame;
		return new Point(startPoint.x + dx * frameOffset / span,
				startPoint.y + dy * frameOffset / span);
	}

	public final void load(DataInputStream stream, Scene scene) throws IOException {
		super.load(stream, scene);
		// Field order after the base data: start frame, end frame, start x/y, end x/y. Each is a
		// signed 16-bit value.
		startFrame = stream.readShort();
		endFrame = stream.readShort();
		startPoint = new Point(stream.readShort(), stream.readShort());
		endPoint = new Point(stream.readShort(), stream.readShort());
	}
}
