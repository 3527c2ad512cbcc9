/*
 * Builds six NPCs (ids 16020-16025) entirely in code. configure fills each NPC definition, and
 * build assembles a mesh from lofts, plates, rods and crystals; each piece's skin is the label
 * that pose and deathPose later bend through JointTransform. Sequences 19020-19025 are prepared by
 * configureSequence and posed by ObsidianSanctumRig. Other sequences are posed here from their
 * phase. portrait cuts the head region out of the upper-body mesh, and portraitSprite draws it
 * after saving the global rasterizer state and restores that state afterwards.
 */
package net.runelite.standalone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Procedural meshes, NPC definitions, poses and portraits for the Obsidian Sanctum NPCs (ids 16020-16025).
 */
final class ObsidianSanctumModels
{
	/**
	 * Ids of the three attack sequences. configureSequence accepts these plus the three ids after
	 * them (19020-19025), and pose checks the same six ids before anything else.
	 */
	static final int MELEE = 19020;
	static final int MAGIC = 19021;
	static final int RANGED = 19022;

	/**
	 * True for the six NPC ids 16020-16025. configure, build and portrait index six-entry tables
	 * by id - 16020, so any other id would throw ArrayIndexOutOfBoundsException there.
	 */
	static boolean custom(int id)
	{
		return id >= 16020 && id <= 16025;
	}

	/**
	 * Ids outside 19020-19025 leave the sequence untouched. For the others, the frame ids and
	 * lengths are cloned from the sequence chosen by ObsidianSanctumRig.source, so the two
	 * sequences do not share arrays. The remaining fields get fixed values, and 19025 differs from
	 * the rest only in field3432.
	 */
	static void configureSequence(int id, SequenceDefinition sequence)
	{
		if (id < 19020 || id > 19025)
		{
			return;
		}
		SequenceDefinition source = GrandExchangeOfferUnitPriceComparator.method1468(ObsidianSanctumRig.source(id));
		sequence.frameIds = source.frameIds.clone();
		sequence.frameLengths = source.frameLengths.clone();
		sequence.frameCount = -1;
		sequence.field3424 = 1;
		sequence.field3432 = id == 19025 ? 5 : 6;
		sequence.field3436 = 0;
		sequence.field3431 = 1;
	}

	static void configure(NPCDefinition d)
	{
		// Ids 16020-16025 map to archetypes 0-5, which index the name table and decide size, level
		// and scale. For example, archetype 4 gets combat level 260, archetype 5 gets 420, and
		// archetypes 0-2 get 180.
		int archetype = d.id - 16020;
		// The assignments below come after the copy, so they take precedence over whatever it set
		// for these fields.
		d.copy(2235);
		d.name = new String[]{"Shardguard", "Rift Channeler", "Cinder Ranger", "Obsidian Warden",
			"Null Seer", "Veyr, the Fractured Sovereign"}[archetype];
		d.actions = new String[]{null, "Attack", null, null, null};
		// Archetypes 3-5 occupy 3 tiles and scale to 152, or 176 for archetype 5, against 2 tiles
		// and 128 for the rest.
		d.size = archetype >= 3 ? 3 : 2;
		d.combatLevel = archetype == 5 ? 420 : archetype >= 3 ? 260 : 180;
		d.widthScale = d.heightScale = archetype == 5 ? 176 : archetype >= 3 ? 152 : 128;
		// Transforms, recolour and retexture tables are cleared, so none are carried over from the
		// copied definition.
		d.transforms = null; d.transformVarbit = -1; d.transformVarp = -1;
		d.modifiedColors = null; d.colors = null; d.retextureTo = null; d.retextureFrom = null;
		d.ambient = 16; d.contrast = 16;
		// Only the idle, walk and turn animations come from definition 1545; attack and death
		// sequences are not set here.
		NPCDefinition egyptianBob = PacketBufferNode.getNpcDefinition(1545);
		d.standingAnimation = egyptianBob.standingAnimation;
		d.walkingAnimation = egyptianBob.walkingAnimation;
		d.walkBackSequence = egyptianBob.walkBackSequence;
		d.walkLeftSequence = egyptianBob.walkLeftSequence;
		d.walkRightSequence = egyptianBob.walkRightSequence;
		d.turnLeftSequence = egyptianBob.turnLeftSequence;
		d.turnRightSequence = egyptianBob.turnRightSequence;
	}

	/**
	 * Full-body mesh: build with portrait false goes on past the upper body to add legs, front
	 * panels, robe and weapons.
	 */
	static ModelData create(int id, ModelData ignored)
	{
		return build(id, ignored, false);
	}

