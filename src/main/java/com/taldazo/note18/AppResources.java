/*
 * Holds integer identifiers in eleven nested groups of named fields (anim, attr, color, dimen,
 * drawable, Id, layout, mipmap, string, style, xml), plus a styleable group that repeats the three
 * attr values in an array and names positions in it. Nothing here computes or looks anything up;
 * callers read the fields directly by group and name. Within each named-field group, values rise
 * strictly along the name sequence a–z, A–Z, a0–z0, A0–Z0, a1 and onward, and the ranges of
 * different groups never overlap. Every field is public static and not final, so the numbers are
 * shared mutable state rather than compile-time constants.
 */
package com.taldazo.note18;

/**
 * The outer class only serves as a namespace for the nested groups, so references take the
 * two-level form AppResources.group.field. Because no field is final, the compiler does not inline
 * these numbers into callers: each read fetches the field's current value at run time, and no
 * field here can be used as a switch case label, which needs a constant expression. The groups
 * appear in the file in increasing order of value, from anim (around 2130771980) up to xml (around
 * 2132082688).
 */
public final class AppResources {

    /**
     * Seven identifiers. anim_a to anim_e are consecutive, 2130771980 through 2130771984. Then
     * anim_f jumps by 20 to 2130772004, and anim_g jumps by 16 more to 2130772020. Code therefore
     * cannot derive one entry from another by adding a fixed offset and must read each field by
     * name.
     */
    public static final class anim {
        public static int anim_a = 2130771980;
        public static int anim_b = 2130771981;
        public static int anim_c = 2130771982;
        public static int anim_d = 2130771983;
        public static int anim_e = 2130771984;
        /**
         * The first gap in this group: the values 2130771985 through 2130772003 lie between anim_e
         * and anim_f and belong to no field, so a range test from anim_a to anim_g also accepts
         * numbers that no field holds.
         */
        public static int anim_f = 2130772004;
        public static int anim_g = 2130772020;
    }

    /**
     * Three identifiers whose values also appear, in the same order, as literal numbers in
     * styleable.attrIds. The two copies are independent. Assigning a new value to attr_b at run
     * time leaves attrIds[1] at 2130969202, so a comparison between an attr field and an attrIds
     * element only matches while neither has been changed.
     */
    public static final class attr {
        public static int attr_a = 2130969021;
        public static int attr_b = 2130969202;
        public static int attr_c = 2130969897;
    }

    /**
     * Source order is alphabetical by name with uppercase first, but value order puts lowercase
     * first. color_a, at 2131099648, is the smallest value. color_z, at 2131099723, is followed
     * directly by color_A at 2131099724, and color_K, at 2131100485, is the largest. Values climb
     * strictly along a–z and then A–K, so no two colors share a value.
     */
    public static final class color {
        /**
         * color_A to color_D are consecutive, 2131099724 through 2131099727. color_E skips to
         * 2131099734, and color_F then jumps 732 higher to 2131100466. Any range check from
         * color_a to color_K therefore admits many numbers that belong to no field here.
         */
        public static int color_A = 2131099724;
        public static int color_B = 2131099725;
        public static int color_C = 2131099726;
        public static int color_D = 2131099727;
        public static int color_E = 2131099734;
        public static int color_F = 2131100466;
        public static int color_G = 2131100467;
        public static int color_H = 2131100468;
        public static int color_I = 2131100481;
        public static int color_J = 2131100482;
        public static int color_K = 2131100485;
        /**
         * color_a sits 39 below color_b (2131099648 versus 2131099687), and color_b sits 13 below
         * color_c. Only from color_c onward does the group become contiguous.
         */
        public static int color_a = 2131099648;
        public static int color_b = 2131099687;
        /**
         * color_c through color_z form the longest unbroken run in this group: 24 values from
         * 2131099700 to 2131099723. Within that run, stepping by one from any of these fields
         * lands on the next letter's value as long as the fields are unchanged.
         */
        public static int color_c = 2131099700;
        public static int color_d = 2131099701;
        public static int color_e = 2131099702;
        public static int color_f = 2131099703;
        public static int color_g = 2131099704;
        public static int color_h = 2131099705;
        public static int color_i = 2131099706;
        public static int color_j = 2131099707;
        public static int color_k = 2131099708;
        public static int color_l = 2131099709;
        public static int color_m = 2131099710;
        public static int color_n = 2131099711;
        public static int color_o = 2131099712;
        public static int color_p = 2131099713;
        public static int color_q = 2131099714;
        public static int color_r = 2131099715;
        public static int color_s = 2131099716;
        public static int color_t = 2131099717;
        public static int color_u = 2131099718;
        public static int color_v = 2131099719;
        public static int color_w = 2131099720;
        public static int color_x = 2131099721;
        public static int color_y = 2131099722;
        public static int color_z = 2131099723;
    }

