/*
 * Holds only static data and declares no methods, so nothing here checks that a position fits the
 * array it is used with; that pairing lives entirely in the calling code. Every int constant is a
 * compile-time constant, which the Java compiler copies into each class that reads it, so a
 * changed value reaches that class only after it is recompiled. The arrays are not constants: each
 * is built once when this class is initialized, and the same object is then shared by every
 * reader. Positions are zero-based, so a position is valid only from 0 up to the array's length
 * minus one.
 */
package app.resources;

/**
 * Styled-attribute tables: the int constants are positions inside the attribute
 * arrays, and the int arrays hold the attribute ids to look up.
 */
public final class ResourceIndexes {

  /**
   * Taken together, the capital-letter constants ending in 0 rise by exactly one per letter, from
   * indexA0 = 8 to indexZ0 = 33, so each equals 8 plus its letter's place counted from A as 0; F
   * has place 5, giving 8 + 5 = 13 for indexF0.
   */
  public static final int indexA0 = 8;
  /**
   * indexA1 = 2 opens a run of 1-suffixed values that climbs one per letter through indexU1 = 22,
   * since U has place 20 and 2 + 20 = 22.
   */
  public static final int indexA1 = 2;
  public static final int indexA2 = 12;
  public static final int indexA3 = 15;
  public static final int indexA4 = 1;
  public static final int indexA6 = 2;
  /**
   * indexA7 = 38 opens the capital 7-suffixed run, one per letter up to indexS7 = 56, and sits
   * directly above the lower-case run that ends at indexLowerZ7 = 37.
   */
  public static final int indexA7 = 38;

  /**
   * Most B values are one above the A value with the same suffix (8 to 9, 2 to 3, 38 to 39), but
   * indexB2 = 15 is three above indexA2 = 12, and no 2-suffixed constant anywhere in this class
   * equals 13 or 14. A gap in the names is not evidence that the array slot is free, since the ids
   * at those positions may simply have no constant.
   */
  public static final int indexB0 = 9;
  public static final int indexB1 = 3;
  public static final int indexB2 = 15;
  /**
   * indexB3 = 16 comes right after indexA3 = 15, which itself follows the lower-case 3-suffixed
   * values ending at indexLowerZ3 = 14.
   */
  public static final int indexB3 = 16;
  public static final int indexB4 = 2;
  public static final int indexB6 = 3;
  public static final int indexB7 = 39;

  /**
   * The C block has no 4- or 5-suffixed constant. indexC3 = 19 sits three above indexB3 = 16,
   * leaving 17 and 18 without a 3-suffixed name, while indexD3 = 20 resumes the step of one.
   */
  public static final int indexC0 = 10;
  public static final int indexC1 = 4;
  public static final int indexC2 = 16;
  public static final int indexC3 = 19;
  public static final int indexC6 = 4;
  public static final int indexC7 = 40;

  public static final int indexD0 = 11;
  public static final int indexD1 = 5;
  public static final int indexD3 = 20;
  /**
   * indexD4 and indexD5 are both 0, and many other constants share small values; this is not a
   * clash, because a constant carries no link to any particular array, so 0 just selects the first
   * entry of whichever array it is read with, such as 2130968647 in idsa.
   */
  public static final int indexD4 = 0;
  /**
   * indexD5 = 0 begins a 5-suffixed run that climbs one per letter across D, E, F, G, H, I, J and
   * K, ending at indexK5 = 7.
   */
  public static final int indexD5 = 0;
  public static final int indexD6 = 5;
  public static final int indexD7 = 41;

  /**
   * indexE = 0 begins the run of constants with no digit suffix, which rises one per letter to
   * indexP = 11; each value is the letter's distance from E, so L, seven letters on, gives indexL
   * = 7.
   */
  public static final int indexE = 0;
  public static final int indexE0 = 12;
  public static final int indexE1 = 6;
  public static final int indexE2 = 0;
  public static final int indexE4 = 1;
  public static final int indexE5 = 1;
  public static final int indexE6 = 6;
  public static final int indexE7 = 42;

  public static final int indexF = 1;
  public static final int indexF0 = 13;
  public static final int indexF1 = 7;
  /**
   * indexF3 = 0 opens a short 3-suffixed run of F, G and H with values 0, 1 and 2; a second run
   * begins at indexJ3 = 1 with no indexI3 before it.
   */
  public static final int indexF3 = 0;
  public static final int indexF4 = 2;
  public static final int indexF5 = 2;
  public static final int indexF6 = 7;
  public static final int indexF7 = 43;

  public static final int indexG = 2;
  public static final int indexG0 = 14;
  public static final int indexG1 = 8;
  public static final int indexG2 = 0;
  public static final int indexG3 = 1;
  public static final int indexG5 = 3;
  public static final int indexG6 = 8;
  public static final int indexG7 = 44;

  public static final int indexH = 3;
  public static final int indexH0 = 15;
  public static final int indexH1 = 9;
  public static final int indexH2 = 1;
  public static final int indexH3 = 2;
  public static final int indexH5 = 4;
  public static final int indexH6 = 9;
  public static final int indexH7 = 45;

  public static final int indexI = 4;
  public static final int indexI0 = 16;
  public static final int indexI1 = 10;
  /**
   * indexI4 = 0 restarts the capital 4-suffixed values, which then rise one per letter through
   * indexJ4, indexK4 and indexL4 to indexM4 = 4; the earlier ones form shorter runs of their own,
   * indexA4 and indexB4 at 1 and 2, and indexD4 to indexF4 at 0 to 2.
   */
  public static final int indexI4 = 0;
  public static final int indexI5 = 5;
  public static final int indexI6 = 10;
  public static final int indexI7 = 46;

  public static final int indexJ = 5;
  public static final int indexJ0 = 17;
  public static final int indexJ1 = 11;
  public static final int indexJ3 = 1;
  public static final int indexJ4 = 1;
  public static final int indexJ5 = 6;
  /**
   * indexJ6 = 12 is two above indexI6 = 10, and indexK6 = 14 is two above that, so within this
   * stretch of capital 6-suffixed values neither 11 nor 13 is named; indexZ6 later takes 11.
   */
  public static final int indexJ6 = 12;
  public static final int indexJ7 = 47;

  public static final int indexK = 6;
  public static final int indexK0 = 18;
  public static final int indexK1 = 12;
  public static final int indexK3 = 2;
  public static final int indexK4 = 2;
  public static final int indexK5 = 7;
  public static final int indexK6 = 14;
  public static final int indexK7 = 48;

