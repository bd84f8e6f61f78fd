package unnamed;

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
   public ScriptEvent(boolean __,Unit npc) {
      this.npc = npc;
   }
   public final boolean trigger(GameScreen2 screen) {
      Unit hero = screen.getMainHero();
      GameMap map = screen.map;
      if(this.type == 1) {
         ParamState st;
         ParamState event;
         ParamState state = event = (st = SceneManager.createState(this.script,this.npc,this.repeatable));
         SceneManager.start(state);
         this.unregister(map);
      } else if(this.type == 0 && hero.tileChanged) {
         if(this.area.contains(hero.posX,hero.posY)) {
            ParamState st;
            ParamState event = st = SceneManager.createState(this.script,this.npc,this.repeatable);
            SceneManager.start(event);
            return true;
         }
      } else if(this.type == 4) {
         if(this.area.contains(hero.posX,hero.posY)) {
            ParamState st;
            ParamState event = st = SceneManager.createState(this.script,this.npc,this.repeatable);
            SceneManager.start(event);
            this.unregister(map);
            return true;
         }
      } else if(this.type == 2) {
         if(!this.npc.visible || hero.equals(this.npc)) {
            return false;
         }
         if(!hero.isNear(this.npc) || !GameData.isFireKey()) {
            return false;
         }
         Unit unit = this.npc;
         Hero hero1 = (Hero)hero;
         int direction = hero.direction;
         int dir;
         switch (direction) {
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
         unit.setDirectionIfFree(dir);
         ParamState st;
         ParamState event = st = SceneManager.createState(this.script,this.npc,this.repeatable);
         SceneManager.start(event);
         GameData.resetState();
         return true;
      } else if(this.type == 3) {
         int x = 0;
         int z = 0;
         x = this.area.x / GameMap.tileSize;
         z = this.area.y / GameMap.tileSize;
         int posX = x;
         int posZ = z;
         Unit h = hero;
         int d = h.direction;
         if(d == 1) {
            ++posZ;
         } else if(d == 0) {
            --posZ;
         } else if(d == 2) {
            ++posX;
         } else if(d == 3) {
            --posX;
         }
         boolean is = false;
         int targetX = 0;
         int targetZ = 0;
         targetX = hero.tileX;
         targetZ = hero.tileY;
         if(targetX == posX && targetZ == posZ) {
            is = true;
         }
         if(is && GameData.isFireKey()) {
            ParamState st;
            ParamState event = st = SceneManager.createState(this.script,this.npc,this.repeatable);
            SceneManager.start(event);
            return true;
         }
      }
      return false;
   }
   private synchronized void unregister(GameMap map) {
      map.effects.removeElement(this);
   }
}