    /**
     * Names run a–z, then A–Z, then a0–v0, with the digit suffix continuing the sequence once the
     * single letters are used up, and values rise strictly along that sequence. For example,
     * dimen_z at 2131165317 is followed by dimen_A at 2131165318, and dimen_Z at 2131165344 is
     * followed by dimen_a0 at 2131165345. Source order interleaves dimen_a with dimen_a0, dimen_b
     * with dimen_b0 and so on, so neighbouring lines are not neighbouring values.
     */
    public static final class dimen {
        public static int dimen_A = 2131165318;
        public static int dimen_B = 2131165319;
        public static int dimen_C = 2131165320;
        public static int dimen_D = 2131165321;
        public static int dimen_E = 2131165322;
        public static int dimen_F = 2131165323;
        public static int dimen_G = 2131165324;
        public static int dimen_H = 2131165325;
        public static int dimen_I = 2131165326;
        public static int dimen_J = 2131165327;
        /**
         * dimen_J is 2131165327 and dimen_K is 2131165329, so 2131165328 lies inside the dimen
         * range but is held by no field. The group skips one value in the same way between dimen_b
         * (2131165292) and dimen_c (2131165294), and between dimen_i0 (2131165353) and dimen_j0
         * (2131165355).
         */
        public static int dimen_K = 2131165329;
        public static int dimen_L = 2131165330;
        public static int dimen_M = 2131165331;
        public static int dimen_N = 2131165332;
        public static int dimen_O = 2131165333;
        public static int dimen_P = 2131165334;
        public static int dimen_Q = 2131165335;
        public static int dimen_R = 2131165336;
        public static int dimen_S = 2131165337;
        public static int dimen_T = 2131165338;
        public static int dimen_U = 2131165339;
        public static int dimen_V = 2131165340;
        public static int dimen_W = 2131165341;
        public static int dimen_X = 2131165342;
        public static int dimen_Y = 2131165343;
        public static int dimen_Z = 2131165344;
        public static int dimen_a = 2131165291;
        public static int dimen_a0 = 2131165345;
        public static int dimen_b = 2131165292;
        public static int dimen_b0 = 2131165346;
        public static int dimen_c = 2131165294;
        public static int dimen_c0 = 2131165347;
        public static int dimen_d = 2131165295;
        public static int dimen_d0 = 2131165348;
        public static int dimen_e = 2131165296;
        public static int dimen_e0 = 2131165349;
        public static int dimen_f = 2131165297;
        public static int dimen_f0 = 2131165350;
        public static int dimen_g = 2131165298;
        public static int dimen_g0 = 2131165351;
        public static int dimen_h = 2131165299;
        public static int dimen_h0 = 2131165352;
        public static int dimen_i = 2131165300;
        public static int dimen_i0 = 2131165353;
        public static int dimen_j = 2131165301;
        public static int dimen_j0 = 2131165355;
        public static int dimen_k = 2131165302;
        /**
         * dimen_k0 starts a second cluster at 2131166097, which is 742 above dimen_j0. dimen_k0
         * through dimen_v0 are then twelve consecutive values, ending at 2131166108, the largest
         * in the group.
         */
        public static int dimen_k0 = 2131166097;
        public static int dimen_l = 2131165303;
        public static int dimen_l0 = 2131166098;
        public static int dimen_m = 2131165304;
        public static int dimen_m0 = 2131166099;
        public static int dimen_n = 2131165305;
        public static int dimen_n0 = 2131166100;
        public static int dimen_o = 2131165306;
        public static int dimen_o0 = 2131166101;
        public static int dimen_p = 2131165307;
        public static int dimen_p0 = 2131166102;
        public static int dimen_q = 2131165308;
        public static int dimen_q0 = 2131166103;
        public static int dimen_r = 2131165309;
        public static int dimen_r0 = 2131166104;
        public static int dimen_s = 2131165310;
        public static int dimen_s0 = 2131166105;
        public static int dimen_t = 2131165311;
        public static int dimen_t0 = 2131166106;
        public static int dimen_u = 2131165312;
        public static int dimen_u0 = 2131166107;
        public static int dimen_v = 2131165313;
        public static int dimen_v0 = 2131166108;
        public static int dimen_w = 2131165314;
        public static int dimen_x = 2131165315;
        public static int dimen_y = 2131165316;
        public static int dimen_z = 2131165317;
    }

