package unnamed;

public final class CommandDispatcher {
    public SimpleGame game;
    public CommandDispatcher(SimpleGame game2) {
        this.game = game2;
    }
    public final void dispatch(ParamState param) {
        GameScreen2 worldScreen;
        switch (param.resolveArg(0)) {
            case 0:
                if (param.resolveArg(1) == 1) {
                    this.game.worldScreen.map.buildMinimap(2);
                    GameScreen2.questStarted = true;
                    return;
                }
                GameScreen2.questStarted = false;
                return;
            case 1:
                GameScreen2.forceUpdate = true;
                this.game.worldScreen.showSkillA = true;
                System.out.println("jczextend ===1");
                return;
            case 2:
                int i = 0;
                while (i < 4) {
                    GameScreen2.hideSlots[i] = 0;
                    i++;
                }
                this.game.worldScreen.showSkillA = false;
                this.game.worldScreen.showSkillB = true;
                return;
            case 3:
                this.game.worldScreen.showSkillB = false;
                GameData.currentHero.setPhase(12);
                return;
            case 4:
                this.game.worldScreen.showSkillB = false;
                this.game.worldScreen.hintFlag = false;
                GameData.currentHero.setPhase(13);
                return;
            case 5:
                this.game.worldScreen.showSkillB = false;
                this.game.worldScreen.hintFlag = false;
                GameData.currentHero.triggerAction(3);
                return;
            case 6:
                this.game.worldScreen.showSkillB = true;
                this.game.worldScreen.hintFlag = false;
                GameData.currentHero.setPhase(0);
                return;
            case 7:
                this.game.worldScreen.showSkillB = false;
                return;
            case 8:
                this.game.worldScreen.dialogOpen = true;
                return;
            case 9:
                GameScreen2.forceUpdate = true;
                return;
            case 10:
                this.game.worldScreen.showSkillG = false;
                GameScreen2.forceUpdate = false;
                return;
            case 11:
                GameHelper.openShop(this.game, 1);
                return;
            case 12:
                this.game.worldScreen.ending = true;
                return;
            case 13:
                if (!this.game.exiting) {
                    this.game.worldScreen.showSkillB = true;
                    this.game.worldScreen.showSkillC = true;
                    this.game.worldScreen.showSkillA = false;
                    return;
                }
                return;
            case 14:
                if (!this.game.exiting) {
                    this.game.worldScreen.showSkillB = true;
                    this.game.worldScreen.showSkillD = true;
                    this.game.worldScreen.showSkillA = false;
                    return;
                }
                return;
            case 15:
                if (!this.game.exiting) {
                    this.game.worldScreen.showSkillB = true;
                    this.game.worldScreen.showSkillE = true;
                    this.game.worldScreen.showSkillA = false;
                    return;
                }
                return;
            case 16:
                return;
            case 17:
                UiDrawer.minimapEnabled = true;
                return;
            case 18:
                this.game.worldScreen.saveMode = true;
                return;
            case 19:
                this.game.worldScreen.hintFlag = false;
                return;
            case 20:
                GameScreen2.forceUpdate = false;
                return;
            case 21:
                this.game.worldScreen.hintFlag = true;
                return;
            case 22:
                this.game.worldScreen.showSkillB = true;
                this.game.worldScreen.showSkillF = true;
                return;
            case 23:
                worldScreen = this.game.worldScreen;
                break;
            default:
                return;
        }
        worldScreen.showSkillB = false;
    }
}
