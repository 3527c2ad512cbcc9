package net.runelite.standalone;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IntSummaryStatistics;
import java.util.Set;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ObsidianSanctumTest
{
	@Test
	public void sanctumNpcsAsTheEngineLoadsAndPosesThem()
	{
		final NPCDefinition base = PacketBufferNode.getNpcDefinition(2235);
		base.models = new int[]{11, 12};
		base.transforms = new int[]{3};
		base.colors = new short[]{4};
		// The movement animations the game cache would give the reference NPC.
		final NPCDefinition reference = PacketBufferNode.getNpcDefinition(1545);
		reference.standingAnimation = 808;
		reference.turnRightSequence = 821;
		final String[] names = {"Shardguard", "Rift Channeler", "Cinder Ranger", "Obsidian Warden", "Null Seer",
			"Veyr, the Fractured Sovereign"};
		final SequenceDefinition idle = sequence(4651, 4, 4, 4, 4);
		final Set<Integer> meshes = new HashSet<>();
		for (int id = 16020; id <= 16025; id++)
		{
			final int archetype = id - 16020;
			final NPCDefinition npc = PacketBufferNode.getNpcDefinition(id);
			ObsidianSanctumModels.configure(npc);
			assertEquals(names[archetype], npc.name);
			assertEquals(archetype < 3 ? Arrays.asList(2, 180, 128) : archetype < 5 ? Arrays.asList(3, 260, 152)
				: Arrays.asList(3, 420, 176), Arrays.asList(npc.size, npc.combatLevel, npc.heightScale));
			assertArrayEquals(new String[]{null, "Attack", null, null, null}, npc.actions);
			assertArrayEquals(base.models, npc.models);
			assertNull(npc.transforms);
			assertEquals(Arrays.asList(808, 821), Arrays.asList(npc.standingAnimation, npc.turnRightSequence));

			final ModelData mesh = ObsidianSanctumModels.create(id, null);
			meshes.add(mesh.verticesCount);
			// Every face is wound outward, so the mesh encloses a positive volume.
			assertTrue(volume(mesh) > 0);
			// Halfway through the idle the upper body (the head, label 5) leans and the legs stand still.
			final Model model = mesh.method2778(64, 850, -30, -50, -30);
			final Model posed = ObsidianSanctumModels.pose(id, model, idle, 2, null, 0);
			assertArrayEquals(mesh.verticesZ, model.verticesZ);
			assertTrue(meanZ(posed, 5) < meanZ(model, 5) - 5);
			assertEquals(meanZ(model, 30) + meanZ(model, 57), meanZ(posed, 30) + meanZ(posed, 57), 0);

			// The portrait is the faces above Y -240, moved 285 down.
			final ModelData head = ObsidianSanctumModels.portrait(id, null);
			assertTrue(head.faceCount > 0 && head.faceCount < mesh.faceCount / 2);
			assertTrue(Arrays.stream(head.verticesY).max().getAsInt() <= -240 + 285);
		}
		assertEquals(6, meshes.size());

		final SequenceDefinition source = sequence(711, 3, 5);
		final SequenceDefinition magic = GrandExchangeOfferUnitPriceComparator.method1468(19021);
		ObsidianSanctumModels.configureSequence(19021, magic);
		assertArrayEquals(source.frameIds, magic.frameIds);
		assertArrayEquals(source.frameLengths, magic.frameLengths);
		magic.frameLengths[0] = 9;
		assertEquals(3, source.frameLengths[0]);
		assertEquals(Arrays.asList(-1, 1, 6, 0, 1), Arrays.asList(magic.frameCount, magic.field3424, magic.field3432,
			magic.field3436, magic.field3431));
		final SequenceDefinition last = GrandExchangeOfferUnitPriceComparator.method1468(19025);
		ObsidianSanctumModels.configureSequence(19025, last);
		assertEquals(5, last.field3432);
		ObsidianSanctumModels.configureSequence(4651, idle);
		assertEquals(0, idle.field3424);
	}

	@Test
	public void posesFollowTheSequencePhase()
	{
		final Model model = ObsidianSanctumModels.create(16020, null).method2778(64, 850, -30, -50, -30);
		// A quarter of the walk is its widest stride: the left leg swings back, the right forward.
		final SequenceDefinition walk = sequence(4649, 1, 1, 1, 1);
		final Model walking = ObsidianSanctumModels.pose(16020, model, walk, 1, null, 0);
		assertTrue(meanZ(walking, 30) < meanZ(model, 30) - 5 && meanZ(walking, 32) > meanZ(model, 32) + 5);
		// The walk as recovery under a still idle frame strides the same.
		final Model recovering = ObsidianSanctumModels.pose(16020, model, sequence(4651, 1, 1, 1, 1), 0, walk, 1);
		assertArrayEquals(walking.verticesZ, recovering.verticesZ);
		assertArrayEquals(walking.verticesY, recovering.verticesY);
		// Any other sequence bobs the body, 0.8 down at a quarter.
		final Model bob = ObsidianSanctumModels.pose(16020, model, sequence(1, 1, 1, 1, 1), 1, null, 0);
		assertArrayEquals(Arrays.stream(model.verticesY).map(y -> y + 1).toArray(), bob.verticesY);
		// The attack's strike (20 frames of one tick, frame 11) swings the right arm forward.
		final Model strike = ObsidianSanctumModels.pose(16020, model, sequence(4652, new int[20]), 11, null, 0);
		assertTrue(meanZ(strike, 45) < meanZ(model, 45) - 50);
		// Death runs once: its last frame lies the body on its side, the lowest point on the ground.
		final Model dead = ObsidianSanctumModels.pose(16020, model, sequence(4653, 1, 1, 1), 2, null, 0);
		final IntSummaryStatistics y = Arrays.stream(dead.verticesY).summaryStatistics();
		assertEquals(-2, y.getMax());
		assertTrue(y.getMax() - y.getMin() < 250);

		for (double[] point : new double[][]{{-1, 0}, {0, 0}, {0.3, 0.35}, {0.35, 0.06875}, {0.55, -1.45}, {1, 0}, {2, 0}})
		{
			assertEquals(point[1], ObsidianSanctumModels.attackPose(0, ObsidianSanctumModels.MELEE, point[0]).shoulder[1], 1e-9);
		}
		// The sovereign casts only for the magic pose.
		assertEquals(-1.45, ObsidianSanctumModels.attackPose(5, ObsidianSanctumModels.MAGIC, 0.55).shoulder[1], 1e-9);
		assertEquals(-0.65, ObsidianSanctumModels.attackPose(5, ObsidianSanctumModels.MELEE, 0.55).shoulder[1], 1e-9);
	}

	@Test
	public void phaseCountsTicksThroughTheFrames()
	{
		final SequenceDefinition s = new SequenceDefinition();
		s.frameIds = new int[]{1, 2, 3};
		s.frameLengths = new int[]{4, 4, 4};
		assertEquals(4 / 12.0, ObsidianSanctumModels.phase(s, 1), 1e-9);
		assertEquals(8 / 12.0, ObsidianSanctumModels.phase(s, 9), 1e-9);
		// A negative frame packs the ticks into the frame above its index, capped at the frame's length.
		assertEquals(6 / 12.0, ObsidianSanctumModels.phase(s, 0x80000000 | 2 << 16 | 1), 1e-9);
		assertEquals(8 / 12.0, ObsidianSanctumModels.phase(s, 0x80000000 | 9 << 16 | 1), 1e-9);
		// Run once, the phase reaches 1 as the last frame starts.
		assertEquals(0.5, ObsidianSanctumModels.phase(s, 1, true), 1e-9);
		assertEquals(1, ObsidianSanctumModels.phase(s, 0x80000000 | 3 << 16 | 2, true), 1e-9);
		s.frameLengths = new int[]{0, 0, 0};
		assertEquals(1 / 3.0, ObsidianSanctumModels.phase(s, 1), 1e-9);
		s.frameLengths = new int[]{4, 4};
		assertEquals(0.5, ObsidianSanctumModels.phase(s, 1), 1e-9);
		s.frameIds = new int[]{1};
		assertEquals(0, ObsidianSanctumModels.phase(s, 1), 1e-9);
	}

	@Test
	public void portraitSpriteLeavesTheRasterizerAsItWas()
	{
		final int[] screen = new int[100];
		Rasterizer2D.method6409(screen, 10, 10);
		Rasterizer2D.method6429(new int[]{1, 2, 8, 9});
		Rasterizer3D.Rasterizer3D_zoom = 300;
		Rasterizer3D.method2972(4, 5);
		final Sprite sprite = ObsidianSanctumModels.portraitSprite(16025, 50, 40);
		assertEquals(Arrays.asList(50, 40, 2000), Arrays.asList(sprite.width, sprite.height, sprite.pixels.length));
		final int[] clip = new int[4];
		Rasterizer2D.method6412(clip);
		assertArrayEquals(new int[]{1, 2, 8, 9}, clip);
		assertSame(screen, Rasterizer2D.Rasterizer2D_pixels);
		assertEquals(Arrays.asList(10, 10, 300, 3, 3), Arrays.asList(Rasterizer2D.Rasterizer2D_width,
			Rasterizer2D.Rasterizer2D_height, Rasterizer3D.Rasterizer3D_zoom, Rasterizer3D.Rasterizer3D_clipMidX,
			Rasterizer3D.Rasterizer3D_clipMidY));
		Rasterizer3D.Rasterizer3D_zoom = 512;
	}

	/**
	 * The engine's sequence of that id, given frames of these lengths.
	 */
	private static SequenceDefinition sequence(int id, int... lengths)
	{
		final SequenceDefinition sequence = GrandExchangeOfferUnitPriceComparator.method1468(id);
		sequence.frameIds = new int[lengths.length];
		sequence.frameLengths = lengths;
		return sequence;
	}

	private static double meanZ(Model model, int label)
	{
		return Arrays.stream(model.vertexLabels[label]).map(vertex -> model.verticesZ[vertex]).average().getAsDouble();
	}

	/**
	 * Six times the signed volume the faces enclose.
	 */
	private static long volume(ModelData m)
	{
		final int[] x = m.verticesX, y = m.verticesY, z = m.verticesZ;
		long volume = 0;
		for (int face = 0; face < m.faceCount; face++)
		{
			final int a = m.indices1[face], b = m.indices2[face], c = m.indices3[face];
			volume += (long) x[a] * (y[b] * z[c] - z[b] * y[c]) - (long) y[a] * (x[b] * z[c] - z[b] * x[c])
				+ (long) z[a] * (x[b] * y[c] - y[b] * x[c]);
		}
		return volume;
	}
}