    /**
     * The drawable group is the second-largest group, with 122 fields, running a–z, A–Z, a0–z0,
     * A0–Z0 and then a1–r1. Values rise strictly from drawable_a at 2131230850 to drawable_r1 at
     * 2131231229. A letter can appear up to three times, and those fields are far apart in value:
     * drawable_a, drawable_a0 and drawable_a1 hold 2131230850, 2131231042 and 2131231202.
     */
    public static final class drawable {
        public static int drawable_A = 2131231007;
        public static int drawable_A0 = 2131231171;
        public static int drawable_B = 2131231008;
        public static int drawable_B0 = 2131231172;
        public static int drawable_C = 2131231009;
        public static int drawable_C0 = 2131231173;
        public static int drawable_D = 2131231010;
        public static int drawable_D0 = 2131231174;
        public static int drawable_E = 2131231015;
        public static int drawable_E0 = 2131231175;
        public static int drawable_F = 2131231016;
        public static int drawable_F0 = 2131231178;
        public static int drawable_G = 2131231017;
        public static int drawable_G0 = 2131231179;
        public static int drawable_H = 2131231018;
        public static int drawable_H0 = 2131231182;
        public static int drawable_I = 2131231019;
        public static int drawable_I0 = 2131231183;
        public static int drawable_J = 2131231020;
        public static int drawable_J0 = 2131231184;
        public static int drawable_K = 2131231025;
        public static int drawable_K0 = 2131231185;
        public static int drawable_L = 2131231026;
        public static int drawable_L0 = 2131231186;
        public static int drawable_M = 2131231027;
        public static int drawable_M0 = 2131231187;
        public static int drawable_N = 2131231028;
        public static int drawable_N0 = 2131231188;
        public static int drawable_O = 2131231029;
        public static int drawable_O0 = 2131231189;
        public static int drawable_P = 2131231030;
        public static int drawable_P0 = 2131231190;
        public static int drawable_Q = 2131231031;
        public static int drawable_Q0 = 2131231191;
        public static int drawable_R = 2131231032;
        public static int drawable_R0 = 2131231192;
        public static int drawable_S = 2131231034;
        public static int drawable_S0 = 2131231193;
        public static int drawable_T = 2131231035;
        public static int drawable_T0 = 2131231195;
        public static int drawable_U = 2131231036;
        public static int drawable_U0 = 2131231196;
        public static int drawable_V = 2131231037;
        public static int drawable_V0 = 2131231197;
        public static int drawable_W = 2131231038;
        public static int drawable_W0 = 2131231198;
        public static int drawable_X = 2131231039;
        public static int drawable_X0 = 2131231199;
        public static int drawable_Y = 2131231040;
        public static int drawable_Y0 = 2131231200;
        public static int drawable_Z = 2131231041;
        public static int drawable_Z0 = 2131231201;
        /**
         * drawable_a is the smallest value in the group even though drawable_A is listed first,
         * because uppercase names sort ahead of lowercase ones in the file but follow them in
         * value. drawable_c at 2131230852 is followed by drawable_d at 2131230886, a gap of 34.
         */
        public static int drawable_a = 2131230850;
        public static int drawable_a0 = 2131231042;
        public static int drawable_a1 = 2131231202;
        public static int drawable_b = 2131230851;
        public static int drawable_b0 = 2131231043;
        public static int drawable_b1 = 2131231203;
        public static int drawable_c = 2131230852;
        public static int drawable_c0 = 2131231044;
        public static int drawable_c1 = 2131231204;
        public static int drawable_d = 2131230886;
        public static int drawable_d0 = 2131231045;
        public static int drawable_d1 = 2131231205;
        public static int drawable_e = 2131230973;
        public static int drawable_e0 = 2131231046;
        public static int drawable_e1 = 2131231206;
        public static int drawable_f = 2131230976;
        public static int drawable_f0 = 2131231047;
        public static int drawable_f1 = 2131231207;
        public static int drawable_g = 2131230977;
        public static int drawable_g0 = 2131231048;
        public static int drawable_g1 = 2131231208;
        public static int drawable_h = 2131230978;
        public static int drawable_h0 = 2131231049;
        public static int drawable_h1 = 2131231209;
        public static int drawable_i = 2131230979;
        public static int drawable_i0 = 2131231050;
        public static int drawable_i1 = 2131231210;
        public static int drawable_j = 2131230980;
        public static int drawable_j0 = 2131231051;
        public static int drawable_j1 = 2131231211;
        public static int drawable_k = 2131230982;
        public static int drawable_k0 = 2131231052;
        public static int drawable_k1 = 2131231212;
        public static int drawable_l = 2131230989;
        public static int drawable_l0 = 2131231053;
        public static int drawable_l1 = 2131231213;
        public static int drawable_m = 2131230990;
        public static int drawable_m0 = 2131231054;
        public static int drawable_m1 = 2131231214;
        public static int drawable_n = 2131230991;
        public static int drawable_n0 = 2131231055;
        public static int drawable_n1 = 2131231215;
        public static int drawable_o = 2131230992;
        /**
         * drawable_n0 is 2131231055 and drawable_o0 is 2131231081, a gap of 26. Further on,
         * drawable_t0 (2131231090) to drawable_u0 (2131231165) is a gap of 75, the widest in this
         * group.
         */
        public static int drawable_o0 = 2131231081;
        public static int drawable_o1 = 2131231216;
        public static int drawable_p = 2131230995;
        public static int drawable_p0 = 2131231083;
        public static int drawable_p1 = 2131231217;
        public static int drawable_q = 2131230996;
        public static int drawable_q0 = 2131231084;
        /**
         * drawable_q1 is 11 above drawable_p1 (2131231228 versus 2131231217), and drawable_r1
         * directly follows it. The a1 series stops at r1, so drawable_s1 to drawable_z1 do not
         * exist.
         */
        public static int drawable_q1 = 2131231228;
        public static int drawable_r = 2131230997;
        public static int drawable_r0 = 2131231085;
        public static int drawable_r1 = 2131231229;
        public static int drawable_s = 2131230998;
        public static int drawable_s0 = 2131231089;
        public static int drawable_t = 2131230999;
        public static int drawable_t0 = 2131231090;
        public static int drawable_u = 2131231000;
        public static int drawable_u0 = 2131231165;
        public static int drawable_v = 2131231002;
        public static int drawable_v0 = 2131231166;
        public static int drawable_w = 2131231003;
        public static int drawable_w0 = 2131231167;
        public static int drawable_x = 2131231004;
        public static int drawable_x0 = 2131231168;
        public static int drawable_y = 2131231005;
        public static int drawable_y0 = 2131231169;
        public static int drawable_z = 2131231006;
        public static int drawable_z0 = 2131231170;
    }

