/*
 * Produces 36x32 inventory sprites for a fixed set of item ids by cutting cells out of bundled PNG
 * atlases. The static block maps each id to a Cell naming its atlas and grid position. create
 * looks that cell up, has render build the sprite once, caches both the decoded atlas and the
 * finished sprite, and then returns a copy. render crops the cell to its visible pixels, scales it
 * to fit a 30x28 box centred in the sprite, and converts it to RGB with 0 for transparent. A
 * failure is reported to stderr only the first time, and create returns null.
 */
package net.runelite.standalone;

/** Slices the bundled Obsidian item atlases into inventory sprites. */
final class CustomObsidianItemSprites {
  private static final int SPRITE_WIDTH = 36;
  private static final int SPRITE_HEIGHT = 32;
  private static final int CONTENT_WIDTH = 30;
  private static final int CONTENT_HEIGHT = 28;
  /**
   * CELLS is filled only in the static block; ATLASES and SPRITES fill lazily and are only used
   * under create's class lock.
   */
  private static final java.util.Map<Integer, Cell> CELLS = new java.util.HashMap<>();
  private static final java.util.Map<String, java.awt.image.BufferedImage> ATLASES = new java.util.HashMap<>();
  private static final java.util.Map<Integer, Sprite> SPRITES = new java.util.HashMap<>();
  /**
   * After the first report, later failures return null without printing.
   */
  private static boolean loadFailureReported;

  static {
    // Each row atlas is split into the given number of columns, and ids fill them left to right.
    addRow("/img/items/obsidian/sigils.png", 5, 30029, 30030, 30051, 30053, 30055);
    addRow("/img/items/obsidian/cores.png", 3, 30057, 30058, 30059);
    addRow("/img/items/obsidian/materials.png", 3, 30060, 30062, 30063);
    // With a single id, only the top-left cell of this 3x3 grid is used.
    addGrid("/img/items/obsidian/tomes.png", 3, 3, 30064);
    addRow("/img/items/obsidian/perk-tomes-combat.png", 5, 30065, 30066, 30067, 30070, 30079);
    addRow("/img/items/obsidian/perk-tomes-craft.png", 5, 30068, 30071, 30072, 30073, 30075);
    addRow("/img/items/obsidian/perk-tomes-hunt.png", 4, 30069, 30031, 30061, 30082);
    addGrid("/img/items/obsidian/perk-tomes-builds.png", 4, 4,
        30320, 30321, 30322, 30323, 30324, 30325, 30326, 30327,
        30328, 30329, 30330, 30331, 30332, 30333, 30334, 30335);
    addRow("/img/items/obsidian/blessings.png", 6, 30336, 30337, 30338, 30339, 30340, 30341);
    addRow("/img/items/obsidian/donor-credit.png", 1, 30342);
    // Aliases reuse the art of existing items.
    CELLS.put(30343, CELLS.get(30057));
    CELLS.put(30344, CELLS.get(30330));
    CELLS.put(30345, CELLS.get(30320));

    addRow("/img/items/obsidian/upgrade-weapons-a.png", 5, 30111, 30114, 30116, 30118, 30120);
    addRow("/img/items/obsidian/upgrade-weapons-b.png", 5, 30122, 30123, 30124, 30125, 30126);
    addRow("/img/items/obsidian/upgrade-utility.png", 5, 30128, 30130, 30132, 30133, 30134);
    addRow("/img/items/obsidian/upgrade-armor.png", 4, 30135, 30136, 30137, 30138);
  }

  private CustomObsidianItemSprites() {
  }

  /**
   * Returns null for unknown ids and on any render failure. A failed id is not cached, so each
   * later call tries the render again.
   */
  static synchronized Sprite create(int itemId) {
    Cell cell = CELLS.get(itemId);
    if (cell == null) return null;
    Sprite sprite = SPRITES.get(itemId);
    if (sprite == null) {
      try {
        sprite = render(cell);
        SPRITES.put(itemId, sprite);
      } catch (Exception ex) {
        if (!loadFailureReported) {
          loadFailureReported = true;
          System.err.println("Unable to load Obsidian item art; using cache models instead.");
          ex.printStackTrace();
        }
        return null;
      }
    }
    // Callers receive their own copy of the cached pixel array.
    return new Sprite(java.util.Arrays.copyOf(sprite.pixels, sprite.pixels.length), SPRITE_WIDTH, SPRITE_HEIGHT);
  }

