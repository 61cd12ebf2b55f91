/*
 * Holds two kinds of fixed numbers: named int constants with small values, and int arrays of large
 * ids. Nothing here computes, looks anything up or changes after class initialization. The int
 * constants are compile-time constants, so a compiler copies their values into each class that
 * uses them. The arrays are built once when the class initializes and are shared by reference.
 * Many constants repeat the same value, several arrays repeat the same entries, and every array is
 * kept in strictly ascending order.
 */
package app.resources2;

/**
 * All members are static, so the class keeps no per-instance state, and being final it cannot be
 * subclassed.
 */
public final class ResourceIds {

    /**
     * These constants are compile-time constants, so changing one only reaches classes compiled
     * against the new value; every class that uses it must be recompiled. Values are not unique:
     * indexA, indexA2, indexR and indexW are all 2.
     */
    public static final int indexA = 2;
    public static final int indexA0 = 1;
    /**
     * Every suffix-1 constant from indexA1 through indexS1 goes up by exactly one, from 4 to 22.
     * Inserting or removing an entry in that run shifts nothing automatically, so each later
     * literal has to be edited by hand to keep the run unbroken.
     */
    public static final int indexA1 = 4;
    public static final int indexA2 = 2;
    public static final int indexB = 3;
    /**
     * indexB0 stands apart at 86, while indexC0 through indexM0 form a run of consecutive values
     * from 116 to 126.
     */
    public static final int indexB0 = 86;
    public static final int indexB1 = 5;
    public static final int indexB2 = 3;
    /**
     * indexB3, indexC3 and indexD3 count 0, 1, 2, and indexF2, indexG2, indexH2 and indexI2 later
     * count 0 to 3.
     */
    public static final int indexB3 = 0;
    public static final int indexC = 4;
    public static final int indexC0 = 116;
    public static final int indexC1 = 6;
    public static final int indexC2 = 4;
    public static final int indexC3 = 1;
    public static final int indexD = 5;
    public static final int indexD0 = 117;
    public static final int indexD1 = 7;
    public static final int indexD3 = 2;
    public static final int indexE0 = 118;
    public static final int indexE1 = 8;
    public static final int indexF0 = 119;
    public static final int indexF1 = 9;
    public static final int indexF2 = 0;
    /**
     * The plain-letter series starts over here: indexA through indexD run 2 to 5, and indexG
     * through indexN run 0 to 7.
     */
    public static final int indexG = 0;
    public static final int indexG0 = 120;
    public static final int indexG1 = 10;
    public static final int indexG2 = 1;
    public static final int indexH = 1;
    public static final int indexH0 = 121;
    public static final int indexH1 = 11;
    public static final int indexH2 = 2;
    public static final int indexI = 2;
    public static final int indexI0 = 122;
    public static final int indexI1 = 12;
    public static final int indexI2 = 3;
    public static final int indexJ = 3;
    public static final int indexJ0 = 123;
    public static final int indexJ1 = 13;
    /**
     * The suffix-2 series jumps from 3 at indexI2 to 10 at indexJ2, then climbs by one to 15 at
     * indexO2.
     */
    public static final int indexJ2 = 10;
    public static final int indexK = 4;
    public static final int indexK0 = 124;
    public static final int indexK1 = 14;
    public static final int indexK2 = 11;
    public static final int indexL = 5;
    public static final int indexL0 = 125;
    public static final int indexL1 = 15;
    public static final int indexL2 = 12;
    public static final int indexM = 6;
    public static final int indexM0 = 126;
    public static final int indexM1 = 16;
    public static final int indexM2 = 13;
    public static final int indexN = 7;
    public static final int indexN1 = 17;
    public static final int indexN2 = 14;
    /**
     * indexO0, indexQ0 and indexV0 each start a fresh count at 0, and indexQ0 through indexT0 and
     * indexV0 through indexY0 each run 0 to 3.
     */
    public static final int indexO0 = 0;
    public static final int indexO1 = 18;
    public static final int indexO2 = 15;
    public static final int indexP1 = 19;
    /**
     * indexQ through indexS take 1 to 3, and indexU through indexX take 0 to 3, so the
     * plain-letter values restart several times.
     */
    public static final int indexQ = 1;
    public static final int indexQ0 = 0;
    public static final int indexQ1 = 20;
    /**
     * indexQ2 begins yet another suffix-2 run that reaches 10 at indexZ2, with indexR2 at 2 and no
     * entry for 1.
     */
    public static final int indexQ2 = 0;
    public static final int indexR = 2;
    public static final int indexR0 = 1;
    public static final int indexR1 = 21;
    public static final int indexR2 = 2;
    public static final int indexS = 3;
    public static final int indexS0 = 2;
    public static final int indexS1 = 22;
    public static final int indexS2 = 3;
    public static final int indexT0 = 3;
    public static final int indexT2 = 4;
    /**
     * Repeated values matter when constants are used as switch labels: two labels with the same
     * value in one switch fail to compile, as indexU and indexZ (both 0) would.
     */
    public static final int indexU = 0;
    public static final int indexU1 = 1;
    public static final int indexU2 = 5;
    public static final int indexV = 1;
    public static final int indexV0 = 0;
    public static final int indexV1 = 5;
    public static final int indexV2 = 6;
    public static final int indexW = 2;
    public static final int indexW0 = 1;
    public static final int indexW1 = 7;
    public static final int indexW2 = 7;
    public static final int indexX = 3;
    public static final int indexX0 = 2;
    public static final int indexX1 = 8;
    public static final int indexX2 = 8;
    public static final int indexY0 = 3;
    public static final int indexY2 = 9;
    public static final int indexZ = 0;
    public static final int indexZ1 = 0;
    public static final int indexZ2 = 10;
    public static final int indexLowerA0 = 1;
    public static final int indexLowerA2 = 2;
    /**
     * indexLowerA3 starts a run that climbs by one through indexLowerS3, from 11 to 29.
     */
    public static final int indexLowerA3 = 11;
    /**
     * indexLowerB through indexLowerE count 0 to 3. The series then skips values: 7 at
     * indexLowerF, 9 at indexLowerG, and later 17 at indexLowerM and 20 at indexLowerN.
     */
    public static final int indexLowerB = 0;
    public static final int indexLowerB0 = 2;
    public static final int indexLowerB1 = 0;
    public static final int indexLowerB3 = 12;
    public static final int indexLowerC = 1;
    public static final int indexLowerC0 = 3;
    public static final int indexLowerC1 = 1;
    public static final int indexLowerC3 = 13;
    public static final int indexLowerD = 2;
    public static final int indexLowerD0 = 4;
    public static final int indexLowerD1 = 2;
    /**
     * indexLowerD2 starts at 0. After indexLowerG2 restarts at 0, the lower suffix-2 series climbs
     * by one from indexLowerH2 through indexLowerW2, ending at 16.
     */
    public static final int indexLowerD2 = 0;
    public static final int indexLowerD3 = 14;
    public static final int indexLowerE = 3;
    public static final int indexLowerE0 = 5;
    public static final int indexLowerE1 = 3;
    public static final int indexLowerE2 = 1;
    public static final int indexLowerE3 = 15;
    /**
     * indexLowerF0 is 6, ending the run that began at indexLowerA0 = 1. indexLowerH0 then restarts
     * at 1.
     */
    public static final int indexLowerF = 7;
    public static final int indexLowerF0 = 6;
    public static final int indexLowerF1 = 4;
    public static final int indexLowerF3 = 16;
    public static final int indexLowerG = 9;
    public static final int indexLowerG1 = 5;
    public static final int indexLowerG2 = 0;
    public static final int indexLowerG3 = 17;
    public static final int indexLowerH = 10;
    /**
     * From indexLowerH0 the lower suffix-0 series counts up to 15 at indexLowerV0, then jumps to
     * 18 and 19 at indexLowerW0 and indexLowerX0.
     */
    public static final int indexLowerH0 = 1;
    public static final int indexLowerH1 = 6;
    public static final int indexLowerH2 = 1;
    public static final int indexLowerH3 = 18;
    public static final int indexLowerI = 12;
    public static final int indexLowerI0 = 2;
    public static final int indexLowerI1 = 7;
    public static final int indexLowerI2 = 2;
    public static final int indexLowerI3 = 19;
    public static final int indexLowerJ = 13;
    public static final int indexLowerJ0 = 3;
    public static final int indexLowerJ1 = 8;
    public static final int indexLowerJ2 = 3;
    public static final int indexLowerJ3 = 20;
    public static final int indexLowerK = 14;
    public static final int indexLowerK0 = 4;
    public static final int indexLowerK2 = 4;
    public static final int indexLowerK3 = 21;
    public static final int indexLowerL = 15;
    public static final int indexLowerL0 = 5;
    public static final int indexLowerL2 = 5;
    public static final int indexLowerL3 = 22;
    public static final int indexLowerM = 17;
    public static final int indexLowerM0 = 6;
    /**
     * indexLowerM1 restarts the lower suffix-1 count at 0, running to 5 at indexLowerU1.
     * indexLowerW1 then restarts it at 0 again, ending at 3 on indexLowerZ1.
     */
    public static final int indexLowerM1 = 0;
    public static final int indexLowerM2 = 6;
    public static final int indexLowerM3 = 23;
    public static final int indexLowerN = 20;
    public static final int indexLowerN0 = 7;
    public static final int indexLowerN1 = 1;
    public static final int indexLowerN2 = 7;
    public static final int indexLowerN3 = 24;
    public static final int indexLowerO = 22;
    public static final int indexLowerO0 = 8;
    public static final int indexLowerO2 = 8;
    public static final int indexLowerO3 = 25;
    public static final int indexLowerP = 25;
    public static final int indexLowerP0 = 9;
    public static final int indexLowerP1 = 0;
    public static final int indexLowerP2 = 9;
    public static final int indexLowerP3 = 26;
    public static final int indexLowerQ = 26;
    public static final int indexLowerQ0 = 10;
    public static final int indexLowerQ1 = 1;
    public static final int indexLowerQ2 = 10;
    public static final int indexLowerQ3 = 27;
    public static final int indexLowerR = 27;
    public static final int indexLowerR0 = 11;
    public static final int indexLowerR1 = 2;
    public static final int indexLowerR2 = 11;
    public static final int indexLowerR3 = 28;
    public static final int indexLowerS = 28;
    public static final int indexLowerS0 = 12;
    public static final int indexLowerS1 = 3;
    public static final int indexLowerS2 = 12;
    public static final int indexLowerS3 = 29;
    public static final int indexLowerT0 = 13;
    public static final int indexLowerT1 = 4;
    public static final int indexLowerT2 = 13;
    /**
     * After indexLowerS, the plain lower-letter constants indexLowerU, indexLowerW and indexLowerZ
     * are all 0.
     */
    public static final int indexLowerU = 0;
    public static final int indexLowerU0 = 14;
    public static final int indexLowerU1 = 5;
    public static final int indexLowerU2 = 14;
    /**
     * indexLowerU3 drops back to 0 after the run ending at 29, and indexLowerV3 is 4. indexLowerX3
     * through indexLowerZ3 then count 0 to 2.
     */
    public static final int indexLowerU3 = 0;
    public static final int indexLowerV0 = 15;
    public static final int indexLowerV2 = 15;
    public static final int indexLowerV3 = 4;
    public static final int indexLowerW = 0;
    public static final int indexLowerW0 = 18;
    public static final int indexLowerW1 = 0;
    public static final int indexLowerW2 = 16;
    public static final int indexLowerX0 = 19;
    public static final int indexLowerX1 = 1;
    public static final int indexLowerX3 = 0;
    public static final int indexLowerY1 = 2;
    public static final int indexLowerY2 = 0;
    public static final int indexLowerY3 = 1;
    public static final int indexLowerZ = 0;
    public static final int indexLowerZ0 = 0;
    public static final int indexLowerZ1 = 3;
    public static final int indexLowerZ2 = 1;
    public static final int indexLowerZ3 = 2;