    /**
     * This is the only group whose class name starts with a capital letter, so references are
     * written AppResources.Id.id_x while the fields keep the lowercase id_ prefix. It is the
     * largest group, with 367 fields: a–z and A–Z bare, then again with suffixes 0 through 5, and
     * then a6, b6 and c6. Values rise strictly from id_a at 2131361872 to id_c6 at 2131362902.
     */
    public static final class Id {
        /**
         * id_A is listed first but is not the smallest value. At 2131361972 it sits 14 above id_z
         * (2131361958), while id_a at 2131361872 is the lowest in the group.
         */
        public static int id_A = 2131361972;
        public static int id_A0 = 2131362193;
        public static int id_A1 = 2131362278;
        public static int id_A2 = 2131362484;
        public static int id_A3 = 2131362670;
        public static int id_A4 = 2131362772;
        public static int id_A5 = 2131362839;
        public static int id_B = 2131361973;
        public static int id_B0 = 2131362203;
        public static int id_B1 = 2131362279;
        public static int id_B2 = 2131362485;
        public static int id_B3 = 2131362702;
        public static int id_B4 = 2131362774;
        public static int id_B5 = 2131362840;
        public static int id_C = 2131361974;
        public static int id_C0 = 2131362211;
        public static int id_C1 = 2131362281;
        public static int id_C2 = 2131362497;
        public static int id_C3 = 2131362705;
        public static int id_C4 = 2131362775;
        public static int id_C5 = 2131362843;
        public static int id_D = 2131362012;
        public static int id_D0 = 2131362212;
        public static int id_D1 = 2131362282;
        public static int id_D2 = 2131362498;
        public static int id_D3 = 2131362708;
        public static int id_D4 = 2131362776;
        public static int id_D5 = 2131362847;
        public static int id_E = 2131362013;
        public static int id_E0 = 2131362213;
        public static int id_E1 = 2131362284;
        public static int id_E2 = 2131362503;
        public static int id_E3 = 2131362709;
        public static int id_E4 = 2131362777;
        public static int id_E5 = 2131362853;
        public static int id_F = 2131362014;
        public static int id_F0 = 2131362214;
        public static int id_F1 = 2131362286;
        public static int id_F2 = 2131362504;
        public static int id_F3 = 2131362711;
        public static int id_F4 = 2131362778;
        public static int id_F5 = 2131362860;
        public static int id_G = 2131362015;
        public static int id_G0 = 2131362215;
        public static int id_G1 = 2131362291;
        public static int id_G2 = 2131362505;
        public static int id_G3 = 2131362713;
        public static int id_G4 = 2131362779;
        public static int id_G5 = 2131362862;
        public static int id_H = 2131362016;
        public static int id_H0 = 2131362216;
        public static int id_H1 = 2131362292;
        public static int id_H2 = 2131362511;
        public static int id_H3 = 2131362725;
        public static int id_H4 = 2131362780;
        public static int id_H5 = 2131362863;
        public static int id_I = 2131362023;
        public static int id_I0 = 2131362217;
        public static int id_I1 = 2131362293;
        public static int id_I2 = 2131362515;
        public static int id_I3 = 2131362726;
        public static int id_I4 = 2131362783;
        public static int id_I5 = 2131362864;
        public static int id_J = 2131362024;
        public static int id_J0 = 2131362218;
        public static int id_J1 = 2131362294;
        public static int id_J2 = 2131362516;
        public static int id_J3 = 2131362727;
        public static int id_J4 = 2131362784;
        public static int id_J5 = 2131362865;
        public static int id_K = 2131362025;
        public static int id_K0 = 2131362219;
        public static int id_K1 = 2131362295;
        public static int id_K2 = 2131362517;
        public static int id_K3 = 2131362728;
        public static int id_K4 = 2131362785;
        public static int id_K5 = 2131362872;
        public static int id_L = 2131362026;
        public static int id_L0 = 2131362220;
        public static int id_L1 = 2131362296;
        public static int id_L2 = 2131362518;
        public static int id_L3 = 2131362729;
        public static int id_L4 = 2131362786;
        public static int id_L5 = 2131362873;
        public static int id_M = 2131362027;
        public static int id_M0 = 2131362221;
        public static int id_M1 = 2131362297;
        public static int id_M2 = 2131362519;
        public static int id_M3 = 2131362730;
        public static int id_M4 = 2131362788;
        public static int id_M5 = 2131362874;
        public static int id_N = 2131362028;
        public static int id_N0 = 2131362222;
        public static int id_N1 = 2131362298;
        public static int id_N2 = 2131362538;
        public static int id_N3 = 2131362731;
        public static int id_N4 = 2131362789;
        public static int id_N5 = 2131362875;
        public static int id_O = 2131362036;
        public static int id_O0 = 2131362223;
        public static int id_O1 = 2131362299;
        public static int id_O2 = 2131362539;
        public static int id_O3 = 2131362732;
        public static int id_O4 = 2131362791;
        public static int id_O5 = 2131362877;
        public static int id_P = 2131362037;
        public static int id_P0 = 2131362224;
        public static int id_P1 = 2131362300;
        public static int id_P2 = 2131362541;
        public static int id_P3 = 2131362733;
        public static int id_P4 = 2131362792;
        public static int id_P5 = 2131362878;
        public static int id_Q = 2131362038;
        public static int id_Q0 = 2131362225;
        public static int id_Q1 = 2131362301;
        public static int id_Q2 = 2131362542;
        public static int id_Q3 = 2131362734;
        public static int id_Q4 = 2131362793;
        public static int id_Q5 = 2131362879;
        public static int id_R = 2131362039;
        public static int id_R0 = 2131362226;
        public static int id_R1 = 2131362303;
        public static int id_R2 = 2131362543;
        public static int id_R3 = 2131362735;
        public static int id_R4 = 2131362794;
        public static int id_R5 = 2131362880;
        public static int id_S = 2131362040;
        public static int id_S0 = 2131362227;
        public static int id_S1 = 2131362306;
        public static int id_S2 = 2131362544;
        public static int id_S3 = 2131362736;
        public static int id_S4 = 2131362796;
        public static int id_S5 = 2131362881;
        public static int id_T = 2131362041;
        public static int id_T0 = 2131362228;
        public static int id_T1 = 2131362307;
        public static int id_T2 = 2131362545;
        public static int id_T3 = 2131362737;
        public static int id_T4 = 2131362797;
        public static int id_T5 = 2131362882;
        public static int id_U = 2131362042;
        public static int id_U0 = 2131362229;
        public static int id_U1 = 2131362309;
        public static int id_U2 = 2131362546;
        public static int id_U3 = 2131362738;
        public static int id_U4 = 2131362798;
        public static int id_U5 = 2131362884;
        public static int id_V = 2131362043;
        public static int id_V0 = 2131362230;
        public static int id_V1 = 2131362310;
        public static int id_V2 = 2131362547;
        public static int id_V3 = 2131362739;
        public static int id_V4 = 2131362799;
        public static int id_V5 = 2131362885;
        public static int id_W = 2131362058;
        public static int id_W0 = 2131362231;
        public static int id_W1 = 2131362313;
        public static int id_W2 = 2131362548;
        public static int id_W3 = 2131362740;
        public static int id_W4 = 2131362800;
        public static int id_W5 = 2131362886;
        public static int id_X = 2131362068;
        public static int id_X0 = 2131362232;
        public static int id_X1 = 2131362315;
        public static int id_X2 = 2131362549;
        public static int id_X3 = 2131362741;
        public static int id_X4 = 2131362801;
        public static int id_X5 = 2131362887;
        public static int id_Y = 2131362069;
        public static int id_Y0 = 2131362233;
        public static int id_Y1 = 2131362316;
        public static int id_Y2 = 2131362550;
        public static int id_Y3 = 2131362742;
        public static int id_Y4 = 2131362802;
        public static int id_Y5 = 2131362888;
        public static int id_Z = 2131362070;
        public static int id_Z0 = 2131362234;
        public static int id_Z1 = 2131362317;
        public static int id_Z2 = 2131362551;
        public static int id_Z3 = 2131362743;
        public static int id_Z4 = 2131362803;
        public static int id_Z5 = 2131362889;
        /**
         * id_a to id_b is a jump of 18 (2131361872 to 2131361890), after which id_b and id_c are
         * consecutive. This shows the group's mix of single steps and irregular gaps, so no id
         * value should be computed from another.
         */
        public static int id_a = 2131361872;
        public static int id_a0 = 2131362071;
        public static int id_a1 = 2131362235;
        public static int id_a2 = 2131362318;
        public static int id_a3 = 2131362552;
        public static int id_a4 = 2131362744;
        public static int id_a5 = 2131362804;
        public static int id_a6 = 2131362890;
        public static int id_b = 2131361890;
        public static int id_b0 = 2131362073;
        public static int id_b1 = 2131362236;
        public static int id_b2 = 2131362319;
        public static int id_b3 = 2131362553;
        public static int id_b4 = 2131362745;
        public static int id_b5 = 2131362805;
        public static int id_b6 = 2131362891;
        public static int id_c = 2131361891;
        public static int id_c0 = 2131362074;
        public static int id_c1 = 2131362237;
        public static int id_c2 = 2131362323;
        public static int id_c3 = 2131362567;
        public static int id_c4 = 2131362746;
        public static int id_c5 = 2131362806;
        /**
         * id_c6, at 2131362902, is the largest Id value and is 11 above id_b6 (2131362891). Only
         * a, b and c carry the suffix 6, so code that expects every letter to have the same set of
         * suffixes will find no id_d6.
         */
        public static int id_c6 = 2131362902;
        public static int id_d = 2131361901;
        public static int id_d0 = 2131362129;
        public static int id_d1 = 2131362238;
        public static int id_d2 = 2131362324;
        public static int id_d3 = 2131362578;
        public static int id_d4 = 2131362747;
        public static int id_d5 = 2131362807;
        public static int id_e = 2131361906;
        public static int id_e0 = 2131362149;
        public static int id_e1 = 2131362239;
        public static int id_e2 = 2131362335;
        public static int id_e3 = 2131362581;
        public static int id_e4 = 2131362750;
        public static int id_e5 = 2131362809;
        public static int id_f = 2131361914;
        public static int id_f0 = 2131362151;
        public static int id_f1 = 2131362240;
        public static int id_f2 = 2131362337;
        public static int id_f3 = 2131362582;
        public static int id_f4 = 2131362751;
        public static int id_f5 = 2131362810;
        public static int id_g = 2131361921;
        public static int id_g0 = 2131362153;
        public static int id_g1 = 2131362241;
        public static int id_g2 = 2131362338;
        public static int id_g3 = 2131362583;
        public static int id_g4 = 2131362752;
        public static int id_g5 = 2131362811;
        public static int id_h = 2131361931;
        public static int id_h0 = 2131362166;
        public static int id_h1 = 2131362242;
        public static int id_h2 = 2131362339;
        public static int id_h3 = 2131362584;
        public static int id_h4 = 2131362753;
        public static int id_h5 = 2131362812;
        public static int id_i = 2131361932;
        public static int id_i0 = 2131362167;
        public static int id_i1 = 2131362244;
        public static int id_i2 = 2131362342;
        public static int id_i3 = 2131362585;
        public static int id_i4 = 2131362754;
        public static int id_i5 = 2131362813;
        public static int id_j = 2131361934;
        public static int id_j0 = 2131362168;
        public static int id_j1 = 2131362246;
        public static int id_j2 = 2131362343;
        public static int id_j3 = 2131362586;
        public static int id_j4 = 2131362755;
        public static int id_j5 = 2131362814;
        public static int id_k = 2131361935;
        public static int id_k0 = 2131362169;
        public static int id_k1 = 2131362258;
        public static int id_k2 = 2131362348;
        public static int id_k3 = 2131362595;
        public static int id_k4 = 2131362756;
        public static int id_k5 = 2131362816;
        public static int id_l = 2131361936;
        public static int id_l0 = 2131362170;
        public static int id_l1 = 2131362261;
        public static int id_l2 = 2131362349;
        public static int id_l3 = 2131362596;
        public static int id_l4 = 2131362757;
        public static int id_l5 = 2131362817;
        public static int id_m = 2131361937;
        public static int id_m0 = 2131362171;
        public static int id_m1 = 2131362262;
        public static int id_m2 = 2131362350;
        public static int id_m3 = 2131362604;
        public static int id_m4 = 2131362758;
        public static int id_m5 = 2131362818;
        public static int id_n = 2131361938;
        public static int id_n0 = 2131362175;
        public static int id_n1 = 2131362263;
        public static int id_n2 = 2131362351;
        public static int id_n3 = 2131362620;
        public static int id_n4 = 2131362759;
        public static int id_n5 = 2131362819;
        public static int id_o = 2131361939;
        public static int id_o0 = 2131362176;
        public static int id_o1 = 2131362265;
        public static int id_o2 = 2131362352;
        public static int id_o3 = 2131362621;
        public static int id_o4 = 2131362760;
        public static int id_o5 = 2131362820;
        public static int id_p = 2131361940;
        public static int id_p0 = 2131362177;
        public static int id_p1 = 2131362266;
        public static int id_p2 = 2131362359;
        public static int id_p3 = 2131362622;
        public static int id_p4 = 2131362761;
        public static int id_p5 = 2131362823;
        public static int id_q = 2131361941;
        public static int id_q0 = 2131362178;
        public static int id_q1 = 2131362267;
        public static int id_q2 = 2131362360;
        public static int id_q3 = 2131362623;
        public static int id_q4 = 2131362762;
        public static int id_q5 = 2131362826;
        public static int id_r = 2131361942;
        public static int id_r0 = 2131362179;
        public static int id_r1 = 2131362268;
        public static int id_r2 = 2131362361;
        public static int id_r3 = 2131362630;
        public static int id_r4 = 2131362763;
        public static int id_r5 = 2131362827;
        public static int id_s = 2131361943;
        public static int id_s0 = 2131362182;
        public static int id_s1 = 2131362269;
        public static int id_s2 = 2131362387;
        public static int id_s3 = 2131362631;
        public static int id_s4 = 2131362764;
        public static int id_s5 = 2131362829;
        public static int id_t = 2131361945;
        public static int id_t0 = 2131362183;
        public static int id_t1 = 2131362270;
        public static int id_t2 = 2131362399;
        public static int id_t3 = 2131362632;
        public static int id_t4 = 2131362765;
        public static int id_t5 = 2131362830;
        public static int id_u = 2131361953;
        public static int id_u0 = 2131362184;
        public static int id_u1 = 2131362271;
        public static int id_u2 = 2131362400;
        public static int id_u3 = 2131362658;
        public static int id_u4 = 2131362766;
        public static int id_u5 = 2131362831;
        public static int id_v = 2131361954;
        public static int id_v0 = 2131362185;
        public static int id_v1 = 2131362273;
        public static int id_v2 = 2131362447;
        public static int id_v3 = 2131362664;
        public static int id_v4 = 2131362767;
        public static int id_v5 = 2131362832;
        public static int id_w = 2131361955;
        public static int id_w0 = 2131362186;
        public static int id_w1 = 2131362274;
        public static int id_w2 = 2131362464;
        public static int id_w3 = 2131362665;
        public static int id_w4 = 2131362768;
        public static int id_w5 = 2131362833;
        public static int id_x = 2131361956;
        public static int id_x0 = 2131362190;
        public static int id_x1 = 2131362275;
        public static int id_x2 = 2131362465;
        public static int id_x3 = 2131362666;
        public static int id_x4 = 2131362769;
        public static int id_x5 = 2131362834;
        public static int id_y = 2131361957;
        public static int id_y0 = 2131362191;
        public static int id_y1 = 2131362276;
        public static int id_y2 = 2131362482;
        public static int id_y3 = 2131362667;
        public static int id_y4 = 2131362770;
        public static int id_y5 = 2131362837;
        public static int id_z = 2131361958;
        public static int id_z0 = 2131362192;
        public static int id_z1 = 2131362277;
        public static int id_z2 = 2131362483;
        public static int id_z3 = 2131362668;
        public static int id_z4 = 2131362771;
        public static int id_z5 = 2131362838;
    }