	static Model pose(int id, Model posed, SequenceDefinition sequence, int frame,
		SequenceDefinition recovery, int recoveryFrame)
	{
		// With no sequence, the rig pose handles any recovery animation on its own.
		if (sequence == null)
		{
			return ObsidianSanctumRig.pose(id, posed, null, 0, recovery, recoveryFrame);
		}
		// The loop covers 19020-19025 (RANGED + 3), the same range configureSequence prepares.
		// Those sequences are posed by ObsidianSanctumRig, not by the joint code below.
		for (int attack = MELEE; attack <= RANGED + 3; attack++)
		{
			if (sequence == GrandExchangeOfferUnitPriceComparator.method1468(attack))
			{
				return ObsidianSanctumRig.pose(id, posed, sequence, frame, recovery, recoveryFrame);
			}
		}
		posed = posed.method2355(true);
		int archetype = id - 16020;
		double knee = 0, lean = 0;
		// Index 0 holds the left side (arm -1, negative x) and index 1 the right side, matching
		// AttackPose.
		double[] shoulder = new double[2], elbow = new double[2], yaw = new double[2], wrist = new double[2];
		double torso = 0, lower = 0;
		SequenceDefinition primary = sequence != null ? sequence : recovery;
		int primaryFrame = sequence != null ? frame : recoveryFrame;
		// Sequence 4653 is the death animation. 4652 and the attack ids produce an attack pose,
		// and 4651 adds a lean peaking mid-sequence. 4649 swings the legs through one full cycle,
		// and any other sequence bobs the body by up to 0.8 units.
		if (primary != null)
		{
			boolean death = primary == GrandExchangeOfferUnitPriceComparator.method1468(4653);
			double phase = phase(primary, primaryFrame, death);
			if (death)
			{
				// Scaling by 1.15 finishes the fall before the sequence ends: phase 0.87 already
				// gives 1.0, so the body lies still for the last frames.
				return deathPose(archetype, posed, Math.min(1, phase * 1.15));
			}
			if (primary == GrandExchangeOfferUnitPriceComparator.method1468(MELEE)
				|| primary == GrandExchangeOfferUnitPriceComparator.method1468(MAGIC)
				|| primary == GrandExchangeOfferUnitPriceComparator.method1468(RANGED)
				|| primary == GrandExchangeOfferUnitPriceComparator.method1468(4652))
			{
				// MAGIC and RANGED select those styles; every other matching sequence, including
				// 4652, is posed as MELEE.
				AttackPose attack = attackPose(archetype,
					primary == GrandExchangeOfferUnitPriceComparator.method1468(MAGIC) ? MAGIC
						: primary == GrandExchangeOfferUnitPriceComparator.method1468(RANGED) ? RANGED : MELEE,
					phase);
				for (int side = 0; side < 2; side++)
				{
					shoulder[side] = attack.shoulder[side];
					elbow[side] = attack.elbow[side];
					yaw[side] = attack.armYaw[side];
					wrist[side] = attack.wrist[side];
				}
				torso = attack.turn;
				lean = attack.lean;
				lower = attack.lower;
			}
			else if (primary == GrandExchangeOfferUnitPriceComparator.method1468(4651)) lean = Math.sin(phase * Math.PI) * 0.08;
			else if (primary == GrandExchangeOfferUnitPriceComparator.method1468(4649)) knee = Math.sin(phase * Math.PI * 2) * 0.23;
			else lower = Math.sin(phase * Math.PI * 2) * 0.8;
		}
		// A recovery sequence of 4649 overrides the knee swing using its own frame, so walking
		// legs keep moving under an attack or idle primary.
		if (recovery != null && recovery == GrandExchangeOfferUnitPriceComparator.method1468(4649))
			knee = Math.sin(phase(recovery, recoveryFrame) * Math.PI * 2) * 0.23;
		for (int label = 0; label < posed.vertexLabels.length; label++)
		{
			int[] vertices = posed.vertexLabels[label];
			if (vertices == null) { continue; }
			// These label tables match the skins build assigns. The left arm is 12, 9, 10, 38, 33
			// and 65, the right arm 19, 16, 17, 42, 45 and 66, and the lists below are the two
			// legs; deathPose uses the same sets.
			int arm = label == 12 || label == 9 || label == 10 || label == 38 || label == 33 || label == 65 ? -1
				: label == 19 || label == 16 || label == 17 || label == 42 || label == 45 || label == 66 ? 1 : 0;
			int leg = label == 30 || label == 54 || label == 52 || label == 51 ? -1
				: label == 32 || label == 60 || label == 58 || label == 57 ? 1 : 0;
			// A fresh transform is made per label. Each call below applies after the earlier ones,
			// so the wrist turns first and the elbow, shoulder and yaw then carry it, as a child
			// joint rides its parent.
			JointTransform joint = new JointTransform();
			if (arm != 0)
			{
				int index = arm < 0 ? 0 : 1;
				double armYaw = yaw[index];
				boolean forearm = label == 38 || label == 42 || label == 33 || label == 45
					|| label == 65 || label == 66;
				// Walking swings each arm against its leg: with knee 0.23, the left arm (arm -1)
				// gets +0.184 added to its shoulder pitch and the right arm gets the same
				// subtracted.
				double drive = shoulder[index] - arm * knee * 0.8;
				if (label == 65 || label == 66) joint.pitch(wrist[index], -137, 1);
				if (forearm) joint.pitch(elbow[index], -196, 4);
				// Labels 12 and 19 follow only 35% of the shoulder swing.
				if (label == 12 || label == 19) drive *= 0.35;
				joint.pitch(drive, -267, 4);
				joint.yaw(armYaw, arm * 60, 4);
			}
			else if (leg != 0)
			{
				// Calf and boot labels bend at the knee pivot (y -100) only while -leg * knee is
				// positive, so each knee flexes one way and stays straight for the other half of
				// the stride. The whole leg then swings about the hip at y -168.
				if (label == 52 || label == 58 || label == 51 || label == 57)
					joint.pitch(Math.max(0, -leg * knee) * 1.2, -100, 0);
				joint.pitch(leg * knee, -168, 0);
			}
			// Arm labels also take this branch, so the arms lean and turn with the body after
			// their own joints have been applied.
			if (leg == 0)
			{
				// Lean and turn the upper body about the torso-to-hip joint.
				joint.pitch(lean, -192, 0);
				joint.yaw(torso, 0, 0);
			}
			// Adds lower to every y and subtracts |knee| * 3, at most 0.69 at the 0.23 peak of the
			// walk. In build the head sits near y -300 and the boots near 0, so a positive lower
			// moves the body toward the feet.
			joint.move(0, lower - Math.abs(knee) * 3, 0);
			for (int vertex : vertices)
			{
				// All three originals are read before any is written, so each output uses the same
				// input point.
				double x = posed.verticesX[vertex], y = posed.verticesY[vertex], z = posed.verticesZ[vertex];
				posed.verticesX[vertex] = (int) Math.round(joint.x(x, y, z));
				posed.verticesY[vertex] = (int) Math.round(joint.y(x, y, z));
				posed.verticesZ[vertex] = (int) Math.round(joint.z(x, y, z));
			}
		}
		posed.method2397();
		return posed;
	}

	/**
	 * Joint angles in radians for one moment of an attack, with index 0 for the left side and 1
	 * for the right. turn, lean and lower feed the yaw, the torso pitch and the vertical offset in
	 * pose.
	 */
	static final class AttackPose
	{
		final double[] shoulder = new double[2];
		final double[] elbow = new double[2];
		final double[] armYaw = new double[2];
		final double[] wrist = new double[2];
		double turn;
		double lean;
		double lower;
	}

	/**
	 * Each archetype defines a wind and a strike keyframe; rest is all zeros. Phase 0-0.3 eases
	 * from rest to wind, 0.3-0.5 from wind to strike, 0.5-0.6 holds the strike, and 0.6-1 eases
	 * back to rest. For example, phase 0.4 gives ease(0.5) = 0.5, halfway between wind and strike.
	 */
	static AttackPose attackPose(int archetype, int style, double phase)
	{
		AttackPose rest = new AttackPose(), wind = new AttackPose(), strike = new AttackPose();
		// Archetype 2 gives its left arm the same angles in both keyframes, so only the right arm
		// and the turn move during the attack.
		if (archetype == 2)
		{
			wind.shoulder[0] = strike.shoulder[0] = -1.45;
			wind.elbow[0] = strike.elbow[0] = -0.12;
			wind.wrist[0] = strike.wrist[0] = 1.57;
			wind.shoulder[1] = -1.15; wind.elbow[1] = -1.65; wind.armYaw[1] = 0.75;
			strike.shoulder[1] = -0.85; strike.elbow[1] = -1.15; strike.armYaw[1] = 0.25;
			wind.turn = -0.18; strike.turn = -0.12;
		}
		else if (archetype == 1 || archetype == 4 || archetype == 5 && style == MAGIC)
		{
			// Because && binds tighter than ||, this branch takes archetypes 1 and 4 for any style,
			// but archetype 5 only for MAGIC.
			wind.shoulder[0] = strike.shoulder[0] = -0.18; wind.wrist[0] = strike.wrist[0] = 0.18;
			// In both keyframes the left arm stays at a slight fixed angle. The right arm moves
			// from a bent, raised position to nearly straight while the body turns through 0.24
			// rad.
			wind.shoulder[1] = -0.55; wind.elbow[1] = -1.4; wind.armYaw[1] = -0.4;
			strike.shoulder[1] = -1.45; strike.elbow[1] = -0.1; strike.armYaw[1] = 0.3;
			wind.turn = -0.12; strike.turn = 0.12; strike.lean = -0.08;
		}
		else if (archetype == 3)
		{
			// Archetype 3 swings the right arm from -2.25 to -0.95 rad and sinks 5 units at the
			// strike. Its lean reverses from 0.07 to -0.2 between wind and strike.
			wind.shoulder[1] = -2.25; wind.elbow[1] = -0.35; wind.wrist[1] = 2.6;
			strike.shoulder[1] = -0.95; strike.elbow[1] = -0.18; strike.wrist[1] = 2.48;
			wind.shoulder[0] = -0.25; strike.shoulder[0] = -0.45; strike.wrist[0] = 0.45;
			wind.turn = -0.12; strike.turn = 0.2; wind.lean = 0.07; strike.lean = -0.2;
			strike.lower = 5;
		}
		else if (archetype == 5)
		{
			// Archetype 5 outside MAGIC moves mainly the left arm, which holds the polearm on skin
			// 65 in build.
			wind.shoulder[0] = -1.65; wind.elbow[0] = -0.4; wind.wrist[0] = 2.05; wind.armYaw[0] = -0.5;
			strike.shoulder[0] = -1.2; strike.elbow[0] = -0.15; strike.wrist[0] = 2.45; strike.armYaw[0] = 0.65;
			wind.shoulder[1] = -0.45; wind.elbow[1] = -0.7; strike.shoulder[1] = -0.65;
			wind.turn = -0.3; strike.turn = 0.3; strike.lean = -0.12;
		}
		else
		{
			// Archetype 0, and any archetype not matched above, keeps the left arm bent at fixed
			// angles while the right arm draws back and then strikes.
			wind.shoulder[1] = 0.35; wind.elbow[1] = -1.6; wind.armYaw[1] = -0.2;
			strike.shoulder[1] = -1.45; strike.elbow[1] = -0.08; strike.armYaw[1] = 0.3;
			wind.shoulder[0] = strike.shoulder[0] = -0.55; wind.elbow[0] = strike.elbow[0] = -0.9;
			wind.turn = -0.22; strike.turn = 0.25; strike.lean = -0.12;
		}
		// Phase is clamped, so values at or below 0 give rest, and values of 1 or more also give
		// rest through blend at t = 1.
		double t = Math.max(0, Math.min(1, phase));
		if (t < 0.3) return blend(rest, wind, ease(t / 0.3));
		if (t < 0.5) return blend(wind, strike, ease((t - 0.3) / 0.2));
		// The strike object itself is returned, not a copy; pose only reads it.
		if (t < 0.6) return strike;
		return blend(strike, rest, ease((t - 0.6) / 0.4));
	}

