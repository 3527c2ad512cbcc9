/*
 * For a requested sequence and frame, pose picks a sequence to sample on definition 1545, can fade
 * it in and out of idle sequence 808, mirrors it for model 16_023, and then moves the given
 * model's labelled groups rigidly. motion does the sampling: it animates a lazily built reference
 * model, turns each label in BONES into a rotation through rotation and basis, and records a root
 * shift, caching each result by sequence and frame. pose chains joint positions from the body to
 * the upper, middle and lower segments, applying each parent's rotation to the next rest offset,
 * and finally shifts the whole model vertically.
 */
package net.runelite.standalone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Poses a model by transferring bone rotations sampled from a reference NPC's
 * animations onto its labelled vertex groups.
 */
final class ObsidianSanctumRig
{
	/**
	 * Built once from the parts of definition 1545 on the first cache miss and reused for every
	 * later sample.
	 */
	private static Model reference;
	/**
	 * Reference-model vertex labels sampled as bones; mirror relies on this order lining up with
	 * its own partner list.
	 */
	private static final int[] BONES = {1, 8, 41, 20, 19, 27, 26, 22, 28, 33, 32, 48, 36, 38, 47};
	/**
	 * Access-ordered, so dropping the eldest entry once the map passes 256 entries removes the
	 * least recently used sample.
	 */
	private static final Map<Long, Motion> CACHE = new LinkedHashMap<Long, Motion>(256, .75f, true)
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Motion> eldest)
		{
			return size() > 256;
		}
	};

	/**
	 * Maps the six ids 19_020..19_025 onto the sequences that are actually sampled; any other id
	 * is returned unchanged.
	 */
	static int source(int sequence)
	{
		switch (sequence)
		{
			case 19_020:
				return 422;
			case 19_021:
				return 711;
			case 19_022:
				return 426;
			case 19_023:
				return 401;
			case 19_024:
				return 440;
			case 19_025:
				return 424;
			default:
				return sequence;
		}
	}

	/**
	 * The primary sequence takes precedence over the secondary. With neither, or with a primary
	 * that is not one of the six ids, the pose is sequence 808 at frame 0.
	 */
	static Model pose(int modelId, Model model, SequenceDefinition primary, int primaryFrame, SequenceDefinition secondary, int secondaryFrame)
	{
		int animation = 808;
		int frame = 0;
		if (primary != null)
		{
			for (int sequence = 19_020; sequence <= 19_025; sequence++)
			{
				// Matching is by identity against the definitions method1468 returns, so primary
				// must be that same instance.
				if (primary == GrandExchangeOfferUnitPriceComparator.method1468(sequence))
				{
					animation = source(sequence);
					frame = primaryFrame;
					break;
				}
			}

			// Models 16_024 and 16_025 swap 426 for 711 but keep the timing by remapping the frame
			// to the same phase of 711.
			if ((modelId == 16_024 || modelId == 16_025) && animation == 426)
			{
				frame = remap(primary, frame, GrandExchangeOfferUnitPriceComparator.method1468(711));
				animation = 711;
			}
		}
		else if (secondary != null)
		{
			NPCDefinition definition = PacketBufferNode.getNpcDefinition(1545);
			boolean matched = false;
			for (int id : new int[]{
				definition.standingAnimation,
				definition.walkingAnimation,
				definition.walkBackSequence,
				definition.walkLeftSequence,
				definition.walkRightSequence,
				definition.turnLeftSequence,
				definition.turnRightSequence
			})
			{
				// Negative ids mark absent movement sequences and are skipped.
				if (id >= 0 && secondary == GrandExchangeOfferUnitPriceComparator.method1468(id))
				{
					animation = id;
					frame = secondaryFrame;
					matched = true;
					break;
				}
			}
			// An unmatched secondary keeps sequence 808 and borrows only its progress, remapped
			// onto 808's frames.
			if (!matched)
			{
				frame = remap(secondary, secondaryFrame, GrandExchangeOfferUnitPriceComparator.method1468(animation));
			}
		}

		Motion motion = motion(animation, frame);
		if (primary != null)
		{
			SequenceDefinition sequence = GrandExchangeOfferUnitPriceComparator.method1468(animation);
			double phase = ObsidianSanctumModels.phase(sequence, frame);
			double cycle = Arrays.stream(sequence.frameLengths).sum();
			// The fade weight rises over the first 6 units of the cycle and falls over the last 8,
			// then is smoothed. With phase 0.1 of a 30-unit cycle, min(0.5, 3.375) = 0.5, and 0.5
			// * 0.5 * (3 - 1) = 0.5.
			double weight = Math.max(0.0, Math.min(1.0, Math.min(phase * cycle / 6.0, (1.0 - phase) * cycle / 8.0)));
			motion = blend(motion(808, 0), motion, weight * weight * (3.0 - 2.0 * weight));
		}
		// Model 16_023 uses bones from the opposite side, reflected across X.
		if (modelId == 16_023)
		{
			motion = mirror(motion);
		}
		boolean staticLimbs = (modelId == 16_021
			|| modelId == 16_024
			|| modelId == 16_025)
			&& animation == 711;
		// For these models under 711, the negative-side wing groups keep the idle frame.
		Motion limbMotion = staticLimbs ? motion(808, 0) : motion;

		Model result = model.method2355(true);
		// Rest pivot of the body; target is where that pivot moves once the sampled root shift is
		// added.
		double[] base = {0.0, -192.0, 0.0};
		double[] target = add(base, motion.root);

		for (int group = 0; group < result.vertexLabels.length; group++)
		{
			int[] vertices = result.vertexLabels[group];
			if (vertices == null || vertices.length == 0)
			{
				continue;
			}

			// Groups without a special case turn with bone 8 about base and are carried to target.
			Rotation rotation = motion.bone(8);
			double[] source = base;
			double[] anchor = target;
			// A side sign of -1 selects bones 20/19/27 or 33/32/48, and +1 selects 26/22/28 or
			// 36/38/47; the sign also flips the x of each joint.
			int wing = group == 12 || group == 9 || group == 10 || group == 38 || group == 33 || group == 65 ? -1
				: group == 19 || group == 16 || group == 17 || group == 42 || group == 45 || group == 66 ? 1 : 0;
			int leg = group == 30 || group == 54 || group == 52 || group == 51 ? -1
				: group == 32 || group == 60 || group == 58 || group == 57 ? 1 : 0;
			if (wing != 0)
			{
				Motion wingMotion = staticLimbs && wing < 0 ? limbMotion : motion;
				Rotation upperRotation, middleRotation, lowerRotation;
				upperRotation = wingMotion.bone(wing < 0 ? 20 : 26);
				middleRotation = wingMotion.bone(wing < 0 ? 19 : 22);
				lowerRotation = wingMotion.bone(wing < 0 ? 27 : 28);
				double[] upperJoint = {60.0 * wing, -267.0, 4.0};
				double[] middleJoint = {60.0 * wing, -196.0, 4.0};
				double[] lowerJoint = {62.0 * wing, -137.0, 1.0};
				rotation = upperRotation;
				source = upperJoint;
				// Each deeper joint's anchor adds the parent's rotation applied to the rest offset
				// between the two joints, so the segments stay attached. For wing -1, the upper
				// joint's offset from base is (-60, -75, 4), turned by bone 8.
				anchor = add(target, motion.bone(8).apply(subtract(upperJoint, base)));
				if (group == 38 || group == 42 || group == 33 || group == 45 || group == 65 || group == 66)
				{
					source = middleJoint;
					rotation = middleRotation;
					anchor = add(anchor, upperRotation.apply(subtract(middleJoint, upperJoint)));
					if (group == 33 || group == 45 || group == 65 || group == 66)
					{
						source = lowerJoint;
						rotation = lowerRotation;
						anchor = add(anchor, middleRotation.apply(subtract(lowerJoint, middleJoint)));
						if (group == 65 || group == 66)
						{
							// Groups 65 and 66 pivot at the lower joint but keep the middle
							// segment's rotation.
							rotation = middleRotation;
						}
						// Group 65 follows the body bone instead for model 16_022 or when static
						// limbs apply.
						if (group == 65 && (modelId == 16_022 || staticLimbs))
						{
							rotation = motion.bone(8);
						}
					}
				}
			}
			else if (leg != 0)
			{
				// Legs hang from bone 41 rather than bone 8, with hip, knee and ankle joints at
				// heights -168, -100 and -23.
				Rotation a = motion.bone(leg < 0 ? 33 : 36), b = motion.bone(leg < 0 ? 32 : 38), c = motion.bone(leg < 0 ? 48 : 47);
				rotation = a;
				source = new double[]{22.0 * leg, -168.0, 1.0};
				anchor = add(target, motion.bone(41).apply(subtract(new double[]{22.0 * leg, -168.0, 1.0}, base)));
				if (group == 52 || group == 58 || group == 51 || group == 57)
				{
					anchor = add(anchor, a.apply(subtract(new double[]{22.0 * leg, -100.0, 0.0}, new double[]{22.0 * leg, -168.0, 1.0})));
					source = new double[]{22.0 * leg, -100.0, 0.0};
					rotation = b;
					if (group == 51 || group == 57)
					{
						anchor = add(anchor, b.apply(subtract(new double[]{25.0 * leg, -23.0, -10.0}, new double[]{22.0 * leg, -100.0, 0.0})));
						source = new double[]{25.0 * leg, -23.0, -10.0};
						rotation = c;
					}
				}
			}
			else if (group == 5)
			{
				// Group 5 pivots at (0, -300, 0), is carried by bone 8 and turns with bone 1.
				source = new double[]{0, -300, 0};
				anchor = add(target, motion.bone(8).apply(subtract(source, base)));
				rotation = motion.bone(1);
			}
			else if (group == 27)
			{
				rotation = motion.bone(41);
			}
			// The translation makes the rest joint source land on anchor: M*source + (anchor -
			// M*source) = anchor. Every other vertex keeps its offset from that joint, rotated by
			// M.
			double[][] m = rotation.matrix;
			double tx = anchor[0] - dot(m[0], source);
			double ty = anchor[1] - dot(m[1], source);
			double tz = anchor[2] - dot(m[2], source);
			for (int vertex : vertices)
			{
				// Coordinates are read from the input model, so every group is transformed from
				// its rest position.
				double x = model.verticesX[vertex], y = model.verticesY[vertex], z = model.verticesZ[vertex];
				result.verticesX[vertex] = (int) Math.round(m[0][0] * x + m[0][1] * y + m[0][2] * z + tx);
				result.verticesY[vertex] = (int) Math.round(m[1][0] * x + m[1][1] * y + m[1][2] * z + ty);
				result.verticesZ[vertex] = (int) Math.round(m[2][0] * x + m[2][1] * y + m[2][2] * z + tz);
			}
		}

		// Groups 51 and 57, which pivot at the ankle joints, set the shift. If their highest Y is
		// 10, every vertex moves by -12 so that value becomes -2. Both labels must exist in the
		// model.
		int highest = Integer.MIN_VALUE;
		for (int group : new int[]{51, 57})
		{
			for (int vertex : result.vertexLabels[group])
			{
				highest = Math.max(highest, result.verticesY[vertex]);
			}
		}
		int settle = -2 - highest;
		for (int vertex = 0; vertex < result.verticesCount; vertex++)
		{
			result.verticesY[vertex] += settle;
		}
		result.method2397();
		return result;
	}

	/**
	 * Swaps each bone with its opposite-side partner (20/26, 19/22, 27/28, 33/36, 32/38, 48/47)
	 * and conjugates its matrix by a reflection in X, so entries in row 0 or column 0, but not
	 * both, change sign.
	 */
	private static Motion mirror(Motion source)
	{
		Motion result = new Motion();
		int[] mirrored = {1, 8, 41, 26, 22, 28, 20, 19, 27, 36, 38, 47, 33, 32, 48};
		for (int index = 0; index < BONES.length; index++)
		{
			Rotation rotation = new Rotation();
			Rotation from = source.bone(mirrored[index]);
			for (int row = 0; row < 3; row++)
			{
				for (int column = 0; column < 3; column++)
				{
					rotation.matrix[row][column] = from.matrix[row][column] * ((row == 0 ? -1 : 1) * (column == 0 ? -1 : 1));
				}
			}
			result.rotations.put(BONES[index], rotation);
		}
		// The root is cloned before x is negated, so the cached source motion stays unchanged.
		result.root = source.root.clone();
		result.root[0] = -result.root[0];
		return result;
	}

	private static double[] add(double[] left, double[] right)
	{
		return new double[]{left[0] + right[0], left[1] + right[1], left[2] + right[2]};
	}

	private static double[] subtract(double[] left, double[] right)
	{
		return new double[]{left[0] - right[0], left[1] - right[1], left[2] - right[2]};
	}

	/**
	 * Converts the progress of from into a frame of to. With to's lengths {4, 4, 4} and phase 0.5,
	 * time 6 passes frame 0 and leaves 2, giving index 1 and offset 2. The result sets the top
	 * bit, puts the clamped offset at bit 16 and the index in the low bits.
	 */
	private static int remap(SequenceDefinition from, int frame, SequenceDefinition to)
	{
		int time = (int) (ObsidianSanctumModels.phase(from, frame) * Arrays.stream(to.frameLengths).sum());
		int index = 0;
		while (index < to.frameLengths.length - 1 && time > to.frameLengths[index])
		{
			time -= to.frameLengths[index++];
		}
		return 0x80000000 | (Math.min(time, to.frameLengths[index]) << 16) | index;
	}

	private static Motion blend(Motion a, Motion b, double weight)
	{
		// At either extreme one input is returned as the same object, not a copy.
		if (weight >= 1.0)
		{
			return b;
		}
		if (weight <= 0.0)
		{
			return a;
		}

		Motion result = new Motion();
		result.root = new double[3];
		for (int axis = 0; axis < 3; axis++)
		{
			result.root[axis] = a.root[axis] + (b.root[axis] - a.root[axis]) * weight;
		}
		for (int bone : BONES)
		{
			double[][] from = a.bone(bone).matrix;
			double[][] to = b.bone(bone).matrix;
			// Only the first two columns are interpolated; the third is rebuilt afterwards.
			double[] x = new double[3], y = new double[3];
			for (int axis = 0; axis < 3; axis++)
			{
				x[axis] = from[axis][0] + (to[axis][0] - from[axis][0]) * weight;
				y[axis] = from[axis][1] + (to[axis][1] - from[axis][1]) * weight;
			}
			// Re-orthonormalizes the result: x is made unit length, z is perpendicular to x and
			// the blended y, and y = z cross x, which yields a proper rotation again.
			x = normalize(x);
			double[] z = normalize(cross(x, y));
			y = cross(z, x);
			Rotation rotation = new Rotation();
			for (int axis = 0; axis < 3; axis++)
			{
				rotation.matrix[axis][0] = x[axis];
				rotation.matrix[axis][1] = y[axis];
				rotation.matrix[axis][2] = z[axis];
			}
			result.rotations.put(bone, rotation);
		}
		return result;
	}

	private static Motion motion(int animation, int frame)
	{
		// The animation fills the upper 32 bits. Masking the frame as unsigned stops a remapped
		// frame, whose top bit is set, from sign-extending over them.
		long key = ((long) animation << 32) | (frame & 0xffff_ffffL);
		Motion cached = CACHE.get(key);
		if (cached != null)
		{
			return cached;
		}
		if (reference == null)
		{
			NPCDefinition definition = PacketBufferNode.getNpcDefinition(1545);
			ModelData[] parts = new ModelData[definition.models.length];
			for (int part = 0; part < parts.length; part++)
			{
				parts[part] = ModelData.method2823(NPCDefinition.NpcDefinition_modelArchive, definition.models[part], 0);
			}
			reference = new ModelData(parts, parts.length).method2778(64, 850, -30, -50, -30);
		}

		Model posed = GrandExchangeOfferUnitPriceComparator.method1468(animation).method4661(reference, frame, 0);
		Motion motion = new Motion();
		for (int bone : BONES)
		{
			motion.rotations.put(bone, rotation(reference, posed, reference.vertexLabels[bone]));
		}
		// The root shift is the movement of label 41's centroid between the rest and posed
		// reference, scaled by 1.8, so a 10-unit move becomes 18.
		motion.root = subtract(center(posed, reference.vertexLabels[41]), center(reference, reference.vertexLabels[41]));
		for (int axis = 0; axis < 3; axis++)
		{
			motion.root[axis] *= 1.8;
		}
		CACHE.put(key, motion);
		return motion;
	}

	/**
	 * Picks the vertex farthest from the first vertex as the primary axis, then the vertex giving
	 * the largest cross-product area as the secondary. Collinear groups (area below 1) throw. The
	 * result maps reference-frame directions onto the posed frame.
	 */
	private static Rotation rotation(Model referenceModel, Model posed, int[] vertices)
	{
		// The first vertex is the origin, so an empty group fails here.
		int origin = vertices[0];
		int primary = origin;
		int secondary = origin;
		double primaryLength = -1.0;
		double area = -1.0;
		for (int vertex : vertices)
		{
			double[] offset = subtract(vertex(referenceModel, vertex), vertex(referenceModel, origin));
			double length = dot(offset, offset);
			if (length > primaryLength)
			{
				primaryLength = length;
				primary = vertex;
			}
		}
		double[] primaryAxis = subtract(vertex(referenceModel, primary), vertex(referenceModel, origin));
		for (int vertex : vertices)
		{
			double[] normal = cross(primaryAxis, subtract(vertex(referenceModel, vertex), vertex(referenceModel, origin)));
			double candidate = dot(normal, normal);
			if (candidate > area)
			{
				area = candidate;
				secondary = vertex;
			}
		}
		if (area < 1.0)
		{
			throw new IllegalStateException("Degenerate reference bone");
		}
		double[][] before = basis(referenceModel, origin, primary, secondary);
		double[][] after = basis(posed, origin, primary, secondary);
		Rotation rotation = new Rotation();
		// R = after-transpose times before: before projects a direction onto the rest axes, and
		// the transpose of after rebuilds it along the posed axes.
		for (int row = 0; row < 3; row++)
		{
			for (int column = 0; column < 3; column++)
			{
				for (int axis = 0; axis < 3; axis++)
				{
					rotation.matrix[row][column] += after[axis][row] * before[axis][column];
				}
			}
		}
		return rotation;
	}

	/**
	 * The rows form an orthonormal frame: x along origin to primary, z normal to the plane
	 * containing secondary, and y completing it. y needs no normalizing because z and x are unit
	 * length and perpendicular.
	 */
	private static double[][] basis(Model model, int origin, int primary, int secondary)
	{
		double[] x = normalize(subtract(vertex(model, primary), vertex(model, origin)));
		double[] z = normalize(cross(x, subtract(vertex(model, secondary), vertex(model, origin))));
		double[] y = cross(z, x);
		return new double[][]{x, y, z};
	}

	private static double[] vertex(Model model, int index)
	{
		return new double[]{model.verticesX[index], model.verticesY[index], model.verticesZ[index]};
	}

	/**
	 * Arithmetic mean of the group; an empty group gives NaN.
	 */
	private static double[] center(Model model, int[] vertices)
	{
		double[] result = new double[3];
		for (int vertex : vertices)
		{
			result[0] += model.verticesX[vertex];
			result[1] += model.verticesY[vertex];
			result[2] += model.verticesZ[vertex];
		}
		for (int axis = 0; axis < 3; axis++)
		{
			result[axis] /= vertices.length;
		}
		return result;
	}

	private static double dot(double[] left, double[] right)
	{
		return left[0] * right[0] + left[1] * right[1] + left[2] * right[2];
	}

	private static double[] cross(double[] left, double[] right)
	{
		return new double[]{
			left[1] * right[2] - left[2] * right[1],
			left[2] * right[0] - left[0] * right[2],
			left[0] * right[1] - left[1] * right[0]
		};
	}

	/**
	 * A zero vector gives NaN components.
	 */
	private static double[] normalize(double[] vector)
	{
		double length = Math.sqrt(dot(vector, vector));
		return new double[]{vector[0] / length, vector[1] / length, vector[2] / length};
	}

	/**
	 * The matrix starts as zeros, not identity; apply takes a dot product with each row, so it
	 * returns matrix times vector.
	 */
	private static final class Rotation
	{
		final double[][] matrix = new double[3][3];

		double[] apply(double[] vector)
		{
			return new double[]{dot(matrix[0], vector), dot(matrix[1], vector), dot(matrix[2], vector)};
		}
	}

	private static final class Motion
	{
		final Map<Integer, Rotation> rotations = new HashMap<>();
		/**
		 * Offset added to the body pivot; bone returns null for any index not in BONES.
		 */
		double[] root;

		Rotation bone(int index)
		{
			return rotations.get(index);
		}
	}
}
