/*
 * A singly linked list of Units chained through next. New units are appended at the tail; a unit
 * whose non-negative index is already present is refused. Each accepted add raises count and sets
 * the stage's sortDirty flag.
 */
package unnamed;

/**
 * 单位列表
 */
public final class SpriteList {

    public Unit head;
    private GameMap stage;
    public int count;

    /**
     * 单位列表初始化
     *
     * @param aGameWorld 关卡
     */
    public SpriteList(GameMap aGameWorld) {
        stage = aGameWorld;
    }

    /**
     * 添加单位
     *
     * @param sprite 被添加的单位
     */
    public final void addSprite(Unit sprite) {
        // The first unit becomes head without any duplicate check.
        if (this.head == null) { // 头节点或无头节点
            this.head = sprite;
            if (DebugFlags.debugMode)
                System.out.println("add new role");
        } else {
            // Negative indexes skip the duplicate check, so several units with index -1 can all be
            // added.
            if (sprite.index >= 0) { // 索引存在
                if (findSprite(sprite.index) != null) {
                    if (DebugFlags.debugMode)
                        System.out.println(" already contain ");
                    return;
                }
            }
            if (DebugFlags.debugMode)
                System.out.println(" not contain " + sprite.index); // 此刻索引
            lastSprite().next = sprite;
        }
        this.count++;
        this.stage.sortDirty = true;
    }

    /**
     * Walks from head to tail, so each append costs one pass over the list; it is called only
     * after head is known to be non-null.
     */
    private Unit lastSprite() {
        Unit node = this.head;
        if (node.next == null) { // 若只有头节点
            return node;
        }
        while (node.next != null) // 寻找最后一个节点
        {
            node = node.next;
        }
        return node;
    }

    public final Unit findSprite(int spriteId) {
        for (Unit n = this.head; n != null; n = n.next) {
            if (n.index == spriteId) // 对比索引
            {
                return n;
            }
        }

        if (DebugFlags.debugMode)
            System.out.println("Sprite get null of id " + spriteId);

        return null;
    }

    public final void clear() {
        if (count == 0) {
            return;
        }
        if (head == null) {
            return; // 初始值null
        }

        // Cuts every next link so units no longer refer to each other. A list with a count of 0
        // returns early, even if head is set.
        Unit t = this.head; // 逐个断开节点链接
        while (t != null) {
            Unit v = t.next;
            t.next = null;
            t = v;
        }
        this.head.next = null;
        this.head = null;
        this.count = 0;
    }
}
