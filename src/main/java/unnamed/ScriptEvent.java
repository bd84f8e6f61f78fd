package unnamed;

/**
 * A map event that starts a scene script; type chooses the trigger rule.
 */
public final class ScriptEvent {
   public int type;
   public Rect area;
   private Unit npc;
   public String script;
   public boolean repeatable;
   public final String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("event[script=").append(this.script).append(" npc=").append(this.npc.index).append(" rect=").append(this.area).append(" stype=").append(this.type).append("]");
      return sb.toString();
   }
   public ScriptEvent(boolean engaged,Unit npc) {
      this.npc = npc;
   }
   public final boolean trigger(WorldScreen screen) {
      Unit hero = screen.getMainHero();
      GameMap map = screen.map;
      // Type 1 fires on the first check, unregisters and still returns false. Type 0 fires each
      // time the hero changes tile inside the area and stays registered. Type 4 fires once on
      // entry.
      if(this.type == 1) {
         SceneManager.start(SceneManager.createState(this.script,this.npc,this.repeatable));
         this.unregister(map);
      } else if(this.type == 0 && hero.tileChanged) {
         if(this.area.contains(hero.posX,hero.posY)) {
            SceneManager.start(SceneManager.createState(this.script,this.npc,this.repeatable));
            return true;
         }
      } else if(this.type == 4) {
         if(this.area.contains(hero.posX,hero.posY)) {
            SceneManager.start(SceneManager.createState(this.script,this.npc,this.repeatable));
            this.unregister(map);
            return true;
         }
      } else if(this.type == 2) {
         // Type 2 needs a visible NPC other than the hero, the hero nearby, and the fire key.
         if(!this.npc.visible || hero.equals(this.npc)) {
            return false;
         }
         if(!hero.isNear(this.npc) || !GameData.isFireKey()) {
            return false;
         }
         // The NPC turns to face the hero: directions 0 and 1 swap, 2 and 3 swap, and unknown
         // values become 1.
         int dir;
         switch (hero.direction) {
         case 1:
            dir = 0;
            break;
         case 0:
            dir = 1;
            break;
         case 2:
            dir = 3;
            break;
         case 3:
            dir = 2;
            break;
         default:
            dir = 1;
         }
         this.npc.setDirectionIfFree(dir);
         SceneManager.start(SceneManager.createState(this.script,this.npc,this.repeatable));
         GameData.resetState();
         return true;
      } else if(this.type == 3) {
         // Type 3 needs the hero on the tile beside the area's tile in the facing direction. E.g.
         // tileSize 16, area at (32,48) gives tile (2,3); facing 1 means standing on (2,4).
         int standX = this.area.x / GameMap.tileSize;
         int standY = this.area.y / GameMap.tileSize;
         int d = hero.direction;
         if(d == 1) {
            ++standY;
         } else if(d == 0) {
            --standY;
         } else if(d == 2) {
            ++standX;
         } else if(d == 3) {
            --standX;
         }
         boolean facing = false;
         if(hero.tileX == standX && hero.tileY == standY) {
            facing = true;
         }
         if(facing && GameData.isFireKey()) {
            SceneManager.start(SceneManager.createState(this.script,this.npc,this.repeatable));
            return true;
         }
      }
      return false;
   }
   /**
    * Synchronises on this event, not on the events vector.
    */
   private synchronized void unregister(GameMap map) {
      map.events.removeElement(this);
   }
}
