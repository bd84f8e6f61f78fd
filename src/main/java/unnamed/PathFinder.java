/*
 * Finds a 4-neighbour route across map tiles for a Unit or a Monster and stores it on that object
 * as packed row/column steps. The open and closed lists are singly linked chains hanging off
 * static sentinel nodes, so all instances share them; one search must finish before another
 * starts, and both lists are emptied at the start and end of each search. Each round takes the
 * open node with the lowest totalCost, moves it to closed, and adds in-bounds, unseen, walkable
 * neighbours with that node as parent. The two findPath overloads differ only in which fields
 * receive the route.
 */
package unnamed;

public final class PathFinder {
   private WorldScreen screen;
   private static PathNode openList = new PathNode();
   private static PathNode closedList = new PathNode();
   protected static int goalX;
   protected static int goalY;
   /**
    * Index i gives the column and row step of one direction, in tile units.
    */
   private static final int[] DIR_DX = new int[]{0, -1, 0, 1};
   private static final int[] DIR_DY = new int[]{-1, 0, 1, 0};


   public PathFinder(WorldScreen screen) {
      this.screen = screen;
   }

   public final int[] findPath(Unit pathUnit, int targetXPage, int targetYPage) {
      // Pixel positions become tile indices by integer division; for example, posX 45 with
      // 16-pixel tiles is column 2.
      int startPosX = pathUnit.posX / GameMap.tileSize;
      int startPosY = pathUnit.posY / GameMap.tileSize;
      int targetX = targetXPage / GameMap.tileSize;
      int targetY = targetYPage / GameMap.tileSize;
      goalX = targetX;
      goalY = targetY;
      openList.next = null;
      closedList.next = null;
      append(openList, new PathNode(startPosX, startPosY, null));
      PathNode currentNode = null;

      // Stops when the goal tile is polled or the open list empties. pollCheapest runs only after
      // the emptiness check, and currentNode keeps the last polled node when the list runs out.
      while(openList.next != null && ((currentNode = pollCheapest()).col != goalX || currentNode.row != goalY)) {
         append(closedList, currentNode);
         remove(openList, currentNode);

         for(int dir = 0; dir < 4; ++dir) {
            int neighborCol = currentNode.col + DIR_DX[dir];
            int neighborRow = currentNode.row + DIR_DY[dir];
            // Checks run cheapest first: bounds, then linear scans of both lists, then
            // map.canMove. A tile already queued or expanded is never added twice.
            if(neighborCol >= 0 && neighborCol < this.screen.map.tilesWide && neighborRow >= 0 && neighborRow < this.screen.map.tilesHigh && !contains(neighborCol, neighborRow, openList) && !contains(neighborCol, neighborRow, closedList) && this.screen.map.canMove(pathUnit, neighborCol, neighborRow)) {
               append(openList, new PathNode(neighborCol, neighborRow, currentNode));
            }
         }
      }

      // No route is reported when the open list ran out and the last polled node is not the start
      // tile; otherwise currentNode ends a parent chain that leads back to the start.
      if(openList.next == null && (currentNode.col != startPosX || currentNode.row != startPosY)) {
         if(DebugFlags.debugMode) {
            System.out.println("no way");
         }

         pathUnit.path = null;
      } else {
         // Scratch buffer for the chain, which is walked from goal to start and then copied in
         // reverse so that path[0] is the start tile; it holds up to 512 steps.
         int[] encodedPath = new int[512];

         // Each step packs the row into the high 16 bits and the column into the low bits
         int count;
         for(count = 0; currentNode != null; currentNode = currentNode.parent) {
            // For example, row 3 and column 7 pack to 196615.
            encodedPath[count++] = (currentNode.row << 16) + currentNode.col;
         }

         pathUnit.path = new int[count];

         for(int i = 0; i < count; ++i) {
            pathUnit.path[count - i - 1] = encodedPath[i];
         }

         // Whoever follows the path begins at the first step.
         pathUnit.pathIndex = 0;
      }

      openList.next = null;
      closedList.next = null;
      return pathUnit.path;
   }

   /**
    * Same search as the Unit overload, but it writes route and routeIndex instead of path and
    * pathIndex and prints no debug output.
    */
   public final int[] findPath(Monster pathMonster, int targetXPage, int targetYPage) {
      int startPosX = pathMonster.posX / GameMap.tileSize;
      int startPosY = pathMonster.posY / GameMap.tileSize;
      int targetX = targetXPage / GameMap.tileSize;
      int targetY = targetYPage / GameMap.tileSize;
      goalX = targetX;
      goalY = targetY;
      openList.next = null;
      closedList.next = null;
      append(openList, new PathNode(startPosX, startPosY, null));
      PathNode currentNode = null;

      while(openList.next != null && ((currentNode = pollCheapest()).col != goalX || currentNode.row != goalY)) {
         append(closedList, currentNode);
         remove(openList, currentNode);

         for(int dir = 0; dir < 4; ++dir) {
            int neighborCol = currentNode.col + DIR_DX[dir];
            int neighborRow = currentNode.row + DIR_DY[dir];
            if(neighborCol >= 0 && neighborCol < this.screen.map.tilesWide && neighborRow >= 0 && neighborRow < this.screen.map.tilesHigh && !contains(neighborCol, neighborRow, openList) && !contains(neighborCol, neighborRow, closedList) && this.screen.map.canMove(pathMonster, neighborCol, neighborRow)) {
               append(openList, new PathNode(neighborCol, neighborRow, currentNode));
            }
         }
      }

      if(openList.next == null && (currentNode.col != startPosX || currentNode.row != startPosY)) {
         pathMonster.route = null;
      } else {
         int[] encodedPath = new int[512];

         int count;
         for(count = 0; currentNode != null; currentNode = currentNode.parent) {
            encodedPath[count++] = (currentNode.row << 16) + currentNode.col;
         }

         pathMonster.route = new int[count];

         for(int i = 0; i < count; ++i) {
            pathMonster.route[count - i - 1] = encodedPath[i];
         }

         pathMonster.routeIndex = 0;
      }

      openList.next = null;
      closedList.next = null;
      return pathMonster.route;
   }

   /**
    * Walks to the tail each time, so an append costs the length of the list.
    */
   private static void append(PathNode list, PathNode node) {
      PathNode last;
      for(last = list; last.next != null; last = last.next) {
         ;
      }

      last.next = node;
   }

   /**
    * Unlinks the node by identity and clears its next field so it can be appended to another list.
    */
   private static void remove(PathNode list, PathNode node) {
      PathNode previous = list;

      for(PathNode current = list.next; current != null; current = current.next) {
         if(current == node) {
            previous.next = current.next;
            current.next = null;
            break;
         }

         previous = current;
      }

   }

   /**
    * Matches by tile coordinates, not by identity.
    */
   private static boolean contains(int col, int row, PathNode list) {
      boolean found = false;

      for(PathNode node = list.next; node != null; node = node.next) {
         if(node.col == col && node.row == row) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Requires a non-empty open list. The strict comparison keeps the earliest appended node on
    * ties. The node stays in the list, and the caller removes it.
    */
   private static PathNode pollCheapest() {
      PathNode cheapest = openList.next;

      for(PathNode node = cheapest.next; node != null; node = node.next) {
         if(node.totalCost < cheapest.totalCost) {
            cheapest = node;
         }
      }

      return cheapest;
   }
}
