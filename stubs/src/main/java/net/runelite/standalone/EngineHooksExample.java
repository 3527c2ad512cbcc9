/*
 * Plays the game engine's part for the hooks (the engine is not here): builds sample interfaces and
 * models, calls the hooks as the engine would, and prints what each produced.
 * Run: java -cp target/obsidian-client.jar net.runelite.standalone.EngineHooksExample
 */
package net.runelite.standalone;

public final class EngineHooksExample
{
	public static void main(String[] args)
	{
		new Client();
		host();
		System.out.println("Widgets: group:child (then [index] for a child added to it at run time), type, x,y in the parent, width x height, text, actions, click mask of the widget");
		final String[] questLabels = {"Quest Points: 12", "Free Quests", "Members' Quests"};
		load(12, 68, i -> i == 4 ? "The Bank of RuneScape" : "");
		load(720, 21, i -> i >= 8 && i < 11 ? questLabels[i - 8] : "");
		setText(720, 188, "Obsidian");
		setText(720, 207, "<col=ff0000>[Perks: 3]</col>");
		load(24, 11, i -> "");
		load(275, 6, i -> "Quest journal line " + i);
		load(387, 20, i -> "");
		load(541, 32, i -> "");
		load(596, 3, i -> "");
		print("Bank (12): title and auto-sort button", 12, 4, 68, 69);
		print("Quest tab (720): Obsidian menu, legacy children hidden", 720);
		print("Group 24", 24, 8, 9, 10);
		print("Group 275", 275, 3, 4, 5);
		print("Equipment (387)", 387, 19);
		print("Group 541", 541, 30, 31);
		print("Group 596", 596, 2);
		System.out.println("allowUnload(94) = " + CustomInterfaceEdits.allowUnload(94) + ", allowUnload(12) = " + CustomInterfaceEdits.allowUnload(12));

		final String[] dialogue = {"", "Select an Option", "Yes", "No"};
		load(219, 4, i -> dialogue[i]);
		CustomObsidianDialogueInterface.load("Obsidian Forge", "Preview: fire sigil - +5% damage|Forge a core|Back");
		print("Dialogue (219): Obsidian window", 219);
		// A plain dialogue's script shows the native children again, then the hook runs.
		for (int i = 1; i < 4; i++)
		{
			Canvas.get(219, i).isHidden = false;
		}
		CustomObsidianDialogueInterface.load("Select an Option", "Yes|No");
		print("Dialogue (219): plain window", 219);

		// Each shop title: items (id, price), stock left per row (-1 none), then what the server sends to a child.
		final Object[][] shops = {
			{"Obsidian Starter Market", new int[][]{{4151, 0}, {1381, 1500}, {385, 25}, {995, 2_000_000}}, new int[]{-1, 0, 5}},
			{"Obsidian Donor Rewards: Melee", new int[][]{{4151, 30}}, new int[]{-1}},
			{"Obsidian Forge - Sigils", new int[][]{{30051, 0}, {30064, 0}}, new int[]{-1, -1}, 224, "Bind Lesser Sigil"},
			{"Obsidian Gear", new int[][]{{30060, 1}, {30063, 1}, {30336, 1}, {30051, 1}}, new int[]{1, 1, 1, 1}},
			{"Obsidian Items", new int[][]{{30051, 1500}, {30064, 0}}, new int[]{1, 1}},
			{"Obsidian Progress - Achievements", new int[][]{{30051, 0}, {30059, 0}}, new int[]{1, 0}, 259,
				"[\"Slay 10 goblins\",\"Obsidian Veteran\"]"},
			{"Obsidian Progress - Expeditions", new int[][]{{30051, 0}, {30064, 0}, {30053, 0}}, new int[]{1, 1, 1}, 259,
				"{\"selected\":1,\"action\":\"Start Expedition\",\"expeditions\":[{\"name\":\"Ember Caves\",\"detail\":\"Lava\"},"
					+ "{\"name\":\"Frost Peak\",\"detail\":\"Cold\"}]}"}};
		for (Object[] shop : shops)
		{
			loadShop();
			CustomShopInterface.init((String) shop[0], (int[][]) shop[1], (int[]) shop[2]);
			CustomShopInterface.open(Canvas.get(100, 4));
			if (shop.length > 3)
			{
				setText(100, (Integer) shop[3], (String) shop[4]);
			}
			print("Shop (100): " + shop[0] + (shop.length > 3 ? ", then child " + shop[3] + " set" : ""), 100);
		}

		art();
		models();
		fonts();
		sanctum();
	}

