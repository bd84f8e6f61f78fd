package unnamed;

/**
 * 状态 11 的页面：没有哪里转到这个状态，只是 ScreenAction 要建它
 */
final class RankingPage extends MenuPanel {
}
