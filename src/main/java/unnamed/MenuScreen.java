/*
 * Runs the game's front end as one state machine: the int state field picks both the input
 * handling in update and the drawing in render. It covers the logo splash, an intro slideshow, the
 * music prompt, a nine-entry rotating main menu and its sub-screens (save/load slots, settings,
 * help, about, quit, game-over, return-to-menu, overwrite prompt and an external-link dialog). The
 * host calls update and render each frame; update reads the GameData key queries, changes state or
 * calls into the host, world screen and save helpers, and always ends with GameData.resetState.
 * Several states advance from inside render (the splash and slideshow timers), so drawing has side
 * effects. Static fields hold the wrapped help and about text and the two save slot labels, shared
 * by every instance.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements GameScreen {
   private boolean initialized = false;
   /**
    * Logo images for state 0; each is set to null once shown and the whole array is dropped when
    * the splash ends, so render reloads it through loadLogos if it finds it null.
    */
   private Image[] splashImages;
   private SimpleGame host;
   public int state;
   public BitmapFont[] fonts;
   /**
    * Set when loading from an empty slot; while set, state 11 ignores navigation and any key just
    * closes the notice.
    */
   private boolean noArchive = false;
   /**
    * Record store wrapper, recreated in onEnter and after the music prompt; state 3 reads both
    * slots through it before showing the load screen.
    */
   public RecordState saveSlots;
   /**
    * Images drawn full-screen and centred behind the main menu, in list order; loadMenuBackground
    * appends to it and clearOverlays empties it, so each extra call to loadMenuBackground adds
    * another entry.
    */
   private Vector overlays = new Vector();
   /**
    * Title and time text per save slot, index 0 or 1, filled when the load screen opens and after
    * each save; a null name makes the slot show the no-save text.
    */
   public static String[] saveNames = new String[2];
   public static String[] saveTimes = new String[2];
   private Image menuBackground;
   /**
    * Static and overwritten by loadLogos with the number of logos actually found, so a later
    * instance tries no more files than the first one loaded.
    */
   private static int logoCount = 2;
   /**
    * Settings cursor: 0 is the sound-on row, 1 the sound-off row; any arrow key toggles it.
    */
   private int subState = 0;
   /**
    * Save slot under the cursor, kept to 0 or 1 by the toggles in state 11.
    */
   public int selectedSlot;
   /**
    * Static: once a used slot is confirmed in save mode it stays set until the cursor moves, and
    * while it is set, confirming goes to the overwrite prompt in state 21.
    */
   private static boolean askOverwrite = false;
   /**
    * Values of levelThreshold for levels 10, 20, ... 90, computed once per instance; level 10
    * gives 286 and level 20 gives 1171.
    */
   public int[] levelThresholds = new int[]{levelThreshold(10), levelThreshold(20), levelThreshold(30), levelThreshold(40), levelThreshold(50), levelThreshold(60), levelThreshold(70), levelThreshold(80), levelThreshold(90)};
   private static String[] aboutLines;
   /**
    * Y of the first about line; it starts just above the bottom edge, moves up by scrollStep per
    * drawn frame, and is rewound when the about screen is left.
    */
   private int aboutScrollY = GameData.screenHeight - UiDrawer.padding - GameData.fontHeight;
   private int scrollStep = 2;
   private static String[] helpLines;
   /**
    * Index of the first help line shown; update keeps it at 0 or above going up and stops it near
    * ruleLineCount minus the visible line count going down.
    */
   private int helpTopLine;
   /**
    * Number of wrapped help lines, set as a side effect of buildRuleLines.
    */
   private static int ruleLineCount;
   /**
    * The first three entries are centred body text on the external-link screen; entries 3 and 4
    * are drawn as the left and right softkey labels.
    */
   private String[] menuLabels = new String[]{"更多精彩游戏", "尽在游戏频道", "g.10086.cn", "确定", "取消"};
   /**
    * Counts frames on the current logo up to logoFrameDelay; with a delay of 30 each logo stays 31
    * frames.
    */
   private int frameCounter;
   private int logoIndex;
   private static int logoFrameDelay = 30;
   /**
    * Overlay pixels rebuilt each slideshow frame, cgWidth by cgHeight, filled with one fade colour
    * and drawn with alpha at (cgLeft, cgTop).
    */
   private int[] cgPixels;
   private int cgLeft;
   private int cgTop;
   private int cgWidth;
   private int cgHeight;
   /**
    * One caption array per slideshow picture, one string per caption line, indexed by cgIndex; its
    * length has to match cgLayoutFlags.
    */
   private String[][] cgCaptions = new String[][]{{"\u5929\u53862012\u5e74"},
         {"\u4e09\u754c\u4e4b\u541b\u201c\u7389\u7687\u5927\u5e1d\u201d", "\u795e\u79d8\u7684\u7fd8\u4e86"},
         {"\u6d77\u9646\u7a7a\u4e09\u5c4a\u4e4b\u4eba\u4ed9\u9b54"},
         {"\u9f99\u5bab\u6d77\u519b\u8239\u957f\u201c\u5c0f\u9f99\u5973\u201d",
         "\u7387\u9886\u516b\u4e07\u867e\u5175\u87f9\u5c06"},
         {"\u5929\u5bab\u7a7a\u519b\u519b\u957f\u201c\u592a\u4e0a\u8001",
         "\u541b\u201d\u7387\u9886\u4e94\u4e07\u4ed9\u5c06"},
         {"\u9f50\u5929\u5927\u5723\u201c\u5b59\u609f\u7a7a\u201d\u884c\u8e2a\u672a\u77e5"},
         {"\u5730\u5e9c\u6b65\u5175\u5143\u5e05\u201c\u960e\u738b\u201d\uff0c\u5c06\u519b",
         "\u201c\u725b\u9b54\u738b\u201d\u9886\u5341\u4e94\u4e07\u725b\u5934\u9a6c\u9762"},
         {"\u9f50\u805a\u5929\u5bab"}};
   /**
    * Per-picture layout: 0 puts the fade band over the lower half with captions at its top and
    * draws no picture; 1 covers all but the bottom 22 rows, draws image cgIndex minus 3 and puts
    * captions 255 pixels down. The flag-1 entries are indexes 3 to 6, which maps them onto images
    * 0 to 3.
    */
   private byte[] cgLayoutFlags = new byte[]{0, 0, 0, 1, 1, 1, 1, 0};
   /**
    * ARGB fill colours indexed by cgTick / cgStepDivisor; drawRGB runs with alpha processing on,
    * so each step changes how much of the picture and captions shows through. With cgFrameLimit 34
    * and divisor 2, steps 0 to 17 are used.
    */
   private int[] cgFadeColors = new int[]{-285212672, -822083584, -1358954496, -1895825408, 1862270976, 1325400064, 788529152, 0, 0, 0,
         0, 788529152, 1325400064, 1862270976, -1895825408, -1358954496, -822083584, -285212672, -16777216,
         -16777216};
   private int cgIndex = 0;
   /**
    * Last tick of a picture; cgTick runs 0 to 34, so each picture lasts 35 frames.
    */
   private int cgFrameLimit = 34;
   private int cgTick = 0;
   private int cgStepDivisor = 2;
   /**
    * The four slideshow pictures, loaded on the first slideshow frame and released when the
    * slideshow ends or is skipped.
    */
   private Image[] cgImages = new Image[4];
   /**
    * Set by update when the menu moves left or right; render draws that arrow shifted and clears
    * the flag once pulseTimer has reached 5, six frames later. Both arrows share pulseTimer.
    */
   private boolean leftPulse = false;
   private boolean rightPulse = false;
   private int pulseTimer = 0;

   /**
    * Loads /logo0.png, /logo1.png and so on up to logoCount, treating a load failure like a
    * missing file. A missing first logo does not stop the loop, while a missing later one ends it.
    */
   private void loadLogos() {
      Vector logos = new Vector();

      for(int i = 0; i < logoCount; ++i) {
         Image image = null;

         try {
            image = Image.createImage(new StringBuffer().append("/logo").append(i).append(".png").toString());
         } catch (IOException e) {
         }

         if(image == null) {
            if(i != 0) {
               break;
            }

            // without a first logo the splash is skipped
            this.state = 16;
         } else {
            logos.addElement(image);
         }
      }

      // Shrinks logoCount to the images found; for example, with two files expected and only logo0
      // present, logoCount becomes 1 and the splash shows one logo.
      logoCount = logos.size();
      this.splashImages = new Image[logoCount];
      logos.copyInto(this.splashImages);
      logos.removeAllElements();
   }

   /**
    * Each call loads the background again and appends it to overlays; clearOverlays is the only
    * place that removes entries.
    */
   public final void loadMenuBackground() {
      this.menuBackground = RandomUtil.loadImage("/menuImg.png");
      this.overlays.addElement(this.menuBackground);
   }

   /**
    * Builds the static help and about text first, because both wrap with GameData.smallFont and
    * the screen width, so those must be set before any MenuScreen is made. Then come the logos,
    * which may set state 16, and four bitmap font sets 0 to 3 used for panel titles and labels.
    * state starts at 0, the logo splash, unless loadLogos changed it.
    */
   public MenuScreen(SimpleGame host) {
      this.host = host;
      helpLines = buildRuleLines();
      aboutLines = buildCreditLines();
      this.loadLogos();
      this.fonts = new BitmapFont[4];

      for(int i = 0; i < 4; ++i) {
         this.fonts[i] = new BitmapFont();
         this.fonts[i].loadFontSet(i);
      }
   }

   /**
    * Splits the help text on '|' into paragraphs, wraps each to the screen width less three bar
    * heights, and flattens the results in order into one array, also printing each line to
    * standard error. It stores the count in ruleLineCount, which the help scroll limits in update
    * and paintHelp rely on.
    */
   private static String[] buildRuleLines() {
      String rules = "\u6e38\u620f\u89c4\u5219\uff1a|\u6309\u7167\u5267\u60c5\u53d1\u5c55\u8fdb\u884c\u6e38\u620f\uff0c\u8fdb\u884c\u5408\u7406\u7684\u4eba\u7269\u7b49\u7ea7\u4e0e\u6280\u80fd\u7b49\u7ea7\u63d0\u5347\u6765\u5e94\u5bf9\u654c\u4eba\uff0c\u5982\u679c\u611f\u89c9\u6e38\u620f\u96be\u5ea6\u8f83\u9ad8\uff0c\u53ef\u4ee5\u53cd\u590d\u51fb\u6740\u5c0f\u5175\u6765\u83b7\u5f97\u7ecf\u9a8c\uff0c\u5c3d\u91cf\u63d0\u9ad8\u7b49\u7ea7\uff0c\u5c31\u53ef\u4ee5\u901a\u5173\u3002||\u64cd\u4f5c\u8bf4\u660e|\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u7cfb\u7edf\u754c\u9762|\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de/\u83dc\u5355\u754c\u9762|\u5bfc\u822a\u952e\u6216\u6570\u5b57\u952e2/8/4/6\uff1a\u4e0a/\u4e0b/\u5de6/\u53f3\u79fb\u52a8|\u5bfc\u822a\u4e2d\u952e\u6216\u6570\u5b57\u952e5\uff1a\u653b\u51fb\u3001\u786e\u5b9a|\u6570\u5b57\u952e1\uff1a\u91ca\u653e\u6280\u80fd\u54ee\u5929\u72ac|\u6570\u5b57\u952e3\uff1a\u91ca\u653e\u6280\u80fd\u9739\u96f3\u5bd2\u51b0|\u6570\u5b57\u952e7\uff1a\u91ca\u653e\u6280\u80fd\u96f7\u9706\u4e07\u94a7|\u6570\u5b57\u952e0\uff1a\u91ca\u653e\u6280\u80fd\u51b2\u523a|\u6570\u5b57\u952e9\uff0c\u7b26\u53f7\u952e*\u3001#\uff1a\u8bbe\u5b9a\u9053\u5177\u540e\u53ef\u5feb\u901f\u4f7f\u7528|\u72b6\u6001\uff1a\u67e5\u770b\u4e0e\u5347\u7ea7\u4eba\u7269\u7b49\u7ea7|\u9053\u5177\uff1a\u67e5\u770b\u4e0e\u4f7f\u7528\u62e5\u6709\u7269\u54c1|\u88c5\u5907\uff1a\u67e5\u770b\u4e0e\u4f7f\u7528\u5404\u79cd\u88c5\u5907|\u6280\u80fd\uff1a\u67e5\u770b\u4e0e\u5347\u7ea7\u6280\u80fd\u7b49\u7ea7||\u5728\u72b6\u6001\u680f\u4e2d\u6309\u5de6\u8f6f\u952e\u53ef\u63d0\u5347\u4eba\u7269\u7b49\u7ea7|\u5728\u6280\u80fd\u680f\u4e2d\u9009\u62e9\u6280\u80fd\uff0c\u6309\u5de6\u8f6f\u952e\u53ef\u63d0\u5347\u6280\u80fd\u7b49\u7ea7||\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002|";
      String[] paragraphs = RandomUtil.splitString(rules, "|");
      Vector lines = new Vector();

      for(int i = 0; i < paragraphs.length; ++i) {
         String[] wrapped = RandomUtil.wrapText(GameData.smallFont, paragraphs[i], GameData.screenWidth - UiDrawer.barHeight * 3);

         for(int j = 0; j < wrapped.length; ++j) {
            String line = wrapped[j];
            lines.addElement(line);
            System.err.println(line);
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      ruleLineCount = result.length;
      return result;
   }

   /**
    * Uses the same split-and-wrap as buildRuleLines for the about text, but with the screen width
    * less two bar heights, which fits the barHeight left margin paintAbout draws at; ruleLineCount
    * is left alone.
    */
   private static String[] buildCreditLines() {
      String credits = "开发商：|星河互娱|客服电话：|000-0000-0000|email：|support@publisher.example|远山工作室为大话天庭游戏的|软件著作权人。远山工作室|授权星河互娱在中国大陆从事|本游戏的商业运营。星河互娱|同时负责处理本游戏运营的相关|客户服务及技术支持。";
      String[] paragraphs = RandomUtil.splitString(credits, "|");
      Vector lines = new Vector();

      for(int i = 0; i < paragraphs.length; ++i) {
         String[] wrapped = RandomUtil.wrapText(GameData.smallFont, paragraphs[i], GameData.screenWidth - (UiDrawer.barHeight << 1));

         for(int j = 0; j < wrapped.length; ++j) {
            lines.addElement(wrapped[j]);
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * Does nothing; images are released by the state transitions and clearOverlays instead.
    */
   public final void onExit() {
   }

   /**
    * Runs the same three set-up steps the music prompt runs when it leaves state 16: background,
    * shared resources, and a new record store bound to the world screen.
    */
   public final void onEnter() {
      this.loadMenuBackground();
      GameData.initResources();
      this.saveSlots = new RecordState(this.host.worldScreen);
   }

   /**
    * Per-frame input handling, one branch per state, each reading the GameData key queries and
    * then changing state, toggling a cursor or calling the host. GameData.resetState runs after
    * every branch, including those that read no keys.
    */
   public final void update() {
      switch(this.state) {
      case 0:
      default:
         break;
      case 1:
         // Skipping the slideshow with the back key does the same clean-up as finishing it in
         // render: menu state, background, and release of the pictures and overlay pixels.
         if(GameData.isNo()) {
            this.state = 2;
            this.loadMenuBackground();

            for(int i = 0; i < this.cgImages.length; ++i) {
               this.cgImages[i] = null;
            }

            this.cgPixels = null;
         }
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
         // Left/up move back through the nine menu entries and right/down move forward, wrapping
         // between 2 and 10; for example, right on 10 gives 11, which wraps to 2. Confirm acts on
         // the current entry only when no direction key is down.
         if(!GameData.isLeftKey() && !GameData.isUpKey()) {
            if(!GameData.isRightKey() && !GameData.isDownKey()) {
               if(GameData.isConfirmable()) {
                  switch(this.state) {
                  case 2:
                     this.newGame();
                     break;
                  case 3:
                     this.state = 11;

                     for(int i = 0; i < 2; ++i) {
                        if(this.saveSlots.loadRecord(i)) {
                           saveNames[i] = this.saveSlots.saveTitle;
                           saveTimes[i] = this.saveSlots.saveTime;
                        }
                     }
                     break;
                  case 4:
                     if(GameData.isConfirmable()) {
                        // Hands control to the online screen with sub-state 7; entry 5 does the
                        // same with sub-state 6.
                        this.host.setGameState(this.host.onlineScreen, -1, false, false, false);
                        this.host.onlineScreen.setState(7);
                     }
                     break;
                  case 5:
                     this.host.setGameState(this.host.onlineScreen, -1, false, false, false);
                     this.host.onlineScreen.setState(6);
                     break;
                  case 6:
                     // Entries 6 to 10 open their sub-screens: 6 the link dialog (20), 7 settings
                     // (18), 8 help (12), 9 about (13), 10 the quit prompt (14); each sub-screen's
                     // back key returns to the entry that opened it.
                     this.state = 20;
                     break;
                  case 7:
                     this.state = 18;
                     break;
                  case 8:
                     this.state = 12;
                     break;
                  case 9:
                     this.state = 13;
                     break;
                  case 10:
                     this.state = 14;
                  }
               }
            } else {
               ++this.state;
               this.rightPulse = true;
               if(this.state > 10) {
                  this.state = 2;
               }
            }
         } else {
            --this.state;
            this.leftPulse = true;
            if(this.state < 2) {
               this.state = 10;
            }
         }
         break;
      case 11:
         // While the empty-slot notice is up, any key dismisses it and nothing else is handled
         // that frame.
         if(this.noArchive) {
            if(GameData.isAnyKey()) {
               this.noArchive = false;
            }
         } else if(!GameData.isLeftKey() && !GameData.isUpKey()) {
            if(!GameData.isRightKey() && !GameData.isDownKey()) {
               if(GameData.isFireKey() || GameData.isConfirmable()) {
                  // inMapPanel means the slots were opened from inside the game to save; otherwise
                  // this screen loads.
                  if(this.host.worldScreen.inMapPanel) {
                     // Confirming a used slot raises askOverwrite and goes to the overwrite
                     // prompt; an empty slot is written straight away with the map title and a
                     // date-space-time string.
                     if(GameData.slotUsed[this.selectedSlot]) {
                        askOverwrite = true;
                     }

                     if(askOverwrite) {
                        this.state = 21;
                     } else {
                        UiDrawer.saveTitle = this.host.worldScreen.map.mapTitle;
                        UiDrawer.saveTime = (new StringBuffer()).append(DateTimeFormatter.getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
                        saveNames[this.selectedSlot] = this.host.worldScreen.map.mapTitle;
                        saveTimes[this.selectedSlot] = (new StringBuffer()).append(DateTimeFormatter.getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
                        GameHelper.saveGame(this.host, this.selectedSlot);
                     }
                  } else if(GameData.slotUsed[this.selectedSlot]) {
                     // Load path: it drops menu images and wraps the skill texts, loads the slot
                     // through GameHelper, and only after that rebuilds the item and equipment
                     // cursors.
                     this.clearOverlays();
                     UiDrawer.clearImages();
                     UiDrawer.inBattle = true;
                     wrapSkillDescriptions();
                     GameHelper.loadGame(this.host, this.selectedSlot);
                     System.out.println((new StringBuffer()).append("Common.save1String==").append(UiDrawer.saveTitle).toString());
                     System.out.println((new StringBuffer()).append("Common.save1Time===").append(UiDrawer.saveTime).toString());
                     WorldScreen.trackSpawned = false;
                     this.host.worldScreen.itemCursor = new ShopMenu(this.host.worldScreen);
                     this.host.worldScreen.itemCursor.initItems();
                     this.host.worldScreen.equipCursor = new SkillCursor(this.host.worldScreen);
                     this.host.worldScreen.equipCursor.init();
                  } else {
                     // Loading an empty slot only shows the notice; the state stays 11.
                     this.noArchive = true;
                  }
               } else if(GameData.isNo()) {
                  // Back leaves the slots for the load entry with the cursor reset to slot 0 and
                  // save mode cleared, even when the slots were opened from the game.
                  this.selectedSlot = 0;
                  this.state = 3;
                  this.host.worldScreen.inMapPanel = false;
               }
            } else {
               // With two slots, up/left and down/right both just flip between 0 and 1.
               if(this.selectedSlot == 0) {
                  this.selectedSlot = 1;
               } else {
                  this.selectedSlot = 0;
               }

               // Moving the cursor in save mode clears the overwrite flag, so the newly chosen
               // slot is checked again on confirm.
               if(this.host.worldScreen.inMapPanel) {
                  askOverwrite = false;
               }
            }
         } else {
            if(this.selectedSlot == 1) {
               this.selectedSlot = 0;
            } else {
               this.selectedSlot = 1;
            }

            if(this.host.worldScreen.inMapPanel) {
               askOverwrite = false;
            }
         }
         break;
      case 12:
         if(!GameData.isUpKey() && !GameData.isLeftKey()) {
            if(!GameData.isDownKey() && !GameData.isRightKey()) {
               if(GameData.isNo()) {
                  // Leaving help resets the scroll so it reopens at the top.
                  this.helpTopLine = 0;
                  this.state = 8;
                  this.host.worldScreen.inMapPanel = false;
               }
            } else {
               // Uses the same visible-line count as paintHelp; for example, with a 320-pixel
               // screen, padding 10 and 20-pixel lines, (320 - 20 - 20) / 20 = 14, so helpTopLine
               // stops at ruleLineCount - 13.
               int visibleLines = (GameData.screenHeight - (UiDrawer.padding << 1) - GameData.fontHeight) / GameData.fontHeight;
               if(this.helpTopLine < ruleLineCount - visibleLines + 1) {
                  ++this.helpTopLine;
               }
            }
         } else if(this.helpTopLine > 0) {
            --this.helpTopLine;
         }
         break;
      case 13:
         if(GameData.isNo()) {
            this.state = 9;
            // Leaving about rewinds the credits to their start position and scroll speed.
            this.aboutScrollY = GameData.screenHeight - UiDrawer.padding - GameData.fontHeight;
            this.scrollStep = 2;
         }
         break;
      case 14:
         // Quit prompt: confirm exits the game and back returns to the quit entry.
         if(GameData.isConfirmable()) {
            SimpleGame.instance.exitGame();
         } else if(GameData.isNo()) {
            this.state = 10;
         }
         break;
      case 15:
         // Game-over screen: confirm goes back to the main menu and back exits; states 15 and 17
         // differ only in their drawing.
         if(GameData.isConfirmable()) {
            this.state = 2;
            this.loadMenuBackground();
         } else if(GameData.isNo()) {
            SimpleGame.instance.exitGame();
         }
         break;
      case 16:
         // Music prompt: fire or confirm turns sound on and starts music, back turns it off; both
         // then do the same set-up as onEnter before showing the menu.
         if(!GameData.isFireKey() && !GameData.isConfirmable()) {
            if(GameData.isNo()) {
               GameData.soundEnabled = false;
               this.host.stopSound();
               this.state = 2;
               this.loadMenuBackground();
               GameData.initResources();
               this.saveSlots = new RecordState(this.host.worldScreen);
            }
         } else {
            GameData.soundEnabled = true;
            this.host.playMusic();
            this.state = 2;
            this.loadMenuBackground();
            GameData.initResources();
            this.saveSlots = new RecordState(this.host.worldScreen);
         }
         break;
      case 17:
         if(GameData.isConfirmable()) {
            this.state = 2;
            this.loadMenuBackground();
         } else if(GameData.isNo()) {
            SimpleGame.instance.exitGame();
         }
         break;
      case 18:
         if(!GameData.isUpKey() && !GameData.isLeftKey()) {
            if(!GameData.isDownKey() && !GameData.isRightKey()) {
               if(GameData.isFireKey() || GameData.isConfirmable()) {
                  // Choosing sound on starts music only when the host has no sound object yet;
                  // either choice resets the cursor and returns to the settings entry.
                  switch(this.subState) {
                  case 0:
                     GameData.soundEnabled = true;
                     if(this.host.sound == null) {
                        this.host.playMusic();
                     }

                     this.subState = 0;
                     this.state = 7;
                     this.host.worldScreen.inMapPanel = false;
                     break;
                  case 1:
                     GameData.soundEnabled = false;
                     this.host.stopSound();
                     this.subState = 0;
                     this.state = 7;
                     this.host.worldScreen.inMapPanel = false;
                  }
               } else if(GameData.isNo()) {
                  // Back from settings returns to the settings entry without changing the sound
                  // setting.
                  this.state = 7;
                  this.host.worldScreen.inMapPanel = false;
               }
            } else if(this.subState == 1) {
               this.subState = 0;
            } else {
               this.subState = 1;
            }
         } else if(this.subState == 0) {
            this.subState = 1;
         } else {
            this.subState = 0;
         }
         break;
      case 19:
         this.updateReturnPrompt();
         break;
      case 20:
         if(GameData.isConfirmable()) {
            // Confirm opens the external page through the MIDlet platformRequest call and then
            // quits; if either throws, the error is printed and the dialog stays open.
            try {
               MainLet.instance.platformRequest("http://g.10086.cn/gamecms/go/jpgd?cpId=CP_ID&contentID=CONTENT_ID");
               MainLet.quitApp();
            } catch (Exception e) {
               System.out.println((new StringBuffer()).append("caseScreen_MoreGame === ").append(e).toString());
            }
         } else if(GameData.isNo()) {
            this.state = 6;
         }
         break;
      case 21:
         // Overwrite prompt: fire or confirm saves into the selected slot with the current map
         // title and time, updating both the UiDrawer save fields and the slot labels, then
         // returns to the slot list; back returns without saving.
         if(!GameData.isFireKey() && !GameData.isConfirmable()) {
            if(GameData.isNo()) {
               this.state = 11;
            }
         } else {
            UiDrawer.saveTitle = this.host.worldScreen.map.mapTitle;
            UiDrawer.saveTime = (new StringBuffer()).append(DateTimeFormatter.getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
            saveNames[this.selectedSlot] = this.host.worldScreen.map.mapTitle;
            saveTimes[this.selectedSlot] = (new StringBuffer()).append(DateTimeFormatter.getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
            System.out.println((new StringBuffer()).append("CoverManager.caseScreen_Cover()===").append(UiDrawer.heroLevel).toString());
            GameHelper.saveGame(this.host, this.selectedSlot);
            this.state = 11;
         }
      }

      GameData.resetState();
   }

   /* 开始新游戏：主菜单的“开始游戏”，也是联网平台开始挑战时（UiController.start） */
   public final void newGame() {
      // Stops sound, drops menu media and resets the host's exit flag, then gives the pill bag and
      // each of the five equipment and equipped lists a fresh empty Vector so nothing carries over
      // from an earlier game.
      this.host.stopSound();
      this.clearOverlays();
      UiDrawer.clearImages();
      this.host.exiting = false;
      UiDrawer.pillBag = new Vector();

      for(int i = 0; i < 5; ++i) {
         UiDrawer.equipmentBag[i] = new Vector();
         UiDrawer.equipped[i] = new Vector();
      }

      UiDrawer.paused = true;
      // initDefaultStart runs before startNewGame, and the skill texts are wrapped last.
      this.host.worldScreen.initDefaultStart();
      this.host.worldScreen.startNewGame();
      wrapSkillDescriptions();
   }

   /**
    * Return-to-menu prompt. Confirm resets the world screen's tutorial and key-hint flags, the
    * five flip slots, the four hide slots and the listed panel flags, then hands the host to the
    * menu screen and resumes music if sound is enabled. Back clears only inMapPanel and leaves the
    * state at 19.
    */
   private void updateReturnPrompt() {
      if(GameData.isConfirmable()) {
         UiDrawer.clearImages();
         this.state = 2;
         this.loadMenuBackground();
         WorldScreen.forceUpdate = false;
         this.host.worldScreen.showMoveHints = false;
         this.host.worldScreen.showKeyHint = false;
         this.host.worldScreen.saveTutorial = false;
         this.host.worldScreen.statusTutorial = false;
         this.host.worldScreen.showDogKeyHint = false;
         this.host.worldScreen.showIceKeyHint = false;
         this.host.worldScreen.showThunderKeyHint = false;
         this.host.worldScreen.showDashKeyHint = false;
         this.host.worldScreen.hideFireKeyHint = false;

         for(int i = 0; i < 5; ++i) {
            WorldScreen.flipSlots[i] = 0;
         }

         for(int i = 0; i < 4; ++i) {
            WorldScreen.hideSlots[i] = 0;
         }

         this.host.worldScreen.inMapPanel = false;
         this.host.worldScreen.menuOpen = false;
         this.host.worldScreen.statusOpen = false;
         this.host.worldScreen.saveMenuOpen = false;
         this.host.worldScreen.shopOpen = false;
         this.host.worldScreen.listOpen = false;
         this.host.worldScreen.detailOpen = false;
         UiDrawer.inBattle = false;
         this.host.worldScreen.menuIndex = 0;
         this.host.setGameState(this.host.menuScreen, -1, true, true, false);
         if(GameData.soundEnabled) {
            this.host.playMusic();
         }
      } else if(GameData.isNo()) {
         this.host.worldScreen.inMapPanel = false;
      }

   }

   /**
    * Rewraps each skill description into the matching UiDrawer.skillLines slot at the screen width
    * less two item widths and 20 pixels; skillLines must be at least as long as skillDescriptions.
    */
   private static void wrapSkillDescriptions() {
      for(int i = 0; i < UiDrawer.skillDescriptions.length; ++i) {
         UiDrawer.skillLines[i] = UiDrawer.wrapText(UiDrawer.skillDescriptions[i], GameData.screenWidth - 2 * UiDrawer.itemWidth - 20);
      }

   }

   /**
    * Computes 3 × (2L² − (L − 1)) / 2 with integer division; for L = 10 that is 2·100 − 9 = 191,
    * then ×3 = 573, then /2 = 286.
    */
   public static int levelThreshold(int level) {
      return 3 * (level * 2 * level - (level - 1)) / 2;
   }

   /**
    * Per-frame drawing, selected by state. Some branches change state: the logo splash and the
    * slideshow advance their own timers here and move on to states 16 and 2 when done.
    */
   public final void render(Graphics graphics) {
      switch(this.state) {
      case 0:
         if(this.splashImages == null) {
            this.loadLogos();
         }

         graphics.setColor(-1);
         graphics.fillRect(-140, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
         if(this.splashImages[this.logoIndex] != null) {
            graphics.drawImage(this.splashImages[this.logoIndex], GameData.screenWidth >> 1, GameData.screenHeight >> 1, 3);
         }

         // frameCounter runs 0 to 30 before the logo changes, and on each change the previous logo
         // image is dropped.
         if(this.frameCounter < logoFrameDelay) {
            ++this.frameCounter;
            break;
         }

         this.frameCounter = 0;
         if(this.logoIndex < logoCount - 1) {
            this.splashImages[this.logoIndex] = null;
            ++this.logoIndex;
            break;
         }

         // After the last logo the splash frees its images, sets up the UI image table sized to
         // uiImagePaths and moves to the music prompt.
         this.splashImages = null;
         UiDrawer.initImages(UiDrawer.uiImagePaths.length);
         this.state = 16;
         return;
      case 1:
         // Pictures load once, on the first slideshow frame; a failed load prints the error and
         // leaves that entry null.
         if(this.cgImages[0] == null) {
            for(int i = 0; i < this.cgImages.length; ++i) {
               try {
                  this.cgImages[i] = Image.createImage((new StringBuffer()).append("/cg_0").append(i).append(".png").toString());
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }

         String[] captions = this.cgCaptions[this.cgIndex];
         this.cgWidth = GameData.screenWidth;
         if(this.cgLayoutFlags[this.cgIndex] == 0) {
            this.cgHeight = GameData.screenHeight - 250;
         } else {
            this.cgHeight = GameData.screenHeight - 22;
         }

         // A fresh overlay array is allocated every frame; for example, layout 0 on a
         // 320-pixel-high screen gives screenWidth × 70 ints.
         this.cgPixels = new int[this.cgWidth * this.cgHeight];
         // For example, cgTick 9 gives fadeStep 4.
         int fadeStep = this.cgTick / this.cgStepDivisor;

         for(int i = 0; i < this.cgWidth * this.cgHeight; ++i) {
            this.cgPixels[i] = this.cgFadeColors[fadeStep];
         }

         this.cgLeft = 0;
         if(this.cgLayoutFlags[this.cgIndex] == 0) {
            this.cgTop = GameData.screenHeight >> 1;
         } else {
            this.cgTop = 0;
         }

         graphics.setColor(255, 255, 255);
         // The hint text uses anchor 40, BOTTOM|RIGHT, so it sits in the bottom-right corner.
         graphics.drawString("跳过", GameData.screenWidth, GameData.screenHeight, 40);

         for(int i = 0; i < captions.length; ++i) {
            // Captions are drawn before the overlay so they fade with it; anchor 17 is TOP|HCENTER
            // and the lines are 19 pixels apart.
            graphics.drawString(captions[i], GameData.screenWidth >> 1, this.cgTop + 255 * this.cgLayoutFlags[this.cgIndex] + i * 19, 17);
         }

         if(this.cgLayoutFlags[this.cgIndex] == 1) {
            // Picture 2, slideshow entry 5, is drawn without letterbox bars; the other pictures
            // get the bars below.
            if(this.cgIndex - 3 == 2) {
               graphics.drawImage(this.cgImages[this.cgIndex - 3], GameData.screenWidth / 2, this.cgImages[this.cgIndex - 3].getHeight() / 2, 3);
            } else {
               graphics.drawImage(this.cgImages[this.cgIndex - 3], GameData.screenWidth / 2, this.cgImages[this.cgIndex - 3].getHeight() / 2, 3);
               // letterbox bars that open up while the picture fades in
               graphics.setColor(0);
               // The bars are 70 pixels tall at y 0 and y 180 for fade steps 0 to 3, then shrink
               // by 4 pixels per tick up to step 10; for example, at cgTick 8 (step 4) each bar is
               // 38 pixels and at cgTick 17 it is 2. After step 10 no bars are drawn.
               if(fadeStep <= 3) {
                  graphics.fillRect(0, 0, GameData.screenWidth, 70);
                  graphics.fillRect(0, 180, GameData.screenWidth, 70);
               } else if(fadeStep <= this.cgFadeColors.length / 2) {
                  graphics.fillRect(0, 0, GameData.screenWidth, 70 - (this.cgTick << 2));
                  graphics.fillRect(0, 180 + (this.cgTick << 2), GameData.screenWidth, 70 - (this.cgTick << 2));
               }
            }
         }

         // The overlay is drawn last with alpha, so the fade covers picture and captions inside
         // its rectangle.
         graphics.drawRGB(this.cgPixels, 0, this.cgWidth, 0, this.cgTop, this.cgWidth, this.cgHeight, true);
         ++this.cgTick;
         // After 35 frames the next picture starts; after the eighth, the slideshow releases its
         // pictures and pixels and opens the menu with cgIndex back at 0.
         if(this.cgTick > this.cgFrameLimit) {
            this.cgTick = 0;
            ++this.cgIndex;
            if(this.cgIndex >= this.cgLayoutFlags.length) {
               this.state = 2;
               this.loadMenuBackground();
               this.cgIndex = 0;

               for(int i = 0; i < this.cgImages.length; ++i) {
                  this.cgImages[i] = null;
               }

               this.cgPixels = null;
            }
         }
         return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
         // Overlays are drawn centred under a full-screen clip, in the order they were added.
         for(int i = 0; i < this.overlays.size(); ++i) {
            graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
            graphics.drawImage((Image)this.overlays.elementAt(i), GameData.screenWidth / 2, GameData.screenHeight / 2, 3);
         }

         // The ground, arrow and label-strip images are loaded on first use, so these states still
         // draw right after UiDrawer.clearImages.
         if(UiDrawer.images[UiDrawer.IMG_MENU_GROUND] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_MENU_GROUND);
         }

         if(UiDrawer.images[UiDrawer.IMG_MENU_ARROW] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_MENU_ARROW);
         }

         if(UiDrawer.images[UiDrawer.IMG_MENU_WORDS] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_MENU_WORDS);
         }

         graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_GROUND], GameData.screenWidth >> 1, GameData.screenHeight - 30, 3);
         int width = UiDrawer.images[UiDrawer.IMG_MENU_ARROW].getWidth();
         int height = UiDrawer.images[UiDrawer.IMG_MENU_ARROW].getHeight();
         // the left arrow is the mirrored arrow image; a pulsing arrow is shifted for a few frames
         if(!this.leftPulse) {
            // The clip is half the arrow image wide: the normal draw places the region at x −
            // width/2 so the clip shows its right half, while the pulse draws at x and shows the
            // left half.
            graphics.setClip((GameData.screenWidth >> 1) - 80, GameData.screenHeight - 30 - height / 2, width / 2, height);
            graphics.drawRegion(UiDrawer.images[UiDrawer.IMG_MENU_ARROW], 0, 0, width, height, 2, (GameData.screenWidth >> 1) - 80 - width / 2, GameData.screenHeight - 30, 6);
         } else {
            graphics.setClip((GameData.screenWidth >> 1) - 80, GameData.screenHeight - 30 - height / 2, width / 2, height);
            graphics.drawRegion(UiDrawer.images[UiDrawer.IMG_MENU_ARROW], 0, 0, width, height, 2, (GameData.screenWidth >> 1) - 80, GameData.screenHeight - 30, 6);
            if(this.pulseTimer < 5) {
               ++this.pulseTimer;
            } else {
               this.leftPulse = false;
               this.pulseTimer = 0;
            }
         }

         // The right arrow works the same way unmirrored: the normal draw at centre + 64 shows the
         // left half, and the pulse shifts it left by width/2 to show the right half.
         if(!this.rightPulse) {
            graphics.setClip((GameData.screenWidth >> 1) + 64, GameData.screenHeight - 30 - height / 2, width / 2, height);
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_ARROW], (GameData.screenWidth >> 1) + 64, GameData.screenHeight - 30, 6);
         } else {
            graphics.setClip((GameData.screenWidth >> 1) + 64, GameData.screenHeight - 30 - height / 2, width / 2, height);
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_ARROW], (GameData.screenWidth >> 1) + 64 - width / 2, GameData.screenHeight - 30, 6);
            if(this.pulseTimer < 5) {
               ++this.pulseTimer;
            } else {
               this.rightPulse = false;
               this.pulseTimer = 0;
            }
         }

         // the label strip has nine rows; the clip shows the row of the current entry
         int labelWidth = UiDrawer.images[UiDrawer.IMG_MENU_WORDS].getWidth();
         int labelHeight = UiDrawer.images[UiDrawer.IMG_MENU_WORDS].getHeight() / 9;
         graphics.setClip((GameData.screenWidth >> 1) - labelWidth / 2, GameData.screenHeight - 26 - labelHeight / 2, labelWidth, labelHeight);
         // Rows sit 22 pixels apart in the strip and are not in state order: states 2, 3, 4, 7, 8,
         // 10, 9, 5 and 6 use rows 0 to 8, so changing the menu order means changing these
         // offsets.
         switch(this.state) {
         case 2:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37, 17);
            break;
         case 3:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 22, 17);
            break;
         case 4:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 44, 17);
            break;
         case 5:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 154, 17);
            break;
         case 6:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 176, 17);
            break;
         case 7:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 66, 17);
            break;
         case 8:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 88, 17);
            break;
         case 9:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 132, 17);
            break;
         case 10:
            graphics.drawImage(UiDrawer.images[UiDrawer.IMG_MENU_WORDS], GameData.screenWidth >> 1, GameData.screenHeight - 37 - 110, 17);
         }

         return;
      case 11:
         // Draws the slot list, with the empty-slot box over it while noArchive is set.
         this.paintArchive(graphics);
         if(this.noArchive) {
            UiDrawer.drawNinePatch(graphics, 1, 3, 8, 50, (GameData.screenHeight >> 1) - 50, GameData.screenWidth - 100, 80);
            graphics.setColor(0);
            graphics.drawString("无存档！", GameData.screenWidth >> 1, (GameData.screenHeight >> 1) - 20, 65);
            graphics.drawString("按任意键返回", GameData.screenWidth >> 1, (GameData.screenHeight >> 1) + 10, 33);
            return;
         }
         break;
      case 12:
         this.paintHelp(graphics);
         return;
      case 13:
         this.paintAbout(graphics);
         return;
      case 14:
         // Quit prompt over a full-screen panel; anchor 33 is BOTTOM|HCENTER, so the text sits
         // just above the middle.
         UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
         UiDrawer.drawMirroredSidePanel(graphics, true, true);
         graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(16777215);
         graphics.drawString("是否退出游戏？", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 33);
         return;
      case 15:
         UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
         UiDrawer.drawMirroredSidePanel(graphics, true, true);
         graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
         // The black fill covers the panel just drawn, leaving only the message and the two
         // softkey labels.
         graphics.setColor(-16777216);
         graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(-1);
         GraphicsUtil.drawText(graphics, "游戏结束！", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 33);
         GraphicsUtil.drawText(graphics, "返回菜单", 0, GameData.screenHeight, 36);
         GraphicsUtil.drawText(graphics, "退出游戏", GameData.screenWidth, GameData.screenHeight, 40);
         return;
      case 16:
         // Music prompt: black screen with the question at mid-height on its baseline and the two
         // answers in the bottom-left and bottom-right corners.
         graphics.setColor(-16777216);
         graphics.fillRect(-140, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(-1);
         graphics.drawString("是否开启音乐？", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 65);
         graphics.drawString("是", 0, GameData.screenHeight, 36);
         graphics.drawString("否", GameData.screenWidth, GameData.screenHeight, 40);
         return;
      case 17:
         UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
         UiDrawer.drawMirroredSidePanel(graphics, false, true);
         graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(-16777216);
         graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(-1);
         GraphicsUtil.drawText(graphics, "游戏结束", GameData.screenWidth / 2, GameData.screenHeight / 2, 33);
         GraphicsUtil.drawText(graphics, "返回菜单", 0, GameData.screenHeight, 36);
         GraphicsUtil.drawText(graphics, "退出游戏", GameData.screenWidth, GameData.screenHeight, 40);
         return;
      case 18:
         // Settings opened from the game use a panel inset by an eighth of the screen on each
         // side; from the main menu the panel fills the screen.
         if(this.host.worldScreen.inMapPanel) {
            UiDrawer.drawNinePatch(graphics, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
            UiDrawer.drawSidePanel(graphics, true, true);
            this.fonts[0].drawText(graphics, "设置", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
            UiDrawer.drawNinePatch(graphics, 1, 3, 8, (GameData.screenWidth >> 1) - 4 * (GameData.screenWidth / UiDrawer.skillIconSize), (GameData.screenHeight >> 1) - 4 * (GameData.screenHeight / UiDrawer.iconHeight), 8 * (GameData.screenWidth / UiDrawer.skillIconSize), 4 * (GameData.screenHeight / UiDrawer.iconHeight));
            this.fonts[1].drawText(graphics, "声音开", (GameData.screenWidth >> 1) - UiDrawer.cellWidth, (GameData.screenHeight >> 1) - 3 * (GameData.screenHeight / UiDrawer.iconHeight));
            UiDrawer.drawNinePatch(graphics, 1, 3, 8, (GameData.screenWidth >> 1) - 4 * (GameData.screenWidth / UiDrawer.skillIconSize), (GameData.screenHeight >> 1) + GameData.screenHeight / UiDrawer.iconHeight, 8 * (GameData.screenWidth / UiDrawer.skillIconSize), 4 * (GameData.screenHeight / UiDrawer.iconHeight));
            this.fonts[1].drawText(graphics, "声音关", (GameData.screenWidth >> 1) - UiDrawer.cellWidth, (GameData.screenHeight >> 1) + UiDrawer.cellWidth);
            WorldScreen.drawCursor(graphics, 5, GameData.screenWidth / 4 - 4, this.subState == 0?(GameData.screenHeight >> 1) - 3 * (GameData.screenWidth / UiDrawer.skillIconSize):(GameData.screenHeight >> 1) + 2 * (GameData.screenHeight / UiDrawer.iconHeight));
         } else {
            UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
            UiDrawer.drawMirroredSidePanel(graphics, true, true);
            this.fonts[0].drawText(graphics, "设置", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
            UiDrawer.drawNinePatch(graphics, 1, 3, 8, (GameData.screenWidth >> 1) - 4 * (GameData.screenWidth / UiDrawer.skillIconSize), (GameData.screenHeight >> 1) - 4 * (GameData.screenHeight / UiDrawer.iconHeight), 8 * (GameData.screenWidth / UiDrawer.skillIconSize), 4 * (GameData.screenHeight / UiDrawer.iconHeight));
            this.fonts[1].drawText(graphics, "声音开", (GameData.screenWidth >> 1) - UiDrawer.cellWidth, (GameData.screenHeight >> 1) - 3 * (GameData.screenHeight / UiDrawer.iconHeight));
            UiDrawer.drawNinePatch(graphics, 1, 3, 8, (GameData.screenWidth >> 1) - 4 * (GameData.screenWidth / UiDrawer.skillIconSize), (GameData.screenHeight >> 1) + 1 * (GameData.screenHeight / UiDrawer.iconHeight), 8 * (GameData.screenWidth / UiDrawer.skillIconSize), 4 * (GameData.screenHeight / UiDrawer.iconHeight));
            this.fonts[1].drawText(graphics, "声音关", (GameData.screenWidth >> 1) - UiDrawer.cellWidth, (GameData.screenHeight >> 1) + 2 * (GameData.screenHeight / UiDrawer.iconHeight));
            WorldScreen.drawCursor(graphics, 5, GameData.screenWidth / 4 - 4, this.subState == 0?(GameData.screenHeight >> 1) - 3 * (GameData.screenWidth / UiDrawer.skillIconSize):(GameData.screenHeight >> 1) + 2 * (GameData.screenHeight / UiDrawer.iconHeight));
            return;
         }
         break;
      case 19:
         UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
         UiDrawer.drawMirroredSidePanel(graphics, true, true);
         graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
         graphics.setColor(16777215);
         graphics.drawString("是否返回主菜单？", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 33);
         break;
      case 20:
         this.paintMoreGame(graphics);
         return;
      case 21:
         this.paintArchive(graphics);
         // Yes/no box over the slot list: the first answer is anchored bottom-right at x 55 and
         // the second bottom-left at width − 55.
         UiDrawer.drawNinePatch(graphics, 1, 3, 8, 30, (GameData.screenHeight >> 1) - 40, GameData.screenWidth - 60, 80);
         graphics.setColor(0);
         graphics.drawString("是否覆盖该记录？", 70, (GameData.screenHeight >> 1) - 20, 0);
         graphics.drawString("是", 55, (GameData.screenHeight >> 1) + 30, 40);
         graphics.drawString("否", GameData.screenWidth - 55, (GameData.screenHeight >> 1) + 30, 36);
         return;
      default:
         break;
      }

   }

   /**
    * Draws the two save slots in one of two layouts: a smaller in-game save panel when inMapPanel
    * is set, otherwise the full-screen load panel. Each slot shows its saved name and time, or the
    * no-save text when its name is null, and the hand cursor points at selectedSlot.
    */
   private void paintArchive(Graphics graphics) {
      if(UiDrawer.images[UiDrawer.IMG_HAND] == null) {
         UiDrawer.loadImage(UiDrawer.IMG_HAND);
      }

      // The hand height lifts the cursor above the slot boxes in the load layout.
      int cursorHeight = UiDrawer.images[UiDrawer.IMG_HAND].getHeight();
      if(this.host.worldScreen.inMapPanel) {
         UiDrawer.drawNinePatch(graphics, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
         UiDrawer.drawSidePanel(graphics, true, true);
         // The save layout draws with host.menuScreen's fonts rather than this instance's.
         this.host.menuScreen.fonts[0].drawText(graphics, "保存", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
         this.host.menuScreen.fonts[1].drawText(graphics, "存档一", UiDrawer.gapSmall, UiDrawer.gapLarge);
         UiDrawer.drawNinePatch(graphics, 1, 3, 7, UiDrawer.gapSmall, UiDrawer.gapLarge + this.host.menuScreen.fonts[1].glyphHeight, GameData.screenWidth - 2 * UiDrawer.gapSmall, UiDrawer.cellHeight);
         if(saveNames[0] != null) {
            WorldScreen.drawWrappedText(graphics, saveNames[0], GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.gapLarge + 2 * this.host.menuScreen.fonts[1].glyphHeight - 2, 0, 0);
            WorldScreen.drawWrappedText(graphics, saveTimes[0], GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.gapLarge + 3 * this.host.menuScreen.fonts[1].glyphHeight + 5, 0, 0);
         } else {
            WorldScreen.drawWrappedText(graphics, "无存档", GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.gapLarge + 2 * this.host.menuScreen.fonts[1].glyphHeight, 0, 0);
         }

         this.host.menuScreen.fonts[1].drawText(graphics, "存档二", UiDrawer.gapSmall, UiDrawer.dialogWidth);
         UiDrawer.drawNinePatch(graphics, 1, 3, 7, UiDrawer.gapSmall, UiDrawer.dialogWidth + this.host.menuScreen.fonts[1].glyphHeight, GameData.screenWidth - 2 * UiDrawer.gapSmall, UiDrawer.cellHeight);
         if(saveNames[1] != null) {
            WorldScreen.drawWrappedText(graphics, saveNames[1], GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.dialogWidth + 2 * this.host.menuScreen.fonts[1].glyphHeight - 2, 0, 0);
            WorldScreen.drawWrappedText(graphics, saveTimes[1], GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.dialogWidth + 3 * this.host.menuScreen.fonts[1].glyphHeight + 5, 0, 0);
         } else {
            WorldScreen.drawWrappedText(graphics, "无存档", GameData.screenWidth - 2 * UiDrawer.gapSmall - 20, UiDrawer.dialogHeight, UiDrawer.dialogWidth + 2 * this.host.menuScreen.fonts[1].glyphHeight, 0, 0);
         }

         WorldScreen.drawCursor(graphics, 3, GameData.screenWidth >> 1, this.selectedSlot == 0?UiDrawer.gapLarge:UiDrawer.dialogWidth);
      } else {
         UiDrawer.drawNinePatch(graphics, 0, 4, 5, 0, 0, GameData.screenWidth, GameData.screenHeight);
         UiDrawer.drawMirroredSidePanel(graphics, true, true);
         this.fonts[0].drawText(graphics, "读取", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
         this.fonts[1].drawText(graphics, "存档一", GameData.screenWidth / UiDrawer.skillIconSize, UiDrawer.hpBarWidth - this.fonts[1].glyphHeight);
         UiDrawer.drawNinePatch(graphics, 1, 3, 8, 10, UiDrawer.hpBarWidth, GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.cellHeight);
         if(saveNames[0] != null) {
            WorldScreen.drawWrappedText(graphics, saveNames[0], GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.hpBarWidth + 3, 0, 0);
            WorldScreen.drawWrappedText(graphics, saveTimes[0], GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.hpBarWidth + 5 + this.host.menuScreen.fonts[1].glyphHeight + 5, 0, 0);
         } else {
            WorldScreen.drawWrappedText(graphics, "无存档", GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.hpBarWidth + 5, 0, 0);
         }

         this.fonts[1].drawText(graphics, "存档二", GameData.screenWidth / UiDrawer.skillIconSize, UiDrawer.rowHeight - this.fonts[1].glyphHeight);
         UiDrawer.drawNinePatch(graphics, 1, 3, 8, 10, UiDrawer.rowHeight, GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.cellHeight);
         if(saveNames[1] != null) {
            WorldScreen.drawWrappedText(graphics, saveNames[1], GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.rowHeight + 3, 0, 0);
            WorldScreen.drawWrappedText(graphics, saveTimes[1], GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.rowHeight + 5 + this.host.menuScreen.fonts[1].glyphHeight + 5, 0, 0);
         } else {
            WorldScreen.drawWrappedText(graphics, "无存档", GameData.screenWidth - 2 * (GameData.screenWidth / UiDrawer.skillIconSize) - 20, 2 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.rowHeight + 5, 0, 0);
         }

         graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
         WorldScreen.drawCursor(graphics, 3, GameData.screenWidth >> 1, this.selectedSlot == 0?UiDrawer.hpBarWidth - cursorHeight:UiDrawer.rowHeight - cursorHeight);
      }

   }

   /**
    * Moves the about lines up by scrollStep per call, so the scroll speed follows the frame rate.
    * Once aboutScrollY falls below −fontHeight × line count the block restarts from the bottom
    * edge; for example, with 20-pixel lines and 12 lines, that happens once it drops below −240.
    */
   private void paintAbout(Graphics graphics) {
      UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
      UiDrawer.drawMirroredSidePanel(graphics, false, true);
      graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
      this.aboutScrollY -= this.scrollStep;
      if(this.aboutScrollY < -GameData.fontHeight * aboutLines.length) {
         this.aboutScrollY = GameData.screenHeight;
      }

      graphics.setColor(-1);
      graphics.drawString("关于", GameData.screenWidth >> 1, UiDrawer.padding, 17);
      // The clip starts below the title, so lines scrolling upward vanish under it.
      graphics.setClip(0, UiDrawer.padding + GameData.fontHeight, GameData.screenWidth, GameData.screenHeight);
      int y = this.aboutScrollY;

      for(int i = 0; i < aboutLines.length; ++i) {
         // A line is drawn only strictly inside 0 < y < screenHeight − fontHeight; the loop stops
         // at the first line below that band, since the lines after it are lower still.
         if(y > 0 && y < GameData.screenHeight - GameData.fontHeight) {
            graphics.drawString(aboutLines[i], UiDrawer.barHeight, y, 20);
         } else if(y > GameData.screenHeight - GameData.fontHeight) {
            break;
         }

         y += GameData.fontHeight;
      }

      graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
   }

   /**
    * Draws a scroll indicator placed by helpTopLine against ruleLineCount minus the visible lines,
    * then the title and the wrapped rules from helpTopLine on. With visibleLines 14 it draws 13
    * lines at padding + 1 to 13 × fontHeight, leaving the first row for the title.
    */
   private void paintHelp(Graphics graphics) {
      UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, 0, GameData.screenWidth, GameData.screenHeight);
      UiDrawer.drawMirroredSidePanel(graphics, false, true);
      int visibleLines = (GameData.screenHeight - (UiDrawer.padding << 1) - GameData.fontHeight) / GameData.fontHeight;
      UiDrawer.drawScrollFrame(graphics, UiDrawer.rightPanelX, UiDrawer.panelHeight, UiDrawer.menuWidth, this.helpTopLine, ruleLineCount - visibleLines);
      graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
      graphics.setFont(GameData.smallFont);
      graphics.setColor(-1);
      graphics.drawString("帮助", GameData.screenWidth >> 1, UiDrawer.padding, 17);

      for(int line = this.helpTopLine; line < helpLines.length && line < this.helpTopLine + visibleLines - 1; ++line) {
         graphics.drawString(helpLines[line], UiDrawer.barHeight, UiDrawer.padding + (line - this.helpTopLine + 1) * GameData.fontHeight, 20);
      }
   }

   /**
    * External-link dialog: the image is centred horizontally with its top half its height above
    * the middle, the three body lines are 30 pixels apart starting 20 above the middle, and the
    * two softkey labels go in the bottom corners, the right one aligned using mediumFont's width.
    */
   private void paintMoreGame(Graphics graphics) {
      if(UiDrawer.images[UiDrawer.IMG_DIALOG] == null) {
         UiDrawer.loadImage(UiDrawer.IMG_DIALOG);
      }

      graphics.setColor(0);
      graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
      graphics.drawImage(UiDrawer.images[UiDrawer.IMG_DIALOG], GameData.screenWidth >> 1, (GameData.screenHeight >> 1) - UiDrawer.images[UiDrawer.IMG_DIALOG].getHeight() / 2, 17);
      graphics.setColor(16777215);

      for(int i = 0; i < this.menuLabels.length - 2; ++i) {
         graphics.drawString(this.menuLabels[i], GameData.screenWidth >> 1, (GameData.screenHeight >> 1) + i * 30 - 20, 17);
      }

      graphics.drawString(this.menuLabels[3], 3, GameData.screenHeight - GameData.fontHeight, 20);
      graphics.drawString(this.menuLabels[4], GameData.screenWidth - GameData.mediumFont.stringWidth(this.menuLabels[4]), GameData.screenHeight - GameData.fontHeight, 20);
   }

   /**
    * Jumps straight to any state; no set-up for the target state is done here.
    */
   public final void setState(int state) {
      this.state = state;
   }

   /**
    * Drops the splash logos and every overlay, including the menu background; the menu states only
    * get it back through loadMenuBackground.
    */
   public final void clearOverlays() {
      this.splashImages = null;
      this.overlays.removeAllElements();
   }

   public final void readFrom(DataInputStream stream) {
   }

   public final void attach(SaveStore store) {
   }
}