	/**
	 * Interpolates every field linearly. The caller has already eased t, so the motion starts and
	 * ends slowly.
	 */
	private static AttackPose blend(AttackPose a, AttackPose b, double t)
	{
		AttackPose pose = new AttackPose();
		for (int side = 0; side < 2; side++)
		{
			pose.shoulder[side] = a.shoulder[side] + (b.shoulder[side] - a.shoulder[side]) * t;
			pose.elbow[side] = a.elbow[side] + (b.elbow[side] - a.elbow[side]) * t;
			pose.armYaw[side] = a.armYaw[side] + (b.armYaw[side] - a.armYaw[side]) * t;
			pose.wrist[side] = a.wrist[side] + (b.wrist[side] - a.wrist[side]) * t;
		}
		pose.turn = a.turn + (b.turn - a.turn) * t;
		pose.lean = a.lean + (b.lean - a.lean) * t;
		pose.lower = a.lower + (b.lower - a.lower) * t;
		return pose;
	}

	/**
	 * Animates a sideways fall over phase 0-1 in overlapping stages. Collapse eases over 0.08-0.70
	 * and fall over 0.16-0.80 (0.20-0.80 for archetypes 3 and above). Weapons settle over
	 * 0.48-0.88, and impact rises and falls within 0-0.26. For example, at 0.5 for archetype 0,
	 * fall = ease(0.53125) = 0.547, so rest tilts the body about 0.86 rad.
	 */
	static Model deathPose(int archetype, Model posed, double phase)
	{
		double t = Math.max(0, Math.min(1, phase));
		double heavy = archetype >= 3 ? 0.04 : 0;
		double collapse = ease((t - 0.08) / 0.62);
		double fall = ease((t - 0.16 - heavy) / (0.64 - heavy));
		double ground = ease((t - 0.48) / 0.4);
		double impact = Math.sin(Math.min(1, t / 0.26) * Math.PI);
		// The second term adds a 0.035 rad rebound that rises and returns to zero over 0.8-1.0,
		// after the quarter turn of the fall is complete.
		double rest = (Math.PI / 2) * fall + 0.035 * Math.sin(ease((t - 0.8) / 0.2) * Math.PI);
		// Tracks the largest y reached by any non-weapon vertex after transforming; it is used
		// below to set the body on the ground.
		int groundLevel = Integer.MIN_VALUE;
		for (int label = 0; label < posed.vertexLabels.length; label++)
		{
			int[] vertices = posed.vertexLabels[label];
			if (vertices == null || vertices.length == 0) continue;
			int arm = label == 12 || label == 9 || label == 10 || label == 38 || label == 33 || label == 65 ? -1
				: label == 19 || label == 16 || label == 17 || label == 42 || label == 45 || label == 66 ? 1 : 0;
			int leg = label == 30 || label == 54 || label == 52 || label == 51 ? -1
				: label == 32 || label == 60 || label == 58 || label == 57 ? 1 : 0;
			boolean weapon = label == 65 || label == 66;
			JointTransform joint = new JointTransform();
			// Legs buckle at the knee (y -100) and the hip (y -168). Left and right use opposite
			// signs and different sizes (0.48 and -0.25 against -0.72 and 0.42), so they fold
			// unevenly.
			if (leg != 0)
			{
				if (label == 52 || label == 58 || label == 51 || label == 57)
					joint.pitch((leg < 0 ? 0.48 : -0.72) * collapse, -100, 0);
				joint.pitch((leg < 0 ? -0.25 : 0.42) * collapse, -168, 1);
			}
			else
			{
				if (arm != 0)
				{
					boolean forearm = label == 38 || label == 42 || label == 33 || label == 45 || weapon;
					// Arm joints roll in the x-y plane about pivots at x = arm * 60. The left side
					// folds further than the right: -0.9 against 0.4 at the elbow and -0.7 against
					// -0.25 at the shoulder.
					if (forearm) joint.roll((arm > 0 ? 0.4 : -0.9) * collapse, arm * 60, -196);
					double drop = collapse * (arm > 0 ? -0.25 : -0.7);
					if (label == 12 || label == 19) drop *= 0.35;
					joint.roll(drop, arm * 60, -267);
					joint.pitch((arm > 0 ? 0.2 : -0.3) * collapse, -267, 4);
				}
				// Label 5 carries the head ornaments build makes, which tilt slightly about their
				// base at y -302.
				if (label == 5) joint.roll(0.14 * collapse, 0, -302);
				// Every non-leg label except 27 pitches about y -205. It tips forward with
				// collapse and back by up to 0.16 rad within the impact window, and also sways by
				// up to 0.12 rad, peaking at t 0.42.
				if (label != 27)
				{
					double torso = 0.1 * collapse - 0.16 * impact;
					joint.pitch(torso, -205, 0);
					joint.roll(0.12 * Math.sin(Math.PI * Math.min(1, t / 0.84)), 0, -168);
				}
			}
			// Applied to every label last, so the whole body rotates together about (0, -168)
			// through the fall's quarter turn.
			joint.roll(rest, 0, -168);
			if (weapon)
			{
				// The pivot is where the point (arm * 62, -137, 1) has moved to under the
				// transforms applied so far. A pitch leaves x unchanged, so only y and z are
				// needed.
				joint.pitch((Math.PI / 2) * ground, joint.y(arm * 62, -137, 1),
					joint.z(arm * 62, -137, 1));
				// Once ground reaches 1, the weapon has pitched a quarter turn about its grip
				// point and moved 45 units toward -z.
				joint.move(0, 0, -45 * ground);
			}
			for (int vertex : vertices)
			{
				double x = posed.verticesX[vertex], y = posed.verticesY[vertex], z = posed.verticesZ[vertex];
				posed.verticesX[vertex] = (int) Math.round(joint.x(x, y, z));
				posed.verticesY[vertex] = (int) Math.round(joint.y(x, y, z));
				posed.verticesZ[vertex] = (int) Math.round(joint.z(x, y, z));
				if (!weapon) groundLevel = Math.max(groundLevel, posed.verticesY[vertex]);
			}
		}
		// Shifts every vertex, weapons included, so the lowest body point lands at y -2; for
		// example, a groundLevel of -40 gives a drop of 38.
		int drop = -2 - groundLevel;
		for (int vertex = 0; vertex < posed.verticesCount; vertex++) posed.verticesY[vertex] += drop;
		// Weapon labels 65 and 66 are checked only when the model has that many label slots.
		for (int weapon : new int[]{65, 66}) if (weapon < posed.vertexLabels.length)
		{
			int[] vertices = posed.vertexLabels[weapon];
			if (vertices == null || vertices.length == 0) continue;
			int level = Integer.MIN_VALUE;
			for (int vertex : vertices) level = Math.max(level, posed.verticesY[vertex]);
			// A weapon still above y -2 has a positive correction and is lowered gradually with
			// ground; for example, 28 units at ground 0.5 becomes 14. A weapon sunk below -2 is
			// lifted by the full amount at once.
			int correction = -2 - level;
			if (correction > 0) correction = (int) Math.round(correction * ground);
			for (int vertex : vertices) posed.verticesY[vertex] += correction;
		}
		posed.method2397();
		return posed;
	}