  public static final int indexL = 7;
  public static final int indexL0 = 19;
  public static final int indexL1 = 13;
  /**
   * indexL2 = 0 restarts the capital 2-suffixed values, which run L, M and N as 0, 1 and 2.
   */
  public static final int indexL2 = 0;
  public static final int indexL3 = 3;
  public static final int indexL4 = 3;
  public static final int indexL7 = 49;

  public static final int indexM = 8;
  public static final int indexM0 = 20;
  public static final int indexM1 = 14;
  public static final int indexM2 = 1;
  public static final int indexM3 = 4;
  public static final int indexM4 = 4;
  public static final int indexM6 = 0;
  public static final int indexM7 = 50;

  public static final int indexN = 9;
  public static final int indexN0 = 21;
  public static final int indexN1 = 15;
  public static final int indexN2 = 2;
  /**
   * indexM3 = 4 is followed by indexN3 = 6, so this 3-suffixed run has no constant for 5; from N
   * it again climbs one per letter to indexQ3 = 9.
   */
  public static final int indexN3 = 6;
  public static final int indexN7 = 51;

  public static final int indexO = 10;
  public static final int indexO0 = 22;
  public static final int indexO1 = 16;
  public static final int indexO3 = 7;
  public static final int indexO6 = 0;
  public static final int indexO7 = 52;

  public static final int indexP = 11;
  public static final int indexP0 = 23;
  public static final int indexP1 = 17;
  public static final int indexP3 = 8;
  public static final int indexP6 = 1;
  public static final int indexP7 = 53;

  /**
   * The Q, R and S blocks have no unsuffixed constant, so that run stops at indexP = 11 and starts
   * over at indexU = 0.
   */
  public static final int indexQ0 = 24;
  public static final int indexQ1 = 18;
  public static final int indexQ3 = 9;
  public static final int indexQ6 = 2;
  public static final int indexQ7 = 54;

  public static final int indexR0 = 25;
  public static final int indexR1 = 19;
  public static final int indexR6 = 3;
  public static final int indexR7 = 55;

  public static final int indexS0 = 26;
  public static final int indexS1 = 20;
  /**
   * indexS3 = 0 begins another 3-suffixed run that climbs one per letter through T to Z, reaching
   * indexZ3 = 7.
   */
  public static final int indexS3 = 0;
  public static final int indexS6 = 4;
  public static final int indexS7 = 56;

  public static final int indexT0 = 27;
  public static final int indexT1 = 21;
  public static final int indexT3 = 1;
  /**
   * indexT5 = 0 begins a three-value 5-suffixed run ending at indexV5 = 2; there is no indexW5
   * constant, and a run of the same shape covers X, Y and Z.
   */
  public static final int indexT5 = 0;
  public static final int indexT6 = 5;
  /**
   * indexT7 = 59 is three above indexS7 = 56, so no 7-suffixed constant names 57 or 58; after it
   * the step of one resumes through indexZ7 = 65.
   */
  public static final int indexT7 = 59;

  /**
   * indexU = 0 starts the second unsuffixed run, U through Z giving 0 through 5, so indexU and
   * indexE hold the same value.
   */
  public static final int indexU = 0;
  public static final int indexU0 = 28;
  public static final int indexU1 = 22;
  public static final int indexU3 = 2;
  public static final int indexU5 = 1;
  public static final int indexU6 = 6;
  public static final int indexU7 = 60;

  public static final int indexV = 1;
  public static final int indexV0 = 29;
  public static final int indexV3 = 3;
  public static final int indexV5 = 2;
  public static final int indexV6 = 7;
  public static final int indexV7 = 61;

  public static final int indexW = 2;
  public static final int indexW0 = 30;
  /**
   * indexW1 = 0 restarts the 1-suffixed capitals after indexU1 = 22; there is no indexV1 between
   * them.
   */
  public static final int indexW1 = 0;
  public static final int indexW3 = 4;
  public static final int indexW6 = 8;
  public static final int indexW7 = 62;

  public static final int indexX = 3;
  public static final int indexX0 = 31;
  public static final int indexX1 = 1;
  public static final int indexX3 = 5;
  public static final int indexX5 = 0;
  public static final int indexX6 = 9;
  public static final int indexX7 = 63;

  public static final int indexY = 4;
  public static final int indexY0 = 32;
  public static final int indexY3 = 6;
  public static final int indexY5 = 1;
  public static final int indexY6 = 10;
  public static final int indexY7 = 64;

  public static final int indexZ = 5;
  public static final int indexZ0 = 33;
  public static final int indexZ3 = 7;
  public static final int indexZ5 = 2;
  public static final int indexZ6 = 11;
  public static final int indexZ7 = 65;

  /**
   * indexLowerA0 = 6 opens a lower-case 0-suffixed run that rises one per letter to indexLowerO0 =
   * 20; its first three values, 6, 7 and 8, equal indexLowerY0, indexLowerZ0 and indexA0.
   */
  public static final int indexLowerA0 = 6;
  /**
   * indexLowerA1 = 34 begins a lower-case 1-suffixed run that steps by one to indexLowerD1 = 37,
   * then skips 38 and continues at indexLowerE1 = 39 through indexLowerG1 = 41.
   */
  public static final int indexLowerA1 = 34;
  /**
   * indexLowerD4 through indexLowerK4 count 0 to 7, indexLowerA4 = 8 and indexLowerB4 = 9 continue
   * that count in value, and indexLowerL4 jumps to 11, so 10 has no lower-case 4-suffixed name.
   */
  public static final int indexLowerA4 = 8;
  /**
   * indexLowerA6 = 3 begins a lower-case 6-suffixed run rising one per letter to indexLowerW6 =
   * 25; no indexLowerX6 constant exists, as that name belongs to an array, and the values restart
   * at indexLowerY6 = 0.
   */
  public static final int indexLowerA6 = 3;
  /**
   * indexLowerA7 = 12 begins the lower-case 7-suffixed run, which covers all 26 letters one apart
   * and ends at indexLowerZ7 = 37.
   */
  public static final int indexLowerA7 = 12;
  /**
   * indexLowerA8 = 66 is the largest position in the class, one above indexZ7 = 65; reading an
   * array at 66 needs at least 67 entries, so idsa, with 29 entries and valid positions 0 to 28,
   * would throw ArrayIndexOutOfBoundsException there.
   */
  public static final int indexLowerA8 = 66;

