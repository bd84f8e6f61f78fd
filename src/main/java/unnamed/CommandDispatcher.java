/*
 * Translates a numeric script command into world-screen state changes. Most commands toggle
 * tutorial key hints, minimap visibility or forced updates, and a few change the hero's phase,
 * cast a skill or open a shop. The command number comes from argument 0 of the ParamState, and for
 * command 0 only, argument 1 chooses between show and hide. Some flags are static on WorldScreen
 * and so are shared by every screen. Others live on the game's current worldScreen instance, which
 * must exist when dispatch runs.
 */
package unnamed;

public final class CommandDispatcher {
    public SimpleGame game;
    public CommandDispatcher(SimpleGame game) {
        this.game = game;
    }
    public final void dispatch(ParamState param) {
        // Command numbers with no case, and command 16, return without changing anything.
        switch (param.resolveArg(0)) {
            case 0:
                // The minimap is built with argument 2 before the shown flag is raised; any second
                // argument other than 1 just hides it.
                if (param.resolveArg(1) == 1) {
                    this.game.worldScreen.map.buildMinimap(2);
                    WorldScreen.minimapShown = true;
                    return;
                }
                WorldScreen.minimapShown = false;
                return;
            case 1:
                WorldScreen.forceUpdate = true;
                this.game.worldScreen.showMoveHints = true;
                // Prints a fixed marker line to standard output each time command 1 arrives.
                System.out.println("jczextend ===1");
                return;
            case 2:
                int i = 0;
                // Zeroes four entries of the static hideSlots array, so that array must hold at
                // least four elements.
                while (i < 4) {
                    WorldScreen.hideSlots[i] = 0;
                    i++;
                }
                this.game.worldScreen.showMoveHints = false;
                this.game.worldScreen.showKeyHint = true;
                return;
            case 3:
                this.game.worldScreen.showKeyHint = false;
                // Commands 3 to 6 act on GameData.currentHero, which must be set before these
                // commands arrive.
                GameData.currentHero.setPhase(12);
                return;
            case 4:
                this.game.worldScreen.showKeyHint = false;
                this.game.worldScreen.killTutorialMonsters = false;
                GameData.currentHero.setPhase(13);
                return;
            case 5:
                this.game.worldScreen.showKeyHint = false;
                this.game.worldScreen.killTutorialMonsters = false;
                // Unlike its neighbours, command 5 casts skill 3 instead of changing the hero's
                // phase.
                GameData.currentHero.castSkill(3);
                return;
            case 6:
                this.game.worldScreen.showKeyHint = true;
                this.game.worldScreen.killTutorialMonsters = false;
                GameData.currentHero.setPhase(0);
                return;
            case 7:
                this.game.worldScreen.showKeyHint = false;
                return;
            case 8:
                this.game.worldScreen.statusTutorial = true;
                return;
            case 9:
                WorldScreen.forceUpdate = true;
                return;
            case 10:
                this.game.worldScreen.hideFireKeyHint = false;
                WorldScreen.forceUpdate = false;
                return;
            case 11:
                GameHelper.openShop(this.game, 1);
                return;
            case 12:
                this.game.worldScreen.ending = true;
                return;
            case 13:
                // Commands 13 to 15 each raise the general key hint plus one specific hint and
                // drop the move hints, but do nothing at all once the game is exiting.
                if (!this.game.exiting) {
                    this.game.worldScreen.showKeyHint = true;
                    this.game.worldScreen.showDogKeyHint = true;
                    this.game.worldScreen.showMoveHints = false;
                    return;
                }
                return;
            case 14:
                if (!this.game.exiting) {
                    this.game.worldScreen.showKeyHint = true;
                    this.game.worldScreen.showIceKeyHint = true;
                    this.game.worldScreen.showMoveHints = false;
                    return;
                }
                return;
            case 15:
                if (!this.game.exiting) {
                    this.game.worldScreen.showKeyHint = true;
                    this.game.worldScreen.showThunderKeyHint = true;
                    this.game.worldScreen.showMoveHints = false;
                    return;
                }
                return;
            case 16:
                return;
            case 17:
                // Sets a static flag on UiDrawer rather than on the world screen.
                UiDrawer.minimapEnabled = true;
                return;
            case 18:
                this.game.worldScreen.saveTutorial = true;
                return;
            case 19:
                this.game.worldScreen.killTutorialMonsters = false;
                return;
            case 20:
                WorldScreen.forceUpdate = false;
                return;
            case 21:
                this.game.worldScreen.killTutorialMonsters = true;
                return;
            case 22:
                this.game.worldScreen.showKeyHint = true;
                this.game.worldScreen.showDashKeyHint = true;
                return;
            case 23:
                this.game.worldScreen.showKeyHint = false;
                return;
            default:
                return;
        }
    }
}
