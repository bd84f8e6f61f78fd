/*
 * A tick-driven state machine: advance runs onTick, then applies any state set in pendingState by
 * calling onStateEnter before state changes and restarting stateTime at 0. Otherwise stateTime
 * counts ticks.
 */
package unnamed;

public abstract class ScreenState {
    public int state = 0;
    public int pendingState;
    public int stateTime;

    public abstract void onStateEnter(int state);

    public abstract void onTick();

    public void advance() {
        this.onTick();
        if (this.pendingState != -1) {
            int next = this.pendingState;
            this.pendingState = -1;
            this.onStateEnter(next);
            this.state = next;
            this.stateTime = 0;
        } else {
            ++this.stateTime;
        }
    }

    public ScreenState() {
        this.pendingState = -1;
    }
}