    // Attribute id arrays
    public static final int[] themeAttrs = new int[] { 2130968647, 2130968654, 2130968655, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968997, 2130969018, 2130969019, 2130969105, 2130969240, 2130969247, 2130969254, 2130969255, 2130969260, 2130969279, 2130969300, 2130969437, 2130969569, 2130969622, 2130969629, 2130969630, 2130969775, 2130969779, 2130969906, 2130969919 };

    /**
     * Unlike the int constants above, each array is a real object built once at class
     * initialization and shared by reference. Every array here, themeAttrs included, is strictly
     * ascending with no repeats, which Arrays.binarySearch needs to return correct results. This
     * single entry is also the first entry of fontAttrs.
     */
    public static final int[] layoutAttrs = new int[] { 16842931 };

    public static final int[] paddingAttrs = new int[] { 16843071 };
    /**
     * A zero-length array, so any loop over it runs zero times and lookups in it find nothing.
     */
    public static final int[] emptyAttrs = new int[] {};

    /**
     * Shares its first two entries with themeAttrs, and its last two entries also appear in
     * themeAttrs.
     */
    public static final int[] colorAttrs = new int[] { 2130968647, 2130968654, 2130968866, 2130969240, 2130969779, 2130969919 };

    public static final int[] toolbarAttrs = new int[] { 2130969128, 2130969285 };