  private static Sprite render(Cell cell) throws Exception {
    java.awt.image.BufferedImage atlas = ATLASES.get(cell.resource);
    // Each atlas is decoded once and shared by all of its cells. A missing resource or an
    // unreadable image throws, and create catches it.
    if (atlas == null) {
      try (java.io.InputStream input = CustomObsidianItemSprites.class.getResourceAsStream(cell.resource)) {
        if (input == null) throw new IllegalStateException("Missing item atlas " + cell.resource);
        atlas = javax.imageio.ImageIO.read(input);
      }
      if (atlas == null) throw new IllegalStateException("Invalid item atlas " + cell.resource);
      ATLASES.put(cell.resource, atlas);
    }

    // Integer division sets the cell edges: in a 500-px-wide atlas with 3 columns, column 1 covers
    // x 166 to 333, so cells differ in size by at most a pixel.
    int left = cell.column * atlas.getWidth() / cell.columns;
    int right = (cell.column + 1) * atlas.getWidth() / cell.columns;
    int top = cell.row * atlas.getHeight() / cell.rows;
    int bottom = (cell.row + 1) * atlas.getHeight() / cell.rows;
    java.awt.image.BufferedImage source = atlas.getSubimage(left, top, right - left, bottom - top);
    // Cropping to the visible pixels removes padding before scaling, so the item fills the content
    // box.
    int[] bounds = visibleBounds(source);
    if (bounds == null) throw new IllegalStateException("Empty item atlas cell for " + cell.resource);

    int sourceWidth = bounds[2] - bounds[0] + 1;
    int sourceHeight = bounds[3] - bounds[1] + 1;
    // The smaller factor keeps the aspect ratio; a 60x40 visible area scales by min(0.5, 0.7) =
    // 0.5 to 30x20 and is placed at x 3, y 6.
    double scale = Math.min((double) CONTENT_WIDTH / sourceWidth, (double) CONTENT_HEIGHT / sourceHeight);
    int targetWidth = Math.max(1, (int) Math.round(sourceWidth * scale));
    int targetHeight = Math.max(1, (int) Math.round(sourceHeight * scale));
    int targetX = (SPRITE_WIDTH - targetWidth) / 2;
    int targetY = (SPRITE_HEIGHT - targetHeight) / 2;

    java.awt.image.BufferedImage output = new java.awt.image.BufferedImage(
        SPRITE_WIDTH, SPRITE_HEIGHT, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    java.awt.Graphics2D graphics = output.createGraphics();
    graphics.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
        java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    graphics.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING,
        java.awt.RenderingHints.VALUE_RENDER_QUALITY);
    // The source's second corner is exclusive, hence the +1 on the inclusive bounds.
    graphics.drawImage(source, targetX, targetY, targetX + targetWidth, targetY + targetHeight,
        bounds[0], bounds[1], bounds[2] + 1, bounds[3] + 1, null);
    graphics.dispose();

    int[] pixels = new int[SPRITE_WIDTH * SPRITE_HEIGHT];
    output.getRGB(0, 0, SPRITE_WIDTH, SPRITE_HEIGHT, pixels, 0, SPRITE_WIDTH);
    for (int index = 0; index < pixels.length; ++index) {
      // Pixels with alpha below 72 become 0; the rest keep only their RGB bits.
      int alpha = pixels[index] >>> 24;
      // 0 marks a transparent pixel, so visible black is stored as 1.
      pixels[index] = alpha < 72 ? 0 : pixels[index] & 0xffffff;
      if (alpha >= 72 && pixels[index] == 0) pixels[index] = 1;
    }
    return new Sprite(pixels, SPRITE_WIDTH, SPRITE_HEIGHT);
  }

  /**
   * Returns inclusive bounds of pixels with alpha of at least 24, a lower cut-off than the 72 used
   * in render, or null for a fully transparent cell.
   */
  private static int[] visibleBounds(java.awt.image.BufferedImage image) {
    int minX = image.getWidth();
    int minY = image.getHeight();
    int maxX = -1;
    int maxY = -1;
    for (int y = 0; y < image.getHeight(); ++y) {
      for (int x = 0; x < image.getWidth(); ++x) {
        if ((image.getRGB(x, y) >>> 24) >= 24) {
          minX = Math.min(minX, x);
          minY = Math.min(minY, y);
          maxX = Math.max(maxX, x);
          maxY = Math.max(maxY, y);
        }
      }
    }
    return maxX < minX ? null : new int[]{minX, minY, maxX, maxY};
  }

  private static void addRow(String resource, int columns, int... itemIds) {
    for (int column = 0; column < itemIds.length; ++column) CELLS.put(itemIds[column], new Cell(resource, columns, 1, column, 0));
  }

  private static void addGrid(String resource, int columns, int rows, int... itemIds) {
    for (int index = 0; index < itemIds.length; ++index) {
      // Ids fill the grid row by row: index 5 in a 4-column grid lands in column 1, row 1.
      CELLS.put(itemIds[index], new Cell(resource, columns, rows, index % columns, index / columns));
    }
  }

  /**
   * columns and rows give the atlas grid size, while column and row pick the cell within it.
   */
  private static final class Cell {
    private final String resource;
    private final int columns;
    private final int rows;
    private final int column;
    private final int row;

    private Cell(String resource, int columns, int rows, int column, int row) {
      this.resource = resource;
      this.columns = columns;
      this.rows = rows;
      this.column = column;
      this.row = row;
    }
  }
}