	/**
	 * A 3x4 row-major affine matrix. Each rotation or move is multiplied in front of what is
	 * already there, so a point is transformed by the calls in the order they were made.
	 */
	private static final class JointTransform
	{
		final double[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
		/**
		 * These apply the matrix to a point; deathPose also uses them to find where a pivot has
		 * moved to.
		 */
		double x(double x, double y, double z) { return m[0] * x + m[1] * y + m[2] * z + m[3]; }
		double y(double x, double y, double z) { return m[4] * x + m[5] * y + m[6] * z + m[7]; }
		double z(double x, double y, double z) { return m[8] * x + m[9] * y + m[10] * z + m[11]; }
		void move(double dx, double dy, double dz) { m[3] += dx; m[7] += dy; m[11] += dz; }
		/**
		 * Rotates about the x axis through (pivotY, pivotZ) by mixing the y and z rows. Only the
		 * translation column (i == 3) is shifted to the pivot and back, because the other columns
		 * are directions.
		 */
		void pitch(double angle, double pivotY, double pivotZ)
		{
			double c = Math.cos(angle), s = Math.sin(angle);
			for (int i = 0; i < 4; i++)
			{
				double y = m[4 + i] - (i == 3 ? pivotY : 0);
				double z = m[8 + i] - (i == 3 ? pivotZ : 0);
				m[4 + i] = c * y - s * z + (i == 3 ? pivotY : 0);
				m[8 + i] = s * y + c * z + (i == 3 ? pivotZ : 0);
			}
		}
		/**
		 * Same pattern in the x-y plane about (pivotX, pivotY); deathPose uses it to tip the body
		 * sideways.
		 */
		void roll(double angle, double pivotX, double pivotY)
		{
			double c = Math.cos(angle), s = Math.sin(angle);
			for (int i = 0; i < 4; i++)
			{
				double x = m[i] - (i == 3 ? pivotX : 0);
				double y = m[4 + i] - (i == 3 ? pivotY : 0);
				m[i] = c * x - s * y + (i == 3 ? pivotX : 0);
				m[4 + i] = s * x + c * y + (i == 3 ? pivotY : 0);
			}
		}
		/**
		 * Rotates in the x-z plane about (pivotX, pivotZ); with these signs, a small positive
		 * angle sends +x toward -z.
		 */
		void yaw(double angle, double pivotX, double pivotZ)
		{
			double c = Math.cos(angle), s = Math.sin(angle);
			for (int i = 0; i < 4; i++)
			{
				double x = m[i] - (i == 3 ? pivotX : 0), z = m[8 + i] - (i == 3 ? pivotZ : 0);
				m[i] = c * x + s * z + (i == 3 ? pivotX : 0);
				m[8 + i] = -s * x + c * z + (i == 3 ? pivotZ : 0);
			}
		}
	}

	/**
	 * Smoothstep after clamping to 0-1, with zero slope at both ends; for example, ease(0.25) =
	 * 0.15625 and ease(0.5) = 0.5.
	 */
	private static double ease(double t) { t = Math.max(0, Math.min(1, t)); return t * t * (3 - 2 * t); }

	/**
	 * Looping form, in which the last frame keeps its length.
	 */
	static double phase(SequenceDefinition sequence, int frame)
	{
		return phase(sequence, frame, false);
	}

	/**
	 * Returns how far through the sequence a frame is, from 0 to 1, or 0 when there are no frame
	 * ids or only one. With singlePass the last frame has no length, so a one-shot animation
	 * reaches 1 as its last frame starts.
	 */
	static double phase(SequenceDefinition sequence, int frame, boolean singlePass)
	{
		if (sequence.frameIds == null || sequence.frameIds.length <= 1) return 0;
		// A negative frame packs the frame index in its low 16 bits and the ticks into that frame above them.
		int encoded = frame < 0 ? frame ^ Integer.MIN_VALUE : frame;
		// For example, frame = Integer.MIN_VALUE | (2 << 16) | 1 decodes to frame index 1 with 2
		// ticks into it. The index is clamped into the frame range.
		int index = Math.min(sequence.frameIds.length - 1, Math.max(0, frame < 0 ? encoded & 0xFFFF : frame));
		// Without matching lengths every frame counts the same; for example, index 2 of 5 frames
		// gives 0.5.
		if (sequence.frameLengths == null || sequence.frameLengths.length != sequence.frameIds.length)
		{
			return (double) index / (sequence.frameIds.length - 1);
		}

		// Each frame counts at least one tick. With lengths {4, 4, 4} and index 1 at 2 ticks,
		// elapsed 4 plus 2 over a total of 12 gives 0.5. With singlePass the total is 8 and the
		// result is 0.75.
		int elapsed = 0;
		int total = 0;
		for (int i = 0; i < sequence.frameLengths.length; i++)
		{
			int length = singlePass && i == sequence.frameLengths.length - 1
				? 0 : Math.max(1, sequence.frameLengths[i]);
			if (i < index) elapsed += length;
			total += length;
		}
		// Ticks are capped at the frame's own length, so they never reach into the next frame; a
		// non-negative frame has no tick part.
		int inFrame = frame < 0 ? Math.min(Math.max(1, sequence.frameLengths[index]), encoded >>> 16) : 0;
		if (singlePass && index == sequence.frameLengths.length - 1) inFrame = 0;
		return Math.min(1, (elapsed + inFrame) / (double) Math.max(1, total));
	}