	/**
	 * The resizable game view: group 161, whose child 13 hosts the shop (group 100).
	 */
	private static void host()
	{
		final Widget[] view = UserComparator5.Widget_interfaceComponents[161] = new Widget[14];
		view[0] = widget(161, 0, -1, 0, Client.canvasWidth, Client.canvasHeight, "");
		view[13] = widget(161, 13, 161 << 16, 0, Client.canvasWidth, Client.canvasHeight, "");
		Client.interfaceParents.put(new InterfaceParent(100), view[13].id);
	}

	/**
	 * Loads a group as the engine does: the children (child 0 the root, the rest in it), then the
	 * load hook for each.
	 */
	private static void load(int group, int count, java.util.function.IntFunction<String> text)
	{
		final Widget[] children = UserComparator5.Widget_interfaceComponents[group] = new Widget[count];
		for (int i = 0; i < count; i++)
		{
			children[i] = widget(group, i, i == 0 ? -1 : group << 16, i == 0 ? 0 : 4, 190 + i % 2, 20, text.apply(i));
		}
		for (Widget child : children)
		{
			if (child != null)
			{
				CustomInterfaceEdits.childLoaded(child);
			}
		}
	}

	/**
	 * Loads the shop (group 100) as the engine does: child 1 the frame with the three children its
	 * border script adds, child 4 the item container in child 3, child 5 the old header.
	 */
	private static void loadShop()
	{
		// Closing the previous shop drops its click masks.
		Client.widgetClickMasks.nodes().stream().filter(mask -> mask.key >>> 48 == 100).forEach(Node::unlink);
		final Widget[] shop = UserComparator5.Widget_interfaceComponents[100] = new Widget[7];
		for (int i = 0; i < 7; i++)
		{
			shop[i] = widget(100, i, i == 0 ? -1 : 100 << 16, i == 0 ? 0 : 4, 190, 20, i == 5 ? "Tournament Supplies" : "");
		}
		shop[4].parentId = 100 << 16 | 3;
		shop[1].onLoad = new Object[]{0, 0, "Tournament Supplies"};
		for (int i = 0; i < 3; i++)
		{
			Widget.addChild(shop[1].id, 5, i);
		}
		for (Widget child : shop)
		{
			CustomInterfaceEdits.childLoaded(child);
		}
	}

	private static Widget widget(int group, int child, int parentId, int type, int width, int height, String text)
	{
		final Widget widget = new Widget();
		widget.id = group << 16 | child;
		widget.parentId = parentId;
		widget.childIndex = child;
		widget.type = type;
		widget.rawWidth = widget.width = width;
		widget.rawHeight = widget.height = height;
		widget.text = text;
		return widget;
	}

	private static void setText(int group, int child, String text)
	{
		Canvas.get(group, child).text = text;
		CustomInterfaceEdits.stringUpdated(Canvas.get(group, child));
	}

	/**
	 * The given children (hidden ones marked), else every visible child of the group.
	 */
	private static void print(String title, int group, int... only)
	{
		System.out.println("== " + title);
		final Widget[] children = UserComparator5.Widget_interfaceComponents[group];
		for (int i = 0; i < children.length; i++)
		{
			final Widget w = children[i];
			final int child = i;
			if (w != null && (only.length == 0 ? !w.isHidden() : java.util.Arrays.stream(only).anyMatch(c -> c == child)))
			{
				line(group + ":" + i, w, -1);
				// Children added at run time (slots, labels, cards): the visible ones.
				for (int c = 0; w.children != null && c < w.children.length; c++)
				{
					if (w.children[c] != null && !w.children[c].isHidden())
					{
						line("  " + group + ":" + i + "[" + c + "]", w.children[c], c);
					}
				}
			}
		}
	}

	private static void line(String id, Widget w, int slot)
	{
		final Node mask = Client.widgetClickMasks.get(((long) w.id << 32) + slot);
		System.out.printf("  %-10s type %d  %d,%d %dx%d  \"%s\"%s%s%s%n", id, w.type, w.x, w.y, w.width, w.height,
			w.text, w.actions == null ? "" : "  actions " + java.util.Arrays.toString(w.actions),
			mask == null ? "" : "  click mask " + ((IntegerNode) mask).integer, w.isHidden() ? "  (hidden)" : "");
	}