  public static final int indexLowerB0 = 7;
  public static final int indexLowerB1 = 35;
  public static final int indexLowerB4 = 9;
  public static final int indexLowerB6 = 4;
  public static final int indexLowerB7 = 13;

  public static final int indexLowerC0 = 8;
  public static final int indexLowerC1 = 36;
  public static final int indexLowerC6 = 5;
  public static final int indexLowerC7 = 14;
  /**
   * indexLowerC8 = 0 starts a three-value run with indexLowerD8 = 1 and indexLowerE8 = 2; these
   * share the 8 suffix with indexLowerA8 = 66 but not its range.
   */
  public static final int indexLowerC8 = 0;

  public static final int indexLowerD0 = 9;
  public static final int indexLowerD1 = 37;
  public static final int indexLowerD4 = 0;
  public static final int indexLowerD6 = 6;
  public static final int indexLowerD7 = 15;
  public static final int indexLowerD8 = 1;

  public static final int indexLowerE0 = 10;
  public static final int indexLowerE1 = 39;
  public static final int indexLowerE4 = 1;
  public static final int indexLowerE6 = 7;
  public static final int indexLowerE7 = 16;
  public static final int indexLowerE8 = 2;

  public static final int indexLowerF0 = 11;
  public static final int indexLowerF1 = 40;
  public static final int indexLowerF4 = 2;
  public static final int indexLowerF6 = 8;
  public static final int indexLowerF7 = 17;

  public static final int indexLowerG0 = 12;
  public static final int indexLowerG1 = 41;
  public static final int indexLowerG4 = 3;
  public static final int indexLowerG5 = 0;
  public static final int indexLowerG6 = 9;
  public static final int indexLowerG7 = 18;

  public static final int indexLowerH0 = 13;
  public static final int indexLowerH3 = 0;
  public static final int indexLowerH4 = 4;
  public static final int indexLowerH6 = 10;
  public static final int indexLowerH7 = 19;

  public static final int indexLowerI0 = 14;
  public static final int indexLowerI1 = 0;
  public static final int indexLowerI3 = 1;
  public static final int indexLowerI4 = 5;
  public static final int indexLowerI6 = 11;
  public static final int indexLowerI7 = 20;

  public static final int indexLowerJ0 = 15;
  public static final int indexLowerJ1 = 1;
  public static final int indexLowerJ3 = 2;
  public static final int indexLowerJ4 = 6;
  public static final int indexLowerJ6 = 12;
  public static final int indexLowerJ7 = 21;

  public static final int indexLowerK0 = 16;
  public static final int indexLowerK1 = 2;
  public static final int indexLowerK4 = 7;
  public static final int indexLowerK6 = 13;
  public static final int indexLowerK7 = 22;

  /**
   * indexLowerL = 0 begins the lower-case unsuffixed run, L through S as 0 through 7; a shorter
   * one, indexLowerV to indexLowerX, gives 0 to 2.
   */
  public static final int indexLowerL = 0;
  public static final int indexLowerL0 = 17;
  public static final int indexLowerL1 = 3;
  /**
   * indexLowerL2 = 0 and indexLowerM2 = 1 form a two-value 2-suffixed run; the next one starts at
   * indexLowerO2 = 0 and climbs one per letter to indexLowerZ2 = 11, with indexA2 = 12 next in
   * value.
   */
  public static final int indexLowerL2 = 0;
  /**
   * indexLowerL3 = 0 begins the longest 3-suffixed run, L through Z as 0 through 14, and indexA3 =
   * 15 and indexB3 = 16 carry on the count after it.
   */
  public static final int indexLowerL3 = 0;
  public static final int indexLowerL4 = 11;
  public static final int indexLowerL6 = 14;
  public static final int indexLowerL7 = 23;

  public static final int indexLowerM = 1;
  public static final int indexLowerM0 = 18;
  public static final int indexLowerM1 = 4;
  public static final int indexLowerM2 = 1;
  public static final int indexLowerM3 = 1;
  public static final int indexLowerM4 = 12;
  /**
   * indexLowerM5 = 0 stands alone in its run; the next lower-case 5-suffixed run begins at
   * indexLowerP5 = 0 and climbs one per letter to indexLowerY5 = 9.
   */
  public static final int indexLowerM5 = 0;
  public static final int indexLowerM6 = 15;
  public static final int indexLowerM7 = 24;

  public static final int indexLowerN = 2;
  public static final int indexLowerN0 = 19;
  public static final int indexLowerN1 = 5;
  public static final int indexLowerN3 = 2;
  public static final int indexLowerN6 = 16;
  public static final int indexLowerN7 = 25;

  public static final int indexLowerO = 3;
  public static final int indexLowerO0 = 20;
  public static final int indexLowerO1 = 6;
  public static final int indexLowerO2 = 0;
  public static final int indexLowerO3 = 3;
  /**
   * indexLowerO4 = 0 opens a run of three, O, P and Q; later lower-case 4-suffixed values restart
   * at 0 again with indexLowerT4, indexLowerW4 and indexLowerZ4.
   */
  public static final int indexLowerO4 = 0;
  public static final int indexLowerO6 = 17;
  public static final int indexLowerO7 = 26;

  public static final int indexLowerP = 4;
  public static final int indexLowerP2 = 1;
  public static final int indexLowerP3 = 4;
  public static final int indexLowerP4 = 1;
  public static final int indexLowerP5 = 0;
  public static final int indexLowerP6 = 18;
  public static final int indexLowerP7 = 27;

  public static final int indexLowerQ = 5;
  public static final int indexLowerQ2 = 2;
  public static final int indexLowerQ3 = 5;
  public static final int indexLowerQ4 = 2;
  public static final int indexLowerQ5 = 1;
  public static final int indexLowerQ6 = 19;
  public static final int indexLowerQ7 = 28;

  public static final int indexLowerR = 6;
  /**
   * indexLowerR0 = 3 equals indexLowerV0 = 3; among the lower-case 0-suffixed values that restart
   * at indexLowerT0 = 0, none holds 2, since indexLowerU0 = 1 is followed directly by indexLowerV0
   * = 3.
   */
  public static final int indexLowerR0 = 3;
  /**
   * indexLowerR1 = 0 and indexLowerS1 = 1 make a two-value run; the same restart at 0 recurs with
   * indexLowerU1 through indexLowerW1 (0 to 2) and with indexLowerY1 and indexLowerZ1 (0 and 1).
   */
  public static final int indexLowerR1 = 0;
  public static final int indexLowerR2 = 3;
  public static final int indexLowerR3 = 6;
  public static final int indexLowerR5 = 2;
  public static final int indexLowerR6 = 20;
  public static final int indexLowerR7 = 29;