	/**
	 * Builds the upper-body mesh and keeps only faces whose three vertices all have y of -240 or
	 * less. The vertices array maps old indices to new ones, with -1 meaning not yet copied, so a
	 * vertex shared by several faces is copied once.
	 */
	static ModelData portrait(int id, ModelData ignored)
	{
		ModelData shared = build(id, ignored, true);
		Mesh portrait = new Mesh();
		int[] vertices = new int[shared.verticesCount];
		Arrays.fill(vertices, -1);
		for (int face = 0; face < shared.faceCount; face++)
		{
			int a = shared.indices1[face], b = shared.indices2[face], c = shared.indices3[face];
			if (shared.verticesY[a] > -240 || shared.verticesY[b] > -240 || shared.verticesY[c] > -240) continue;
			for (int vertex : new int[]{a, b, c})
			{
				if (vertices[vertex] < 0)
				{
					vertices[vertex] = portrait.vertex(shared.verticesX[vertex], shared.verticesY[vertex],
						shared.verticesZ[vertex], shared.vertexSkins[vertex]);
				}
			}
			// Kept faces retain their colour, render type and relative order.
			portrait.faces.add(new int[]{vertices[a], vertices[b], vertices[c], shared.faceColors[face],
				shared.faceRenderTypes[face]});
		}
		ModelData head = portrait.finish();
		for (int vertex = 0; vertex < head.verticesCount; vertex++)
		{
			// Shift the head down towards the model origin.
			head.verticesY[vertex] += 285;
		}
		return head;
	}

	/** Renders the head portrait into a sprite of the given size. */
	static Sprite portraitSprite(int id, int width, int height)
	{
		// top and bottom give the y span of the model returned by method2778; its midpoint and
		// size set the last two draw arguments.
		ModelData portrait = portrait(id, null);
		Model model = portrait.method2778(80, 850, -30, -50, -30);
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int y : model.verticesY) { top = Math.min(top, y); bottom = Math.max(bottom, y); }

		int[] scratch = new int[width * height];
		// The 2D and 3D rasterizers hold global static state. Their pixels, size, clip, zoom and
		// centre are saved so the previous target is back in place after the portrait is drawn
		// into scratch.
		int[] restorePixels = Rasterizer2D.Rasterizer2D_pixels;
		int[] restoreClip = new int[4];
		int restoreWidth = Rasterizer2D.Rasterizer2D_width;
		int restoreHeight = Rasterizer2D.Rasterizer2D_height;
		int restoreZoom = Rasterizer3D.Rasterizer3D_zoom;
		int restoreCenterX = Rasterizer3D.Rasterizer3D_clipMidX;
		int restoreCenterY = Rasterizer3D.Rasterizer3D_clipMidY;
		Rasterizer2D.method6412(restoreClip);
		// finally restores the saved state even if drawing throws, so later drawing is not left
		// aimed at the scratch buffer.
		try
		{
			Rasterizer2D.method6409(scratch, width, height);
			Rasterizer3D.method2944();
			Rasterizer3D.Rasterizer3D_zoom = 512;
			model.method2359();
			// The last argument grows with the model's span relative to the sprite height. For
			// example, a span of 100 in a 42-pixel sprite gives 100 * 512 / 32 + 90 = 1690.
			// Math.max(1, ...) avoids a zero or negative divisor when height is 11 or less.
			model.method2372(0, 96, 0, 0, 0, -(top + bottom) / 2,
				(bottom - top) * 512 / Math.max(1, height - 10) + 90);
		}
		finally
		{
			Rasterizer2D.method6409(restorePixels, restoreWidth, restoreHeight);
			Rasterizer2D.method6429(restoreClip);
			Rasterizer3D.method2944();
			Rasterizer3D.Rasterizer3D_zoom = restoreZoom;
			// The centre is restored offset by the saved clip's first two values.
			Rasterizer3D.method2972(restoreCenterX + restoreClip[0], restoreCenterY + restoreClip[1]);
		}
		// Clears the top byte of every pixel, keeping only the low 24 bits before the sprite is
		// made.
		for (int pixel = 0; pixel < scratch.length; pixel++) scratch[pixel] &= 0xFFFFFF;
		return new Sprite(scratch, width, height);
	}