    /**
     * The layout group has 81 fields, named a–z, A–Z, a0–z0 and A0–C0, with values rising strictly
     * from 2131558428 to 2131558634. layout_a through layout_q are consecutive, 2131558428 to
     * 2131558444, and then layout_r jumps 32 higher to 2131558476.
     */
    public static final class layout {
        public static int layout_A = 2131558485;
        public static int layout_A0 = 2131558632;
        public static int layout_B = 2131558486;
        public static int layout_B0 = 2131558633;
        public static int layout_C = 2131558487;
        public static int layout_C0 = 2131558634;
        /**
         * layout_D skips one value past layout_C (2131558489 versus 2131558487), and layout_E then
         * jumps 14 to 2131558503. layout_E through layout_T are 16 consecutive values.
         */
        public static int layout_D = 2131558489;
        public static int layout_E = 2131558503;
        public static int layout_F = 2131558504;
        public static int layout_G = 2131558505;
        public static int layout_H = 2131558506;
        public static int layout_I = 2131558507;
        public static int layout_J = 2131558508;
        public static int layout_K = 2131558509;
        public static int layout_L = 2131558510;
        public static int layout_M = 2131558511;
        public static int layout_N = 2131558512;
        public static int layout_O = 2131558513;
        public static int layout_P = 2131558514;
        public static int layout_Q = 2131558515;
        public static int layout_R = 2131558516;
        public static int layout_S = 2131558517;
        public static int layout_T = 2131558518;
        public static int layout_U = 2131558522;
        public static int layout_V = 2131558523;
        public static int layout_W = 2131558524;
        public static int layout_X = 2131558525;
        public static int layout_Y = 2131558526;
        public static int layout_Z = 2131558527;
        public static int layout_a = 2131558428;
        public static int layout_a0 = 2131558528;
        public static int layout_b = 2131558429;
        public static int layout_b0 = 2131558529;
        public static int layout_c = 2131558430;
        public static int layout_c0 = 2131558530;
        public static int layout_d = 2131558431;
        public static int layout_d0 = 2131558531;
        public static int layout_e = 2131558432;
        public static int layout_e0 = 2131558532;
        public static int layout_f = 2131558433;
        public static int layout_f0 = 2131558533;
        public static int layout_g = 2131558434;
        public static int layout_g0 = 2131558534;
        public static int layout_h = 2131558435;
        public static int layout_h0 = 2131558535;
        public static int layout_i = 2131558436;
        public static int layout_i0 = 2131558536;
        public static int layout_j = 2131558437;
        public static int layout_j0 = 2131558537;
        public static int layout_k = 2131558438;
        public static int layout_k0 = 2131558538;
        public static int layout_l = 2131558439;
        public static int layout_l0 = 2131558539;
        public static int layout_m = 2131558440;
        public static int layout_m0 = 2131558540;
        public static int layout_n = 2131558441;
        public static int layout_n0 = 2131558541;
        public static int layout_o = 2131558442;
        public static int layout_o0 = 2131558542;
        public static int layout_p = 2131558443;
        public static int layout_p0 = 2131558543;
        public static int layout_q = 2131558444;
        public static int layout_q0 = 2131558544;
        public static int layout_r = 2131558476;
        public static int layout_r0 = 2131558545;
        public static int layout_s = 2131558477;
        public static int layout_s0 = 2131558546;
        public static int layout_t = 2131558478;
        public static int layout_t0 = 2131558547;
        public static int layout_u = 2131558479;
        public static int layout_u0 = 2131558548;
        public static int layout_v = 2131558480;
        public static int layout_v0 = 2131558549;
        public static int layout_w = 2131558481;
        public static int layout_w0 = 2131558550;
        public static int layout_x = 2131558482;
        /**
         * layout_w0 is 2131558550 and layout_x0 is 2131558629, a gap of 79. From layout_x0 to
         * layout_C0 the six values are consecutive, 2131558629 through 2131558634.
         */
        public static int layout_x0 = 2131558629;
        public static int layout_y = 2131558483;
        public static int layout_y0 = 2131558630;
        public static int layout_z = 2131558484;
        public static int layout_z0 = 2131558631;
    }

