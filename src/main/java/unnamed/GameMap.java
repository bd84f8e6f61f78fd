package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tile map drawn through a scrolling ring buffer, with object layers, actors, gates, overlays
 * and a minimap. Its images can be dropped with clear() and rebuilt with reload().
 */
public final class GameMap extends ImageCache implements Loadable {
    public int tilesWide; // tiles wide
    public int tilesHigh; // tiles high
    private int layerCount; // layers
    private int viewWidth; // width of viewport
    private int viewHeight; // height of viewport

    private Image bufferImage; // image mapBuffer (pre-rendered tiles)
    private Graphics bufferGraphics; // graphics for mapBuffer

    /**
     * Indexed [layer][row][column]. Null means no tile in that cell.
     */
    private ImageTile[][][] tiles; // rendered tile map

    /**
     * Static, so every map shares it. Loading a map overwrites it for all code that reads it.
     */
    public static int tileSize = 16; // tile size in pixels

    public int pixelWidth; // number of columns * tile size
    public int pixelHeight; // number of rows * tile size
    /**
     * Filled by loadEvents through GameHelper.addRoleEvent.
     */
    public Vector events = new Vector(10, 10);
    public byte[][] collision; // collision map (for indicating walkable areas)

    //==============
    public String mapName; // name of map file
    public String mapTitle;
    public WorldScreen gameContext; // access to main class
    //==============
    private Widget[] gateMarkers;
    public Widget[] frontObjects; // objects in front
    public Widget[] midObjects; // objects sorted together with the actors
    public Widget[] backObjects; // objects in back
    public SpriteList actorList; // Animated sprites list
    private Vector pendingA = new Vector(4, 4);
    private Vector scriptedObjects = new Vector(8, 8);
    private Vector interactiveObjects = new Vector(8, 8);
    /**
     * Gate rectangles and their destination maps, checked by onTileEvent.
     */
    private ItemEntry[] gates; // array of gate data
    private MenuItem[] overlays; // images drifting under or over the map

    // loading related
    private int loadIndex = 0;
    /**
     * Position in imageData[0] for the next loaded image. readMapData and reload must consume
     * images in the same order: tile sets, then SpriteObjects of the front, mid and back layers.
     * That way each image gets the same entry again on reload.
     */
    private int imageCounter;

    /**
     * Set by clear(), and cleared once reload() or loadMap has rebuilt the images.
     */
    private boolean needsReload;

    private int backgroundColor; // map background color

    /**
     * Allocated per load as byte[1][512], so a map can load at most 512 images through
     * imageCounter.
     */
    private byte[][] imageData; // per-image values passed to the image loader
    private String[] tilesetNames;

    // drawing related
    public int viewX; // view's x position
    public int viewY; // view's y position
    /**
     * cachedLeft, cachedTop, cachedRight and cachedBottom are the inclusive tile bounds currently
     * painted in bufferImage.
     */
    private int cachedLeft; // left side of viewport
    private int cachedTop; // top part of viewport
    public boolean followHero; // track moving hero
    public boolean viewDirty; // If true, then re-calculate left, right, top, bottom and update
    // mapBuffer
    private int bufferWidth; // width of mapBuffer (includes viewport + 1 or 2 tiles)
    private int bufferHeight; // height of mapBuffer (includes viewport + 1 or 2 tiles)
    private int cachedRight; // right side of viewport
    private int cachedBottom; // bottom part of viewport

    public boolean actorsOnly;

    public boolean sortDirty = true; // If true, then the drawing order is rebuilt
    /**
     * Each actor and mid object at most once, in paint order, replayed while sortDirty is false.
     */
    private Widget[] drawOrder; // The drawing order for actor sprites
    private int drawCount; // The current number of things drawn

    private Image minimapImage;
    public boolean centerPending = true; // center the view on the hero
    public boolean frontChanged; // the front objects have been modified
    public boolean backChanged; // the back objects have been modified

    /**
     * Constructor. Creates a new map
     */
    public GameMap(final WorldScreen mainClass) {
        // The actor list is bound to this map before any map is loaded.
        actorList = new SpriteList(this); // Initialize actors

        gameContext = mainClass;
    }

    /**
     * Freeze the game, transform tiles back into their image indexes
     */
    public final void clear() {
        if (DebugFlags.debugMode) {
            System.out.println("PMap.clear()");
        }

        bufferImage = null;

        // Convert PTile data back into Image data (for storage)
        if (tiles != null) {
            // Frame numbers stay in the tiles, so reload() can link them to freshly cut images.
            for (int i = 0; i < tiles.length; i++)
                for (int j = 0; j < tiles[i].length; j++)
                    for (int k = 0; k < tiles[i][j].length; k++)
                        if (tiles[i][j][k] != null)
                            tiles[i][j][k].image = null;

            // Drop the images held by the objects
            for (int i = 0; i < frontObjects.length; i++)
                frontObjects[i].update();

            for (int i = 0; i < midObjects.length; i++)
                midObjects[i].update();

            for (int i = 0; i < backObjects.length; i++)
                backObjects[i].update();

            // Remove associated sprite images
            for (Unit actor = actorList.head; actor != null; actor = actor.next)
                actor.update();
        }
        // Images are dropped before the base cache is cleared, so no tile or object keeps a
        // reference to a released image.
        super.clear(); // Release images
        // Tells reload() that images and the buffer must be rebuilt.
        needsReload = true;
    }

    /**
     * Erase map data entirely
     */
    public final void release() {
        // clear() runs first so images are dropped while the arrays still exist.
        clear();

        // All structures are set together by readMapData, so a non-null tiles array implies the
        // others are present too.
        if (tiles != null) {
            for (int i = 0; i < tiles.length; i++)
                tiles[i] = null;
            tiles = null;

            for (int i = 0; i < collision.length; i++)
                collision[i] = null;
            collision = null;

            gateMarkers = null;
            frontObjects = null;
            midObjects = null;
            backObjects = null;
            gates = null;
            overlays = null;

            for (int i = 0; i < imageData.length; i++)
                imageData[i] = null;
            imageData = null;
        }
    }

    /**
     * Reloads the tile and object images after the map was cleared
     */
    public final void reload() {
        imageCounter = 0;

        // imageCounter is reset even when nothing is reloaded.
        if (!needsReload)
            return;

        if (DebugFlags.debugMode)
            System.out.println("=================map reload=================");

        // Redraw tile images to map
        Image[] tempTiles = new Image[tilesetNames.length];
        final int[] tempIndex = new int[tilesetNames.length];
        int frameCount = 0; // total number of tiles cut from the tile sets

        for (int i = 0; i < tempTiles.length; i++) {
            // Load tile image

            tempTiles[i] = RandomUtil.loadImage("/" + tilesetNames[i],
                    imageData[0][imageCounter++]);

            // Number of tiles in this tile set
            final int tileCount = (tempTiles[i].getWidth() / tileSize)
                    * (tempTiles[i].getHeight() / tileSize);
            // Frame numbers are global across tile sets. Sets with 64 and 32 tiles give tempIndex
            // {64, 96}, so the second set owns frames 64 to 95.
            tempIndex[i] = (i == 0 ? tileCount : tempIndex[i - 1] + tileCount);
            frameCount += tileCount;
        }

        // Store individual tile images in an array
        Image[] tileImages = new Image[frameCount];

        int startIndex;

        for (int i = 0; i < tempIndex.length; i++) {
            int origX;
            int origY;

            // Load tiles for different tile sets
            startIndex = (i == 0 ? 0 : tempIndex[i - 1]);

            for (int j = startIndex; j < tempIndex[i]; j++) {
                // Get original X-Y location on image
                origX = ((j - startIndex) % (tempTiles[i].getWidth() / tileSize))
                        * tileSize;
                // Tiles are cut row by row. In a set 8 tiles wide, local frame 10 is at column 2,
                // row 1, which is pixel (32, 16).
                origY = ((j - startIndex) / (tempTiles[i].getWidth() / tileSize))
                        * tileSize;

                // Store tile image
                tileImages[j] = Image.createImage(tempTiles[i], origX, origY, tileSize, tileSize,
                        Sprite.TRANS_NONE);
            }
        }

        // Link map tiles to images
        for (int z = 0; z < tiles.length; z++)
            for (int y = 0; y < tiles[z].length; y++)
                for (int x = 0; x < tiles[z][y].length; x++)
                    if (tiles[z][y][x] != null && tiles[z][y][x].frame >= 0)
                        tiles[z][y][x].image = tileImages[tiles[z][y][x].frame];

        // Runs after the tiles are relinked and before updateVisibleTiles, because clear() set
        // bufferImage to null.
        createBuffer();

        // Drop tileImages from memory
        for (int i = 0; i < frameCount; i++)
            tileImages[i] = null;

        // Load front layer objects
        for (int i = 0; i < frontObjects.length; i++)
            if (frontObjects[i] instanceof SpriteObject) {
                SpriteObject temp = (SpriteObject) frontObjects[i];
                // The entry read here must match the one used when the map was loaded, which
                // depends on the layer order below.
                temp.image = loadImage(temp.imageName, imageData[0][imageCounter++]);
            } else
                frontObjects[i].onFocus();

        // Load mid layer objects
        for (int i = 0; i < midObjects.length; i++)
            if (midObjects[i] instanceof SpriteObject) {
                SpriteObject temp = (SpriteObject) midObjects[i];
                temp.image = loadImage(temp.imageName, imageData[0][imageCounter++]);
            } else
                midObjects[i].onFocus();

        // Load back layer objects
        for (int i = 0; i < backObjects.length; i++)
            if (backObjects[i] instanceof SpriteObject) {
                final SpriteObject temp = (SpriteObject) backObjects[i];
                temp.image = loadImage(temp.imageName, imageData[0][imageCounter++]);
            } else
                backObjects[i].onFocus();

        // Load animations
        for (Unit actor = actorList.head; actor != null; actor = actor.next)
            actor.onFocus();

        // Repaints the new buffer from the current view.
        updateVisibleTiles(); // Cache tiles for speedier drawing

        needsReload = false;
    }