  public static final int indexLowerS = 7;
  public static final int indexLowerS1 = 1;
  public static final int indexLowerS2 = 4;
  public static final int indexLowerS3 = 7;
  public static final int indexLowerS5 = 3;
  public static final int indexLowerS6 = 21;
  public static final int indexLowerS7 = 30;

  public static final int indexLowerT0 = 0;
  public static final int indexLowerT2 = 5;
  public static final int indexLowerT3 = 8;
  public static final int indexLowerT4 = 0;
  public static final int indexLowerT5 = 4;
  public static final int indexLowerT6 = 22;
  public static final int indexLowerT7 = 31;

  public static final int indexLowerU0 = 1;
  public static final int indexLowerU1 = 0;
  public static final int indexLowerU2 = 6;
  public static final int indexLowerU3 = 9;
  public static final int indexLowerU4 = 1;
  public static final int indexLowerU5 = 5;
  public static final int indexLowerU6 = 23;
  public static final int indexLowerU7 = 32;

  public static final int indexLowerV = 0;
  public static final int indexLowerV0 = 3;
  public static final int indexLowerV1 = 1;
  public static final int indexLowerV2 = 7;
  public static final int indexLowerV3 = 10;
  public static final int indexLowerV5 = 6;
  public static final int indexLowerV6 = 24;
  public static final int indexLowerV7 = 33;

  public static final int indexLowerW = 1;
  public static final int indexLowerW0 = 4;
  public static final int indexLowerW1 = 2;
  public static final int indexLowerW2 = 8;
  public static final int indexLowerW3 = 11;
  public static final int indexLowerW4 = 0;
  public static final int indexLowerW5 = 7;
  public static final int indexLowerW6 = 25;
  public static final int indexLowerW7 = 34;

  public static final int indexLowerX = 2;
  public static final int indexLowerX0 = 5;
  public static final int indexLowerX2 = 9;
  public static final int indexLowerX3 = 12;
  public static final int indexLowerX4 = 1;
  public static final int indexLowerX5 = 8;
  public static final int indexLowerX7 = 35;

  public static final int indexLowerY0 = 6;
  public static final int indexLowerY1 = 0;
  public static final int indexLowerY2 = 10;
  public static final int indexLowerY3 = 13;
  public static final int indexLowerY5 = 9;
  /**
   * indexLowerY6 = 0 and indexLowerZ6 = 1 restart the lower-case 6-suffixed values after
   * indexLowerW6 = 25.
   */
  public static final int indexLowerY6 = 0;
  public static final int indexLowerY7 = 36;

  public static final int indexLowerZ0 = 7;
  public static final int indexLowerZ1 = 1;
  public static final int indexLowerZ2 = 11;
  public static final int indexLowerZ3 = 14;
  public static final int indexLowerZ4 = 0;
  public static final int indexLowerZ6 = 1;
  public static final int indexLowerZ7 = 37;