    /**
     * Each array that mixes small and large values lists all small values first, as this one does,
     * because entries are in ascending order.
     */
    public static final int[] dialogAttrs = new int[] { 16842994, 2130968708, 2130968709, 2130969425, 2130969426, 2130969565, 2130969726, 2130969730 };

    /**
     * Holds the same (empty) contents as emptyAttrs but is a separate object, so comparing the two
     * with == gives false while Arrays.equals gives true.
     */
    public static final int[] noAttrs = new int[] {};

    public static final int[] buttonAttrs = new int[] { 16843033, 2130969749, 2130969904, 2130969905 };

    public static final int[] sliderAttrs = new int[] { 16843074, 2130969900, 2130969901, 2130969902 };

    /**
     * Starts with the same value as scrollAttrs.
     */
    public static final int[] textAttrs = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * Its last four entries match the last four of tooltipAttrs exactly.
     */
    public static final int[] scrollAttrs = new int[] { 16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969038, 2130969039, 2130969109, 2130969185, 2130969217, 2130969226, 2130969326, 2130969418, 2130969820, 2130969875 };

    /**
     * The largest array here. Its entries climb in one unbroken ascending order, so a new value
     * must go at its sorted position rather than at the end.
     */
    public static final int[] viewAttrs = new int[] { 16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968640, 2130968683, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968711, 2130968712, 2130968808, 2130968818, 2130968880, 2130968881, 2130968882, 2130968884, 2130968885, 2130968886, 2130968887, 2130968904, 2130968906, 2130968917, 2130968961, 2130969015, 2130969016, 2130969017, 2130969021, 2130969026, 2130969043, 2130969044, 2130969047, 2130969048, 2130969049, 2130969254, 2130969273, 2130969421, 2130969422, 2130969423, 2130969424, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969599, 2130969600, 2130969601, 2130969621, 2130969623, 2130969648, 2130969650, 2130969651, 2130969652, 2130969686, 2130969687, 2130969688, 2130969689, 2130969740, 2130969741, 2130969786, 2130969843, 2130969845, 2130969846, 2130969847, 2130969849, 2130969850, 2130969851, 2130969852, 2130969863, 2130969864, 2130969921, 2130969922, 2130969925, 2130969926, 2130969972, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995 };

