/*
 * Grid search node: depth counts the steps back to the root through parent, and totalCost adds the
 * Manhattan distance to PathFinder's goal, which is read at construction, so the goal must be set
 * first.
 */
package unnamed;

public final class PathNode
{
  public int row;
  public int col;
  public PathNode parent;
  public PathNode next;
  private int heuristic;
  private int depth;
  public int totalCost;

  public PathNode(int col, int row, PathNode parent)
  {
    this.col = col;
    this.row = row;
    this.parent = parent;
    this.heuristic = (Math.abs(PathFinder.goalY - row) + Math.abs(PathFinder.goalX - col));
    if (parent != null)
      this.depth = (parent.depth + 1);
    else
      this.depth = 0;
    this.totalCost = (this.depth + this.heuristic);
  }

  public PathNode()
  {
  }
}