  /**
   * idsa holds 29 ids at positions 0 to 28. Inserting an id moves every later entry up by one:
   * with a new id at position 3, the id now at 8 would sit at 9, and a constant of 8 would then
   * read a different id. Removing one shifts the other way and shortens the valid range.
   */
  public static final int[] idsa = new int[] {2130968647,2130968654,2130968655,2130968946,2130968947,2130968948,2130968949,2130968950,2130968951,2130968997,2130969018,2130969019,2130969105,2130969240,2130969247,2130969254,2130969255,2130969260,2130969279,2130969300,2130969437,2130969569,2130969622,2130969629,2130969630,2130969775,2130969779,2130969906,2130969919};
  /**
   * A one-entry array, so 0 is its only valid position; its id, 16842931, also opens idsLowerF2,
   * idsLowerB3 and idsZ4.
   */
  public static final int[] idsb = new int[] {16842931};
  /**
   * One entry, 16843071, which is also the first id of idsLowerQ0.
   */
  public static final int[] idsc = new int[] {16843071};
  /**
   * Zero entries: any indexed read throws ArrayIndexOutOfBoundsException, and with length 0 a loop
   * over it runs no times.
   */
  public static final int[] idsd = new int[] {};
  /**
   * Five of these six ids also appear in idsa, but at other positions: 2130969919 is at 5 here and
   * at 28 in idsa, so a position cannot be carried from one array to another even when both hold
   * the same id.
   */
  public static final int[] idse = new int[] {2130968647,2130968654,2130968866,2130969240,2130969779,2130969919};
  public static final int[] idsf = new int[] {2130969128,2130969285};
  /**
   * Eight entries, so valid positions run from 0 to 7.
   */
  public static final int[] idsg = new int[] {16842994,2130968708,2130968709,2130969425,2130969426,2130969565,2130969726,2130969730};
  /**
   * idsh and idsN5 hold the same six ids in the same order, yet each initializer runs new int[],
   * so they are two distinct objects. Because final fixes only the reference and not the elements,
   * a write to one element would be seen by every reader of that array but not by readers of the
   * other.
   */
  public static final int[] idsh = new int[] {16843036,16843156,16843157,16843158,16843532,16843533};
  public static final int[] idsi = new int[] {16842960,16843161};
  /**
   * 16843161 opens idsj and is also the second id of idsi and the only id of idsO5.
   */
  public static final int[] idsj = new int[] {16843161,16843849,16843850,16843851};
  public static final int[] idsk = new int[] {16842964,16843919,16844096,2130969105,2130969129,2130969415,2130969416,2130969765};
  public static final int[] idst = new int[] {2130969759,2130969760,2130969762,2130969763};
  public static final int[] idsu = new int[] {2130969411,2130969412,2130969413};
  public static final int[] idsy = new int[] {16843033,2130969749,2130969904,2130969905};
  public static final int[] idsz = new int[] {16843074,2130969900,2130969901,2130969902};
  public static final int[] idsA = new int[] {16842804,16843117,16843118,16843119,16843120,16843666,16843667};
  /**
   * idsB has 22 entries. Its id 2130969217 is at 16 here and at 12 in idsLowerX6, which ends with
   * 2130969217, 2130969226, 2130969820 and 2130969875, all four also present here.
   */
  public static final int[] idsB = new int[] {16842804,2130968641,2130968642,2130968643,2130968644,2130968645,2130969031,2130969032,2130969033,2130969034,2130969036,2130969037,2130969038,2130969039,2130969109,2130969185,2130969217,2130969226,2130969326,2130969418,2130969820,2130969875};
  /**
   * idsC runs well past 100 entries, so it is long enough for every position constant in this
   * class, up to indexLowerA8 = 66; counting its entries by hand is error-prone, and its length is
   * the sure check when pairing a high position with it.
   */
  public static final int[] idsC = new int[] {16842839,16842926,2130968579,2130968580,2130968581,2130968582,2130968583,2130968584,2130968585,2130968586,2130968587,2130968588,2130968589,2130968590,2130968591,2130968593,2130968594,2130968595,2130968596,2130968597,2130968598,2130968599,2130968600,2130968601,2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968609,2130968610,2130968611,2130968615,2130968616,2130968617,2130968618,2130968619,2130968640,2130968683,2130968701,2130968702,2130968703,2130968704,2130968705,2130968711,2130968712,2130968808,2130968818,2130968880,2130968881,2130968882,2130968884,2130968885,2130968886,2130968887,2130968904,2130968906,2130968917,2130968961,2130969015,2130969016,2130969017,2130969021,2130969026,2130969043,2130969044,2130969047,2130969048,2130969049,2130969254,2130969273,2130969421,2130969422,2130969423,2130969424,2130969427,2130969428,2130969429,2130969430,2130969431,2130969432,2130969433,2130969434,2130969435,2130969599,2130969600,2130969601,2130969621,2130969623,2130969648,2130969650,2130969651,2130969652,2130969686,2130969687,2130969688,2130969689,2130969740,2130969741,2130969786,2130969843,2130969845,2130969846,2130969847,2130969849,2130969850,2130969851,2130969852,2130969863,2130969864,2130969921,2130969922,2130969925,2130969926,2130969972,2130969986,2130969987,2130969988,2130969989,2130969990,2130969991,2130969992,2130969993,2130969994,2130969995};
  public static final int[] idsD = new int[] {2130968648,2130968658,2130968659,2130968661,2130968662,2130968663,2130969256,2130969257,2130969511,2130969575,2130969969,2130969970};
  public static final int[] idsQ = new int[] {16843065,2130969245,2130969280,2130969524,2130969719,2130969721,2130969934,2130969937,2130969939};
  /**
   * idsR has 12 entries; 2130969592 is at 9 here, at 16 in idsT and at 3 in idsT2.
   */
  public static final int[] idsR = new int[] {2130968656,2130969105,2130969146,2130969147,2130969148,2130969149,2130969150,2130969248,2130969568,2130969592,2130969594,2130969595};
  public static final int[] idsS = new int[] {16843072,2130969294};
  /**
   * idsT has 22 entries, and positions 13 to 19 hold, in order, the seven ids of idsT2.
   */
  public static final int[] idsT = new int[] {16843039,16843040,16843840,2130968656,2130968670,2130968671,2130968672,2130968673,2130968674,2130968676,2130968677,2130968678,2130969234,2130969461,2130969462,2130969463,2130969592,2130969594,2130969595,2130969598,2130969693,2130969696};
  public static final int[] idsLowerP0 = new int[] {2130968623};
  /**
   * idsLowerQ0 has 13 entries and begins with the id that makes up idsc.
   */
  public static final int[] idsLowerQ0 = new int[] {16843071,16843072,2130968785,2130968786,2130968787,2130968789,2130968790,2130968791,2130968952,2130968953,2130968955,2130968956,2130968958};
  public static final int[] idsLowerS0 = new int[] {16842804,16842901,16842904,16842923,16843039,16843087,16843237,2130968811,2130968812,2130968816,2130968817,2130968819,2130968820,2130968821,2130968823,2130968824,2130968825,2130968826,2130968827,2130968828,2130968829,2130968834,2130968835,2130968836,2130968838,2130968859,2130968860,2130968861,2130968862,2130968863,2130968864,2130968865,2130969119,2130969246,2130969261,2130969265,2130969663,2130969693,2130969696,2130969723,2130969865,2130969880};
  public static final int[] idsLowerH1 = new int[] {2130968810,2130968830,2130968831,2130968832,2130969690,2130969731,2130969732};
  public static final int[] idsLowerP1 = new int[] {2130969281,2130969283,2130969284};
  public static final int[] idsLowerQ1 = new int[] {2130968855,2130968858};
  public static final int[] idsLowerT1 = new int[] {2130968856,2130969499,2130969691};
  public static final int[] idsLowerX1 = new int[] {2130968871,2130968872,2130968873,2130968959,2130969131,2130969132,2130969133,2130969134,2130969135,2130969136,2130969137,2130969138,2130969145,2130969228,2130969514,2130969680,2130969682,2130969766,2130969906,2130969908,2130969909,2130969916,2130969920};
  public static final int[] idsV1 = new int[] {2130969339,2130969340};
  /**
   * Its first id, 16843173, also opens idsR2 and sits at position 2 in idsW4.
   */
  public static final int[] idsY1 = new int[] {16843173,16843551,16844359,2130968624,2130969322};
  public static final int[] idsZ1 = new int[] {16843015,2130968706,2130968713,2130968714};
  /**
   * idsLowerA2 and idsD2 share most of their ids, but idsD2 has extra entries early on, so shared
   * ids sit at different positions: 2130968628 is at 27 here and at 30 in idsD2.
   */
  public static final int[] idsLowerA2 = new int[] {16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843701,16843702,16843770,16843840,2130968628,2130968629,2130968665,2130968666,2130968667,2130968804,2130968941,2130968942,2130969030,2130969197,2130969198,2130969199,2130969200,2130969201,2130969202,2130969203,2130969204,2130969205,2130969206,2130969207,2130969208,2130969209,2130969211,2130969212,2130969213,2130969214,2130969215,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969353,2130969354,2130969355,2130969356,2130969357,2130969358,2130969359,2130969360,2130969361,2130969362,2130969363,2130969364,2130969365,2130969366,2130969367,2130969368,2130969369,2130969370,2130969371,2130969372,2130969373,2130969374,2130969375,2130969376,2130969377,2130969378,2130969379,2130969380,2130969381,2130969382,2130969383,2130969384,2130969385,2130969386,2130969387,2130969388,2130969389,2130969394,2130969395,2130969396,2130969397,2130969398,2130969399,2130969400,2130969401,2130969402,2130969406,2130969414,2130969559,2130969560,2130969607,2130969614,2130969619,2130969642,2130969643,2130969644,2130969942,2130969946,2130969948,2130969977};
  public static final int[] idsLowerB2 = new int[] {16842948,16842965,16842966,16842967,16842968,16842969,16842972,16842996,16842997,16842998,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843699,16843700,16843701,16843702,16843840,16844091,16844092,2130968665,2130968666,2130968667,2130968804,2130968842,2130968843,2130968844,2130968845,2130968846,2130968938,2130968941,2130968942,2130969197,2130969198,2130969199,2130969200,2130969201,2130969202,2130969203,2130969204,2130969205,2130969206,2130969207,2130969208,2130969209,2130969211,2130969212,2130969213,2130969214,2130969215,2130969333,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969353,2130969354,2130969355,2130969356,2130969357,2130969358,2130969359,2130969360,2130969361,2130969362,2130969363,2130969364,2130969365,2130969366,2130969367,2130969368,2130969369,2130969370,2130969371,2130969372,2130969373,2130969374,2130969375,2130969376,2130969377,2130969378,2130969379,2130969380,2130969381,2130969382,2130969383,2130969384,2130969385,2130969386,2130969387,2130969388,2130969389,2130969394,2130969395,2130969396,2130969397,2130969398,2130969399,2130969400,2130969401,2130969402,2130969406,2130969407,2130969414};
  public static final int[] idsLowerC2 = new int[] {2130968944,2130969618};
  /**
   * idsD2 adds 16843189 and 16843190 at positions 13 and 14 and 2130968576 at 29, which accounts
   * for the shift of three against idsLowerA2 at 2130968628.
   */
  public static final int[] idsD2 = new int[] {16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843189,16843190,16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843701,16843702,16843770,16843840,2130968576,2130968628,2130968629,2130968665,2130968666,2130968667,2130968804,2130968941,2130968942,2130969014,2130969030,2130969197,2130969198,2130969199,2130969200,2130969201,2130969202,2130969203,2130969204,2130969205,2130969206,2130969207,2130969208,2130969209,2130969211,2130969212,2130969213,2130969214,2130969215,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969353,2130969354,2130969355,2130969356,2130969357,2130969358,2130969359,2130969360,2130969361,2130969363,2130969364,2130969365,2130969366,2130969367,2130969368,2130969369,2130969370,2130969371,2130969372,2130969373,2130969374,2130969375,2130969376,2130969377,2130969378,2130969379,2130969380,2130969381,2130969382,2130969383,2130969384,2130969386,2130969387,2130969388,2130969389,2130969394,2130969395,2130969396,2130969397,2130969398,2130969399,2130969400,2130969401,2130969402,2130969406,2130969414,2130969559,2130969560,2130969607,2130969614,2130969619,2130969644,2130969946,2130969948};
  public static final int[] idsLowerE2 = new int[] {2130969321,2130969764};
  public static final int[] idsLowerF2 = new int[] {16842931,2130969336,2130969337,2130969338,2130969390,2130969404,2130969405};
  public static final int[] idsLowerG2 = new int[] {2130968638,2130968991,2130968992,2130968993,2130968994,2130968995,2130968996,2130968998,2130968999,2130969000,2130969522};
  public static final int[] idsLowerH2 = new int[] {2130968636,2130968637,2130968664,2130968879,2130969035,2130969233,2130969739,2130969887};
  /**
   * One entry, 2130969105, the same id found at 12 in idsa and at 1 in idsR.
   */
  public static final int[] idsLowerI2 = new int[] {2130969105};
  public static final int[] idsLowerJ2 = new int[] {2130968869,2130969105,2130969139,2130969246,2130969723,2130969727};
  public static final int[] idsLowerK2 = new int[] {2130968668,2130968669};
  public static final int[] idsLowerN2 = new int[] {16842766,2130968656,2130968657,2130968682,2130969105,2130969119,2130969151,2130969152,2130969246,2130969259,2130969513,2130969628,2130969663,2130969693,2130969696,2130969723,2130969964};
  /**
   * Its single id, 2130968668, is also the first entry of idsLowerK2.
   */
  public static final int[] idsD2Alt = new int[] {2130968668};
  public static final int[] idsF2 = new int[] {2130969311,2130969419};
  public static final int[] idsI2 = new int[] {2130969218,2130969219,2130969220,2130969221,2130969222,2130969223,2130969224};
  public static final int[] idsJ2 = new int[] {16844082,16844083,16844095,16844143,16844144,2130969216,2130969225,2130969226,2130969227,2130969953};
  public static final int[] idsK2 = new int[] {16843017,16843264,2130969229};
  public static final int[] idsO2 = new int[] {16842755,16842960,16842961};
  /**
   * idsP2 is idsO2 without its middle id, so 16842961 is at 1 here but at 2 in idsO2.
   */
  public static final int[] idsP2 = new int[] {16842755,16842961};
  public static final int[] idsQ2 = new int[] {16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051};
  public static final int[] idsR2 = new int[] {16843173,16844052};
  public static final int[] idsS2 = new int[] {2130968626,2130968679,2130968700,2130968960,2130968988,2130969274,2130969275,2130969276,2130969277,2130969590,2130969669,2130969670,2130969673,2130969979};
  /**
   * Because idsT2 matches that stretch of idsT, a position p here corresponds to p + 13 there:
   * 2130969598 is at 6 here and 19 in idsT. The offset holds only while neither array is reordered
   * or gains entries ahead of that stretch.
   */
  public static final int[] idsT2 = new int[] {2130969461,2130969462,2130969463,2130969592,2130969594,2130969595,2130969598};
  public static final int[] idsU2 = new int[] {16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968990,2130969232,2130969559,2130969561,2130969942,2130969946,2130969948};
  /**
   * idsV2 and idsX2 both have 21 entries and share their first 16; from there idsX2 starts one id
   * lower, so 2130969981 is at 16 here and at 17 in idsX2.
   */
  public static final int[] idsV2 = new int[] {16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968990,2130969232,2130969559,2130969561,2130969946,2130969948,2130969981,2130969982,2130969983,2130969984,2130969985};
  public static final int[] idsW2 = new int[] {2130968990,2130969030,2130969232,2130969319,2130969561,2130969607,2130969609,2130969610,2130969611,2130969612,2130969733,2130969946};
  public static final int[] idsX2 = new int[] {16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968990,2130969232,2130969559,2130969561,2130969946,2130969948,2130969980,2130969981,2130969982,2130969983,2130969984};
  public static final int[] idsY2 = new int[] {2130969232,2130969561,2130969562,2130969563,2130969577,2130969579,2130969580,2130969950,2130969951,2130969952,2130969974,2130969975,2130969976};
  public static final int[] idsZ2 = new int[] {16842948,16842996,16842997,16842999,16843000,16843001,16843002,16843701,16843702,2130968665,2130968666,2130968667,2130968804,2130968941,2130968942,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969353,2130969354,2130969355,2130969356,2130969357,2130969358,2130969359,2130969360,2130969361,2130969362,2130969363,2130969364,2130969365,2130969366,2130969367,2130969368,2130969369,2130969370,2130969371,2130969372,2130969373,2130969374,2130969375,2130969376,2130969377,2130969379,2130969380,2130969381,2130969382,2130969383,2130969384,2130969385,2130969386,2130969387,2130969388,2130969389,2130969394,2130969395,2130969396,2130969397,2130969398,2130969399,2130969400,2130969401,2130969402,2130969406,2130969414,2130969512,2130969516,2130969523,2130969527};
  public static final int[] idsLowerA3 = new int[] {16842927,16842948,16843046,16843047,16843048,2130969019,2130969024,2130969519,2130969722};
  public static final int[] idsLowerB3 = new int[] {16842931,16842996,16842997,16843137};
  public static final int[] idsLowerC3 = new int[] {2130969278,2130969282};
  public static final int[] idsLowerD3 = new int[] {16843436,16843437};
  public static final int[] idsLowerE3 = new int[] {2130968649,2130968650,2130968651,2130968652};
  public static final int[] idsLowerF3 = new int[] {2130969471,2130969472,2130969473,2130969474,2130969475,2130969476};
  public static final int[] idsLowerG3 = new int[] {16843296,2130969728,2130969729};
  public static final int[] idsLowerK3 = new int[] {16842964,16843191,16843192,16843193,16843194,16843237,2130968656,2130968657,2130968968,2130969105,2130969260,2130969262,2130969263,2130969264,2130969266,2130969267,2130969663,2130969693,2130969696,2130969767,2130969768};
  public static final int[] idsE3 = new int[] {2130968809,2130969690,2130969732};
  public static final int[] idsI3 = new int[] {16843277,2130969004,2130969005,2130969006,2130969007,2130969574,2130969649,2130969997,2130969998,2130969999};
  public static final int[] idsR3 = new int[] {16843191,16843192,16843193,16843194,2130969292,2130969304,2130969305,2130969312,2130969313,2130969317};
  public static final int[] idsLowerC4 = new int[] {16843237,2130968788,2130968811,2130968813,2130968814,2130968815,2130968816,2130969663,2130969693,2130969696,2130969761,2130969767,2130969768};
  /**
   * idsLowerN4, idsLowerS4 and idsR5 all contain 2130969966, at positions 2, 1 and 0 respectively.
   */
  public static final int[] idsLowerN4 = new int[] {2130968713,2130968803,2130969966};
  public static final int[] idsLowerR4 = new int[] {2130969020,2130969022,2130969023,2130969025,2130969327};
  public static final int[] idsLowerS4 = new int[] {2130968713,2130969966};
  /**
   * idsLowerV4 holds 2130969693 and 2130969696, a pair that appears side by side in several other
   * arrays, for example at 20 and 21 in idsT.
   */
  public static final int[] idsLowerV4 = new int[] {2130969693,2130969696};
  public static final int[] idsLowerY4 = new int[] {16843958,16844159,2130969418};
  /**
   * idsC4 differs from idsLowerY4 only at position 0; positions 1 and 2 hold the same ids in both.
   */
  public static final int[] idsC4 = new int[] {16842804,16844159,2130969418};
  public static final int[] idsG4 = new int[] {2130968857,2130969320};
  public static final int[] idsH4 = new int[] {2130969438,2130969440,2130969568,2130969776,2130969907};
  public static final int[] idsN4 = new int[] {16842766,16842960,16843156,16843230,16843231,16843232};
  public static final int[] idsO4 = new int[] {16842754,16842766,16842960,16843014,16843156,16843230,16843231,16843233,16843234,16843235,16843236,16843237,16843375,2130968592,2130968612,2130968614,2130968625,2130968945,2130969266,2130969267,2130969576,2130969720,2130969928};
  public static final int[] idsP4 = new int[] {16842926,16843052,16843053,16843054,16843055,16843056,16843057,2130969627,2130969769};
  public static final int[] idsQ4 = new int[] {2130969530,2130969531,2130969532,2130969533,2130969534,2130969535};
  public static final int[] idsR4 = new int[] {2130968628,2130968629,2130969030,2130969558,2130969560,2130969607,2130969642,2130969643,2130969644,2130969946};
  public static final int[] idsS4 = new int[] {2130969578,2130969581};
  public static final int[] idsT4 = new int[] {2130968634,2130968989,2130969333,2130969536,2130969559,2130969724};
  public static final int[] idsU4 = new int[] {2130969008,2130969334};
  public static final int[] idsV4 = new int[] {2130969817,2130969818,2130969819};
  public static final int[] idsW4 = new int[] {16843093,16843097,16843173,2130969460,2130969693};
  public static final int[] idsX4 = new int[] {2130968656,2130969105,2130969290,2130969291,2130969296,2130969297,2130969301,2130969302,2130969303,2130969315,2130969316,2130969317,2130969325,2130969520};
  public static final int[] idsY4 = new int[] {2130969239,2130969299,2130969521,2130969592,2130969598};
  public static final int[] idsZ4 = new int[] {16842931,16842964,16842973,16843039,2130968685,2130969022,2130969023,2130969041,2130969105,2130969239,2130969291,2130969293,2130969295,2130969296,2130969297,2130969298,2130969303,2130969304,2130969305,2130969306,2130969307,2130969308,2130969309,2130969310,2130969314,2130969317,2130969318,2130969520,2130969693,2130969696,2130969770,2130969771,2130969772,2130969773,2130969929};
  public static final int[] idsLowerA5 = new int[] {2130968854,2130969816};
  public static final int[] idsLowerB5 = new int[] {2130968639,2130969027,2130969028,2130969029,2130969417,2130969508,2130969515,2130969564,2130969572,2130969583,2130969668,2130969743,2130969744,2130969745,2130969746,2130969747,2130969930,2130969931,2130969932};
  public static final int[] idsLowerC5 = new int[] {16843126,16843465,2130969589};
  public static final int[] idsLowerD5 = new int[] {2130969758};
  public static final int[] idsLowerE5 = new int[] {16842972,16843551,2130969378,2130969559,2130969977};
  public static final int[] idsLowerF5 = new int[] {2130969499};
  public static final int[] idsLowerH5 = new int[] {2130969525,2130969968};
  public static final int[] idsLowerI5 = new int[] {2130969591,2130969597};
  public static final int[] idsLowerJ5 = new int[] {16842948,16842987,16842993,2130969153,2130969154,2130969155,2130969156,2130969157,2130969335,2130969662,2130969738,2130969750};
  public static final int[] idsLowerK5 = new int[] {2130969286};
  public static final int[] idsLowerL5 = new int[] {2130968675};
  public static final int[] idsLowerN5 = new int[] {16842970,16843039,16843296,16843364,2130968859,2130968922,2130969009,2130969235,2130969268,2130969332,2130969645,2130969646,2130969684,2130969685,2130969774,2130969783,2130969978};
  public static final int[] idsLowerO5 = new int[] {2130968963,2130968964,2130968965,2130968966,2130968967,2130968969,2130968970,2130968971,2130968972,2130968973};
  public static final int[] idsLowerZ5 = new int[] {2130968952,2130968953,2130968954,2130968955,2130968956,2130968957,2130968958,2130969693,2130969696,2130969767,2130969768};
  public static final int[] idsA5 = new int[] {16842766,16842788,16843078,16843486,16843487,2130969236,2130969237,2130969323,2130969324,2130969889,2130969890,2130969891,2130969892,2130969893,2130969897,2130969898,2130969899,2130969903,2130969934,2130969935,2130969936,2130969938};
  public static final int[] idsB5 = new int[] {2130969735,2130969736,2130969737};
  public static final int[] idsC5 = new int[] {16843039,2130968613,2130968631,2130968653,2130968656,2130968657,2130969105,2130969509};
  public static final int[] idsL5 = new int[] {16842930,16843126,16843131,16843362,2130969622};
  public static final int[] idsM5 = new int[] {16842960,2130968943};
  public static final int[] idsN5 = new int[] {16843036,16843156,16843157,16843158,16843532,16843533};
  public static final int[] idsO5 = new int[] {16843161};
  public static final int[] idsP5 = new int[] {2130969010};
  public static final int[] idsQ5 = new int[] {16843044,16843045,16843074,2130969725,2130969742,2130969784,2130969785,2130969787,2130969894,2130969895,2130969896,2130969933,2130969940,2130969941};
  public static final int[] idsR5 = new int[] {2130969966};
  public static final int[] idsS5 = new int[] {16842754,16842994,16843087};
  public static final int[] idsW5 = new int[] {2130969788,2130969789,2130969790,2130969791,2130969792,2130969793,2130969794,2130969795,2130969796,2130969797,2130969798,2130969799,2130969800,2130969801,2130969802,2130969803,2130969804,2130969805,2130969806,2130969807,2130969808,2130969809,2130969811,2130969813,2130969814,2130969815};
  public static final int[] idsLowerX6 = new int[] {16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,16843692,16844165,2130969217,2130969226,2130969820,2130969875};
  public static final int[] idsL6 = new int[] {2130969870};
  public static final int[] idsN6 = new int[] {16842766,16842906,16843039,16843071,16843088,16843095,16843098,2130968689,2130968690,2130968691,2130968692,2130968693,2130968694,2130968695,2130968696,2130968697,2130968698,2130968699,2130968974,2130968975,2130968976,2130968977,2130968978,2130968979,2130969111,2130969112,2130969113,2130969114,2130969115,2130969116,2130969121,2130969122,2130969123,2130969124,2130969125,2130969126,2130969127,2130969130,2130969241,2130969242,2130969243,2130969244,2130969249,2130969250,2130969252,2130969253,2130969602,2130969603,2130969604,2130969605,2130969606,2130969615,2130969616,2130969617,2130969624,2130969625,2130969626,2130969693,2130969696,2130969753,2130969754,2130969755,2130969756,2130969757,2130969780,2130969781,2130969782};
  public static final int[] idsLowerB8 = new int[] {16842804,2130969117,2130969118};
  /**
   * idsLowerF8 holds 2130968946 to 2130968951 at positions 5 to 10, the same six ids that idsa
   * keeps at 3 to 8.
   */
  public static final int[] idsLowerF8 = new int[] {16842927,16843072,2130968707,2130968867,2130968868,2130968946,2130968947,2130968948,2130968949,2130968950,2130968951,2130969437,2130969439,2130969510,2130969520,2130969566,2130969567,2130969622,2130969775,2130969777,2130969778,2130969906,2130969910,2130969911,2130969912,2130969913,2130969914,2130969915,2130969917,2130969918};
  public static final int[] idsLowerG8 = new int[] {16842804,16842904,16842965,16842998,16843071,16843072,16843087,2130968656};
  public static final int[] idsLowerH8 = new int[] {16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130969942};
  public static final int[] idsLowerI8 = new int[] {16842960,2130968646,2130968939,2130968940,2130969045,2130969334,2130969556,2130969607,2130969751,2130969945,2130969947};
  /**
   * idsLowerJ8 begins with 2130968943, the second id of idsM5.
   */
  public static final int[] idsLowerJ8 = new int[] {2130968943,2130969658,2130969659,2130969660,2130969661};
  public static final int[] idsLowerK8 = new int[] {16842752,16842970,2130969593,2130969596,2130969885};
  public static final int[] idsLowerL8 = new int[] {16842964,2130968656,2130968657};
  /**
   * One entry, 16842948, which is also the first id of idsLowerA2, idsLowerB2, idsD2, idsZ2 and
   * idsLowerJ5.
   */
  public static final int[] idsLowerM8 = new int[] {16842948};
  /**
   * Three entries; its first id, 16842960, also opens idsi, idsM5 and idsLowerI8.
   */
  public static final int[] idsLowerN8 = new int[] {16842960,16842994,16842995};
}