    /**
     * The mipmap group has nine values, 2131689472 through 2131689480. It is the only group whose
     * fields form a single unbroken run, so mipmap_a plus n equals the field n letters further on
     * as long as none is reassigned.
     */
    public static final class mipmap {
        public static int mipmap_a = 2131689472;
        public static int mipmap_b = 2131689473;
        public static int mipmap_c = 2131689474;
        public static int mipmap_d = 2131689475;
        public static int mipmap_e = 2131689476;
        public static int mipmap_f = 2131689477;
        public static int mipmap_g = 2131689478;
        public static int mipmap_h = 2131689479;
        public static int mipmap_i = 2131689480;
    }

    /**
     * The string group has 90 fields, named a–z, A–Z, a0–z0 and A0–L0, with values rising strictly
     * from string_a at 2131886109 to string_L0 at 2131886490. Gaps are irregular: for example,
     * string_P at 2131886252 is 54 above string_O at 2131886198.
     */
    public static final class string {
        public static int string_A = 2131886181;
        public static int string_A0 = 2131886462;
        public static int string_B = 2131886182;
        public static int string_B0 = 2131886463;
        public static int string_C = 2131886183;
        public static int string_C0 = 2131886464;
        public static int string_D = 2131886184;
        public static int string_D0 = 2131886466;
        public static int string_E = 2131886185;
        public static int string_E0 = 2131886467;
        public static int string_F = 2131886186;
        public static int string_F0 = 2131886468;
        public static int string_G = 2131886187;
        public static int string_G0 = 2131886479;
        public static int string_H = 2131886188;
        public static int string_H0 = 2131886485;
        public static int string_I = 2131886189;
        public static int string_I0 = 2131886486;
        public static int string_J = 2131886190;
        public static int string_J0 = 2131886487;
        public static int string_K = 2131886194;
        public static int string_K0 = 2131886489;
        public static int string_L = 2131886195;
        public static int string_L0 = 2131886490;
        /**
         * The suffixed series stops at L0, so from string_M onward the uppercase names have no
         * 0-suffixed partner. The source pairing of string_A with string_A0, string_B with
         * string_B0 and so on ends at string_L.
         */
        public static int string_M = 2131886196;
        public static int string_N = 2131886197;
        public static int string_O = 2131886198;
        public static int string_P = 2131886252;
        public static int string_Q = 2131886259;
        public static int string_R = 2131886261;
        public static int string_S = 2131886262;
        public static int string_T = 2131886263;
        public static int string_U = 2131886264;
        public static int string_V = 2131886265;
        public static int string_W = 2131886266;
        public static int string_X = 2131886267;
        public static int string_Y = 2131886268;
        public static int string_Z = 2131886269;
        public static int string_a = 2131886109;
        public static int string_a0 = 2131886271;
        public static int string_b = 2131886110;
        public static int string_b0 = 2131886273;
        public static int string_c = 2131886114;
        public static int string_c0 = 2131886274;
        public static int string_d = 2131886133;
        public static int string_d0 = 2131886275;
        public static int string_e = 2131886134;
        public static int string_e0 = 2131886276;
        public static int string_f = 2131886135;
        public static int string_f0 = 2131886277;
        public static int string_g = 2131886136;
        public static int string_g0 = 2131886278;
        public static int string_h = 2131886137;
        public static int string_h0 = 2131886279;
        public static int string_i = 2131886139;
        public static int string_i0 = 2131886280;
        public static int string_j = 2131886143;
        public static int string_j0 = 2131886282;
        public static int string_k = 2131886144;
        public static int string_k0 = 2131886284;
        public static int string_l = 2131886145;
        /**
         * string_k0 (2131886284) to string_l0 (2131886323) is a gap of 39, and string_o0
         * (2131886326) to string_p0 (2131886392) is a gap of 66. The a0–z0 series is therefore far
         * less dense than the single-letter names.
         */
        public static int string_l0 = 2131886323;
        public static int string_m = 2131886146;
        public static int string_m0 = 2131886324;
        public static int string_n = 2131886148;
        public static int string_n0 = 2131886325;
        public static int string_o = 2131886149;
        public static int string_o0 = 2131886326;
        public static int string_p = 2131886169;
        public static int string_p0 = 2131886392;
        public static int string_q = 2131886170;
        public static int string_q0 = 2131886393;
        public static int string_r = 2131886172;
        public static int string_r0 = 2131886410;
        public static int string_s = 2131886173;
        public static int string_s0 = 2131886420;
        public static int string_t = 2131886174;
        public static int string_t0 = 2131886422;
        public static int string_u = 2131886175;
        public static int string_u0 = 2131886431;
        public static int string_v = 2131886176;
        public static int string_v0 = 2131886436;
        public static int string_w = 2131886177;
        public static int string_w0 = 2131886437;
        public static int string_x = 2131886178;
        public static int string_x0 = 2131886458;
        public static int string_y = 2131886179;
        public static int string_y0 = 2131886460;
        public static int string_z = 2131886180;
        public static int string_z0 = 2131886461;
    }

