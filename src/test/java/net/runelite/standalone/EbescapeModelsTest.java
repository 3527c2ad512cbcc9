/*
 * Checks how the six flagship item ids get their own models. It covers the override models set on
 * a definition, spotting a flagship weapon in a player's appearance, and the private copy made of
 * a worn model. It also checks the rotation applied to a held rifle for each animation, and that
 * the disable list is read once when the classes load, from a system property and a file under the
 * home folder.
 */
package net.runelite.standalone;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EbescapeModelsTest
{
	/**
	 * Each of these ids is live unless the disable list names it.
	 */
	private static final int[] FLAGSHIPS = {31100, 31127, 31146, 31158, 31167, 31196};

	/**
	 * Gives each test a fresh folder, which the class-load test uses as the home directory.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void flagshipDefinitionsWornWeaponsAndEquippedCopies()
	{
		final Set<Integer> models = new HashSet<>();
		for (int id : FLAGSHIPS)
		{
			final ItemDefinition definition = new ItemDefinition(id);
			// Base values are set to non-defaults so the asserts below show that apply resets
			// them.
			definition.maleModel1 = definition.femaleModel2 = 5;
			definition.maleOffset = 6;
			definition.recolorFrom = definition.retextureTo = new short[]{1};
			definition.resizeY = 64;
			assertTrue(EbescapeFlagshipModels.apply(definition));
			assertTrue(EbescapeFlagshipModels.isLiveFlagship(id));
			models.addAll(Arrays.asList(definition.model, definition.maleModel, definition.femaleModel));
			// Nothing of the base definition carries over onto the override models.
			assertEquals(Arrays.asList(-1, -1, 0, 128), Arrays.asList(definition.maleModel1, definition.femaleModel2,
				definition.maleOffset, definition.resizeY));
			assertNull(definition.recolorFrom);
			assertNull(definition.retextureTo);
		}
		// Six ids times three model slots gives 18, so no model id is shared between flagships or
		// between slots.
		assertEquals(18, models.size());
		final ItemDefinition plain = new ItemDefinition(31031);
		plain.model = 7;
		assertFalse(EbescapeFlagshipModels.apply(plain));
		assertEquals(7, plain.model);
		assertFalse(EbescapeFlagshipModels.apply(null));

		final PlayerAppearance appearance = new PlayerAppearance();
		// Appearance equipment holds the item id plus 512, and index 3 is the slot checked for the
		// weapon.
		appearance.equipment[3] = 31127 + 512;
		assertTrue(EbescapeFlagshipModels.hasFlagshipWeaponEquipped(appearance));
		appearance.equipment[3] = 31031 + 512;
		assertFalse(EbescapeFlagshipModels.hasFlagshipWeaponEquipped(appearance));

		// A worn flagship model is a copy with its own vertices and its bounds worked out.
		final ModelData loaded = model(10, -20, 4);
		final ModelData equipped = EbescapeEquipModelFix.prepareFlagshipEquipped(loaded, 31100);
		assertNotSame(loaded.verticesX, equipped.verticesX);
		assertSame(loaded.faceColors, equipped.faceColors);
		assertTrue(equipped.boundsCalculated);
		assertEquals(20, equipped.height);
		// A non-flagship id returns the loaded model itself, not a copy.
		assertSame(loaded, EbescapeEquipModelFix.prepareFlagshipEquipped(loaded, 31031));
	}

	@Test
	public void voidRifleEquippedRotations()
	{
		// Vertex (10, 0, 4) after animations 50001 to 50004: the first three move it and clear the
		// bounds flag, while the fourth leaves both unchanged.
		final int[][] expected = {{4, 2, 38}, {-4, 2, 62}, {-10, 4, 36}, {10, 0, 4}};
		for (int i = 0; i < expected.length; i++)
		{
			final ModelData model = model(10, 0, 4);
			model.boundsCalculated = true;
			EbescapeEquipModelFix.applyEquipped(model, 31031, 50001 + i);
			assertArrayEquals(expected[i], new int[]{model.verticesX[0], model.verticesY[0], model.verticesZ[0]});
			assertEquals(i == 3, model.boundsCalculated);
		}
	}

	@Test
	public void disableListComesFromThePropertyAndTheFileAtClassLoad() throws Exception
	{
		final File home = folder.newFolder();
		final File list = new File(home, ".ebescape/disabled-flagship-models.txt");
		assertTrue(list.getParentFile().mkdir());
		// Blank lines, commas, spaces and non-numeric tokens are all skipped. The file disables
		// 31146, 31158 and 31167, and the property disables 31100 and 31127, which leaves only
		// 31196 live.
		Files.write(list.toPath(), Arrays.asList("31146", "", " 31158,31167 junk"), StandardCharsets.UTF_8);
		final String oldHome = System.getProperty("user.home");
		final String oldIds = System.getProperty("ebescape.disableFlagshipModels");
		System.setProperty("user.home", home.getPath());
		System.setProperty("ebescape.disableFlagshipModels", "31100, x 31127");
		final URL classes = EbescapeFlagshipModels.class.getProtectionDomain().getCodeSource().getLocation();
		// A fresh load of the classes, as at a new start of the game.
		try (URLClassLoader loader = new URLClassLoader(new URL[]{classes}, ClassLoader.getSystemClassLoader().getParent()))
		{
			final Class<?> flagships = loader.loadClass(EbescapeFlagshipModels.class.getName());
			final Class<?> item = loader.loadClass(ItemDefinition.class.getName());
			final Method live = flagships.getDeclaredMethod("isLiveFlagship", int.class);
			final Method apply = flagships.getDeclaredMethod("apply", item);
			live.setAccessible(true);
			apply.setAccessible(true);
			for (int id : FLAGSHIPS)
			{
				assertEquals(id == 31196, live.invoke(null, id));
				assertEquals(id == 31196, apply.invoke(null, item.getConstructor(int.class).newInstance(id)));
			}
		}
		finally
		{
			// Restores the real properties so later tests and class loads are not affected.
			System.setProperty("user.home", oldHome);
			if (oldIds == null)
			{
				System.clearProperty("ebescape.disableFlagshipModels");
			}
			else
			{
				System.setProperty("ebescape.disableFlagshipModels", oldIds);
			}
		}
	}

	/**
	 * Builds a model with one vertex and no faces.
	 */
	private static ModelData model(int x, int y, int z)
	{
		final ModelData model = new ModelData();
		model.verticesCount = 1;
		model.verticesX = new int[]{x};
		model.verticesY = new int[]{y};
		model.verticesZ = new int[]{z};
		return model;
	}
}