	/**
	 * Builds in a fixed order: head and torso, both arms, then the head ornament and optional
	 * halo, where the portrait stops. Otherwise it continues with waist, legs, front panels, the
	 * optional robe and the archetype's weapon. Each piece's skin is the label that pose and
	 * deathPose use to move it.
	 */
	private static ModelData build(int id, ModelData ignored, boolean portrait)
	{
		int archetype = id - 16020;
		// staff covers archetypes 1 and 4, focus archetype 5, and heavy archetypes 0, 3 and 5.
		// heavy widens the shoulders by 5 and adds an extra crystal on each.
		boolean staff = archetype == 1 || archetype == 4;
		boolean focus = archetype == 5;
		boolean heavy = archetype == 0 || archetype == 3 || focus;
		// Per-archetype colour for the crystals and glowing rods.
		short glow = (short) new int[]{49998, 50130, 4040, 34646, 34642, 50133}[archetype];
		// trim packs three bit fields and differs only for archetype 2; it colours the front
		// panels and the robe.
		short trim = (short) (0x100 | ((archetype == 2 ? 3 : 48) << 10) | 20);

		Mesh m = new Mesh();
		// Pieces are centred on x 0, with the head rings running from y -313 to -209 and the boots
		// ending near -2.
		m.loft(0, 0, new int[]{-299, -285, -238, -209}, new int[]{22, 39, 32, 25},
			new int[]{19, 27, 23, 19}, 21, (short) 22);
		m.loft(0, 0, new int[]{-313, -298, -286}, new int[]{17, 21, 27},
			new int[]{14, 19, 20}, 23, (short) 48);
		m.plate(new int[][]{{-34, -282}, {0, -291}, {34, -282}, {26, -250}, {0, -227}, {-26, -250}},
			-30, 5, 21, (short) 48);
		m.plate(new int[][]{{-25, -275}, {0, -281}, {25, -275}, {19, -253}, {0, -237}, {-19, -253}},
			-37, 3, 21, (short) 22);
		m.crystal(0, -259, -42, 8, 17, 7, 21, glow);
		m.plate(new int[][]{{-28, -238}, {0, -245}, {28, -238}, {24, -214}, {0, -203}, {-24, -214}},
			-25, 4, 21, (short) 48);
		m.loft(0, 0, new int[]{-224, -208, -196}, new int[]{27, 30, 25},
			new int[]{21, 25, 20}, 27, (short) 10);
		m.plate(new int[][]{{-30, -213}, {0, -221}, {30, -213}, {25, -196}, {0, -188}, {-25, -196}},
			-28, 5, 27, (short) 48);
		m.crystal(0, -205, -35, 7, 11, 5, 27, glow);

		// Each side mirrors its parts by multiplying x by side. The chosen skins (12/19, 9/16,
		// 10/17, 38/42, 33/45) are the arm labels that pose and deathPose test.
		for (int side : new int[]{-1, 1})
		{
			int shoulder = side < 0 ? 12 : 19, upperArm = side < 0 ? 9 : 16,
				sleeve = side < 0 ? 38 : 42, wrist = side < 0 ? 33 : 45;
			int shoulderWidth = heavy ? 20 : 15;
			m.loft(side * 59, 3, new int[]{-287, -272, -257},
				new int[]{shoulderWidth - 6, shoulderWidth, shoulderWidth + 5},
				new int[]{18, 25, 29}, shoulder, (short) 48);
			m.loft(side * 59, 2, new int[]{-280, -269, -260},
				new int[]{shoulderWidth - 9, shoulderWidth - 3, shoulderWidth + 1},
				new int[]{17, 21, 25}, shoulder, (short) 22);
			m.plate(new int[][]{{side * 43, -283}, {side * 63, -291}, {side * 82, -269}, {side * 67, -257}},
				-26, 5, shoulder, (short) 48);
			m.crystal(side * 64, -281, -32, 7, 13, 5, shoulder, glow);
			if (heavy) m.crystal(side * 82, -290, 5, 9, 20, 9, shoulder, (short) 22);
			m.loft(side * 60, 6, new int[]{-265, -230, -196}, new int[]{15, 17, 13},
				new int[]{16, 17, 13}, upperArm, (short) 10);
			m.loft(side * 60, 6, new int[]{-259, -232, -216}, new int[]{18, 19, 16},
				new int[]{18, 19, 16}, upperArm, (short) 22);
			m.loft(side * 60, 6, new int[]{-210, -198, -187}, new int[]{14, 19, 14},
				new int[]{14, 18, 14}, side < 0 ? 10 : 17, (short) 48);
			m.loft(side * 60, 3, new int[]{-197, -175, -148}, new int[]{13, 16, 12},
				new int[]{14, 18, 12}, sleeve, (short) 22);
			m.plate(new int[][]{{side * 47, -188}, {side * 67, -200}, {side * 76, -172},
				{side * 66, -147}, {side * 46, -158}}, -20, 6, sleeve, (short) 48);
			if (archetype == 0) m.crystal(side * 69, -174, -25, 8, 26, 7, sleeve, glow);
			m.loft(side * 62, 1, new int[]{-151, -137, -120}, new int[]{12, 15, 13},
				new int[]{12, 15, 12}, wrist, (short) 10);
			m.loft(side * 62, -4, new int[]{-143, -133, -125}, new int[]{15, 17, 14},
				new int[]{11, 14, 11}, wrist, (short) 22);
			// Three short rods spaced 7 units apart on each hand.
			for (int blade = 0; blade < 3; blade++)
				m.rod(side * 62 - 7 + blade * 7, -128, -13, side * 62 - 7 + blade * 7, -118, -17,
					3, wrist, (short) 48);
		}

		// Staff bearers get one loft, a plate and two glowing rods on skin 5. The others get two
		// lofts, two mirrored plates and three rods.
		if (staff)
		{
			m.loft(0, 2, new int[]{-362, -346, -317, -302}, new int[]{8, 22, 25, 19},
				new int[]{12, 24, 21, 16}, 5, (short) 22);
			m.plate(new int[][]{{-14, -340}, {0, -355}, {14, -340}, {11, -315}, {0, -306}, {-11, -315}},
				-25, 3, 5, (short) 10);
			m.rod(-5, -337, -30, -5, -316, -29, 2, 5, glow);
			m.rod(5, -337, -30, 5, -316, -29, 2, 5, glow);
		}
		else
		{
			m.loft(0, -4, new int[]{-366, -355, -323, -306}, new int[]{9, 20, 20, 11},
				new int[]{13, 23, 20, 13}, 5, (short) 48);
			m.loft(0, -6, new int[]{-363, -351, -327, -308}, new int[]{7, 17, 17, 7},
				new int[]{11, 21, 18, 11}, 5, (short) 22);
			m.plate(new int[][]{{-16, -345}, {-3, -338}, {-3, -319}, {-10, -307}, {-19, -325}},
				-26, 3, 5, (short) 48);
			m.plate(new int[][]{{16, -345}, {3, -338}, {3, -319}, {10, -307}, {19, -325}},
				-26, 3, 5, (short) 48);
			m.rod(-13, -342, -30, -3, -338, -31, 2, 5, glow);
			m.rod(13, -342, -30, 3, -338, -31, 2, 5, glow);
			m.rod(0, -335, -32, 0, -313, -27, 2, 5, glow);
		}
		if (focus || archetype == 4)
		{
			// Spiked halo above the head.
			m.loft(0, -2, new int[]{-364, -357}, new int[]{23, 22}, new int[]{21, 20}, 5, (short) 48);
			// Five spikes splay outward by 3 units. The centre tip reaches y -394 and the outer
			// ones -385, since |x| / 2 is integer division.
			for (int x : new int[]{-19, -10, 0, 10, 19})
				m.rod(x, -362, -4, x + (x < 0 ? -3 : x > 0 ? 3 : 0), -394 + Math.abs(x) / 2, -4,
					4, 5, (short) 22);
			m.crystal(0, -365, -27, 6, 13, 5, 5, glow);
		}

		// The portrait keeps only the parts built so far; everything after this is lower body,
		// panels and weapons.
		if (portrait) return m.finish();

		m.loft(0, 1, new int[]{-206, -169, -146}, new int[]{26, 29, 22}, new int[]{21, 23, 16}, 27, (short) 10);
		for (int side : new int[]{-1, 1})
		{
			// Leg skins match the leg labels in pose: 30/32 upper leg, 54/60 knee, 52/58 calf and
			// 51/57 boot.
			int quad = side < 0 ? 30 : 32, calf = side < 0 ? 52 : 58, boot = side < 0 ? 51 : 57;
			m.loft(side * 22, 1, new int[]{-170, -134, -102}, new int[]{17, 19, 13},
				new int[]{19, 20, 14}, quad, (short) 22);
			m.plate(new int[][]{{side * 9, -183}, {side * 36, -192}, {side * 46, -156}, {side * 24, -147}},
				-24, 5, 27, (short) 48);
			m.loft(side * 22, 0, new int[]{-111, -96, -82}, new int[]{13, 21, 14},
				new int[]{14, 20, 14}, side < 0 ? 54 : 60, (short) 48);
			m.crystal(side * 22, -97, -24, 7, 12, 5, side < 0 ? 54 : 60, glow);
			m.loft(side * 23, 2, new int[]{-90, -62, -27}, new int[]{15, 18, 11},
				new int[]{14, 18, 11}, calf, (short) 22);
			m.plate(new int[][]{{side * 12, -83}, {side * 28, -91}, {side * 37, -58}, {side * 26, -29}, {side * 14, -43}},
				-21, 5, calf, (short) 48);
			m.loft(side * 25, -10, new int[]{-29, -17, -2}, new int[]{11, 19, 19},
				new int[]{17, 32, 30}, boot, (short) 22);
			m.plate(new int[][]{{side * 12, -19}, {side * 24, -30}, {side * 40, -11}, {side * 38, -2}, {side * 11, -2}},
				-40, 4, boot, (short) 48);
		}

		for (int side : new int[]{-1, 1})
		{
			// Front panels reach lower for the robed archetypes: foot is -24 for staffs, -58 for
			// archetype 5 and -103 otherwise.
			int foot = staff ? -24 : focus ? -58 : -103;
			m.plate(new int[][]{{side * 3, -201}, {side * 18, -201}, {side * 27, foot - 12}, {side * 12, foot}},
				-31, 3, 27, trim);
			m.rod(side * 17, -194, -36, side * 25, foot - 12, -36, 2, 27, (short) 48);
			for (int y = -168; y > foot + 12; y -= 29) m.crystal(side * 13, y, -36, 3, 6, 2, 27, glow);
		}

		if (staff || focus)
		{
			// Long robe skirt behind the body.
			m.loft(0, 24, new int[]{-288, -213, -136, -42}, new int[]{29, 41, 49, 60},
				new int[]{8, 11, 15, 20}, 21, trim);
			// On each side, a rod runs along the skirt's rim from y -282 down to the hem at -42.
			for (int side : new int[]{-1, 1}) m.rod(side * 29, -282, 30, side * 60, -42, 39, 3, 21, (short) 48);
		}

		// Weapons use skins 65 and 66, the labels that pose turns at the wrist pivot (y -137) and
		// that deathPose lays down; archetype 3 carries the shield on 65 and the maul on 66.
		if (staff) staff(m, glow, archetype == 4);
		else if (archetype == 2) bow(m, glow);
		else if (archetype == 3)
		{
			shield(m, glow);
			maul(m, glow);
		}
		else if (focus) polearm(m, glow);
		return m.finish();
	}