    /**
     * The style group has ten values, style_a to style_j, rising from 2131951904 to 2131952799
     * with irregular gaps. style_a to style_b is 4, style_b to style_c is 1, style_c to style_d is
     * 53, and style_f to style_g is 577.
     */
    public static final class style {
        public static int style_a = 2131951904;
        public static int style_b = 2131951908;
        public static int style_c = 2131951909;
        public static int style_d = 2131951962;
        public static int style_e = 2131952059;
        public static int style_f = 2131952214;
        public static int style_g = 2131952791;
        public static int style_h = 2131952794;
        public static int style_i = 2131952798;
        public static int style_j = 2131952799;
    }

    /**
     * This group pairs three index fields with an array. styleable_b, styleable_c and styleable_d
     * hold 0, 1 and 2, so attrIds[styleable_c] evaluates to 2130969202, the same number as
     * attr.attr_b. attrIds has length 3, so these index fields stay within bounds only while their
     * values remain between 0 and 2. Writing 3 or more, or a negative number, makes the array read
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final class styleable {
        // Indices into attrIds.
        public static int styleable_b;
        public static int styleable_c = 1;
        public static int styleable_d = 2;
        /**
         * The array reference and its elements are both public and writable, and every reader
         * shares the one static array. Writing attrIds[0] or reassigning attrIds changes what all
         * index lookups return. The three literals ascend in the same order as attr_a, attr_b and
         * attr_c, matching the index fields above.
         */
        public static int[] attrIds = {2130969021, 2130969202, 2130969897};
    }

    /**
     * The xml group has three values. xml_a and xml_b are consecutive, 2132082688 and 2132082689,
     * and xml_c skips two numbers to 2132082692. These are the largest values anywhere in the
     * outer class, above every style value.
     */
    public static final class xml {
        public static int xml_a = 2132082688;
        public static int xml_b = 2132082689;
        public static int xml_c = 2132082692;
    }
}