    public static final int[] iconAttrs = new int[] { 2130968623 };

    public static final int[] menuAttrs = new int[] { 16843016, 2130968805, 2130968806, 2130968807 };

    public static final int[] imageAttrs = new int[] { 16843015, 2130968706, 2130968713, 2130968714 };

    public static final int[] cardAttrs = new int[] { 2130968636, 2130968637, 2130968664, 2130968879, 2130969035, 2130969233, 2130969739, 2130969887 };

    /**
     * Its first entry is also the first entry of panelAttrs, and 2130969019 also appears in
     * themeAttrs.
     */
    public static final int[] tabAttrs = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969019, 2130969024, 2130969519, 2130969722 };

    public static final int[] fontAttrs = new int[] { 16842931, 16842996, 16842997, 16843137 };

    public static final int[] stateAttrs = new int[] { 16843436, 16843437 };

    /**
     * Five of its six entries also appear in listAttrs. Only 16843232 does not.
     */
    public static final int[] spinnerAttrs = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    public static final int[] listAttrs = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968625, 2130968945, 2130969266, 2130969267, 2130969576, 2130969720, 2130969928 };

    public static final int[] badgeAttrs = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969627, 2130969769 };

    /**
     * Its first entry also appears in frameAttrs.
     */
    public static final int[] chipAttrs = new int[] { 16843126, 16843465, 2130969589 };

    public static final int[] switchAttrs = new int[] { 2130969758 };

    public static final int[] rangeAttrs = new int[] { 2130969591, 2130969597 };

    public static final int[] gridAttrs = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968859, 2130968922, 2130969009, 2130969235, 2130969268, 2130969332, 2130969645, 2130969646, 2130969684, 2130969685, 2130969774, 2130969783, 2130969978 };

    /**
     * Its last entry also appears in themeAttrs and panelAttrs.
     */
    public static final int[] frameAttrs = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969622 };

    public static final int[] drawerAttrs = new int[] { 16843044, 16843045, 16843074, 2130969725, 2130969742, 2130969784, 2130969785, 2130969787, 2130969894, 2130969895, 2130969896, 2130969933, 2130969940, 2130969941 };

    public static final int[] tooltipAttrs = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969217, 2130969226, 2130969820, 2130969875 };

    /**
     * Contains the same six consecutive values, 2130968946 through 2130968951, that themeAttrs
     * holds.
     */
    public static final int[] panelAttrs = new int[] { 16842927, 16843072, 2130968707, 2130968867, 2130968868, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969437, 2130969439, 2130969510, 2130969520, 2130969566, 2130969567, 2130969622, 2130969775, 2130969777, 2130969778, 2130969906, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969917, 2130969918 };

    public static final int[] sheetAttrs = new int[] { 16842752, 16842970, 2130969593, 2130969596, 2130969885 };

    public static final int[] headerAttrs = new int[] { 16842964, 2130968656, 2130968657 };

    /**
     * Its middle entry also begins dialogAttrs, and its first entry appears in listAttrs and
     * spinnerAttrs.
     */
    public static final int[] footerAttrs = new int[] { 16842960, 16842994, 16842995 };

}