    /**
     * Loads a map file from the file system
     *
     * @param fileName   name of map data file
     * @param saveX      hero tile x, used when the map does not place the hero
     * @param saveY      hero tile y, used when the map does not place the hero
     * @param saveLoad   skip the map's actors and events
     * @param actionsToo load trigger events as well and run them
     */
    public final void loadMap(String fileName, final int saveX, final int saveY,
                              final boolean saveLoad, final boolean actionsToo) {
        SimpleGame.loadProgress = 0;
        SimpleGame.loadTarget = 5;
        gameContext.game.repaintNow();

        imageCounter = 0; // reset image counter

        // A name given without extension gets ".map" appended. The stored mapName always carries
        // it.
        if (!fileName.endsWith(".map"))
            fileName += ".map";

        mapName = fileName;
        UiDrawer.currentMapName = fileName;
        System.out.println("this.mapName========" + mapName + "," + saveX + "," + saveY + "," + mapTitle);
        final DataInputStream in = RandomUtil.openResourceStream("/" + fileName);
        SceneManager.reset();
        gameContext.game.waitForLoad();
        // The previous map is fully discarded before reading, so its images and arrays are not
        // kept alongside the new ones.
        release();
        actorList.clear();
        pendingA.removeAllElements();
        scriptedObjects.removeAllElements();
        interactiveObjects.removeAllElements();
        events.removeAllElements();
        actorList.clear();

        // Must exist before readMapData, which reads imageData[0][imageCounter++] for every tile
        // set and static object.
        imageData = new byte[1][512];

        gameContext.game.waitForLoad();

        try {
            // Stream order, which the reads below depend on: header, tiles and objects in
            // readMapData, then actors, events, gates, and finally overlays with the background
            // colour.
            readMapData(in); // Load tiles, objects, etc.

            SimpleGame.loadTarget = 20;

            // When the map file places no role-0 actor, the hero goes to the centre of tile
            // (saveX, saveY). For example, tile 3 with tileSize 16 gives pixel 56.
            boolean heroPlaced = false;

            gameContext.game.waitForLoad();
            if (saveLoad) {
                // Actors not loaded - just shove the pointer to the next place
                heroPlaced = true;
                // Each actor record is 14 bytes: three ints (x, y, role) and two bytes (mode,
                // direction), matching loadActors.
                in.skip(in.readInt() * 14);
                skipEvents(in);
            } else {
                heroPlaced = loadActors(in);
                loadEvents(in, actionsToo);
            }

            gameContext.game.waitForLoad();
            SimpleGame.loadTarget = 40;
            gameContext.game.waitForLoad();

            // Load gates
            final byte gateCount = in.readByte();
            // The gate count is a signed byte, so a map has at most 127 gates.
            gates = new ItemEntry[gateCount];
            gateMarkers = new Widget[gateCount];

            for (int i = 0; i < gateCount; i++) {
                gates[i] = new ItemEntry();
                gates[i].mapName = in.readUTF();
                gates[i].width = in.readShort();
                // A width or height of 0 in the file means 16.
                gates[i].width = (gates[i].width == 0 ? 16 : gates[i].width);
                gates[i].x = in.readShort();
                gates[i].height = in.readShort();
                gates[i].height = (gates[i].height == 0 ? 16 : gates[i].height);
                gates[i].y = in.readShort();
                gates[i].destTileX = in.readInt();
                gates[i].destTileY = in.readInt();

                // Marker placed at the centre of the gate
                final AnimSprite temp = new AnimSprite();
                // The marker sits at the gate's centre: x 32 with width 16 gives posX 40.
                temp.posX = gates[i].x + (gates[i].width / 2);
                temp.posY = gates[i].y + (gates[i].height / 2);
                temp.animation = new AnimationPlayer("/" + DebugFlags.mapLinkName);
                temp.resourcePath = temp.animation.data.path;
                temp.animIndex = 0;
                gateMarkers[i] = temp;
            }

            gameContext.game.waitForLoad();

            // Load overlays
            loadOverlays(in);
            SimpleGame.loadTarget = 80;

            // If the map did not place the hero, use the given position

            if (!heroPlaced)
                gameContext.moveHeroes(saveX * tileSize + tileSize / 2, saveY * tileSize + tileSize / 2);

            gameContext.game.waitForLoad();
            gameContext.refreshHeroes();
            gameContext.game.waitForLoad();

            // Sized once actors are known. Every later change to midObjects must resize it too.
            drawOrder = new Widget[actorList.count + midObjects.length];
            sortDirty = true;

            gameContext.game.waitForLoad();

            // The buffer is normally null here because release() ran clear().
            if (bufferImage == null)
                createBuffer(); // Generate bufferImage (if necessary)

            gameContext.game.waitForLoad();

            // A save load keeps the current view instead of centring on the hero.
            if (!saveLoad) {
                centerPending = true;
                centerOnHero();
            }

            gameContext.game.waitForLoad();
            SimpleGame.loadTarget = 100;
            updateVisibleTiles(); // Update the visible tiles
            gameContext.game.waitForLoad();

            // Switch to the game display
            if (!saveLoad) {
                // The flags passed depend on whether this screen is already the game's current
                // state.
                if (gameContext.equals(gameContext.game.state))
                    gameContext.game
                            .setGameState(gameContext, 0, false, false, true);
                else
                    gameContext.game.setGameState(gameContext, 0, true, true,
                            true);
            }

            // Run the triggers if necessary
            if (actionsToo)
                runTriggers();

        } catch (final IOException e) {
        }
        // The stream is closed whether or not reading failed.
        try {
            in.close();
        } catch (final IOException e) {
        }

        // The minimap is built only if it is showing at load time.
        if (WorldScreen.minimapShown)
            buildMinimap(2);

        // Loading already created all images and the buffer, so undoes the flag set by release().
        needsReload = false; // No need to reload tempBuffer or images
    }

    /**
     * Runs all the event triggers
     */
    private void runTriggers() {
        ScriptEvent event;

        for (int i = 0; i < events.size(); i++) {
            event = (ScriptEvent) events.elementAt(i);

            // Only type 1 events fire here; other types are left to their own handling.
            if (event.type == 1)
                event.trigger(gameContext);
        }
    }

    /**
     * Loads the overlays and the background colour
     */
    private void loadOverlays(final DataInputStream in) throws IOException {
        // The overlay count is a signed byte.
        final byte overlayCount = in.readByte();
        overlays = new MenuItem[overlayCount];

        for (int i = 0; i < overlayCount; i++) {
            overlays[i] = new MenuItem(this);
            overlays[i].imageName = in.readUTF();
            overlays[i].image = RandomUtil.loadImage("/" + overlays[i].imageName);
            overlays[i].x = in.readShort();
            overlays[i].y = in.readShort();
            // Periods are ticks per one-pixel step, and 0 means no movement on that axis.
            overlays[i].xPeriod = in.readByte();
            overlays[i].yPeriod = in.readByte();
            overlays[i].underTiles = in.readBoolean();
        }
        // The background colour follows the overlays and is the last value read from the map
        // stream.
        backgroundColor = in.readInt();
    }