	/**
	 * The staff stands at x -72 on the left side, with its grip wrap at y -138 to -105 around
	 * pose's wrist pivot. lore adds a crystal under the head.
	 */
	private static void staff(Mesh m, short glow, boolean lore)
	{
		int skin = 65;
		int x = -72;
		m.rod(x, -47, -3, x, -339, -3, 5, skin, (short) 48);
		m.rod(x, -138, -4, x, -105, -4, 7, skin, (short) 10);
		// Crystal head held between two prongs.
		m.crystal(x, -369, -3, 12, 29, 12, skin, glow);
		m.rod(x - 6, -344, -3, x - 24, -366, -3, 5, skin, (short) 22);
		m.rod(x - 24, -366, -3, x - 12, -396, -3, 5, skin, (short) 48);
		m.rod(x + 6, -344, -3, x + 24, -366, -3, 5, skin, (short) 22);
		m.rod(x + 24, -366, -3, x + 12, -396, -3, 5, skin, (short) 48);
		if (lore) m.crystal(x, -306, -7, 5, 12, 4, skin, glow);
	}

	/**
	 * The limb is a chain of six rods through seven points in alternating colours, and a radius-1
	 * rod joins its two ends. The loft and four crystal-tipped rods on skin 21 sit at z 27-28, the
	 * side the robe skirt uses, and move with the torso rather than the hand.
	 */
	private static void bow(Mesh m, short glow)
	{
		int[][] limb = {{-72, -224}, {-89, -203}, {-97, -169}, {-75, -138}, {-97, -109}, {-89, -76}, {-72, -53}};
		for (int i = 1; i < limb.length; i++) m.rod(limb[i - 1][0], limb[i - 1][1], -11, limb[i][0], limb[i][1], -11, 5, 65, (short) (i % 2 == 0 ? 48 : 22));
		m.rod(-72, -224, -11, -72, -53, -11, 1, 65, (short) 64);
		m.crystal(-93, -184, -12, 5, 10, 4, 65, glow);
		m.crystal(-93, -94, -12, 5, 10, 4, 65, glow);
		m.loft(21, 27, new int[]{-294, -240, -218}, new int[]{12, 13, 10}, new int[]{12, 13, 10}, 21, (short) 10);
		for (int i = 0; i < 4; i++) { m.rod(14 + i * 5, -247, 28, 14 + i * 5, -322 - i * 3, 28, 2, 21, (short) 48); m.crystal(14 + i * 5, -318 - i * 3, 28, 3, 6, 3, 21, glow); }
	}

	/**
	 * Two stacked plates and a crystal, all on skin 65, so the shield moves with the left hand.
	 */
	private static void shield(Mesh m, short glow)
	{
		m.plate(new int[][]{{-70, -247}, {-109, -218}, {-116, -131}, {-70, -68}, {-37, -132}, {-39, -218}}, -24, 10, 65, (short) 48);
		m.plate(new int[][]{{-70, -235}, {-101, -211}, {-106, -136}, {-70, -83}, {-48, -139}, {-49, -211}}, -36, 5, 65, (short) 22);
		m.crystal(-75, -161, -44, 12, 27, 7, 65, glow);
	}

	/**
	 * Handle and head are on skin 66, the right-hand weapon label.
	 */
	private static void maul(Mesh m, short glow)
	{
		m.rod(69, -92, -3, 69, -228, -3, 5, 66, (short) 48);
		m.loft(69, -3, new int[]{-265, -253, -224, -211}, new int[]{18, 29, 29, 18}, new int[]{18, 27, 27, 18}, 66, (short) 22);
		m.crystal(69, -240, -32, 10, 17, 6, 66, glow);
	}

	/**
	 * The shaft runs from y -33 to -361 with blade plates on top and a crystal at the lower end.
	 * Its grip wrap at -157 to -118 spans the wrist pivot.
	 */
	private static void polearm(Mesh m, short glow)
	{
		m.rod(-74, -33, -1, -74, -361, -1, 5, 65, (short) 48);
		m.plate(new int[][]{{-74, -435}, {-97, -382}, {-96, -328}, {-72, -296}, {-48, -331}, {-55, -377}}, -2, 10, 65, (short) 48);
		m.plate(new int[][]{{-74, -417}, {-88, -377}, {-85, -340}, {-71, -317}, {-61, -337}, {-63, -373}}, -14, 3, 65, (short) 22);
		m.crystal(-72, -366, -19, 9, 35, 7, 65, glow);
		m.rod(-74, -157, -1, -74, -118, -1, 7, 65, (short) 10);
		m.crystal(-74, -33, -1, 8, 15, 8, 65, (short) 22);
	}

	/**
	 * Collects vertices as {x, y, z, skin} and faces as {a, b, c, colour, render type}. Each
	 * primitive takes its base index from the vertex count, sets the centre and smoothness, then
	 * adds faces; finish copies everything into ModelData.
	 */
	private static final class Mesh
	{
		final List<int[]> vertices = new ArrayList<>();
		final List<int[]> faces = new ArrayList<>();
		/**
		 * Centre of the primitive being built. face orients each triangle away from it, so it must
		 * be set before that primitive adds faces.
		 */
		double centerX, centerY, centerZ;
		/**
		 * Lofts and rods set this and get render type 0; plates and crystals get type 1.
		 */
		boolean smooth;

		int vertex(int x, int y, int z, int skin) { vertices.add(new int[]{x, y, z, skin}); return vertices.size() - 1; }

