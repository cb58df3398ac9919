package app.resources;

import com.caldazo.floating.clock.timer.R;

/** Generated resource identifiers, each named after its hexadecimal value. */
public final class ResourceIds {

    /**
     * Each value is the decimal form of the hexadecimal in its name, so a name and its value must
     * always change together. For example, 0x7F080071 = 0x7F080000 + 0x71 = 2131230720 + 113 =
     * 2131230833. Every entry here shares the high half 0x7F08, so only the low 16 bits tell two
     * identifiers apart.
     */
    public static final int ID_7F080071 = 2131230833;
    /**
     * Each field is a static final int with a constant initializer, so the compiler copies the
     * number into every class that reads it. Changing a value here does not reach callers until
     * they are recompiled. Because the fields are constants, they can also serve as case labels in
     * a switch.
     */
    public static final int ID_7F08003C = 2131230780;
    /**
     * The declarations alternate between two ascending runs instead of following one sorted order.
     * Nothing in this class depends on that order, so an entry can go anywhere. A repeated name
     * fails to compile, but a repeated value compiles without any warning. Keep values unique by
     * keeping each name equal to its value.
     */
    public static final int ID_7F080072 = 2131230834;
    public static final int ID_7F08003E = 2131230782;
    public static final int ID_7F080073 = 2131230835;
    public static final int ID_7F080048 = 2131230792;
    public static final int ID_7F080074 = 2131230836;
    public static final int ID_7F080056 = 2131230806;
    public static final int ID_7F080075 = 2131230837;
    public static final int ID_7F080058 = 2131230808;
    public static final int ID_7F080084 = 2131230852;
    public static final int ID_7F080059 = 2131230809;
    public static final int ID_7F080085 = 2131230853;
    public static final int ID_7F08005A = 2131230810;
    public static final int ID_7F080088 = 2131230856;
    public static final int ID_7F08005C = 2131230812;
    public static final int ID_7F080089 = 2131230857;
    public static final int ID_7F08005F = 2131230815;
    public static final int ID_7F08008A = 2131230858;
    public static final int ID_7F080060 = 2131230816;
    public static final int ID_7F08008F = 2131230863;
    public static final int ID_7F080061 = 2131230817;
    public static final int ID_7F080090 = 2131230864;
    public static final int ID_7F080062 = 2131230818;
    public static final int ID_7F080091 = 2131230865;
    public static final int ID_7F080063 = 2131230819;
    public static final int ID_7F080092 = 2131230866;
    public static final int ID_7F080064 = 2131230820;
    public static final int ID_7F080093 = 2131230867;
    public static final int ID_7F080065 = 2131230821;
    public static final int ID_7F080094 = 2131230868;
    public static final int ID_7F080066 = 2131230822;
    public static final int ID_7F080095 = 2131230869;
    public static final int ID_7F080067 = 2131230823;
    public static final int ID_7F080096 = 2131230870;
    public static final int ID_7F080068 = 2131230824;
    public static final int ID_7F080097 = 2131230871;
    public static final int ID_7F080069 = 2131230825;
    public static final int ID_7F080098 = 2131230872;
    public static final int ID_7F08006A = 2131230826;
    /**
     * The low parts are not contiguous: 0x98 is followed by 0x9D, so 0x99 through 0x9C have no
     * field. Code must not step through the numbers between two identifiers and assume each one is
     * declared here.
     */
    public static final int ID_7F08009D = 2131230877;
    public static final int ID_7F08006B = 2131230827;
    public static final int ID_7F08009E = 2131230878;
    public static final int ID_7F08006C = 2131230828;
    public static final int ID_7F0800A5 = 2131230885;
    public static final int ID_7F08006D = 2131230829;
    public static final int ID_7F0800A6 = 2131230886;
    public static final int ID_7F08006E = 2131230830;
    public static final int ID_7F0800A7 = 2131230887;
    public static final int ID_7F08006F = 2131230831;
    public static final int ID_7F0800A8 = 2131230888;
    public static final int ID_7F080070 = 2131230832;
    public static final int ID_7F0800DF = 2131230943;
    public static final int ID_7F0800AA = 2131230890;
    public static final int ID_7F0800E0 = 2131230944;
    public static final int ID_7F0800AB = 2131230891;
    public static final int ID_7F0800E1 = 2131230945;
    public static final int ID_7F0800B4 = 2131230900;
    public static final int ID_7F0800E2 = 2131230946;
    public static final int ID_7F0800B7 = 2131230903;
    public static final int ID_7F0800E3 = 2131230947;
    public static final int ID_7F0800BA = 2131230906;
    public static final int ID_7F0800E4 = 2131230948;
    public static final int ID_7F0800C0 = 2131230912;
    public static final int ID_7F0800E5 = 2131230949;
    public static final int ID_7F0800C1 = 2131230913;
    public static final int ID_7F0800E6 = 2131230950;
    public static final int ID_7F0800C2 = 2131230914;
    public static final int ID_7F0800E7 = 2131230951;
    public static final int ID_7F0800CD = 2131230925;
    public static final int ID_7F0800E8 = 2131230952;
    public static final int ID_7F0800CE = 2131230926;
    public static final int ID_7F0800E9 = 2131230953;
    public static final int ID_7F0800CF = 2131230927;
    public static final int ID_7F0800EA = 2131230954;
    public static final int ID_7F0800D0 = 2131230928;
    public static final int ID_7F0800EB = 2131230955;
    public static final int ID_7F0800D1 = 2131230929;
    public static final int ID_7F0800EC = 2131230956;
    public static final int ID_7F0800D2 = 2131230930;
    public static final int ID_7F0800F8 = 2131230968;
    public static final int ID_7F0800D3 = 2131230931;
    public static final int ID_7F0800FC = 2131230972;
    public static final int ID_7F0800D4 = 2131230932;
    public static final int ID_7F0800FD = 2131230973;
    public static final int ID_7F0800D5 = 2131230933;
    /**
     * Each hex step equals one decimal step: 0x7F080100 = 2131230720 + 256 = 2131230976. The entry
     * 0x7F0800FD = 2131230973 comes three values earlier, and 0xFE and 0xFF have no field.
     */
    public static final int ID_7F080100 = 2131230976;
    public static final int ID_7F0800D6 = 2131230934;
    public static final int ID_7F080102 = 2131230978;
    public static final int ID_7F0800D7 = 2131230935;
    public static final int ID_7F080103 = 2131230979;
    public static final int ID_7F0800D8 = 2131230936;
    public static final int ID_7F080104 = 2131230980;
    public static final int ID_7F0800D9 = 2131230937;
    public static final int ID_7F080105 = 2131230981;
    public static final int ID_7F0800DA = 2131230938;
    public static final int ID_7F080106 = 2131230982;
    public static final int ID_7F0800DB = 2131230939;
    public static final int ID_7F080107 = 2131230983;
    public static final int ID_7F0800DC = 2131230940;
    public static final int ID_7F080108 = 2131230984;
    public static final int ID_7F0800DD = 2131230941;
    public static final int ID_7F080109 = 2131230985;
    public static final int ID_7F0800DE = 2131230942;
    /**
     * This is the first name of the second run whose low part reaches the 0x1C0 range: 0x1C2 =
     * 450, so 2131230720 + 450 = 2131231170. From here the two interleaved runs are more than a
     * hundred entries apart.
     */
    public static final int ID_7F0801C2 = 2131231170;
    public static final int ID_7F08010A = 2131230986;
    public static final int ID_7F0801C3 = 2131231171;
    public static final int ID_7F08010B = 2131230987;
    public static final int ID_7F0801C4 = 2131231172;
    public static final int ID_7F08010C = 2131230988;
    public static final int ID_7F0801C5 = 2131231173;
    public static final int ID_7F08010D = 2131230989;
    public static final int ID_7F0801C6 = 2131231174;
    public static final int ID_7F08010E = 2131230990;
    public static final int ID_7F0801C7 = 2131231175;
    public static final int ID_7F08010F = 2131230991;
    public static final int ID_7F0801C8 = 2131231176;
    public static final int ID_7F080110 = 2131230992;
    public static final int ID_7F0801C9 = 2131231177;
    public static final int ID_7F080112 = 2131230994;
    public static final int ID_7F0801CA = 2131231178;
    public static final int ID_7F080118 = 2131231000;
    public static final int ID_7F0801CB = 2131231179;
    public static final int ID_7F080120 = 2131231008;
    public static final int ID_7F0801CC = 2131231180;
    public static final int ID_7F080121 = 2131231009;
    public static final int ID_7F0801CD = 2131231181;
    public static final int ID_7F080123 = 2131231011;
    public static final int ID_7F0801CE = 2131231182;
    public static final int ID_7F080124 = 2131231012;
    public static final int ID_7F0801CF = 2131231183;
    public static final int ID_7F080125 = 2131231013;
    public static final int ID_7F0801D0 = 2131231184;
    public static final int ID_7F080127 = 2131231015;
    public static final int ID_7F0801D1 = 2131231185;
    public static final int ID_7F080128 = 2131231016;
    public static final int ID_7F0801D2 = 2131231186;
    public static final int ID_7F080129 = 2131231017;
    public static final int ID_7F0801D3 = 2131231187;
    public static final int ID_7F08012A = 2131231018;
    public static final int ID_7F0801D4 = 2131231188;
    public static final int ID_7F08012C = 2131231020;
    public static final int ID_7F0801D5 = 2131231189;
    public static final int ID_7F080193 = 2131231123;
    public static final int ID_7F0801D6 = 2131231190;
    public static final int ID_7F080194 = 2131231124;
    public static final int ID_7F0801D7 = 2131231191;
    public static final int ID_7F0801A7 = 2131231143;
    public static final int ID_7F0801D8 = 2131231192;
    public static final int ID_7F0801BE = 2131231166;
    public static final int ID_7F0801D9 = 2131231193;
    public static final int ID_7F0801BF = 2131231167;
    public static final int ID_7F0801DA = 2131231194;
    public static final int ID_7F0801C0 = 2131231168;
    public static final int ID_7F0801DB = 2131231195;
    public static final int ID_7F0801C1 = 2131231169;
    /**
     * 0x21F = 543, so 0x7F08021F = 2131230720 + 543 = 2131231263. Checking a value against its
     * name is a matter of adding the low hex part to 2131230720.
     */
    public static final int ID_7F08021F = 2131231263;
    public static final int ID_7F0801DC = 2131231196;
    public static final int ID_7F080220 = 2131231264;
    public static final int ID_7F0801DD = 2131231197;
    public static final int ID_7F080221 = 2131231265;
    public static final int ID_7F0801E1 = 2131231201;
    public static final int ID_7F080222 = 2131231266;
    public static final int ID_7F0801E2 = 2131231202;
    public static final int ID_7F080226 = 2131231270;
    public static final int ID_7F0801E3 = 2131231203;
    public static final int ID_7F080227 = 2131231271;
    public static final int ID_7F0801E4 = 2131231204;
    public static final int ID_7F080228 = 2131231272;
    public static final int ID_7F0801E5 = 2131231205;
    public static final int ID_7F080229 = 2131231273;
    public static final int ID_7F0801E6 = 2131231206;
    public static final int ID_7F08022C = 2131231276;
    public static final int ID_7F0801E7 = 2131231207;
    public static final int ID_7F08022E = 2131231278;
    public static final int ID_7F0801E8 = 2131231208;
    public static final int ID_7F08022F = 2131231279;
    public static final int ID_7F0801EA = 2131231210;
    public static final int ID_7F080233 = 2131231283;
    public static final int ID_7F0801EB = 2131231211;
    public static final int ID_7F080239 = 2131231289;
    public static final int ID_7F0801EE = 2131231214;
    public static final int ID_7F08023A = 2131231290;
    public static final int ID_7F0801EF = 2131231215;
    public static final int ID_7F080245 = 2131231301;
    public static final int ID_7F0801F8 = 2131231224;
    public static final int ID_7F08024C = 2131231308;
    public static final int ID_7F0801F9 = 2131231225;
    public static final int ID_7F08024D = 2131231309;
    public static final int ID_7F08020D = 2131231245;
    public static final int ID_7F08024F = 2131231311;
    public static final int ID_7F08020E = 2131231246;
    public static final int ID_7F080250 = 2131231312;
    public static final int ID_7F08020F = 2131231247;
    public static final int ID_7F080251 = 2131231313;
    public static final int ID_7F080214 = 2131231252;
    public static final int ID_7F080252 = 2131231314;
    public static final int ID_7F080215 = 2131231253;
    public static final int ID_7F080259 = 2131231321;
    public static final int ID_7F080216 = 2131231254;
    public static final int ID_7F08025A = 2131231322;
    public static final int ID_7F080217 = 2131231255;
    public static final int ID_7F080266 = 2131231334;
    public static final int ID_7F080218 = 2131231256;
    public static final int ID_7F08026E = 2131231342;
    public static final int ID_7F08021A = 2131231258;
    public static final int ID_7F08026F = 2131231343;
    public static final int ID_7F08021E = 2131231262;
    public static final int ID_7F0802D4 = 2131231444;
    public static final int ID_7F080270 = 2131231344;
    public static final int ID_7F0802DE = 2131231454;
    public static final int ID_7F080271 = 2131231345;
    public static final int ID_7F0802E0 = 2131231456;
    public static final int ID_7F080273 = 2131231347;
    public static final int ID_7F0802F9 = 2131231481;
    public static final int ID_7F080275 = 2131231349;
    public static final int ID_7F080310 = 2131231504;
    public static final int ID_7F080276 = 2131231350;
    public static final int ID_7F080311 = 2131231505;
    public static final int ID_7F080278 = 2131231352;
    public static final int ID_7F080317 = 2131231511;
    public static final int ID_7F08027E = 2131231358;
    public static final int ID_7F080324 = 2131231524;
    public static final int ID_7F080281 = 2131231361;
    public static final int ID_7F08032B = 2131231531;
    public static final int ID_7F080284 = 2131231364;
    public static final int ID_7F08033D = 2131231549;
    public static final int ID_7F080292 = 2131231378;
    public static final int ID_7F08034A = 2131231562;
    public static final int ID_7F080293 = 2131231379;
    public static final int ID_7F08034D = 2131231565;
    public static final int ID_7F080294 = 2131231380;
    public static final int ID_7F080352 = 2131231570;
    public static final int ID_7F0802AA = 2131231402;
    public static final int ID_7F080353 = 2131231571;
    public static final int ID_7F0802AC = 2131231404;
    public static final int ID_7F080354 = 2131231572;
    public static final int ID_7F0802AD = 2131231405;
    public static final int ID_7F080355 = 2131231573;
    public static final int ID_7F0802AE = 2131231406;
    public static final int ID_7F080357 = 2131231575;
    public static final int ID_7F0802AF = 2131231407;
    public static final int ID_7F080358 = 2131231576;
    public static final int ID_7F0802B1 = 2131231409;
    public static final int ID_7F080360 = 2131231584;
    public static final int ID_7F0802B3 = 2131231411;
    public static final int ID_7F080369 = 2131231593;
    public static final int ID_7F0802B5 = 2131231413;
    public static final int ID_7F080375 = 2131231605;
    public static final int ID_7F0802B6 = 2131231414;
    public static final int ID_7F080376 = 2131231606;
    public static final int ID_7F0802B8 = 2131231416;
    public static final int ID_7F080377 = 2131231607;
    public static final int ID_7F0802C1 = 2131231425;
    public static final int ID_7F080378 = 2131231608;
    public static final int ID_7F0802CF = 2131231439;
    public static final int ID_7F080379 = 2131231609;
    public static final int ID_7F0802D1 = 2131231441;
    public static final int ID_7F08037A = 2131231610;
    public static final int ID_7F0802D2 = 2131231442;
    public static final int ID_7F0803A1 = 2131231649;
    public static final int ID_7F08037C = 2131231612;
    public static final int ID_7F0803A2 = 2131231650;
    public static final int ID_7F08037D = 2131231613;
    public static final int ID_7F0803A3 = 2131231651;
    public static final int ID_7F08037E = 2131231614;
    public static final int ID_7F0803A4 = 2131231652;
    public static final int ID_7F08037F = 2131231615;
    public static final int ID_7F0803A5 = 2131231653;
    public static final int ID_7F080381 = 2131231617;
    public static final int ID_7F0803A6 = 2131231654;
    public static final int ID_7F080385 = 2131231621;
    public static final int ID_7F0803A8 = 2131231656;
    public static final int ID_7F080386 = 2131231622;
    public static final int ID_7F0803A9 = 2131231657;
    public static final int ID_7F080387 = 2131231623;
    public static final int ID_7F0803B0 = 2131231664;
    public static final int ID_7F080389 = 2131231625;
    public static final int ID_7F0803CE = 2131231694;
    public static final int ID_7F08038A = 2131231626;
    public static final int ID_7F0803D0 = 2131231696;
    public static final int ID_7F08038B = 2131231627;
    public static final int ID_7F0803D1 = 2131231697;
    public static final int ID_7F08038C = 2131231628;
    public static final int ID_7F0803D2 = 2131231698;
    public static final int ID_7F08038D = 2131231629;
    public static final int ID_7F0803D3 = 2131231699;
    public static final int ID_7F08038E = 2131231630;
    public static final int ID_7F0803D4 = 2131231700;
    public static final int ID_7F08038F = 2131231631;
    public static final int ID_7F0803D5 = 2131231701;
    public static final int ID_7F080390 = 2131231632;
    public static final int ID_7F0803D6 = 2131231702;
    public static final int ID_7F080391 = 2131231633;
    public static final int ID_7F0803D7 = 2131231703;
    public static final int ID_7F080392 = 2131231634;
    public static final int ID_7F0803D8 = 2131231704;
    public static final int ID_7F080399 = 2131231641;
    public static final int ID_7F0803D9 = 2131231705;
    public static final int ID_7F08039A = 2131231642;
    public static final int ID_7F0803DB = 2131231707;
    public static final int ID_7F08039B = 2131231643;
    public static final int ID_7F0803DC = 2131231708;
    public static final int ID_7F08039C = 2131231644;
    public static final int ID_7F0803DD = 2131231709;
    public static final int ID_7F08039D = 2131231645;
    public static final int ID_7F0803DE = 2131231710;
    public static final int ID_7F08039E = 2131231646;
    public static final int ID_7F0803DF = 2131231711;
    public static final int ID_7F08039F = 2131231647;
    public static final int ID_7F0803E0 = 2131231712;
    public static final int ID_7F0803A0 = 2131231648;
    public static final int ID_7F08043B = 2131231803;
    public static final int ID_7F0803E1 = 2131231713;
    public static final int ID_7F08043D = 2131231805;
    public static final int ID_7F0803E2 = 2131231714;
    public static final int ID_7F08043F = 2131231807;
    public static final int ID_7F0803E3 = 2131231715;
    public static final int ID_7F080440 = 2131231808;
    public static final int ID_7F0803E4 = 2131231716;
    public static final int ID_7F080448 = 2131231816;
    public static final int ID_7F0803E5 = 2131231717;
    public static final int ID_7F08044A = 2131231818;
    public static final int ID_7F0803E6 = 2131231718;
    public static final int ID_7F08044C = 2131231820;
    public static final int ID_7F0803E7 = 2131231719;
    public static final int ID_7F08044E = 2131231822;
    public static final int ID_7F0803E8 = 2131231720;
    public static final int ID_7F080450 = 2131231824;
    public static final int ID_7F0803E9 = 2131231721;
    public static final int ID_7F080452 = 2131231826;
    public static final int ID_7F0803EA = 2131231722;
    public static final int ID_7F080454 = 2131231828;
    public static final int ID_7F0803EB = 2131231723;
    public static final int ID_7F080456 = 2131231830;
    public static final int ID_7F0803EC = 2131231724;
    public static final int ID_7F080458 = 2131231832;
    public static final int ID_7F0803ED = 2131231725;
    public static final int ID_7F08045A = 2131231834;
    public static final int ID_7F0803EE = 2131231726;
    public static final int ID_7F08045C = 2131231836;
    public static final int ID_7F0803F1 = 2131231729;
    public static final int ID_7F08045E = 2131231838;
    public static final int ID_7F0803F2 = 2131231730;
    public static final int ID_7F08045F = 2131231839;
    public static final int ID_7F0803F6 = 2131231734;
    public static final int ID_7F080460 = 2131231840;
    public static final int ID_7F0803F7 = 2131231735;
    public static final int ID_7F080461 = 2131231841;
    public static final int ID_7F080417 = 2131231767;
    public static final int ID_7F080463 = 2131231843;
    public static final int ID_7F080418 = 2131231768;
    public static final int ID_7F080465 = 2131231845;
    public static final int ID_7F080419 = 2131231769;
    public static final int ID_7F080468 = 2131231848;
    public static final int ID_7F080427 = 2131231783;
    public static final int ID_7F08047E = 2131231870;
    public static final int ID_7F080429 = 2131231785;
    public static final int ID_7F08047F = 2131231871;
    public static final int ID_7F08042D = 2131231789;
    public static final int ID_7F080480 = 2131231872;
    public static final int ID_7F080438 = 2131231800;
    public static final int ID_7F080489 = 2131231881;
    public static final int ID_7F080439 = 2131231801;
    public static final int ID_7F08048A = 2131231882;
    /**
     * From here on the alternation stops, and the remaining entries follow one plain ascending
     * order.
     */
    public static final int ID_7F08048B = 2131231883;
    public static final int ID_7F08048C = 2131231884;
    public static final int ID_7F08048D = 2131231885;
    public static final int ID_7F08048E = 2131231886;
    public static final int ID_7F08048F = 2131231887;
    public static final int ID_7F080490 = 2131231888;
    public static final int ID_7F080492 = 2131231890;
    public static final int ID_7F08049C = 2131231900;
    public static final int ID_7F0804A3 = 2131231907;
    public static final int ID_7F0804AE = 2131231918;
    /**
     * This is the largest value in the class: 0x7F0804AF = 2131230720 + 1199 = 2131231919. It is
     * still below Integer.MAX_VALUE (2147483647), so every field here is a positive int. A name
     * above 0x7FFFFFFF could not be written as a positive int literal.
     */
    public static final int ID_7F0804AF = 2131231919;