    /**
     * Skips the input stream past all the events
     *
     * @param in data input stream
     */
    private static void skipEvents(final DataInputStream in)
            throws IOException {
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Nine bytes are four shorts (x, y, width, height) and the type byte. The reads that
            // follow mirror loadEvents field by field.
            in.skip(9);
            in.readBoolean();
            in.readUTF();
            // Two bytes are the roleIndex short.
            in.skip(2);
            in.readBoolean();
        }
    }

    /**
     * Loads the events for the map
     *
     * @param in      Data input stream containing map data
     * @param actions also create events of type 1
     */
    private void loadEvents(final DataInputStream in, final boolean actions)
            throws IOException {
        final int count = in.readInt();

        // Load the map's events
        for (int i = 0; i < count; i++) {
            final short x = in.readShort();
            final short y = in.readShort();
            final short width = in.readShort();
            final short height = in.readShort();
            final byte type = in.readByte();
            final boolean solid = in.readBoolean();
            final String label = "/" + in.readUTF();
            final short roleIndex = in.readShort();
            final boolean repeatable = in.readBoolean();

            // Type 1 events are created only when actions is true. They are the ones runTriggers
            // fires after loading.
            if (actions || type != 1)
                GameHelper.addRoleEvent(this, x, y, width, height, type, solid,
                        label, roleIndex, repeatable);
        }
    }

    /**
     * Load NPCs from file and store them in the actor list
     *
     * @param in data input stream
     * @return false if hero not found in the actor data, true if hero was set
     * by the actor data
     * @throws IOException
     */
    private boolean loadActors(final DataInputStream in) throws IOException {
        boolean heroAssigned = false; // If true, do not search for hero
        int npcX, npcY, role; // Coordinates, actor type
        byte direction, mode; // Direction and mode

        // Heroes are placed into actorList before the map's actors are read.
        gameContext.applyToHeroes(actorList);

        // Read number of actors
        final int actorCount = in.readInt();

        for (int i = 0; i < actorCount; i++) {
            // Load NPC information

            npcX = in.readInt();
            npcY = in.readInt();
            role = in.readInt();
            mode = in.readByte();
            direction = in.readByte();

            Unit temp = null;

            // Role 0 moves the existing main hero instead of creating a new actor, and it marks
            // the hero as placed.
            if (role == 0) {
                temp = gameContext.getMainHero();
                gameContext.moveHeroes(npcX, npcY);
                heroAssigned = true;

                if (DebugFlags.debugMode)
                    System.out.println("hero load at " + npcX + " " + npcY);
            } else {
                // Any other role creates a new actor and adds it to actorList.
                temp = new Unit(role, gameContext.getMainHero(), gameContext.pathFinder,
                        this);
                actorList.addSprite(temp);
            }

            // Assign mode and position
            temp.setPosition(npcX, npcY);
            temp.setMode(mode);
            temp.setDirection(direction);
        }

        // Returns true when at least one role-0 record was read.
        return heroAssigned;
    }

    /**
     * Reads general map data
     *
     * @param in data input stream
     */
    private void readMapData(final DataInputStream in) throws IOException {
        // Load headers
        // ----names of images for tile sheets
        tilesetNames = new String[in.readByte()];

        for (int i = 0; i < tilesetNames.length; i++) {
            tilesetNames[i] = in.readUTF();
        }

        // ----map title
        mapTitle = in.readUTF();

        // Update tileSize

        final int width = in.readInt();
        // The per-tile pixel size comes from the file and is assigned to the shared static
        // tileSize.
        final int height = in.readInt();
        tileSize = width;
        tileSize = height;

        // Load tile images (count number of total tiles)
        int frameCount = 0; // total number of tiles cut from the tile sets

        final Image[] tempTiles = new Image[tilesetNames.length];
        final int[] tempIndex = new int[tilesetNames.length];

        // Each entry of tempIndex holds the running total of tiles, which is the exclusive end of
        // that set's global frame range.
        for (int i = 0; i < tempTiles.length; i++) {
            // Load tile image

            tempTiles[i] = RandomUtil.loadImage(
                    "/" + tilesetNames[i],
                    imageData[0][imageCounter++]);

            // Increase total frame count
            frameCount += (tempTiles[i].getWidth() / width)
                    * (tempTiles[i].getHeight() / height);

            // Store end index of this tile set
            tempIndex[i] = frameCount;
        }

        // ----map dimensions
        tilesWide = in.readInt(); // map width (in tiles)
        tilesHigh = in.readInt(); // map height (in tiles)
        layerCount = in.readByte(); // map layer count

        // Update pixel dimensions
        pixelWidth = tileSize * tilesWide;
        pixelHeight = tileSize * tilesHigh;
        viewWidth = GameData.screenWidth;
        viewHeight = GameData.screenHeight;

        // Initialize map
        tiles = new ImageTile[layerCount][tilesHigh][tilesWide];

        // Store individual tile images in an array
        final Image[] tileImages = new Image[frameCount];
        int startIndex;

        for (int i = 0; i < tempIndex.length; i++) {
            int origX;
            int origY;

            // Load tiles for different tile sets
            startIndex = (i == 0 ? 0 : tempIndex[i - 1]);

            for (int j = startIndex; j < tempIndex[i]; j++) {
                // Get original X-Y location on image

                origX = ((j - startIndex) % (tempTiles[i].getWidth() / tileSize))
                        * tileSize;
                origY = ((j - startIndex) / (tempTiles[i].getWidth() / tileSize))
                        * tileSize;

                // Store tile image
                tileImages[j] = Image.createImage(tempTiles[i], origX, origY, tileSize, tileSize,
                        Sprite.TRANS_NONE);
            }
        }

        // Set initial tile map data (frames only)
        for (int z = 0; z < layerCount; z++) {
            // Frames, transforms and collision are stored column by column: x is the outer loop
            // and y the inner one, while the arrays are indexed [y][x]. Editors of the file format
            // must keep this order.
            for (int x = 0; x < tilesWide; x++) {
                for (int y = 0; y < tilesHigh; y++) {
                    // ----tile frame index (negative for no tile)
                    int tempFrame = in.readInt();

                    // A negative frame leaves the cell null, meaning no tile on that layer.
                    // Non-negative frames must be below the total tile count of all tile sets.
                    if (tempFrame >= 0)
                        tiles[z][y][x] = new ImageTile(
                                tileImages[tempFrame], tempFrame);
                }
            }
        }

        // Drop tileImages objects from memory
        for (int i = 0; i < frameCount; i++) {
            tileImages[i] = null;
        }

        // Tile transforms
        for (int z = 0; z < layerCount; z++) {
            // One transform byte is read for every cell, even empty ones, so the stream stays
            // aligned.
            for (int x = 0; x < tilesWide; x++) {
                for (int y = 0; y < tilesHigh; y++) {
                    byte n = in.readByte();

                    if (tiles[z][y][x] != null)
                        tiles[z][y][x].setTransform(n);
                }
            }
        }

        // Map layer collision data
        collision = new byte[tilesHigh][tilesWide];

        // One byte per tile, where 0 means walkable. canMove, isFree and buildMinimap all read
        // this array.
        for (int x = 0; x < tilesWide; x++) {
            for (int y = 0; y < tilesHigh; y++)
                // ----collision value for tile (0 = no collision)
                collision[y][x] = in.readByte();
        }

        // Monster records are three ints: type, tile x and tile y.
        final boolean hasMonsters = in.readBoolean();
        if (hasMonsters) {
            final int monsterCount = in.readInt();

            for (int k = 0; k < monsterCount; k++) {
                final int monsterType = in.readInt();
                final int tileX = in.readInt();
                final int tileY = in.readInt();

                // Types 0 to 3 pass false as the last argument to spawnSprite; every other type
                // passes true.
                if (monsterType == 0 || monsterType == 1 || monsterType == 2 || monsterType == 3) {

                    GameHelper.spawnSprite(gameContext, monsterType, tileX, tileY, false);
                } else {
                    GameHelper.spawnSprite(gameContext, monsterType, tileX, tileY, true);
                }

            }
        }

        // Front layer objects
        int objCount = in.readInt();
        // Object record: an animated flag, then either transform byte and image name or image
        // index and path, then four ints (x, y, width, height), one unused short and
        // paddingBottom.
        frontObjects = new Widget[objCount];

        for (int i = 0; i < objCount; i++) {
            final boolean animated = in.readBoolean();
            SpriteObject object = null;
            AnimSprite tempObject = null;
            Widget o = null;

            if (!animated) {
                object = new SpriteObject();
                object.transform = in.readByte();
                object.imageName = in.readUTF();
                object.image = loadImage(object.imageName, imageData[0][imageCounter++]);
                o = object;
            } else {
                // Create new animation player
                final int imageIndex = in.readInt();
                final String pathName = in.readUTF();
                tempObject = new AnimSprite();
                tempObject.load(pathName, imageIndex);
                // Adds the sprite to script array if it has an attack
                // hotzones
                if (tempObject.animation.hasAttackBox(imageIndex)) {
                    // Animated objects whose frame has an attack box are collected in
                    // scriptedObjects, and those with a defence box in interactiveObjects.
                    scriptedObjects.addElement(tempObject);
                }
                // Adds the sprite to interactive array if it has a
                // defense hot zone
                if (tempObject.animation
                        .hasDefenseBox(imageIndex)) {
                    interactiveObjects.addElement(tempObject);
                }
                o = tempObject;
            }

            // Set common parameters
            o.index = i;
            o.posX = in.readInt();
            o.posY = in.readInt();
            o.width = in.readInt();
            o.height = in.readInt();

            // ignored for now
            in.readShort();
            o.paddingBottom = in.readShort();

            frontObjects[i] = o;

        }

        // Second layer objects
        objCount = in.readInt();

        midObjects = new Widget[objCount];
        for (int i = 0; i < objCount; i++) {
            final boolean animated = in.readBoolean();
            SpriteObject object = null;
            AnimSprite tempObject = null;
            Widget o = null;

            if (!animated) {
                object = new SpriteObject();
                object.transform = in.readByte();
                object.imageName = in.readUTF();
                object.image = loadImage(object.imageName, imageData[0][imageCounter++]);
                o = object;
            } else {
                // Create new animation player
                final int imageIndex = in.readInt();
                final String pathName = in.readUTF();
                tempObject = new AnimSprite();
                tempObject.load(pathName, imageIndex);

                // Adds the sprite to script array if it has an attack
                // hotzones
                if (tempObject.animation
                        .hasAttackBox(imageIndex)) {
                    scriptedObjects.addElement(tempObject);
                }
                // Adds the sprite to interactive array if it has a
                // defense hot zone
                if (tempObject.animation
                        .hasDefenseBox(imageIndex)) {
                    interactiveObjects.addElement(tempObject);
                }
                o = tempObject;
            }

            // Set common parameters
            o.index = i;
            o.posX = in.readInt();
            o.posY = in.readInt();
            o.width = in.readInt();
            o.height = in.readInt();

            // ignored for now
            in.readShort();
            o.paddingBottom = in.readShort();

            midObjects[i] = o;
        }

        // Back layer objects
        objCount = in.readInt();
        backObjects = new Widget[objCount];

        for (int i = 0; i < objCount; i++) {
            final boolean animated = in.readBoolean();
            SpriteObject object = null;
            AnimSprite tempObject = null;
            Widget o = null;

            if (!animated) {
                object = new SpriteObject();
                object.transform = in.readByte();
                object.imageName = in.readUTF();
                object.image = loadImage(object.imageName, imageData[0][imageCounter++]);
                o = object;
            } else {
                // Create new animation player
                final int imageIndex = in.readInt();
                final String pathName = in.readUTF();
                tempObject = new AnimSprite();
                tempObject.load(pathName, imageIndex);

                // Back-layer animated objects are not added to scriptedObjects or
                // interactiveObjects.
                o = tempObject;
            }

            // Set common parameters
            o.index = i;
            o.posX = in.readInt();
            o.posY = in.readInt();
            o.width = in.readInt();
            o.height = in.readInt();

            // ignored for now
            in.readShort();
            o.paddingBottom = in.readShort();

            backObjects[i] = o;

        }
    }

    /**
     * Sorts an array of objects by their total height.
     *
     * @param list array of z-ordered objects
     */
    private static void sortByDepth(final Widget[] list) {
        // An in-place exchange sort in ascending getTotalHeight order. It is quadratic and does
        // not keep the order of equal heights.
        for (int i = 0; i < list.length; i++) {
            for (int j = i + 1; j < list.length; j++) {
                final Widget g1 = list[i];
                final Widget g2 = list[j];

                if (g1.getTotalHeight() > g2.getTotalHeight()) {
                    list[i] = g2;
                    list[j] = g1;
                }
            }
        }
    }

    /**
     * Inserts sprite objects into the map layer
     *
     * @param args  array of objects to add
     * @param layer layer to insert objects into (0=front, 1=mid, 2=back)
     */
    public final void insertObjects(final Widget[] args, final int layer) {
        Widget[] ts = null;

        // layer must be 0, 1 or 2; any other value leaves ts null. The new array is stored in the
        // field before sortByDepth runs, and the sort works in place on that same array, so the
        // field ends up sorted.
        switch (layer) {
            case 0:
                ts = frontObjects;
                break;
            case 1:
                ts = midObjects;
                System.out.println("before insert " + midObjects.length);
                break;
            case 2:
                ts = backObjects;
                break;
        }

        // Convert array to vector
        Vector tempVec = new Vector(ts.length + args.length);

        for (int i = 0; i < ts.length; i++)
            tempVec.addElement(ts[i]);

        for (int i = 0; i < args.length; i++)
            tempVec.addElement(args[i]);

        // Convert vector back to array
        ts = new Widget[tempVec.size()];
        tempVec.copyInto(ts);

        // Update array
        switch (layer) {
            case 0:
                frontObjects = ts;
                break;
            case 1:
                midObjects = ts;
                System.out.println("after insert " + midObjects.length);
                // Mid objects are merged with actors in paintMovables, so drawOrder is resized and
                // the depth order rebuilt.
                drawOrder = new Widget[actorList.count + midObjects.length];
                sortDirty = true;
                break;
            case 2:
                backObjects = ts;
                break;
        }
        // Sort the new array
        sortByDepth(ts);
    }

    /**
     * Adds a sprite objects into the map layer
     *
     * @param object object to add
     * @param layer layer to insert object into (0=front, 1=mid, 2=back)
     */
    public final void addObject(final Widget object, final int layer) {
        Widget[] ts = null;

        // layer must be 0, 1 or 2. The single object is appended, then the whole layer is
        // re-sorted.
        switch (layer) {
            case 0:
                ts = frontObjects;
                break;
            case 1:
                ts = midObjects;
                break;
            case 2:
                ts = backObjects;
                break;
        }

        // Convert array to vector
        Vector tempVec = new Vector(ts.length + 1);

        for (int i = 0; i < ts.length; i++)
            tempVec.addElement(ts[i]);

        tempVec.addElement(object);

        // Convert vector back to array
        ts = new Widget[tempVec.size()];
        tempVec.copyInto(ts);

        // Update array
        switch (layer) {
            case 0:
                frontObjects = ts;
                break;
            case 1:
                midObjects = ts;
                // Mid objects are merged with actors in paintMovables, so drawOrder is resized and
                // the depth order rebuilt.
                drawOrder = new Widget[actorList.count + midObjects.length];
                sortDirty = true;
                break;
            case 2:
                backObjects = ts;
                break;
        }
        // Sort the new array
        sortByDepth(ts);
    }

    /**
     * Removes sprite objects from the map layer
     *
     * @param args  array of objects to remove
     * @param layer layer to remove objects from (0=front, 1=mid, 2=back)
     */
    public final void removeObjects(final Widget[] args, final int layer) {
        Widget[] objs = null;

        switch (layer) {
            case 0:
                objs = frontObjects;
                break;
            case 1:
                objs = midObjects;
                break;
            case 2:
                objs = backObjects;
                break;
        }

        // Convert array to vector
        Vector tempVec = new Vector(objs.length - 1);

        // The Vector capacity is one less than the layer size, so the layer must hold at least one
        // object.
        for (int i = 0; i < objs.length; i++) {
            Widget p = objs[i];

            boolean removed = false;

            for (int rm = 0; rm < args.length; rm++) {
                // Matching uses equals. An object listed more than once in args is still removed
                // only once per occurrence in the layer.
                if (p.equals(args[rm])) {
                    removed = true;
                    break;
                }
            }

            // Removed objects get update(), the same call clear() uses to drop object images.
            if (!removed)
                tempVec.addElement(p);
            else
                p.update();
        }

        // Convert vector back to array
        objs = new Widget[tempVec.size()];
        tempVec.copyInto(objs);

        // Update array
        switch (layer) {
            case 0:
                frontObjects = objs;
                break;
            case 1:
                midObjects = objs;
                drawOrder = new Widget[actorList.count + midObjects.length];
                sortDirty = true;
                break;
            case 2:
                backObjects = objs;
                break;
        }

        // Sort the new array
        sortByDepth(objs);
    }

    /**
     * Removes an object from the front layer of the map
     *
     * @param sprite object to remove from the front layer
     * @param layer  unused; the object is always removed from the front layer
     */
    public final void removeObject(final Widget sprite, final int layer) {
        // Always works on frontObjects and ignores layer. The front layer must not be empty, for
        // the same capacity reason as in removeObjects.
        final Widget[] objs = frontObjects;

        // Convert array to vector
        final Vector tempVec = new Vector(objs.length - 1);

        for (int i = 0; i < objs.length; i++) {
            final Widget p = objs[i];

            if (!p.equals(sprite))
                tempVec.addElement(p);
        }
        // Called even when sprite was not found in the layer.
        sprite.update();

        // Convert vector back to array
        final int length = tempVec.size();
        final Widget[] finalArray = new Widget[length];
        tempVec.copyInto(finalArray);

        // Update array
        frontObjects = finalArray;

        // Sort the new array
        sortByDepth(finalArray);
    }

    /**
     * Draws the current tiles contained in mapBuffer. Tiles are drawn according to
     * the value set for viewX and viewY.
     *
     * @param g graphics object to draw onto
     */
    private void drawTiles(final Graphics g) {
        // Draw tiles from mapBuffer to screen
        final int bWidth = bufferWidth;
        final int bHeight = bufferHeight;
        // This only matches redrawTiles because bufferWidth and bufferHeight are whole multiples
        // of tileSize. Tile column c is stored at (c % bCols) * tileSize, which is the same as its
        // pixel x modulo bufferWidth.
        final int x = (viewX % bWidth); // x-coordinate for mapBuffer
        final int y = (viewY % bHeight); // y-coordinate for mapBuffer

        final int bWidth2 = (viewX + viewWidth) % bWidth;
        final int bHeight2 = (viewY + viewHeight) % bHeight;

        // Whether the view fits without wrapping around the buffer
        final boolean xDisects = x <= bWidth2;
        final boolean yDisects = y <= bHeight2;

        // The buffer is used as a ring: a view wider or taller than what is left of the buffer
        // past x or y is split at the buffer edge. Example: viewWidth 240 and tileSize 16 give
        // bufferWidth 256. With viewX 200, x is 200 and bWidth2 is 440 % 256 = 184. Since x >
        // bWidth2, the view wraps horizontally: 56 pixels come from buffer column 200 and 184
        // pixels from buffer column 0, drawn at screen x 56.
        if (xDisects && yDisects) {
            // Draw tiles normally
            drawRegion(g, x, y, viewWidth, viewHeight, 0, 0);
        } else if (yDisects) {
            // The view wraps horizontally
            final int width1 = bWidth - x;
            final int width2 = bWidth2;
            // Draw tiles
            drawRegion(g, x, y, width1, viewHeight, 0, 0);
            drawRegion(g, 0, y, width2, viewHeight, width1, 0);
        } else if (xDisects) {
            // The view wraps vertically
            final int height1 = bHeight - y;
            final int height2 = bHeight2;
            // Draw tiles
            drawRegion(g, x, y, viewWidth, height1, 0, 0);
            drawRegion(g, x, 0, viewWidth, height2, 0, height1);
        } else {
            // The view wraps on both axes
            final int width1 = bWidth - x;
            final int height1 = bHeight - y;
            final int width2 = bWidth2;
            final int height2 = bHeight2;
            // Draw tiles
            drawRegion(g, x, y, width1, height1, 0, 0);
            drawRegion(g, 0, y, width2, height1, width1, 0);
            drawRegion(g, x, 0, width1, height2, 0, height1);
            drawRegion(g, 0, 0, width2, height2, width1, height1);
        }
    }

    /**
     * Draws a region from mapBuffer to the given graphics object
     *
     * @param g target graphics object to draw onto
     */
    private final void drawRegion(final Graphics g, final int clipX,
                                  final int clipY, final int clipWidth, final int clipHeight,
                                  final int mapBufferX, final int mapBufferY) {
        // clipX and clipY are the source position inside bufferImage. mapBufferX and mapBufferY
        // are the target position on g. Drawing the whole buffer at their difference puts source
        // pixel (clipX, clipY) at the target.
        final int oldClipX = g.getClipX(); // Old viewport x value
        final int oldClipY = g.getClipY(); // Old viewport y value
        final int oldClipWidth = g.getClipWidth(); // Old viewport width value
        final int oldClipHeight = g.getClipHeight(); // Old viewport height value

        // clipRect intersects with the caller's clip rather than replacing it, so the caller's
        // clip still limits the draw. The clip is put back afterwards so the next region and later
        // drawing are not cut off.
        g.clipRect(mapBufferX, mapBufferY, clipWidth, clipHeight); // Clip to the target region
        g.drawImage(bufferImage, mapBufferX - clipX, mapBufferY - clipY,
                0); // Draw mapBuffer image according to clip
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight); // Restore old clip
    }

    /**
     * Set the position of the view
     */
    private void setViewPosition(final int x, final int y) {
        // Marking the view dirty makes the next render repaint the tiles for the new position.
        viewX = x;
        viewY = y;
        viewDirty = true;
    }

    /**
     * Creates the mapBuffer image onto which tiles are drawn
     */
    private final void createBuffer() {
        // Get mapBuffer image dimensions
        bufferWidth = viewWidth;
        bufferHeight = viewHeight;

        // The buffer must hold every tile column the view can touch at once, so no two visible
        // columns share a buffer slot. A view that divides evenly into tiles needs one extra
        // column; otherwise it needs two. Example with tileSize 16: viewWidth 240 gives 256, and
        // viewWidth 180 gives 11 * 16 + 32 = 208.
        if (viewWidth % tileSize != 0)
            bufferWidth = (viewWidth / tileSize) * tileSize + (tileSize << 1);
        else
            bufferWidth += tileSize;

        if (viewHeight % tileSize != 0)
            bufferHeight = (viewHeight / tileSize) * tileSize + (tileSize << 1);
        else
            bufferHeight += tileSize;

        // Create mapBuffer image
        if (bufferImage == null) {
            // The image is created only while bufferImage is null, so the sizes computed above
            // take effect only after clear() has dropped the old buffer. Later calls just repaint
            // the existing image black.
            bufferImage = Image.createImage(bufferWidth, bufferHeight);
            bufferGraphics = bufferImage.getGraphics();
        }

        // Initialize mapBuffer image to display all black
        bufferGraphics.setColor(0xff000000);
        bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
    }

    /**
     * Makes the tiles currently within the mapBuffer image represent the upper-left
     * view of the map.
     */
    private final void updateVisibleTiles() {
        // Validate current view position
        if (viewX < 0)
            viewX = 0;
        if (viewY < 0)
            viewY = 0;
        if (viewX > pixelWidth - viewWidth)
            viewX = (pixelWidth - viewWidth);
        if (viewY > pixelHeight - viewHeight)
            viewY = (pixelHeight - viewHeight);

        // Set left, right, top, and bottom values according to current view
        // position
        cachedLeft = (viewX / tileSize);
        // Tile bounds of the view, with right and bottom inclusive. viewX 0 and viewWidth 240 give
        // columns 0 to 15.
        cachedTop = (viewY / tileSize);
        cachedRight = ((viewX + viewWidth) / tileSize);
        cachedBottom = ((viewY + viewHeight) / tileSize);

        // Redraw all visible tiles
        redrawTiles(cachedLeft, cachedTop, cachedRight, cachedBottom);
    }

    /**
     * Redraws specified tiles to mapBuffer
     *
     * @param left   left boundary of area to redraw (XY tile coordinates)
     * @param top    top boundary of area to redraw (XY tile coordinates)
     * @param right  right boundary of area to redraw (XY tile coordinates)
     * @param bottom bottom boundary of area to redraw (XY tile coordinates)
     */
    private final void redrawTiles(final int left, final int top,
                                   final int right, final int bottom) {
        // Get number of cols & rows of tiles that fit into bufferImage
        final int bCols = bufferWidth / tileSize;
        // Slot arithmetic matches drawTiles. With bCols 16, tile column 17 lands at offsetX 16,
        // and viewX 272 reads from 272 % 256 = 16.
        final int bRows = bufferHeight / tileSize;
        int offsetX; // X-offset for drawing
        int offsetY; // Y-offset for drawing

        // Draw each layer
        for (int z = 0; z < layerCount; z++) {
            for (int y = top; y <= bottom && y < tilesHigh; y++)
                for (int x = left; x <= right && x < tilesWide; x++) {
                    // Get tile image offset
                    offsetX = ((x % bCols) * tileSize);
                    offsetY = ((y % bRows) * tileSize);

                    // Draw tile
                    if (tiles[z][y][x] != null) {
                        // Draw tile to mapBuffer
                        tiles[z][y][x].draw(bufferGraphics, offsetX, offsetY);

                        if (DebugFlags.debugOutput && collision[y][x] != 0) {
                            // Draw obstacles as solid red squares
                            bufferGraphics.setColor(0xffff0000);
                            bufferGraphics.fillRect(offsetX, offsetY, tileSize, tileSize);
                        }
                    } else if (z == 0) { // Replace null tile with
                        // background color
                        bufferGraphics.setColor(backgroundColor);
                        // Buffer slots are reused as the view scrolls. An empty base-layer cell
                        // must therefore overwrite whatever tile last occupied the slot. Empty
                        // cells on higher layers leave the lower layers showing.
                        bufferGraphics.fillRect(offsetX, offsetY, tileSize, tileSize);
                    }
                }
        }
    }

    /**
     * Renders the map to the canvas
     *
     * @param g         target graphics object
     * @param floating1 unused
     * @param floating2 unused
     * @param update    draw the actors among the mid layer objects
     */
    public final void render(final Graphics g, final int floating1,
                             final int floating2, final boolean update) {
        // Paint order: background, under-tile overlays, tiles, frontObjects, gate markers, actors
        // merged with midObjects, backObjects, then over-map overlays. Later passes cover earlier
        // ones, so frontObjects end up beneath the actors and backObjects above them.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        g.translate(0, 0);

        // This mode draws only actors inside the view on the background colour, with no tiles,
        // objects or overlays.
        if (actorsOnly) {
            Unit temp0 = actorList.head;

            while (temp0 != null) {
                if (temp0.containsPoint(viewX, viewY,
                        viewWidth, viewHeight))
                    temp0.paint(g, viewX, viewY);

                temp0 = temp0.next;
            }
            g.translate(0, 0);
            return;
        }

        updateOverlays(g, true); // Overlays under the tiles

        // With followHero the whole view is redrawn. Otherwise only the columns or rows newly
        // exposed since the cached bounds are painted.
        if (viewDirty) {// Update tiles to buffer
            if (followHero)
                updateVisibleTiles();
            else {
                // Just focus on saved view coordinates
                if (viewX < 0)
                    viewX = 0;
                if (viewY < 0)
                    viewY = 0;
                if (viewX > pixelWidth - viewWidth)
                    viewX = (pixelWidth - viewWidth);
                if (viewY > pixelHeight - viewHeight)
                    viewY = (pixelHeight - viewHeight);

                // Set left, right, top, and bottom values according to current view
                // position
                int newLeft = (viewX / tileSize);
                int newTop = (viewY / tileSize);
                int newRight = ((viewX + viewWidth) / tileSize);
                int newBottom = ((viewY + viewHeight) / tileSize);

                // Only draw tiles if at least one boundary has changed into new territory
                if (newLeft != cachedLeft || newRight != cachedRight) {
                    // Redraw dirty tiles along entire right/left side
                    if (newRight > cachedRight)
                        redrawTiles(cachedRight + 1, newTop, newRight, newBottom);
                    else if (newLeft < cachedLeft)
                        redrawTiles(newLeft, newTop, cachedLeft - 1, newBottom);

                    // update cached boundaries
                    cachedLeft = newLeft;
                    cachedRight = newRight;
                }

                // The cached bounds are updated only when a boundary moved, so they always
                // describe what the buffer holds.
                if (newTop != cachedTop || newBottom != cachedBottom) {
                    // Redraw dirty tiles along entire top/bottom side
                    if (newBottom > cachedBottom)
                        redrawTiles(newLeft, cachedBottom + 1, newRight, newBottom);
                    else if (newTop < cachedTop)
                        redrawTiles(newLeft, newTop, newRight, cachedTop - 1);

                    // update cached boundaries
                    cachedTop = newTop;
                    cachedBottom = newBottom;
                }
            }

            // Redraw buffer based on view position
            drawTiles(g);
            viewDirty = false;
        } else
            drawTiles(g); // Redraw buffer using existing cached view

        // Render z-ordered objects
        if (frontChanged) {
            // Sorting happens only when the flag is set, so changes to object heights need
            // frontChanged or backChanged.
            sortObjects(frontObjects); // Sort objects to create z-ordered display
            frontChanged = false;
        }

        if (backChanged) {
            sortObjects(backObjects); // Sort objects to create z-ordered
            // display
            backChanged = false;
        }

        // Draw objects
        drawObjects(frontObjects, g, viewX, viewY);

        // Draw gate markers
        drawObjects(gateMarkers, g, viewX, viewY);

        // Draw people and mid objects
        paintMovables(actorList, midObjects, viewX, viewY,
                update, g); // Render people and sprites
        // Draw objects
        drawObjects(backObjects, g, viewX, viewY);
        updateOverlays(g, false); // Overlays over the map

        g.translate(0, 0);

        // Draw minimap
        if (WorldScreen.minimapShown && minimapImage != null) {
            // The minimap is right-aligned, 20 pixels from the top, at 2 pixels per tile.
            g.drawImage(minimapImage, GameData.screenWidth, 20,
                    Graphics.TOP | Graphics.RIGHT);

            // Draw gate markers
            for (int i = 0; i < gates.length; i++) {
                g.setColor(0x00ff0000);
                // A map position scales as (x * 2) / tileSize. Gate x 160 with tileSize 16 is 20
                // pixels from the minimap's left edge.
                g.fillRect(
                        (gates[i].x << 1) / tileSize + GameData.screenWidth
                                - minimapImage.getWidth(), (gates[i].y << 1) / tileSize
                                + 20, 2, 2);
            }

            // Draw people
            for (Unit t = actorList.head; t != null; t = t.next) {
                // Only the main hero and kinds 2 and 3 are plotted. Other kinds only change the
                // current colour.
                if (t.kind == 2)
                    g.setColor(0x000fef4e);
                else if (t.kind == 3)
                    g.setColor(0xffff0000);

                if (t == gameContext.getMainHero()) {
                    g.setColor(0x0000ffff);
                    g.fillRect((t.posX << 1) / tileSize + GameData.screenWidth
                                    - minimapImage.getWidth(), (t.posY << 1) / tileSize
                                    + 20, 2, 2);
                } else if ((t.kind == 2 && t != gameContext
                        .getMainHero())
                        && t.visible)
                    g.fillRect((t.posX << 1) / tileSize + GameData.screenWidth
                                    - minimapImage.getWidth(), (t.posY << 1) / tileSize
                                    + 20, 3, 3);
                else if (t.kind == 3 && t.visible)
                    g.fillRect((t.posX << 1) / tileSize + GameData.screenWidth
                                    - minimapImage.getWidth(), (t.posY << 1) / tileSize
                                    + 20, 2, 2);
            }
        }
    }

    /**
     * Draws sprites to the canvas
     *
     * @param sprites   sprite list to draw from
     * @param objects   list of fixed objects to draw and interleave with sprites
     * @param offsetX   view offset x value
     * @param offsetY   view offset y value
     * @param update    draw the sprites as well
     * @param canvas    target graphics object
     */
    private void paintMovables(final SpriteList sprites,
                               final Widget[] objects, final int offsetX, final int offsetY,
                               final boolean update, final Graphics canvas) {
        // Re-sorting is driven only by sortDirty. Every change to the actor list or midObjects
        // must set it, or stale entries in drawOrder get painted.
        if (sortDirty) {
            // drawOrder needs room for every actor plus every mid object, because the merge writes
            // each one once.
            if (drawOrder.length != actorList.count
                    + objects.length) {
                // Initialize drawing order array
                drawOrder = new Widget[actorList.count + objects.length];
            }

            // Selection sort of the actor list by total height
            if (sprites.head != null) {
                Unit nodePrev = null; // node's predecessor
                Unit smallestPrev = null; // smallest's predecessor
                Unit smallest; // smallest element found

                // Selection sort on the singly linked actor list, in ascending getTotalHeight
                // order, done by relinking nodes instead of swapping contents. After each pass,
                // smallest sits where node was, so smallest.next is the next unsorted node.
                for (Unit node = sprites.head; node.next != null; node = smallest.next) {
                    smallest = node; // assume node smallest

                    // smallestPrev tracks the predecessor of the current smallest. The unlinking
                    // below depends on it.
                    for (Unit scan = node; scan.next != null; scan = scan.next)
                        if (smallest.getTotalHeight() > scan.next.getTotalHeight()) {
                            // Record scan, the predecessor to smallest
                            smallestPrev = scan;

                            // And reset smallest to the next-up object
                            smallest = scan.next;
                        }

                    // If smallest is different from node, then modify the chaining
                    // to accomodate the switch
                    if (node != smallest) {
                        if (node == sprites.head) {
                            sprites.head = smallest;
                        } else {
                            // Make the predecessor of node point to smallest
                            nodePrev.next = smallest;
                        }

                        final Unit smallestNext = smallest.next; // smallest's next

                        // Determine if node and smallest are adjacent before switching 'em
                        if (node.next != smallest) {
                            // smallest is not adjacent to node
                            smallest.next = node.next;
                            // Here node and smallest are apart. Smallest takes node's successor,
                            // node is hooked in after smallest's old predecessor, and node
                            // inherits smallest's old successor.
                            smallestPrev.next = node;
                            node.next = smallestNext;
                        } else {
                            // When the two are adjacent, smallestPrev is node itself, so the
                            // general relinking would make node point to itself. They are swapped
                            // directly instead.
                            smallest.next = node;
                            node.next = smallestNext;
                        }
                    }

                    // smallest now holds node's old position, so it is the predecessor of the next
                    // pass's node.
                    nodePrev = smallest;
                }
            }

            // Sorting is done. Now just draw in order
            sortDirty = false;
            drawCount = 0; // reset

            Unit s = sprites.head;

            // Draw all objects and sprites in order
            if (objects != null && objects.length != 0) {
                // Merge of two ascending sequences, the mid objects and the sorted actors,
                // painting the lower total height first so taller ones cover it. This assumes
                // objects is already in ascending order, as sortByDepth leaves it.
                for (int i = 0; i < objects.length; i++) {
                    final Widget o = objects[i];

                    // Should we draw sprites
                    if (update) {
                        if (s != null) {
                            // An actor is painted before the object only when the object's total
                            // height is strictly greater. On equal heights the object goes first.
                            final int sHeight = s.getTotalHeight();

                            // Check if sprite goes before o
                            if (o.getTotalHeight() > sHeight) {
                                // Draw sprite, then get next sprite
                                drawOrder[drawCount] = s;
                                drawCount++;

                                if (s.containsPoint(viewX, viewY,
                                        viewWidth, viewHeight))
                                    s.paint(canvas, offsetX, offsetY);
                                // The loop index is stepped back, so the same object is compared
                                // against the next actor.
                                s = s.next;

                                // Check against the same object again
                                i--;
                            } else {
                                // Draw o
                                drawOrder[drawCount] = o;
                                drawCount++;

                                if (o.containsPoint(viewX, viewY,
                                        viewWidth, viewHeight))
                                    o.paint(canvas, offsetX, offsetY);
                            }
                        } else {
                            // Draw o since there are no more sprites to draw
                            drawOrder[drawCount] = o;
                            drawCount++;

                            if (o.containsPoint(viewX, viewY,
                                    viewWidth, viewHeight))
                                o.paint(canvas, offsetX, offsetY);
                        }
                    } else { // Sprites are not drawn
                        // With update false, drawOrder records only objects. Frames replayed from
                        // it therefore show no actors until sortDirty is set again.
                        drawOrder[drawCount] = o;
                        drawCount++;
                        if (o.containsPoint(viewX, viewY,
                                viewWidth, viewHeight))
                            o.paint(canvas, offsetX, offsetY);
                    }
                }

                // If there are still sprites, flush them to the device
                if (update && s != null) {
                    drawOrder[drawCount] = s;
                    drawCount++;
                    if (s.containsPoint(viewX, viewY,
                            viewWidth, viewHeight))
                        s.paint(canvas, offsetX, offsetY);

                    while (s.next != null) {
                        s = s.next;

                        drawOrder[drawCount] = s;
                        drawCount++;

                        if (s.containsPoint(viewX, viewY,
                                viewWidth, viewHeight))
                            s.paint(canvas, offsetX, offsetY);
                    }
                }
            } else if (update) {
                // Draw sprites and nothing else
                drawOrder[drawCount] = s;
                // When there are no objects and update is true, this branch dereferences s without
                // a null test, so the actor list must not be empty here.
                drawCount++;
                if (s.containsPoint(viewX, viewY,
                        viewWidth, viewHeight))
                    s.paint(canvas, offsetX, offsetY);

                while (s.next != null) {
                    s = s.next;

                    drawOrder[drawCount] = s;
                    drawCount++;

                    if (s.containsPoint(viewX, viewY,
                            viewWidth, viewHeight))
                        s.paint(canvas, offsetX, offsetY);
                }
            }

        } else {
            // No sorting, place using already-sorted order
            for (int i = 0; i < drawCount; i++) {
                // drawOrder and drawCount from the last sorted frame are replayed, so movement
                // does not change depth order until markSortDirty() is called.
                Widget p;
                if ((p = drawOrder[i]).containsPoint(viewX,
                        viewY, viewWidth, viewHeight))
                    p.paint(canvas, offsetX, offsetY);
            }
        }
    }

    /**
     * Sorts an array of objects by their total height.
     *
     * @param objects array of objects
     */
    private static void sortObjects(final Widget[] objects) {
        // Same ordering as sortByDepth.
        for (int i = 0; i < objects.length; i++) {
            for (int j = i + 1; j < objects.length; j++) {
                final Widget g1 = objects[i];
                final Widget g2 = objects[j];

                if (g1.getTotalHeight() > g2.getTotalHeight()) {
                    objects[i] = g2;
                    objects[j] = g1;
                }
            }
        }
    }

    /**
     * Draws the overlays and moves them by a game tick
     *
     * @param canvas  target graphics object
     * @param underTiles only overlays whose flag equals this value are handled
     */
    private void updateOverlays(final Graphics canvas, final boolean underTiles) {
        // The visibility test uses screen coordinates. Every matching overlay advances one tick
        // per call, even when it is off screen.
        for (int i = 0; i < overlays.length; i++)
            if (overlays[i].underTiles == underTiles) {
                // Get animation position
                final int animPosX = overlays[i].x - overlays[i].parent.viewX;
                final int animPosY = overlays[i].y - overlays[i].parent.viewY;

                // Draw animation if it is on the screen
                if (animPosX + overlays[i].image.getWidth() >= 0
                        && animPosX <= GameData.screenWidth
                        && animPosY + overlays[i].image.getHeight() >= 0
                        && animPosY <= GameData.screenHeight)
                    canvas.drawImage(overlays[i].image, animPosX,
                            animPosY, Graphics.TOP | Graphics.LEFT);

                // Update tick counters
                overlays[i].xTicks++;
                overlays[i].yTicks++;

                // Move the animation once its counters reach their period
                if (overlays[i].xPeriod != 0
                        && overlays[i].xTicks == overlays[i].xPeriod) {
                    overlays[i].xTicks = 0;
                    overlays[i].x++;
                }
                // Steps happen only when the tick counter equals the period. A period of 3 moves
                // the overlay one pixel every third call.
                if (overlays[i].yPeriod != 0
                        && overlays[i].yTicks == overlays[i].yPeriod) {
                    overlays[i].yTicks = 0;
                    overlays[i].y++;
                }

                // Wrap the animation around the map edges
                if (overlays[i].x
                        + overlays[i].image.getWidth() < 0)
                    overlays[i].x = overlays[i].parent.pixelWidth;
                else if (overlays[i].x > overlays[i].parent.pixelWidth)
                    overlays[i].x = 0;
                // Positions only grow, so an overlay that passes pixelWidth or pixelHeight
                // restarts at 0. The less-than-zero branches only matter for positions read from
                // the file.
                if (overlays[i].y
                        + overlays[i].image.getHeight() < 0)
                    overlays[i].y = overlays[i].parent.pixelHeight;
                else if (overlays[i].y > overlays[i].parent.pixelHeight)
                    overlays[i].y = 0;
            }
    }

    /**
     * Draws sprite objects
     *
     * @param objs      list of objects to draw
     * @param canvas    target graphics object
     * @param offsetX   view offset x value
     * @param offsetY   view offset y value
     */
    private static void drawObjects(final Widget[] objs,
                                    final Graphics canvas, final int offsetX, final int offsetY) {
        // Every object is painted regardless of the view; paint receives the view offsets.
        for (int i = 0; i < objs.length; i++) {
            objs[i].paint(canvas, offsetX, offsetY);
        }
    }

    /**
     * Builds the minimap
     *
     * @param visible unused
     * @return the minimap image
     */
    public final Image buildMinimap(final int visible) {
        // Create image size of map
        minimapImage = Image.createImage(tilesWide << 1, tilesHigh << 1);

        // One 2x2 block per tile: blocked tiles dark, walkable tiles light.
        final Graphics g = minimapImage.getGraphics();
        for (int x = 0; x < tilesWide; x++) {
            for (int y = 0; y < tilesHigh; y++) {
                if (collision[y][x] != 0)
                    g.setColor(0xff000000);
                else
                    g.setColor(0xffffffff);
                g.fillRect(x << 1, y << 1, 2, 2);
            }
        }

        // The returned image replaces the drawn one, and render draws it.
        minimapImage = ImageUtil.makeColorKeyed(minimapImage, 170);
        return minimapImage;
    }

    /**
     * Checks if a sprite can move into a certain area, and returns true if it can
     *
     * @param sprite source sprite
     * @param mapX   X-position to check
     * @param mapY   Y-position to check
     * @return result of check
     */
    public final boolean canMove(final Unit sprite, final int mapX,
                                 final int mapY) {
        // Validate positions
        if (mapX < 0 || mapY < 0 || mapX >= collision[0].length
                || mapY >= collision.length)
            return false;

        // Allow sprite to always be over it's current position
        if (sprite != null && sprite.tileX == mapX && sprite.tileY == mapY)
            return true;

        // Check for collision
        if (collision[mapY][mapX] == 0) {
            // Collision value 0 is walkable. Any other value blocks, except on the sprite's own
            // tile, which was accepted above.
            return true;
        }

        return false;
    }

    /**
     * Checks if a tile is unoccupied
     *
     * @param mapX X-position to check
     * @param mapY Y-position to check
     * @return result of check
     */
    public final boolean isFree(final int mapX, final int mapY) {
        // Validate positions
        if (mapX < 1 || mapY < 1 || mapX >= collision[0].length
                || mapY >= collision.length)
            return false;

        // Unlike canMove, column 0 and row 0 fail the bounds test, and no sprite's own tile is
        // exempt.
        if (collision[mapY][mapX] == 0)
            return true;
        else
            return false;
    }

    /**
     * Gets the current size of tileSize in the map.
     *
     * @return tileSize size
     */
    public static int getTileSize() {
        // Returns the shared static size last set by readMapData.
        return tileSize;
    }

    /**
     * Gets the default size of tileSize in the map
     *
     * @return default tileSize size
     */
    public static int getDefaultTileSize() {
        // Returns the same shared value as getTileSize().
        return tileSize;
    }

    /**
     * Gets the tilesHigh value of the map
     *
     * @return number of rows (tiles) in map
     */
    public final int getTilesHigh() {
        return tilesHigh;
    }

    /**
     * Gets the tilesWide value of the map
     *
     * @return number of columns (tiles) in map
     */
    public final int getTilesWide() {
        return tilesWide;
    }

    /**
     * Centers the map on the hero
     */
    public final void centerOnHero() {
        if (centerPending) {
            Unit hero = actorList
                    .findSprite(GameData.leadHeroIndex);

            // If the lead hero is not in actorList, the main hero is used and becomes the lead
            // hero.
            if (hero == null) {
                GameData.leadHeroIndex = (hero = gameContext
                        .getMainHero()).index;
            }

            final int hX = hero.posX - (viewWidth >> 1) > 0 ? hero.posX
                    - (viewWidth >> 1) : 0;
            // Places the hero 20 pixels below the screen centre. With viewHeight 200 and posY 300,
            // hY is 300 - 120 = 180.
            final int hY = hero.posY - ((viewHeight >> 1) + 20) > 0 ? hero.posY
                    - ((viewHeight >> 1) + 20)
                    : 0;

            // Clamp the X and Y position so that views
            // are not wasted at edges
            final int realX = hX < pixelWidth - viewWidth ? hX : pixelWidth - viewWidth;
            // After clamping to the far edge, the final call clamps to 0 again, so the result is
            // never negative.
            final int realY = hY < pixelHeight - viewHeight ? hY : pixelHeight
                    - viewHeight;

            // Update the view
            setViewPosition(realX > 0 ? realX : 0, realY > 0 ? realY : 0);
            // Centring happens once per request. Setting centerPending again repeats it.
            centerPending = false;
        }
    }

    /**
     * Moves the view to the given position, clamped to the map.
     */
    public final void scrollTo(final int targetX, final int targetY) {
        // Same clamping as centerOnHero, without the hero offset.
        final int hX = targetX > 0 ? targetX : 0;
        final int hY = targetY > 0 ? targetY : 0;

        // Clamp the X and Y position so that views
        // are not wasted at edges
        final int realX = hX < pixelWidth - viewWidth ? hX : pixelWidth - viewWidth;
        final int realY = hY < pixelHeight - viewHeight ? hY : pixelHeight
                - viewHeight;

        // Update the view
        setViewPosition(realX > 0 ? realX : 0, realY > 0 ? realY : 0);
        centerPending = false;
    }

    /**
     * Loads a saved map state
     *
     * @param in data input stream containing map data
     */
    public final void readFrom(final DataInputStream in) throws IOException {
        // Load map
        final String mapName = in.readUTF();
        // The tile position is used only when the map file places no hero itself.
        final int mapX = in.readInt();
        final int mapY = in.readInt();

        // Triggers run inside loadMap, before the saved actor states below are applied.
        loadMap(mapName, mapX, mapY, false, true);

        // Read in person count

        final int count = in.readInt();
        if (DebugFlags.debugMode)
            System.out.println("load npc " + (actorList.count - count)); // debug
        // Record layout matches attach(): index, x, y, direction and iconFrame as ints.
        for (int n = 0; n < count; n++) {
            final int index = in.readInt();
            final int x = in.readInt();
            final int y = in.readInt();
            final int direction = in.readInt();
            final int iconFrame = in.readInt();

            // Every saved index must exist among the map's actors, since the result is used
            // without a null test.
            final Unit temp = actorList.findSprite(index);

            temp.posX = x;
            temp.posY = y;

            temp.setDirection(direction);

            temp.iconFrame = iconFrame;

            if (DebugFlags.debugMode)
                System.out.println("load npc " + index); // debug
        }
    }

    /**
     * Saves the current state of the map
     *
     * @param out save output
     */
    public final void attach(final SaveStore out) {
        out.writeUTF(gameContext.map.mapName); // map to load
        // The hero is saved by tile. On load it comes back at the tile centre: posX 100 with
        // tileSize 16 saves 6 and restores as 104.
        out.writeInt(gameContext.getMainHero().posX
                / tileSize); // x position
        out.writeInt(gameContext.getMainHero().posY
                / tileSize); // y position

        // Count the actors that are not saved
        Unit npc = actorList.head;
        int unsavedCount = 0;

        while (npc != null) {
            if (npc.index < 0)
                unsavedCount++;
            npc = npc.next;
        }

        // The count written here must equal the number of records below. Actors with a negative
        // index are left out of both.
        out.writeInt(actorList.count - unsavedCount);
        if (DebugFlags.debugMode)
            System.out.println("saved npc " + (actorList.count - unsavedCount)); // debug

        Unit actor;

        for (actor = actorList.head; actor != null; actor = actor.next) {
            if (actor.index > -1) {
                out.writeInt(actor.index); // index
                out.writeInt(actor.posX); // x position
                out.writeInt(actor.posY); // y position
                out.writeInt(actor.direction); // direction
                out.writeInt(actor.iconFrame);

                if (DebugFlags.debugMode)
                    System.out.println("save npc " + actor.index); // debug
            }
        }
    }

    /**
     * Triggers events associated with the specified position
     *
     * @param mapX X-position
     * @param mapY Y-position
     */
    public final void onTileEvent(final int mapX, final int mapY) {
        // Bounds are inclusive on both ends: x 32 with width 16 matches 32 to 48. The first
        // matching gate wins and no further gate is checked.
        for (int i = 0; i < gates.length; i++)
            if (gates[i].x <= mapX
                    && gates[i].x + gates[i].width >= mapX
                    && gates[i].y <= mapY
                    && gates[i].y + gates[i].height >= mapY) {
                // Start the linked stage
                GameHelper.startStage(gameContext.game, gates[i].mapName,
                        gates[i].destTileX, gates[i].destTileY);
                return;
            }

        // No link found at this position
    }

    /**
     * Sets the drawing order to be updated
     */
    public final void markSortDirty() {
        // Needed after actors move or are added, since paintMovables otherwise replays the old
        // order.
        sortDirty = true;
    }
}
