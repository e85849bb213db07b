/*
 * Holds fixed tables of attribute ids, grouped into sets, and int positions into some of those
 * sets. It has no methods and no state beyond these constants. A position constant named
 * STYLEABLE_n_INDEX_k marks slot k of the array STYLEABLE_n and means nothing against any other
 * array, because the same id often sits at different slots in different sets. Each position
 * constant is a compile-time constant, so Java copies its value into every class that uses it, and
 * renumbering one means recompiling all users. The arrays are ordinary int arrays shared by every
 * reader: final fixes only the reference, so writing an element changes it for everyone.
 */
package app.styles;

/**
 * Styleable attribute sets. Each array lists the attribute ids of one set; the
 * int constants following it are positions of attributes within that array.
 */
public abstract class StyleAttrs
{
	/**
	 * Twenty-nine ids, positions 0 to 28, with no position constants, so any slot must be read by
	 * a literal index. Ids shared with STYLEABLE_5 move: 2130969125 is at position 13 here but at
	 * position 3 there.
	 */
	public static final int[] STYLEABLE_1 = new int[] { 2130968651, 2130968658, 2130968659, 2130968908, 2130968909,
			2130968910, 2130968911, 2130968912, 2130968913, 2130968954, 2130968973, 2130968974, 2130969006, 2130969125,
			2130969133, 2130969139, 2130969140, 2130969144, 2130969163, 2130969186, 2130969316, 2130969450, 2130969500,
			2130969507, 2130969508, 2130969628, 2130969632, 2130969768, 2130969782 };

	/**
	 * A one-element set, so position 0 is its only valid slot. The same id also heads
	 * STYLEABLE_44, STYLEABLE_69 and STYLEABLE_102.
	 */
	public static final int[] STYLEABLE_2 = new int[] { 16842931 };

	/**
	 * A single id, at position 0. It also appears at position 0 of STYLEABLE_27 and at position 11
	 * of STYLEABLE_39, so a caller that needs only this id can use this one-slot set instead of a
	 * larger one.
	 */
	public static final int[] STYLEABLE_3 = new int[] { 16843071 };

	/**
	 * An empty set of length zero: looping over it does nothing, and any indexed read throws
	 * ArrayIndexOutOfBoundsException. Each new int[0] is its own object, so this array and
	 * STYLEABLE_14 are equal by content but not by ==.
	 */
	public static final int[] STYLEABLE_4 = new int[0];

	/**
	 * Six ids with no position constants. Its first two ids match positions 0 and 1 of
	 * STYLEABLE_1, but the later shared ids sit at different slots in the two sets.
	 */
	public static final int[] STYLEABLE_5 = new int[] { 2130968651, 2130968658, 2130968823, 2130969125, 2130969632,
			2130969782 };

	/**
	 * Two ids; valid positions are 0 and 1 only.
	 */
	public static final int[] STYLEABLE_6 = new int[] { 2130969033, 2130969170 };

	/**
	 * Eight ids, positions 0 to 7, with no named positions.
	 */
	public static final int[] STYLEABLE_7 = new int[] { 16842994, 2130968726, 2130968729, 2130969304, 2130969305,
			2130969446, 2130969572, 2130969580 };

	/**
	 * Six ids that are the same values in the same order as STYLEABLE_124, yet held in a separate
	 * array. Arrays.equals reports the two as equal, == does not, and writing into one leaves the
	 * other unchanged.
	 */
	public static final int[] STYLEABLE_8 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

	/**
	 * Two ids. The second, 16843161, is also at position 0 of STYLEABLE_10 and is the only entry
	 * of STYLEABLE_125.
	 */
	public static final int[] STYLEABLE_9 = new int[] { 16842960, 16843161 };