	private static void art()
	{
		System.out.println("== Item art");
		sprite("atlas item 30051", CustomObsidianItemSprites.create(30051));
		sprite("icon 31100, border 2, shadow", EbescapeItemIcons.create(31100, 1, 2, 0x333333, 0));
		final Widget plate = new Widget();
		plate.width = 180;
		plate.height = 40;
		plate.color = 0x202123;
		sprite("workshop row 180x40", ObsidianWorkshopArt.get(plate, ObsidianWorkshopArt.ROW));
		sprite("workshop expedition portrait 180x40", ObsidianWorkshopArt.get(plate, ObsidianWorkshopArt.EXPEDITION_PORTRAIT));
	}

	private static void sprite(String name, Sprite sprite)
	{
		int opaque = 0;
		for (int pixel : sprite.pixels)
		{
			opaque += pixel != 0 ? 1 : 0;
		}
		System.out.println("  " + name + ": " + sprite.width + "x" + sprite.height + ", " + opaque + " opaque pixels");
	}

	private static void models()
	{
		System.out.println("== Item models");
		final ItemDefinition flagship = Occluder.getItemDefinition(31100);
		System.out.println("  31100 override " + EbescapeFlagshipModels.apply(flagship) + ": models " + flagship.model + ", " + flagship.maleModel + ", " + flagship.femaleModel);
		final ModelData loaded = ObsidianSanctumModels.create(16020, null);
		final ModelData equipped = EbescapeEquipModelFix.prepareFlagshipEquipped(loaded, 31100);
		System.out.println("  31100 equipped: new copy " + (equipped != loaded) + ", " + equipped.verticesCount + " vertices, " + equipped.faceCount + " faces");
		final int x = loaded.verticesX[0];
		final int z = loaded.verticesZ[0];
		EbescapeEquipModelFix.applyEquipped(loaded, 31031, 50001);
		System.out.println("  31031 model 50001: vertex 0 (x, z) (" + x + ", " + z + ") -> (" + loaded.verticesX[0] + ", " + loaded.verticesZ[0] + ")");
	}

	private static void fonts()
	{
		System.out.println("== Interface fonts");
		for (int id = ObsidianInterfaceFonts.SMALL; id <= ObsidianInterfaceFonts.DETAIL; id++)
		{
			final Font font = ObsidianInterfaceFonts.get(id);
			System.out.println("  " + id + ": ascent " + font.ascent + ", \"Obsidian\" is " + font.method5324("Obsidian") + " px wide");
		}
		final Font font = ObsidianInterfaceFonts.get(ObsidianInterfaceFonts.TITLE);
		final int[] target = new int[40 * 30];
		Rasterizer2D.method6409(target, 40, 30);
		ObsidianInterfaceFonts.drawGlyph(font.pixels['A'], 5, 5, font.widths['A'], font.heights['A'], 0xffd700, 255);
		int blended = 0;
		for (int pixel : target)
		{
			blended += pixel != 0 ? 1 : 0;
		}
		System.out.println("  glyph 'A' of 31004 (" + font.widths['A'] + "x" + font.heights['A'] + ") blended into " + blended + " pixels");
	}

	private static void sanctum()
	{
		System.out.println("== Sanctum NPCs");
		final SequenceDefinition idle = GrandExchangeOfferUnitPriceComparator.method1468(4651);
		idle.frameIds = new int[]{1, 2, 3};
		idle.frameLengths = new int[]{4, 4, 4};
		for (int id = 16020; id <= 16025; id++)
		{
			final NPCDefinition npc = PacketBufferNode.getNpcDefinition(id);
			ObsidianSanctumModels.configure(npc);
			final ModelData mesh = ObsidianSanctumModels.create(id, null);
			final Model model = mesh.method2778(64, 850, -30, -50, -30);
			final Model posed = ObsidianSanctumModels.pose(id, model, idle, 1, null, 0);
			int moved = 0;
			for (int v = 0; v < model.verticesCount; v++)
			{
				moved += posed.verticesY[v] != model.verticesY[v] ? 1 : 0;
			}
			System.out.println("  " + id + " " + npc.name + ": level " + npc.combatLevel + ", size " + npc.size + ", " + mesh.verticesCount
				+ " vertices, " + mesh.faceCount + " faces, portrait " + ObsidianSanctumModels.portrait(id, null).faceCount + " faces, "
				+ moved + " vertices moved by sequence 4651 frame 1");
		}
	}
}