		/**
		 * Degenerate triangles with a zero normal, such as two vertices rounded onto one point,
		 * are dropped, so a primitive can add fewer faces than its nominal count.
		 */
		void face(int a, int b, int c, short color) // winds the face so its normal points away from the current centre
		{
			int[] A = vertices.get(a), B = vertices.get(b), C = vertices.get(c);
			double ux = B[0] - A[0], uy = B[1] - A[1], uz = B[2] - A[2];
			double vx = C[0] - A[0], vy = C[1] - A[1], vz = C[2] - A[2];
			double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			if (nx == 0 && ny == 0 && nz == 0) return;
			double dx = (A[0] + B[0] + C[0]) / 3.0 - centerX;
			double dy = (A[1] + B[1] + C[1]) / 3.0 - centerY;
			double dz = (A[2] + B[2] + C[2]) / 3.0 - centerZ;
			// A negative dot product means the normal faces the centre, so b and c are swapped to
			// flip it outward.
			faces.add(nx * dx + ny * dy + nz * dz < 0
				? new int[]{a, c, b, color, smooth ? 0 : 1}
				: new int[]{a, b, c, color, smooth ? 0 : 1});
		}

		/**
		 * Places rings of 16 points on ellipses of radii rx by rz at each y, so ys, rx and rz must
		 * have equal lengths. For example, four rings give 64 vertices, 96 side triangles and 28
		 * cap triangles before degenerate ones are dropped.
		 */
		void loft(int cx, int cz, int[] ys, int[] rx, int[] rz, int skin, short color)
		{
			centerX = cx; centerY = (ys[0] + ys[ys.length - 1]) / 2.0; centerZ = cz; smooth = true;
			int sides = 16, base = vertices.size();
			for (int ring = 0; ring < ys.length; ring++)
				for (int side = 0; side < sides; side++)
				{
					double a = side * Math.PI * 2 / sides;
					vertex(cx + (int) Math.round(rx[ring] * Math.cos(a)), ys[ring], cz + (int) Math.round(rz[ring] * Math.sin(a)), skin);
				}
			for (int ring = 0; ring < ys.length - 1; ring++) for (int side = 0; side < sides; side++)
			{
				// The modulo wraps side 15 back to side 0; c and d are the same positions on the
				// next ring.
				int a = base + ring * sides + side, b = base + ring * sides + (side + 1) % sides, c = a + sides, d = b + sides;
				face(a, b, d, color); face(a, d, c, color);
			}
			// Both caps fan out from the first vertex of their ring, and face fixes each winding.
			for (int i = 1; i < sides - 1; i++) { face(base, base + i, base + i + 1, color); int last = base + (ys.length - 1) * sides; face(last, last + i + 1, last + i, color); }
		}

		/**
		 * Extrudes the polygon along z from front to front + thickness. Both caps fan out from
		 * points[0], and each edge adds a side quad made of two triangles.
		 */
		void plate(int[][] points, int front, int thickness, int skin, short color)
		{
			centerX = 0; centerY = 0; for (int[] p : points) { centerX += p[0]; centerY += p[1]; }
			centerX /= points.length; centerY /= points.length; centerZ = front + thickness / 2.0; smooth = false;
			int base = vertices.size(), n = points.length;
			for (int z : new int[]{front, front + thickness}) for (int[] p : points) vertex(p[0], p[1], z, skin);
			for (int i = 1; i < n - 1; i++) { face(base, base + i, base + i + 1, color); face(base + n, base + n + i + 1, base + n + i, color); }
			for (int i = 0; i < n; i++) { int j = (i + 1) % n; face(base + i, base + j, base + n + j, color); face(base + i, base + n + j, base + n + i, color); }
		}

		/**
		 * Builds a six-sided prism from a to b. u is perpendicular to the axis in the x-y plane
		 * and falls back to +x when the axis lies close to z. v is the axis crossed with u,
		 * divided by the length, so u and v are unit vectors at right angles to the axis. A
		 * zero-length rod adds nothing.
		 */
		void rod(int ax, int ay, int az, int bx, int by, int bz, int radius, int skin, short color)
		{
			centerX = (ax + bx) / 2.0; centerY = (ay + by) / 2.0; centerZ = (az + bz) / 2.0; smooth = true;
			double dx = bx - ax, dy = by - ay, dz = bz - az, len = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (len == 0) return;
			double ux = -dy, uy = dx, ul = Math.sqrt(ux * ux + uy * uy);
			if (ul < 0.01) { ux = 1; uy = 0; ul = 1; }
			ux /= ul; uy /= ul;
			double vx = -dz * uy / len, vy = dz * ux / len, vz = (dx * uy - dy * ux) / len;
			int base = vertices.size(), sides = 6;
			for (int end = 0; end < 2; end++) for (int i = 0; i < sides; i++)
			{
				// Angles step by π/3 for six sides; u has no z part, so only v contributes to z.
				double a = i * Math.PI / 3, ox = Math.cos(a) * radius, oy = Math.sin(a) * radius;
				vertex((end == 0 ? ax : bx) + (int) Math.round(ox * ux + oy * vx),
					(end == 0 ? ay : by) + (int) Math.round(ox * uy + oy * vy),
					(end == 0 ? az : bz) + (int) Math.round(oy * vz), skin);
			}
			for (int i = 0; i < sides; i++) { int j = (i + 1) % sides; face(base + i, base + j, base + sides + j, color); face(base + i, base + sides + j, base + sides + i, color); }
			for (int i = 1; i < sides - 1; i++) { face(base, base + i, base + i + 1, color); face(base + sides, base + sides + i + 1, base + sides + i, color); }
		}

		/**
		 * Octahedron around (x, y, z): vertex 0 at y - ry, four points on the middle band and
		 * vertex 5 at y + ry, joined by eight triangles.
		 */
		void crystal(int x, int y, int z, int rx, int ry, int rz, int skin, short color)
		{
			centerX = x; centerY = y; centerZ = z; smooth = false;
			int base = vertices.size();
			for (int[] p : new int[][]{{0, -ry, 0}, {-rx, 0, 0}, {0, 0, -rz}, {rx, 0, 0}, {0, 0, rz}, {0, ry, 0}})
				vertex(x + p[0], y + p[1], z + p[2], skin);
			for (int[] t : new int[][]{{0, 1, 2}, {0, 2, 3}, {0, 3, 4}, {0, 4, 1}, {5, 2, 1}, {5, 3, 2}, {5, 4, 3}, {5, 1, 4}})
				face(base + t[0], base + t[1], base + t[2], color);
		}

		/**
		 * Copies the lists into ModelData's parallel arrays in insertion order, so face indices
		 * stay valid; colour and render type are narrowed to short and byte.
		 */
		ModelData finish()
		{
			ModelData data = new ModelData();
			data.verticesCount = vertices.size();
			data.faceCount = faces.size();
			data.verticesX = new int[data.verticesCount];
			data.verticesY = new int[data.verticesCount];
			data.verticesZ = new int[data.verticesCount];
			data.vertexSkins = new int[data.verticesCount];
			data.indices1 = new int[data.faceCount];
			data.indices2 = new int[data.faceCount];
			data.indices3 = new int[data.faceCount];
			data.faceColors = new short[data.faceCount];
			data.faceRenderTypes = new byte[data.faceCount];
			for (int i = 0; i < vertices.size(); i++) { int[] v = vertices.get(i); data.verticesX[i] = v[0]; data.verticesY[i] = v[1]; data.verticesZ[i] = v[2]; data.vertexSkins[i] = v[3]; }
			for (int i = 0; i < faces.size(); i++) { int[] f = faces.get(i); data.indices1[i] = f[0]; data.indices2[i] = f[1]; data.indices3[i] = f[2]; data.faceColors[i] = (short) f[3]; data.faceRenderTypes[i] = (byte) f[4]; }
			return data;
		}
	}
}