	/**
	 * Four ids, positions 0 to 3, with no position constants.
	 */
	public static final int[] STYLEABLE_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };

	/**
	 * Nine ids. Unlike most sets, every position from 0 to 8 has a named constant below. For
	 * example, STYLEABLE_11_INDEX_3 = 3 selects 2130969006.
	 */
	public static final int[] STYLEABLE_11 = new int[] { 16842964, 16843919, 16844096, 2130969006, 2130969034,
			2130969293, 2130969294, 2130969295, 2130969618 };
	/**
	 * Each constant's value equals the number at the end of its name. A reader may rely on that
	 * pattern when scanning, but the array is what gives the slot its meaning.
	 */
	public static final int STYLEABLE_11_INDEX_0 = 0;
	public static final int STYLEABLE_11_INDEX_1 = 1;
	public static final int STYLEABLE_11_INDEX_2 = 2;
	public static final int STYLEABLE_11_INDEX_3 = 3;
	public static final int STYLEABLE_11_INDEX_4 = 4;
	public static final int STYLEABLE_11_INDEX_5 = 5;
	public static final int STYLEABLE_11_INDEX_6 = 6;
	public static final int STYLEABLE_11_INDEX_7 = 7;
	public static final int STYLEABLE_11_INDEX_8 = 8;

	/**
	 * Four ids with no named positions.
	 */
	public static final int[] STYLEABLE_12 = new int[] { 2130969609, 2130969610, 2130969614, 2130969615 };

	/**
	 * Three ids, fully covered by the constants below. For example, STYLEABLE_13_INDEX_2 = 2 picks
	 * 2130969291, the last entry.
	 */
	public static final int[] STYLEABLE_13 = new int[] { 2130969289, 2130969290, 2130969291 };
	public static final int STYLEABLE_13_INDEX_0 = 0;
	public static final int STYLEABLE_13_INDEX_1 = 1;
	public static final int STYLEABLE_13_INDEX_2 = 2;

	/**
	 * A second empty set. It behaves like STYLEABLE_19: zero length, so every indexed access
	 * fails.
	 */
	public static final int[] STYLEABLE_14 = new int[0];

	/**
	 * Four ids: one leading id, then three more. There are no named positions.
	 */
	public static final int[] STYLEABLE_15 = new int[] { 16843033, 2130969598, 2130969765, 2130969766 };

	/**
	 * Four ids with the same layout as STYLEABLE_15: one leading id, then three ascending ones.
	 */
	public static final int[] STYLEABLE_16 = new int[] { 16843074, 2130969759, 2130969760, 2130969761 };

	/**
	 * Seven ids, positions 0 to 6. Its first id, 16842804, also heads STYLEABLE_18, STYLEABLE_30,
	 * STYLEABLE_87, STYLEABLE_114, STYLEABLE_115, STYLEABLE_134 and STYLEABLE_136.
	 */
	public static final int[] STYLEABLE_17 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
			16843667 };

	/**
	 * Twenty-two ids. Its last ids 2130969102, 2130969111, 2130969674 and 2130969729 also end
	 * STYLEABLE_131, but at positions 12 to 15 there against 16, 17, 20 and 21 here.
	 */
	public static final int[] STYLEABLE_18 = new int[] { 16842804, 2130968644, 2130968645, 2130968646, 2130968647,
			2130968648, 2130968986, 2130968987, 2130968988, 2130968989, 2130968991, 2130968992, 2130968993, 2130968994,
			2130969010, 2130969066, 2130969102, 2130969111, 2130969214, 2130969297, 2130969674, 2130969729 };

	/**
	 * One hundred twenty-seven ids, positions 0 to 126, in ascending order, with no position
	 * constants. Any slot here is reached only by a literal index that a maintainer must recount
	 * after editing the list.
	 */
	public static final int[] STYLEABLE_19 = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580,
			2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
			2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
			2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
			2130968609, 2130968610, 2130968615, 2130968620, 2130968621, 2130968622, 2130968623, 2130968642, 2130968699,
			2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968731, 2130968732, 2130968766, 2130968777,
			2130968836, 2130968837, 2130968838, 2130968840, 2130968841, 2130968842, 2130968843, 2130968868, 2130968870,
			2130968892, 2130968923, 2130968970, 2130968971, 2130968972, 2130968976, 2130968981, 2130968999, 2130969000,
			2130969003, 2130969004, 2130969005, 2130969139, 2130969157, 2130969300, 2130969301, 2130969302, 2130969303,
			2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
			2130969477, 2130969478, 2130969479, 2130969499, 2130969501, 2130969515, 2130969517, 2130969518, 2130969519,
			2130969544, 2130969545, 2130969546, 2130969547, 2130969590, 2130969591, 2130969639, 2130969697, 2130969699,
			2130969700, 2130969701, 2130969703, 2130969704, 2130969705, 2130969706, 2130969717, 2130969718, 2130969785,
			2130969786, 2130969788, 2130969789, 2130969836, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854,
			2130969855, 2130969856, 2130969857, 2130969858, 2130969859 };

	/**
	 * Twenty-seven ids, positions 0 to 26, with no position constants.
	 */
	public static final int[] STYLEABLE_20 = new int[] { 2130968640, 2130968652, 2130968662, 2130968663, 2130968664,
			2130968665, 2130968666, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
			2130968675, 2130968676, 2130968677, 2130968678, 2130969141, 2130969142, 2130969213, 2130969377, 2130969381,
			2130969456, 2130969458, 2130969834, 2130969835 };

	/**
	 * Ten ids with no named positions.
	 */
	public static final int[] STYLEABLE_21 = new int[] { 16843065, 2130969130, 2130969164, 2130969169, 2130969390,
			2130969564, 2130969566, 2130969797, 2130969800, 2130969807 };

	/**
	 * Seventeen ids. 2130969006 sits at position 2 here, while it is at position 12 in STYLEABLE_1
	 * and position 3 in STYLEABLE_11.
	 */
	public static final int[] STYLEABLE_22 = new int[] { 2130968619, 2130968660, 2130969006, 2130969052, 2130969053,
			2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969134, 2130969386, 2130969449, 2130969469,
			2130969471, 2130969472, 2130969529 };

	/**
	 * Five ids, positions 0 to 4.
	 */
	public static final int[] STYLEABLE_23 = new int[] { 16843072, 2130968898, 2130969180, 2130969551, 2130969559 };

	/**
	 * Twenty-four ids, positions 0 to 23, in ascending order. The constants below cover every slot
	 * except 22, which holds 2130969559, so that slot has no name.
	 */
	public static final int[] STYLEABLE_24 = new int[] { 16843039, 16843040, 16843840, 2130968660, 2130968685,
			2130968686, 2130968687, 2130968688, 2130968689, 2130968691, 2130968692, 2130968693, 2130968694, 2130969118,
			2130969324, 2130969325, 2130969326, 2130969469, 2130969471, 2130969472, 2130969476, 2130969551, 2130969559,
			2130969563 };
	/**
	 * These positions follow the array order. Inserting or removing an id above a given slot
	 * shifts every later id, and each affected constant, and every compiled user, must change
	 * together.
	 */
	public static final int STYLEABLE_24_INDEX_0 = 0;
	public static final int STYLEABLE_24_INDEX_1 = 1;
	public static final int STYLEABLE_24_INDEX_2 = 2;
	public static final int STYLEABLE_24_INDEX_3 = 3;
	public static final int STYLEABLE_24_INDEX_4 = 4;
	public static final int STYLEABLE_24_INDEX_5 = 5;
	public static final int STYLEABLE_24_INDEX_6 = 6;
	public static final int STYLEABLE_24_INDEX_7 = 7;
	public static final int STYLEABLE_24_INDEX_8 = 8;
	public static final int STYLEABLE_24_INDEX_9 = 9;
	public static final int STYLEABLE_24_INDEX_10 = 10;
	public static final int STYLEABLE_24_INDEX_11 = 11;
	public static final int STYLEABLE_24_INDEX_12 = 12;
	public static final int STYLEABLE_24_INDEX_13 = 13;
	public static final int STYLEABLE_24_INDEX_14 = 14;
	public static final int STYLEABLE_24_INDEX_15 = 15;
	public static final int STYLEABLE_24_INDEX_16 = 16;
	public static final int STYLEABLE_24_INDEX_17 = 17;
	public static final int STYLEABLE_24_INDEX_18 = 18;
	public static final int STYLEABLE_24_INDEX_19 = 19;
	public static final int STYLEABLE_24_INDEX_20 = 20;
	public static final int STYLEABLE_24_INDEX_21 = 21;
	/**
	 * Follows INDEX_21 directly. Slot 23 is 2130969563, the last entry.
	 */
	public static final int STYLEABLE_24_INDEX_23 = 23;

	/**
	 * A one-element set; position 0 is its only slot.
	 */
	public static final int[] STYLEABLE_25 = new int[] { 2130968624 };

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_26 = new int[] { 2130969514, 2130969562 };

	/**
	 * Thirteen ids. Its ids 2130968914, 2130968915, 2130968917, 2130968918 and 2130968920 also
	 * occur in STYLEABLE_117, at positions 0, 1, 3, 4 and 6 there against 8 to 12 here.
	 */
	public static final int[] STYLEABLE_27 = new int[] { 16843071, 16843072, 2130968742, 2130968743, 2130968744,
			2130968746, 2130968747, 2130968748, 2130968914, 2130968915, 2130968917, 2130968918, 2130968920 };

	/**
	 * Eleven ids, but only position 0 is named. The other ten slots, 1 to 10, need literal
	 * indexes.
	 */
	public static final int[] STYLEABLE_28 = new int[] { 2130968750, 2130968751, 2130968752, 2130968753, 2130968754,
			2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760 };
	/**
	 * STYLEABLE_28_INDEX_0 = 0 selects 2130968750.
	 */
	public static final int STYLEABLE_28_INDEX_0 = 0;

	/**
	 * Four ids, positions 0 to 3.
	 */
	public static final int[] STYLEABLE_29 = new int[] { 16843016, 2130968763, 2130968764, 2130968765 };

	/**
	 * Forty-two ids, positions 0 to 41, in ascending order. Named constants exist for every slot
	 * except 38, which holds 2130969559. As in STYLEABLE_24, that id's slot has no name.
	 */
	public static final int[] STYLEABLE_30 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
			16843237, 2130968769, 2130968770, 2130968774, 2130968775, 2130968778, 2130968779, 2130968780, 2130968782,
			2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968793, 2130968794, 2130968795,
			2130968797, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130969022,
			2130969131, 2130969145, 2130969149, 2130969531, 2130969551, 2130969559, 2130969569, 2130969719,
			2130969734 };
	/**
	 * Values run 0 to 37 and then 39 to 41. Their positions are tied to the long id list above.
	 */
	public static final int STYLEABLE_30_INDEX_0 = 0;
	public static final int STYLEABLE_30_INDEX_1 = 1;
	public static final int STYLEABLE_30_INDEX_2 = 2;
	public static final int STYLEABLE_30_INDEX_3 = 3;
	public static final int STYLEABLE_30_INDEX_4 = 4;
	public static final int STYLEABLE_30_INDEX_5 = 5;
	public static final int STYLEABLE_30_INDEX_6 = 6;
	public static final int STYLEABLE_30_INDEX_7 = 7;
	public static final int STYLEABLE_30_INDEX_8 = 8;
	public static final int STYLEABLE_30_INDEX_9 = 9;
	public static final int STYLEABLE_30_INDEX_10 = 10;
	public static final int STYLEABLE_30_INDEX_11 = 11;
	public static final int STYLEABLE_30_INDEX_12 = 12;
	public static final int STYLEABLE_30_INDEX_13 = 13;
	public static final int STYLEABLE_30_INDEX_14 = 14;
	public static final int STYLEABLE_30_INDEX_15 = 15;
	public static final int STYLEABLE_30_INDEX_16 = 16;
	public static final int STYLEABLE_30_INDEX_17 = 17;
	public static final int STYLEABLE_30_INDEX_18 = 18;
	public static final int STYLEABLE_30_INDEX_19 = 19;
	public static final int STYLEABLE_30_INDEX_20 = 20;
	public static final int STYLEABLE_30_INDEX_21 = 21;
	public static final int STYLEABLE_30_INDEX_22 = 22;
	public static final int STYLEABLE_30_INDEX_23 = 23;
	public static final int STYLEABLE_30_INDEX_24 = 24;
	public static final int STYLEABLE_30_INDEX_25 = 25;
	public static final int STYLEABLE_30_INDEX_26 = 26;
	public static final int STYLEABLE_30_INDEX_27 = 27;
	public static final int STYLEABLE_30_INDEX_28 = 28;
	public static final int STYLEABLE_30_INDEX_29 = 29;
	public static final int STYLEABLE_30_INDEX_30 = 30;
	public static final int STYLEABLE_30_INDEX_31 = 31;
	public static final int STYLEABLE_30_INDEX_32 = 32;
	public static final int STYLEABLE_30_INDEX_33 = 33;
	public static final int STYLEABLE_30_INDEX_34 = 34;
	public static final int STYLEABLE_30_INDEX_35 = 35;
	public static final int STYLEABLE_30_INDEX_36 = 36;
	public static final int STYLEABLE_30_INDEX_37 = 37;
	/**
	 * Comes right after INDEX_37. Slot 39 holds 2130969569.
	 */
	public static final int STYLEABLE_30_INDEX_39 = 39;
	public static final int STYLEABLE_30_INDEX_40 = 40;
	public static final int STYLEABLE_30_INDEX_41 = 41;

	/**
	 * Seven ids. 2130969548 and 2130969582 sit at positions 4 and 6 here but at 2 and 3 in
	 * STYLEABLE_76.
	 */
	public static final int[] STYLEABLE_31 = new int[] { 2130968768, 2130968789, 2130968790, 2130968791, 2130969548,
			2130969581, 2130969582 };

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_32 = new int[] { 2130969165, 2130969167, 2130969168 };

	/**
	 * Two ids, each with a named position below.
	 */
	public static final int[] STYLEABLE_33 = new int[] { 2130968812, 2130968815 };
	public static final int STYLEABLE_33_INDEX_0 = 0;
	public static final int STYLEABLE_33_INDEX_1 = 1;

	/**
	 * Three ids, all named. Slot 1 holds 2130969355, which is also the only entry of STYLEABLE_108
	 * at position 0 there.
	 */
	public static final int[] STYLEABLE_34 = new int[] { 2130968813, 2130969355, 2130969549 };
	public static final int STYLEABLE_34_INDEX_0 = 0;
	public static final int STYLEABLE_34_INDEX_1 = 1;
	public static final int STYLEABLE_34_INDEX_2 = 2;

	/**
	 * Twenty-four ids, every slot 0 to 23 named below. For example, STYLEABLE_35_INDEX_18 = 18
	 * selects 2130969768.
	 */
	public static final int[] STYLEABLE_35 = new int[] { 2130968827, 2130968828, 2130968829, 2130968921, 2130969036,
			2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969051, 2130969113,
			2130969380, 2130969538, 2130969540, 2130969619, 2130969768, 2130969770, 2130969771, 2130969778, 2130969781,
			2130969784 };
	public static final int STYLEABLE_35_INDEX_0 = 0;
	public static final int STYLEABLE_35_INDEX_1 = 1;
	public static final int STYLEABLE_35_INDEX_2 = 2;
	public static final int STYLEABLE_35_INDEX_3 = 3;
	public static final int STYLEABLE_35_INDEX_4 = 4;
	public static final int STYLEABLE_35_INDEX_5 = 5;
	public static final int STYLEABLE_35_INDEX_6 = 6;
	public static final int STYLEABLE_35_INDEX_7 = 7;
	public static final int STYLEABLE_35_INDEX_8 = 8;
	public static final int STYLEABLE_35_INDEX_9 = 9;
	public static final int STYLEABLE_35_INDEX_10 = 10;
	public static final int STYLEABLE_35_INDEX_11 = 11;
	public static final int STYLEABLE_35_INDEX_12 = 12;
	public static final int STYLEABLE_35_INDEX_13 = 13;
	public static final int STYLEABLE_35_INDEX_14 = 14;
	public static final int STYLEABLE_35_INDEX_15 = 15;
	public static final int STYLEABLE_35_INDEX_16 = 16;
	public static final int STYLEABLE_35_INDEX_17 = 17;
	public static final int STYLEABLE_35_INDEX_18 = 18;
	public static final int STYLEABLE_35_INDEX_19 = 19;
	public static final int STYLEABLE_35_INDEX_20 = 20;
	public static final int STYLEABLE_35_INDEX_21 = 21;
	public static final int STYLEABLE_35_INDEX_22 = 22;
	public static final int STYLEABLE_35_INDEX_23 = 23;

	/**
	 * Two ids, both named below.
	 */
	public static final int[] STYLEABLE_36 = new int[] { 2130969227, 2130969228 };
	public static final int STYLEABLE_36_INDEX_0 = 0;
	public static final int STYLEABLE_36_INDEX_1 = 1;

	/**
	 * Five ids. Its first, 16843173, also heads STYLEABLE_59 and is at position 2 of STYLEABLE_99.
	 */
	public static final int[] STYLEABLE_37 = new int[] { 16843173, 16843551, 16844359, 2130968625, 2130969209 };

	/**
	 * Four ids. 16843015 and 2130968723 lead STYLEABLE_80 too, but 2130968733 is at position 2
	 * here and at position 5 there.
	 */
	public static final int[] STYLEABLE_38 = new int[] { 16843015, 2130968723, 2130968733, 2130968734 };

	/**
	 * A long set with no position constants. It shares a run of ids from 2130969229 to 2130969284
	 * with STYLEABLE_40, STYLEABLE_42 and STYLEABLE_67. Each set drops different ids from that
	 * run, so slots do not line up between them.
	 */
	public static final int[] STYLEABLE_39 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
			16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
			16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
			16843840, 2130968629, 2130968632, 2130968680, 2130968681, 2130968682, 2130968762, 2130968903, 2130968904,
			2130968985, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
			2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969096, 2130969097, 2130969098, 2130969099,
			2130969100, 2130969121, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
			2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
			2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
			2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
			2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
			2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
			2130969282, 2130969283, 2130969284, 2130969287, 2130969292, 2130969440, 2130969441, 2130969485, 2130969492,
			2130969497, 2130969509, 2130969510, 2130969511, 2130969810, 2130969812, 2130969814, 2130969841 };

	/**
	 * Another long set with no named positions. It skips 2130969275 inside the shared run, as the
	 * other three do. That id is found at position 4 of STYLEABLE_44.
	 */
	public static final int[] STYLEABLE_40 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
			16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
			16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968680,
			2130968681, 2130968682, 2130968762, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968900,
			2130968903, 2130968904, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088,
			2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969096, 2130969097, 2130969098,
			2130969099, 2130969100, 2130969121, 2130969221, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
			2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
			2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
			2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
			2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
			2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279,
			2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969287, 2130969288, 2130969292 };

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_41 = new int[] { 2130968906, 2130969496 };

	/**
	 * Close to STYLEABLE_39, but it lacks 2130969247 and 2130969270 and adds others. Any literal
	 * index taken from STYLEABLE_39 can therefore land on a different id here.
	 */
	public static final int[] STYLEABLE_42 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
			16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
			16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
			16843702, 16843770, 16843840, 2130968629, 2130968632, 2130968680, 2130968681, 2130968682, 2130968762,
			2130968899, 2130968903, 2130968904, 2130968969, 2130968985, 2130969082, 2130969083, 2130969084, 2130969085,
			2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
			2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969121, 2130969229, 2130969230, 2130969231,
			2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
			2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969248, 2130969249, 2130969250,
			2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
			2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
			2130969269, 2130969271, 2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279,
			2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969287, 2130969292, 2130969440, 2130969441,
			2130969485, 2130969492, 2130969497, 2130969511, 2130969812, 2130969814 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_43 = new int[] { 2130969208, 2130969617 };

	/**
	 * Seven ids. It starts with the same id as STYLEABLE_2 and holds 2130969275 at position 4.
	 */
	public static final int[] STYLEABLE_44 = new int[] { 16842931, 2130969224, 2130969225, 2130969226, 2130969275,
			2130969285, 2130969286 };

	/**
	 * Eleven ids, positions 0 to 10.
	 */
	public static final int[] STYLEABLE_45 = new int[] { 2130968639, 2130968948, 2130968949, 2130968950, 2130968951,
			2130968952, 2130968953, 2130968955, 2130968956, 2130968957, 2130969388 };

	/**
	 * Eight ids with no named positions.
	 */
	public static final int[] STYLEABLE_46 = new int[] { 2130968637, 2130968638, 2130968679, 2130968835, 2130968990,
			2130969117, 2130969589, 2130969740 };

	/**
	 * A one-id set. The id 2130969006 is also found in STYLEABLE_1, STYLEABLE_11, STYLEABLE_22,
	 * STYLEABLE_48, STYLEABLE_50, STYLEABLE_75, STYLEABLE_100, STYLEABLE_102, STYLEABLE_114 and
	 * STYLEABLE_121, at a different slot in most of them.
	 */
	public static final int[] STYLEABLE_47 = new int[] { 2130969006 };

	/**
	 * Seven ids. 2130969006 is at position 1 here.
	 */
	public static final int[] STYLEABLE_48 = new int[] { 2130968826, 2130969006, 2130969044, 2130969045, 2130969131,
			2130969569, 2130969573 };

	/**
	 * Two ids, both named. Its first id is also the single entry of STYLEABLE_51.
	 */
	public static final int[] STYLEABLE_49 = new int[] { 2130968683, 2130968684 };
	public static final int STYLEABLE_49_INDEX_0 = 0;
	public static final int STYLEABLE_49_INDEX_1 = 1;

	/**
	 * Seventeen ids. Named positions cover 0 to 12 and 15 to 16. Slots 13 and 14 hold 2130969551
	 * and 2130969559 and have no constants.
	 */
	public static final int[] STYLEABLE_50 = new int[] { 16842766, 2130968660, 2130968661, 2130968698, 2130969006,
			2130969022, 2130969059, 2130969060, 2130969131, 2130969143, 2130969379, 2130969506, 2130969531, 2130969551,
			2130969559, 2130969569, 2130969829 };
	public static final int STYLEABLE_50_INDEX_0 = 0;
	public static final int STYLEABLE_50_INDEX_1 = 1;
	public static final int STYLEABLE_50_INDEX_2 = 2;
	public static final int STYLEABLE_50_INDEX_3 = 3;
	public static final int STYLEABLE_50_INDEX_4 = 4;
	public static final int STYLEABLE_50_INDEX_5 = 5;
	public static final int STYLEABLE_50_INDEX_6 = 6;
	public static final int STYLEABLE_50_INDEX_7 = 7;
	public static final int STYLEABLE_50_INDEX_8 = 8;
	public static final int STYLEABLE_50_INDEX_9 = 9;
	public static final int STYLEABLE_50_INDEX_10 = 10;
	public static final int STYLEABLE_50_INDEX_11 = 11;
	public static final int STYLEABLE_50_INDEX_12 = 12;
	/**
	 * Comes right after INDEX_12. Slot 15 is 2130969569.
	 */
	public static final int STYLEABLE_50_INDEX_15 = 15;
	public static final int STYLEABLE_50_INDEX_16 = 16;

	/**
	 * A one-id set with its single position named. The id equals position 0 of STYLEABLE_49.
	 */
	public static final int[] STYLEABLE_51 = new int[] { 2130968683 };
	public static final int STYLEABLE_51_INDEX_0 = 0;

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_52 = new int[] { 2130969197, 2130969298 };

	/**
	 * Seven ids with consecutive values from 2130969103 to 2130969109.
	 */
	public static final int[] STYLEABLE_53 = new int[] { 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
			2130969108, 2130969109 };

	/**
	 * Ten ids, positions 0 to 9.
	 */
	public static final int[] STYLEABLE_54 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969101,
			2130969110, 2130969111, 2130969112, 2130969819 };

	/**
	 * Three ids, each named below.
	 */
	public static final int[] STYLEABLE_55 = new int[] { 16843017, 16843264, 2130969115 };
	public static final int STYLEABLE_55_INDEX_0 = 0;
	public static final int STYLEABLE_55_INDEX_1 = 1;
	public static final int STYLEABLE_55_INDEX_2 = 2;

	/**
	 * Three ids. STYLEABLE_57 is this set without its middle id, so 16842961 is at position 2 here
	 * but at position 1 there.
	 */
	public static final int[] STYLEABLE_56 = new int[] { 16842755, 16842960, 16842961 };

	/**
	 * Two ids; see STYLEABLE_56 for how the shared id moves.
	 */
	public static final int[] STYLEABLE_57 = new int[] { 16842755, 16842961 };

	/**
	 * Twelve ids with no named positions.
	 */
	public static final int[] STYLEABLE_58 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
			16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_59 = new int[] { 16843173, 16844052 };

	/**
	 * Fourteen ids, positions 0 to 13.
	 */
	public static final int[] STYLEABLE_60 = new int[] { 2130968627, 2130968695, 2130968717, 2130968922, 2130968943,
			2130969158, 2130969159, 2130969160, 2130969161, 2130969467, 2130969533, 2130969534, 2130969535,
			2130969843 };

	/**
	 * Eight ids. Seven of them also occur in STYLEABLE_24 at positions 14 to 20. 2130969474, at
	 * position 6 here, does not.
	 */
	public static final int[] STYLEABLE_61 = new int[] { 2130969324, 2130969325, 2130969326, 2130969469, 2130969471,
			2130969472, 2130969474, 2130969476 };

	/**
	 * Nineteen ids with no position constants.
	 */
	public static final int[] STYLEABLE_62 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968947, 2130969116, 2130969440, 2130969442,
			2130969810, 2130969812, 2130969814 };

	/**
	 * Twenty-one ids. Positions 0 to 15 match STYLEABLE_65 id for id. From position 16 on the two
	 * differ: here 16 is 2130969845, there it is 2130969844.
	 */
	public static final int[] STYLEABLE_63 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843770, 16843840, 2130968947, 2130969116, 2130969440, 2130969442, 2130969812,
			2130969814, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849 };

	/**
	 * Twelve ids, positions 0 to 11.
	 */
	public static final int[] STYLEABLE_64 = new int[] { 2130968947, 2130968985, 2130969116, 2130969206, 2130969442,
			2130969485, 2130969487, 2130969488, 2130969489, 2130969490, 2130969583, 2130969812 };

	/**
	 * Twenty-one ids. See STYLEABLE_63 for where the two sets part.
	 */
	public static final int[] STYLEABLE_65 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843770, 16843840, 2130968947, 2130969116, 2130969440, 2130969442, 2130969812,
			2130969814, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848 };

	/**
	 * Thirteen ids with no named positions.
	 */
	public static final int[] STYLEABLE_66 = new int[] { 2130969116, 2130969442, 2130969443, 2130969444, 2130969459,
			2130969461, 2130969462, 2130969816, 2130969817, 2130969818, 2130969838, 2130969839, 2130969840 };

	/**
	 * Another long set with no position constants. Inside the run it shares with STYLEABLE_39 it
	 * lacks 2130969263, so every later shared id sits one slot earlier relative to that run.
	 */
	public static final int[] STYLEABLE_67 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
			16843002, 16843701, 16843702, 2130968680, 2130968681, 2130968682, 2130968762, 2130968903, 2130968904,
			2130969121, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
			2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
			2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
			2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969264,
			2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
			2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
			2130969284, 2130969287, 2130969292, 2130969378, 2130969383, 2130969389, 2130969393 };

	/**
	 * Nine ids, positions 0 to 8.
	 */
	public static final int[] STYLEABLE_68 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968974,
			2130968979, 2130969384, 2130969567 };

	/**
	 * Four ids. Its first id also heads STYLEABLE_2.
	 */
	public static final int[] STYLEABLE_69 = new int[] { 16842931, 16842996, 16842997, 16843137 };

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_70 = new int[] { 2130969162, 2130969166, 2130969806 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_71 = new int[] { 16843436, 16843437 };

	/**
	 * Five ids. 2130968660, the last, appears in many other sets at other positions.
	 */
	public static final int[] STYLEABLE_72 = new int[] { 2130968653, 2130968654, 2130968655, 2130968656, 2130968660 };

	/**
	 * Six ids with consecutive values from 2130969327 to 2130969332.
	 */
	public static final int[] STYLEABLE_73 = new int[] { 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
			2130969332 };

	/**
	 * Seven ids, all named below from 0 to 6.
	 */
	public static final int[] STYLEABLE_74 = new int[] { 16843296, 16843916, 2130968998, 2130969576, 2130969577,
			2130969578, 2130969579 };
	public static final int STYLEABLE_74_INDEX_0 = 0;
	public static final int STYLEABLE_74_INDEX_1 = 1;
	public static final int STYLEABLE_74_INDEX_2 = 2;
	public static final int STYLEABLE_74_INDEX_3 = 3;
	public static final int STYLEABLE_74_INDEX_4 = 4;
	public static final int STYLEABLE_74_INDEX_5 = 5;
	public static final int STYLEABLE_74_INDEX_6 = 6;

	/**
	 * Twenty-two ids. Named positions skip 17 and 18, which hold 2130969551 and 2130969559.
	 */
	public static final int[] STYLEABLE_75 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
			2130968660, 2130968661, 2130968931, 2130969006, 2130969144, 2130969146, 2130969147, 2130969148, 2130969150,
			2130969151, 2130969531, 2130969551, 2130969559, 2130969620, 2130969621, 2130969783 };
	public static final int STYLEABLE_75_INDEX_0 = 0;
	public static final int STYLEABLE_75_INDEX_1 = 1;
	public static final int STYLEABLE_75_INDEX_2 = 2;
	public static final int STYLEABLE_75_INDEX_3 = 3;
	public static final int STYLEABLE_75_INDEX_4 = 4;
	public static final int STYLEABLE_75_INDEX_5 = 5;
	public static final int STYLEABLE_75_INDEX_6 = 6;
	public static final int STYLEABLE_75_INDEX_7 = 7;
	public static final int STYLEABLE_75_INDEX_8 = 8;
	public static final int STYLEABLE_75_INDEX_9 = 9;
	public static final int STYLEABLE_75_INDEX_10 = 10;
	public static final int STYLEABLE_75_INDEX_11 = 11;
	public static final int STYLEABLE_75_INDEX_12 = 12;
	public static final int STYLEABLE_75_INDEX_13 = 13;
	public static final int STYLEABLE_75_INDEX_14 = 14;
	public static final int STYLEABLE_75_INDEX_15 = 15;
	public static final int STYLEABLE_75_INDEX_16 = 16;
	/**
	 * Follows INDEX_16. Slot 19 is 2130969620.
	 */
	public static final int STYLEABLE_75_INDEX_19 = 19;
	public static final int STYLEABLE_75_INDEX_20 = 20;
	public static final int STYLEABLE_75_INDEX_21 = 21;

	/**
	 * Four ids, all named. 2130969548 is at slot 2 and 2130969582 at slot 3 here.
	 */
	public static final int[] STYLEABLE_76 = new int[] { 16842766, 2130968767, 2130969548, 2130969582 };
	public static final int STYLEABLE_76_INDEX_0 = 0;
	public static final int STYLEABLE_76_INDEX_1 = 1;
	public static final int STYLEABLE_76_INDEX_2 = 2;
	public static final int STYLEABLE_76_INDEX_3 = 3;

	/**
	 * Eleven ids. No constant names slot 0 (16843277) or slot 6 (2130969455).
	 */
	public static final int[] STYLEABLE_77 = new int[] { 16843277, 2130968660, 2130968958, 2130968959, 2130968960,
			2130968961, 2130969455, 2130969516, 2130969860, 2130969861, 2130969862 };
	/**
	 * The named positions start at 1, not 0.
	 */
	public static final int STYLEABLE_77_INDEX_1 = 1;
	public static final int STYLEABLE_77_INDEX_2 = 2;
	public static final int STYLEABLE_77_INDEX_3 = 3;
	public static final int STYLEABLE_77_INDEX_4 = 4;
	public static final int STYLEABLE_77_INDEX_5 = 5;
	public static final int STYLEABLE_77_INDEX_7 = 7;
	public static final int STYLEABLE_77_INDEX_8 = 8;
	public static final int STYLEABLE_77_INDEX_9 = 9;
	public static final int STYLEABLE_77_INDEX_10 = 10;

	/**
	 * Ten ids, every slot named below.
	 */
	public static final int[] STYLEABLE_78 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969178,
			2130969190, 2130969191, 2130969198, 2130969199, 2130969204 };
	public static final int STYLEABLE_78_INDEX_0 = 0;
	public static final int STYLEABLE_78_INDEX_1 = 1;
	public static final int STYLEABLE_78_INDEX_2 = 2;
	public static final int STYLEABLE_78_INDEX_3 = 3;
	public static final int STYLEABLE_78_INDEX_4 = 4;
	public static final int STYLEABLE_78_INDEX_5 = 5;
	public static final int STYLEABLE_78_INDEX_6 = 6;
	public static final int STYLEABLE_78_INDEX_7 = 7;
	public static final int STYLEABLE_78_INDEX_8 = 8;
	public static final int STYLEABLE_78_INDEX_9 = 9;

	/**
	 * Thirteen ids with no position constants.
	 */
	public static final int[] STYLEABLE_79 = new int[] { 16843237, 2130968745, 2130968769, 2130968771, 2130968772,
			2130968773, 2130968774, 2130969531, 2130969551, 2130969559, 2130969611, 2130969620, 2130969621 };

	/**
	 * Eleven ids. Named positions skip slot 5, which holds 2130968733.
	 */
	public static final int[] STYLEABLE_80 = new int[] { 16843015, 2130968723, 2130968725, 2130968727, 2130968728,
			2130968733, 2130968761, 2130968776, 2130969023, 2130969030, 2130969831 };
	public static final int STYLEABLE_80_INDEX_0 = 0;
	public static final int STYLEABLE_80_INDEX_1 = 1;
	public static final int STYLEABLE_80_INDEX_2 = 2;
	public static final int STYLEABLE_80_INDEX_3 = 3;
	public static final int STYLEABLE_80_INDEX_4 = 4;
	/**
	 * Follows INDEX_4. Slot 6 is 2130968761.
	 */
	public static final int STYLEABLE_80_INDEX_6 = 6;
	public static final int STYLEABLE_80_INDEX_7 = 7;
	public static final int STYLEABLE_80_INDEX_8 = 8;
	public static final int STYLEABLE_80_INDEX_9 = 9;
	public static final int STYLEABLE_80_INDEX_10 = 10;

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_81 = new int[] { 2130969612, 2130969613 };

	/**
	 * Five ids, positions 0 to 4.
	 */
	public static final int[] STYLEABLE_82 = new int[] { 2130968975, 2130968977, 2130968978, 2130968980, 2130969215 };

	/**
	 * Two ids, both named. 2130969831 is also the last entry of STYLEABLE_80 at position 10 and
	 * the only entry of STYLEABLE_128.
	 */
	public static final int[] STYLEABLE_83 = new int[] { 2130968733, 2130969831 };
	public static final int STYLEABLE_83_INDEX_0 = 0;
	public static final int STYLEABLE_83_INDEX_1 = 1;

	/**
	 * Exactly the two ids, 2130969551 and 2130969559, whose slots go unnamed in STYLEABLE_24,
	 * STYLEABLE_30, STYLEABLE_50, STYLEABLE_75 and STYLEABLE_133. Here both are named, at 0 and 1.
	 */
	public static final int[] STYLEABLE_84 = new int[] { 2130969551, 2130969559 };
	public static final int STYLEABLE_84_INDEX_0 = 0;
	public static final int STYLEABLE_84_INDEX_1 = 1;

	/**
	 * Seven ids with no named positions.
	 */
	public static final int[] STYLEABLE_85 = new int[] { 2130969744, 2130969745, 2130969746, 2130969747, 2130969801,
			2130969802, 2130969803 };

	/**
	 * Three ids, all named. STYLEABLE_87 differs only in its first id, so the same constant values
	 * pick matching ids at slots 1 and 2.
	 */
	public static final int[] STYLEABLE_86 = new int[] { 16843958, 16844159, 2130969297 };
	public static final int STYLEABLE_86_INDEX_0 = 0;
	public static final int STYLEABLE_86_INDEX_1 = 1;
	public static final int STYLEABLE_86_INDEX_2 = 2;

	/**
	 * Three ids, all named. Slot 0 is 16842804, the one id that differs from STYLEABLE_86.
	 */
	public static final int[] STYLEABLE_87 = new int[] { 16842804, 16844159, 2130969297 };
	public static final int STYLEABLE_87_INDEX_0 = 0;
	public static final int STYLEABLE_87_INDEX_1 = 1;
	public static final int STYLEABLE_87_INDEX_2 = 2;

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_88 = new int[] { 2130968660, 2130968814, 2130969207 };

	/**
	 * Five ids, every slot 0 to 4 named below.
	 */
	public static final int[] STYLEABLE_89 = new int[] { 2130969317, 2130969319, 2130969449, 2130969629, 2130969769 };
	public static final int STYLEABLE_89_INDEX_0 = 0;
	public static final int STYLEABLE_89_INDEX_1 = 1;
	public static final int STYLEABLE_89_INDEX_2 = 2;
	public static final int STYLEABLE_89_INDEX_3 = 3;
	public static final int STYLEABLE_89_INDEX_4 = 4;

	/**
	 * Six ids, positions 0 to 5.
	 */
	public static final int[] STYLEABLE_90 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231,
			16843232 };

	/**
	 * Twenty-three ids with no named positions.
	 */
	public static final int[] STYLEABLE_91 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
			16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
			2130968626, 2130968907, 2130969150, 2130969151, 2130969457, 2130969565, 2130969791 };

	/**
	 * Nine ids, positions 0 to 8.
	 */
	public static final int[] STYLEABLE_92 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
			16843057, 2130969505, 2130969622 };

	/**
	 * Six ids with consecutive values from 2130969394 to 2130969399.
	 */
	public static final int[] STYLEABLE_93 = new int[] { 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
			2130969399 };

	/**
	 * Ten ids with no position constants.
	 */
	public static final int[] STYLEABLE_94 = new int[] { 2130968629, 2130968632, 2130968985, 2130969439, 2130969441,
			2130969485, 2130969509, 2130969510, 2130969511, 2130969812 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_95 = new int[] { 2130969460, 2130969463 };

	/**
	 * Six ids with no named positions.
	 */
	public static final int[] STYLEABLE_96 = new int[] { 2130968635, 2130968944, 2130969221, 2130969400, 2130969440,
			2130969570 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_97 = new int[] { 2130968962, 2130969222 };

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_98 = new int[] { 2130969671, 2130969672, 2130969673 };

	/**
	 * Five ids. 16843173 is at position 2 here.
	 */
	public static final int[] STYLEABLE_99 = new int[] { 16843093, 16843097, 16843173, 2130969323, 2130969551 };

	/**
	 * Sixteen ids; 2130969006 is at position 2.
	 */
	public static final int[] STYLEABLE_100 = new int[] { 2130968614, 2130968660, 2130969006, 2130969176, 2130969177,
			2130969182, 2130969183, 2130969187, 2130969188, 2130969189, 2130969201, 2130969202, 2130969203, 2130969204,
			2130969212, 2130969385 };

	/**
	 * Eight ids with no position constants.
	 */
	public static final int[] STYLEABLE_101 = new int[] { 2130969124, 2130969185, 2130969387, 2130969469, 2130969474,
			2130969476, 2130969551, 2130969559 };

	/**
	 * Thirty-six ids. Named positions leave out slot 0 (16842931) and slots 29 and 30 (2130969551
	 * and 2130969559).
	 */
	public static final int[] STYLEABLE_102 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968701,
			2130968977, 2130968978, 2130968996, 2130969006, 2130969124, 2130969177, 2130969179, 2130969181, 2130969182,
			2130969183, 2130969184, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
			2130969196, 2130969200, 2130969202, 2130969204, 2130969205, 2130969385, 2130969551, 2130969559, 2130969623,
			2130969624, 2130969625, 2130969626, 2130969792 };
	public static final int STYLEABLE_102_INDEX_1 = 1;
	public static final int STYLEABLE_102_INDEX_2 = 2;
	public static final int STYLEABLE_102_INDEX_3 = 3;
	public static final int STYLEABLE_102_INDEX_4 = 4;
	public static final int STYLEABLE_102_INDEX_5 = 5;
	public static final int STYLEABLE_102_INDEX_6 = 6;
	public static final int STYLEABLE_102_INDEX_7 = 7;
	public static final int STYLEABLE_102_INDEX_8 = 8;
	public static final int STYLEABLE_102_INDEX_9 = 9;
	public static final int STYLEABLE_102_INDEX_10 = 10;
	public static final int STYLEABLE_102_INDEX_11 = 11;
	public static final int STYLEABLE_102_INDEX_12 = 12;
	public static final int STYLEABLE_102_INDEX_13 = 13;
	public static final int STYLEABLE_102_INDEX_14 = 14;
	public static final int STYLEABLE_102_INDEX_15 = 15;
	public static final int STYLEABLE_102_INDEX_16 = 16;
	public static final int STYLEABLE_102_INDEX_17 = 17;
	public static final int STYLEABLE_102_INDEX_18 = 18;
	public static final int STYLEABLE_102_INDEX_19 = 19;
	public static final int STYLEABLE_102_INDEX_20 = 20;
	public static final int STYLEABLE_102_INDEX_21 = 21;
	public static final int STYLEABLE_102_INDEX_22 = 22;
	public static final int STYLEABLE_102_INDEX_23 = 23;
	public static final int STYLEABLE_102_INDEX_24 = 24;
	public static final int STYLEABLE_102_INDEX_25 = 25;
	public static final int STYLEABLE_102_INDEX_26 = 26;
	public static final int STYLEABLE_102_INDEX_27 = 27;
	public static final int STYLEABLE_102_INDEX_28 = 28;
	/**
	 * Follows INDEX_28. Slot 31 is 2130969623.
	 */
	public static final int STYLEABLE_102_INDEX_31 = 31;
	public static final int STYLEABLE_102_INDEX_32 = 32;
	public static final int STYLEABLE_102_INDEX_33 = 33;
	public static final int STYLEABLE_102_INDEX_34 = 34;
	public static final int STYLEABLE_102_INDEX_35 = 35;

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_103 = new int[] { 2130968811, 2130969670 };

	/**
	 * Nineteen ids, positions 0 to 18.
	 */
	public static final int[] STYLEABLE_104 = new int[] { 2130968641, 2130968982, 2130968983, 2130968984, 2130969296,
			2130969374, 2130969382, 2130969445, 2130969453, 2130969465, 2130969532, 2130969593, 2130969594, 2130969595,
			2130969596, 2130969597, 2130969793, 2130969794, 2130969795 };

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_105 = new int[] { 16843126, 16843465, 2130969466 };

	/**
	 * One id, at position 0.
	 */
	public static final int[] STYLEABLE_106 = new int[] { 2130969608 };

	/**
	 * Five ids. Every one of them also occurs in STYLEABLE_39, spread over positions 2, 13 and
	 * beyond there.
	 */
	public static final int[] STYLEABLE_107 = new int[] { 16842972, 16843551, 2130969263, 2130969440, 2130969841 };

	/**
	 * A one-id set with its position named. Its id is slot 1 of STYLEABLE_34.
	 */
	public static final int[] STYLEABLE_108 = new int[] { 2130969355 };
	public static final int STYLEABLE_108_INDEX_0 = 0;

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_109 = new int[] { 2130969391, 2130969833 };

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] STYLEABLE_110 = new int[] { 2130969468, 2130969475 };

	/**
	 * Twelve ids, but only slot 0 is named; STYLEABLE_111_INDEX_0 selects 16842948.
	 */
	public static final int[] STYLEABLE_111 = new int[] { 16842948, 16842987, 16842993, 2130969061, 2130969062,
			2130969063, 2130969064, 2130969065, 2130969223, 2130969530, 2130969588, 2130969599 };
	public static final int STYLEABLE_111_INDEX_0 = 0;

	/**
	 * A single id, with position 0 named.
	 */
	public static final int[] STYLEABLE_112 = new int[] { 2130969171 };
	public static final int STYLEABLE_112_INDEX_0 = 0;

	/**
	 * A single id, with position 0 named.
	 */
	public static final int[] STYLEABLE_113 = new int[] { 2130968690 };
	public static final int STYLEABLE_113_INDEX_0 = 0;

	/**
	 * Thirteen ids. 2130969006 is at position 6.
	 */
	public static final int[] STYLEABLE_114 = new int[] { 16842804, 16843087, 16843088, 2130968660, 2130968963,
			2130968965, 2130969006, 2130969114, 2130969132, 2130969449, 2130969620, 2130969621, 2130969767 };

	/**
	 * Twenty-nine ids with no position constants.
	 */
	public static final int[] STYLEABLE_115 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
			16843364, 2130968630, 2130968631, 2130968643, 2130968650, 2130968660, 2130968816, 2130968897, 2130968964,
			2130969120, 2130969124, 2130969132, 2130969152, 2130969220, 2130969512, 2130969513, 2130969541, 2130969542,
			2130969543, 2130969627, 2130969636, 2130969830, 2130969842 };

	/**
	 * Ten ids, every slot 0 to 9 named. The values jump from 2130968930 to 2130968932, so slot 5
	 * holds 2130968932.
	 */
	public static final int[] STYLEABLE_116 = new int[] { 2130968926, 2130968927, 2130968928, 2130968929, 2130968930,
			2130968932, 2130968933, 2130968934, 2130968935, 2130968936 };
	public static final int STYLEABLE_116_INDEX_0 = 0;
	public static final int STYLEABLE_116_INDEX_1 = 1;
	public static final int STYLEABLE_116_INDEX_2 = 2;
	public static final int STYLEABLE_116_INDEX_3 = 3;
	public static final int STYLEABLE_116_INDEX_4 = 4;
	public static final int STYLEABLE_116_INDEX_5 = 5;
	public static final int STYLEABLE_116_INDEX_6 = 6;
	public static final int STYLEABLE_116_INDEX_7 = 7;
	public static final int STYLEABLE_116_INDEX_8 = 8;
	public static final int STYLEABLE_116_INDEX_9 = 9;

	/**
	 * Eleven ids. Its first seven run from 2130968914 to 2130968920 without gaps.
	 */
	public static final int[] STYLEABLE_117 = new int[] { 2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
			2130968919, 2130968920, 2130969551, 2130969559, 2130969620, 2130969621 };

	/**
	 * Eight ids. Only slots 2 to 6 are named; slots 0, 1 and 7 need literal indexes.
	 */
	public static final int[] STYLEABLE_118 = new int[] { 16843039, 16843040, 16843840, 2130968660, 2130968685,
			2130968925, 2130969551, 2130969559 };
	public static final int STYLEABLE_118_INDEX_2 = 2;
	public static final int STYLEABLE_118_INDEX_3 = 3;
	public static final int STYLEABLE_118_INDEX_4 = 4;
	public static final int STYLEABLE_118_INDEX_5 = 5;
	public static final int STYLEABLE_118_INDEX_6 = 6;

	/**
	 * Thirty ids with no named positions.
	 */
	public static final int[] STYLEABLE_119 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969122,
			2130969123, 2130969210, 2130969211, 2130969392, 2130969741, 2130969742, 2130969743, 2130969748, 2130969749,
			2130969750, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969762, 2130969763, 2130969764,
			2130969797, 2130969798, 2130969799, 2130969804, 2130969805, 2130969806 };

	/**
	 * Three ids, positions 0 to 2.
	 */
	public static final int[] STYLEABLE_120 = new int[] { 2130969585, 2130969586, 2130969587 };

	/**
	 * Ten ids, every slot named below. For example, STYLEABLE_121_INDEX_6 selects 2130969006.
	 */
	public static final int[] STYLEABLE_121 = new int[] { 16843039, 2130968612, 2130968633, 2130968657, 2130968660,
			2130968661, 2130969006, 2130969375, 2130969551, 2130969559 };
	public static final int STYLEABLE_121_INDEX_0 = 0;
	public static final int STYLEABLE_121_INDEX_1 = 1;
	public static final int STYLEABLE_121_INDEX_2 = 2;
	public static final int STYLEABLE_121_INDEX_3 = 3;
	public static final int STYLEABLE_121_INDEX_4 = 4;
	public static final int STYLEABLE_121_INDEX_5 = 5;
	public static final int STYLEABLE_121_INDEX_6 = 6;
	public static final int STYLEABLE_121_INDEX_7 = 7;
	public static final int STYLEABLE_121_INDEX_8 = 8;
	public static final int STYLEABLE_121_INDEX_9 = 9;

	/**
	 * Five ids with no named positions.
	 */
	public static final int[] STYLEABLE_122 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969500 };

	/**
	 * Two ids, positions 0 and 1.
	 */
	public static final int[] STYLEABLE_123 = new int[] { 16842960, 2130968905 };

	/**
	 * Same six ids, in the same order, as STYLEABLE_8, but a distinct array object.
	 */
	public static final int[] STYLEABLE_124 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532,
			16843533 };

	/**
	 * A one-id set holding the id also found at position 1 of STYLEABLE_9.
	 */
	public static final int[] STYLEABLE_125 = new int[] { 16843161 };

	/**
	 * One id, at position 0.
	 */
	public static final int[] STYLEABLE_126 = new int[] { 2130968966 };

	/**
	 * Fourteen ids with no named positions.
	 */
	public static final int[] STYLEABLE_127 = new int[] { 16843044, 16843045, 16843074, 2130969571, 2130969592,
			2130969637, 2130969638, 2130969640, 2130969751, 2130969752, 2130969753, 2130969796, 2130969808,
			2130969809 };

	/**
	 * A one-id set whose id also ends STYLEABLE_80.
	 */
	public static final int[] STYLEABLE_128 = new int[] { 2130969831 };

	/**
	 * Three ids, positions 0 to 2.
	 */
	public static final int[] STYLEABLE_129 = new int[] { 16842754, 16842994, 16843087 };

	/**
	 * Twenty-seven ids with no position constants.
	 */
	public static final int[] STYLEABLE_130 = new int[] { 2130969641, 2130969642, 2130969643, 2130969644, 2130969645,
			2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654,
			2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969664,
			2130969665, 2130969667, 2130969668, 2130969669 };

	/**
	 * Sixteen ids. Named positions skip slots 11, 13 and 15, which hold 16844165, 2130969111 and
	 * 2130969729.
	 */
	public static final int[] STYLEABLE_131 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
			16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969102, 2130969111, 2130969674,
			2130969729 };
	public static final int STYLEABLE_131_INDEX_0 = 0;
	public static final int STYLEABLE_131_INDEX_1 = 1;
	public static final int STYLEABLE_131_INDEX_2 = 2;
	public static final int STYLEABLE_131_INDEX_3 = 3;
	public static final int STYLEABLE_131_INDEX_4 = 4;
	public static final int STYLEABLE_131_INDEX_5 = 5;
	public static final int STYLEABLE_131_INDEX_6 = 6;
	public static final int STYLEABLE_131_INDEX_7 = 7;
	public static final int STYLEABLE_131_INDEX_8 = 8;
	public static final int STYLEABLE_131_INDEX_9 = 9;
	public static final int STYLEABLE_131_INDEX_10 = 10;
	/**
	 * Follows INDEX_10. Slot 12 is 2130969102.
	 */
	public static final int STYLEABLE_131_INDEX_12 = 12;
	public static final int STYLEABLE_131_INDEX_14 = 14;

	/**
	 * A single id, with position 0 named.
	 */
	public static final int[] STYLEABLE_132 = new int[] { 2130969724 };
	public static final int STYLEABLE_132_INDEX_0 = 0;

	/**
	 * Seventy-four ids, positions 0 to 73, in ascending order. Every slot is named except 62 and
	 * 63, which hold 2130969551 and 2130969559.
	 */
	public static final int[] STYLEABLE_133 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
			16843098, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713,
			2130968714, 2130968715, 2130968716, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942,
			2130968945, 2130968946, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
			2130969019, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969031, 2130969032,
			2130969035, 2130969126, 2130969127, 2130969128, 2130969129, 2130969135, 2130969136, 2130969137, 2130969138,
			2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969493, 2130969494, 2130969495, 2130969502,
			2130969503, 2130969504, 2130969551, 2130969559, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605,
			2130969606, 2130969607, 2130969633, 2130969634, 2130969635 };
	public static final int STYLEABLE_133_INDEX_0 = 0;
	public static final int STYLEABLE_133_INDEX_1 = 1;
	public static final int STYLEABLE_133_INDEX_2 = 2;
	public static final int STYLEABLE_133_INDEX_3 = 3;
	public static final int STYLEABLE_133_INDEX_4 = 4;
	public static final int STYLEABLE_133_INDEX_5 = 5;
	public static final int STYLEABLE_133_INDEX_6 = 6;
	public static final int STYLEABLE_133_INDEX_7 = 7;
	public static final int STYLEABLE_133_INDEX_8 = 8;
	public static final int STYLEABLE_133_INDEX_9 = 9;
	public static final int STYLEABLE_133_INDEX_10 = 10;
	public static final int STYLEABLE_133_INDEX_11 = 11;
	public static final int STYLEABLE_133_INDEX_12 = 12;
	public static final int STYLEABLE_133_INDEX_13 = 13;
	public static final int STYLEABLE_133_INDEX_14 = 14;
	public static final int STYLEABLE_133_INDEX_15 = 15;
	public static final int STYLEABLE_133_INDEX_16 = 16;
	public static final int STYLEABLE_133_INDEX_17 = 17;
	public static final int STYLEABLE_133_INDEX_18 = 18;
	public static final int STYLEABLE_133_INDEX_19 = 19;
	public static final int STYLEABLE_133_INDEX_20 = 20;
	public static final int STYLEABLE_133_INDEX_21 = 21;
	public static final int STYLEABLE_133_INDEX_22 = 22;
	public static final int STYLEABLE_133_INDEX_23 = 23;
	public static final int STYLEABLE_133_INDEX_24 = 24;
	public static final int STYLEABLE_133_INDEX_25 = 25;
	public static final int STYLEABLE_133_INDEX_26 = 26;
	public static final int STYLEABLE_133_INDEX_27 = 27;
	public static final int STYLEABLE_133_INDEX_28 = 28;
	public static final int STYLEABLE_133_INDEX_29 = 29;
	public static final int STYLEABLE_133_INDEX_30 = 30;
	public static final int STYLEABLE_133_INDEX_31 = 31;
	public static final int STYLEABLE_133_INDEX_32 = 32;
	public static final int STYLEABLE_133_INDEX_33 = 33;
	public static final int STYLEABLE_133_INDEX_34 = 34;
	public static final int STYLEABLE_133_INDEX_35 = 35;
	public static final int STYLEABLE_133_INDEX_36 = 36;
	public static final int STYLEABLE_133_INDEX_37 = 37;
	public static final int STYLEABLE_133_INDEX_38 = 38;
	public static final int STYLEABLE_133_INDEX_39 = 39;
	public static final int STYLEABLE_133_INDEX_40 = 40;
	public static final int STYLEABLE_133_INDEX_41 = 41;
	public static final int STYLEABLE_133_INDEX_42 = 42;
	public static final int STYLEABLE_133_INDEX_43 = 43;
	public static final int STYLEABLE_133_INDEX_44 = 44;
	public static final int STYLEABLE_133_INDEX_45 = 45;
	public static final int STYLEABLE_133_INDEX_46 = 46;
	public static final int STYLEABLE_133_INDEX_47 = 47;
	public static final int STYLEABLE_133_INDEX_48 = 48;
	public static final int STYLEABLE_133_INDEX_49 = 49;
	public static final int STYLEABLE_133_INDEX_50 = 50;
	public static final int STYLEABLE_133_INDEX_51 = 51;
	public static final int STYLEABLE_133_INDEX_52 = 52;
	public static final int STYLEABLE_133_INDEX_53 = 53;
	public static final int STYLEABLE_133_INDEX_54 = 54;
	public static final int STYLEABLE_133_INDEX_55 = 55;
	public static final int STYLEABLE_133_INDEX_56 = 56;
	public static final int STYLEABLE_133_INDEX_57 = 57;
	public static final int STYLEABLE_133_INDEX_58 = 58;
	public static final int STYLEABLE_133_INDEX_59 = 59;
	public static final int STYLEABLE_133_INDEX_60 = 60;
	public static final int STYLEABLE_133_INDEX_61 = 61;
	/**
	 * Follows INDEX_61. Slot 64 is 2130969601.
	 */
	public static final int STYLEABLE_133_INDEX_64 = 64;
	public static final int STYLEABLE_133_INDEX_65 = 65;
	public static final int STYLEABLE_133_INDEX_66 = 66;
	public static final int STYLEABLE_133_INDEX_67 = 67;
	public static final int STYLEABLE_133_INDEX_68 = 68;
	public static final int STYLEABLE_133_INDEX_69 = 69;
	public static final int STYLEABLE_133_INDEX_70 = 70;
	public static final int STYLEABLE_133_INDEX_71 = 71;
	public static final int STYLEABLE_133_INDEX_72 = 72;
	public static final int STYLEABLE_133_INDEX_73 = 73;

	/**
	 * Three ids, all named. Slot 0 is 16842804.
	 */
	public static final int[] STYLEABLE_134 = new int[] { 16842804, 2130969020, 2130969021 };
	public static final int STYLEABLE_134_INDEX_0 = 0;
	public static final int STYLEABLE_134_INDEX_1 = 1;
	public static final int STYLEABLE_134_INDEX_2 = 2;

	/**
	 * Thirty ids. 2130968908 to 2130968913 sit at positions 5 to 10 here but at 3 to 8 in
	 * STYLEABLE_1.
	 */
	public static final int[] STYLEABLE_135 = new int[] { 16842927, 16843072, 2130968724, 2130968824, 2130968825,
			2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969316, 2130969318, 2130969376,
			2130969385, 2130969447, 2130969448, 2130969500, 2130969628, 2130969630, 2130969631, 2130969768, 2130969772,
			2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969779, 2130969780 };

	/**
	 * Nine ids with no named positions.
	 */
	public static final int[] STYLEABLE_136 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
			16843087, 2130968660, 2130969568 };

	/**
	 * Twelve ids, positions 0 to 11.
	 */
	public static final int[] STYLEABLE_137 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
			16843558, 16843559, 16843560, 16843770, 16843840, 2130969810 };

	/**
	 * Eleven ids with no position constants.
	 */
	public static final int[] STYLEABLE_138 = new int[] { 16842960, 2130968649, 2130968901, 2130968902, 2130969001,
			2130969222, 2130969437, 2130969485, 2130969600, 2130969811, 2130969813 };

	/**
	 * Five ids. Its first id is also the second entry of STYLEABLE_123.
	 */
	public static final int[] STYLEABLE_139 = new int[] { 2130968905, 2130969525, 2130969526, 2130969527,
			2130969528 };

	/**
	 * Five ids, positions 0 to 4.
	 */
	public static final int[] STYLEABLE_140 = new int[] { 16842752, 16842970, 2130969470, 2130969473, 2130969739 };

	/**
	 * Three ids. The same ids are at positions 0, 6 and 7 of STYLEABLE_75.
	 */
	public static final int[] STYLEABLE_141 = new int[] { 16842964, 2130968660, 2130968661 };

	/**
	 * One id, at position 0. 16842948 also heads STYLEABLE_39 and STYLEABLE_111.
	 */
	public static final int[] STYLEABLE_142 = new int[] { 16842948 };

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] STYLEABLE_143 = new int[] { 16842960, 16842994, 16842995 };
}