    public static final int alphaDown = R.id.alphaDown;
    public static final int alphaSeekBar = R.id.alphaSeekBar;
    public static final int alphaText = R.id.alphaText;
    public static final int alphaUp = R.id.alphaUp;
    public static final int appIcon = R.id.appIcon;
    public static final int appName = R.id.appName;
    public static final int appSize = R.id.appSize;
    public static final int color1 = R.id.color1;
    public static final int color10 = R.id.color10;
    public static final int color11 = R.id.color11;
    public static final int color12 = R.id.color12;
    public static final int color13 = R.id.color13;
    public static final int color14 = R.id.color14;
    public static final int color15 = R.id.color15;
    public static final int color2 = R.id.color2;
    public static final int color3 = R.id.color3;
    public static final int color4 = R.id.color4;
    public static final int color5 = R.id.color5;
    public static final int color6 = R.id.color6;
    public static final int color7 = R.id.color7;
    public static final int color8 = R.id.color8;
    public static final int color9 = R.id.color9;
    public static final int colorScroll = R.id.colorScroll;
    public static final int ctrlClose = R.id.ctrlClose;
    public static final int descriptionText = R.id.descriptionText;
    public static final int diskAvailable = R.id.diskAvailable;
    public static final int diskAvailablePercent = R.id.diskAvailablePercent;
    public static final int diskTotal = R.id.diskTotal;
    public static final int diskUsed = R.id.diskUsed;
    public static final int diskUsedPercent = R.id.diskUsedPercent;
    public static final int floatingSwitch = R.id.floatingSwitch;
    public static final int itemSelect = R.id.itemSelect;
    public static final int itemSelectIcon = R.id.itemSelectIcon;
    public static final int memoryAvailable = R.id.memoryAvailable;
    public static final int memoryAvailablePercent = R.id.memoryAvailablePercent;
    public static final int memoryCurve = R.id.memoryCurve;
    public static final int memoryPercent = R.id.memoryPercent;
    public static final int memoryTotal = R.id.memoryTotal;
    public static final int memoryUsed = R.id.memoryUsed;
    public static final int memoryUsedPercent = R.id.memoryUsedPercent;
    public static final int moveDown = R.id.moveDown;
    public static final int moveLeft = R.id.moveLeft;
    public static final int moveReset = R.id.moveReset;
    public static final int moveRight = R.id.moveRight;
    public static final int moveUp = R.id.moveUp;
    public static final int scaleDown = R.id.scaleDown;
    public static final int scaleSeekBar = R.id.scaleSeekBar;
    public static final int scaleText = R.id.scaleText;
    public static final int scaleUp = R.id.scaleUp;
    public static final int sensorIcon = R.id.sensorIcon;
    public static final int sensorName = R.id.sensorName;
    public static final int sensorType = R.id.sensorType;
    public static final int settingContent = R.id.settingContent;
    public static final int settingIcon = R.id.settingIcon;
    public static final int settingSwitch = R.id.settingSwitch;
    public static final int settingTitle = R.id.settingTitle;
    public static final int sizeText = R.id.sizeText;
    public static final int sniperConfig = R.id.sniperConfig;
    public static final int sniperIcon = R.id.sniperIcon;
    public static final int style1 = R.id.style1;
    public static final int style10 = R.id.style10;
    public static final int style11 = R.id.style11;
    public static final int style12 = R.id.style12;
    public static final int style13 = R.id.style13;
    public static final int style14 = R.id.style14;
    public static final int style15 = R.id.style15;
    public static final int style2 = R.id.style2;
    public static final int style3 = R.id.style3;
    public static final int style4 = R.id.style4;
    public static final int style5 = R.id.style5;
    public static final int style6 = R.id.style6;
    public static final int style7 = R.id.style7;
    public static final int style8 = R.id.style8;
    public static final int style9 = R.id.style9;
    public static final int styleScroll = R.id.styleScroll;
    public static final int titleIcon = R.id.titleIcon;
    public static final int titleText = R.id.titleText;
}
