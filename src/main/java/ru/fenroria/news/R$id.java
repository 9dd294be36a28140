/*
 * Holds public static int fields with fixed literal values and no methods or logic. The fields are
 * public and not final, so any code in scope can change them at run time. Each value is distinct,
 * and the values rise in declaration order, from a through z and then on through A to P.
 */
package ru.fenroria.news;

public final class R$id {
    public static int a = 2131296420;
    public static int b = 2131296457;
    public static int c = 2131296458;
    public static int d = 2131296459;
    public static int e = 2131296460;
    public static int f = 2131296475;
    public static int g = 2131296488;
    public static int h = 2131296490;
    public static int i = 2131296495;
    public static int j = 2131296555;
    public static int k = 2131296585;
    public static int l = 2131296586;
    public static int m = 2131296587;
    public static int n = 2131296588;
    public static int o = 2131296589;
    public static int p = 2131296590;
    public static int q = 2131296592;
    public static int r = 2131296593;
    public static int s = 2131296594;
    public static int t = 2131296595;
    public static int u = 2131296620;
    public static int v = 2131296887;
    public static int w = 2131297185;
    public static int x = 2131297226;
    public static int y = 2131297227;
    public static int z = 2131297229;
    /**
     * The uppercase fields continue the ascending sequence where z leaves off.
     */
    public static int A = 2131297295;
    public static int B = 2131297335;
    public static int C = 2131297355;
    public static int D = 2131297376;
    public static int E = 2131297407;
    public static int F = 2131297408;
    public static int G = 2131297409;
    public static int H = 2131297429;
    public static int I = 2131297430;
    public static int J = 2131297431;
    public static int K = 2131297433;
    public static int L = 2131297434;
    public static int M = 2131297438;
    public static int N = 2131297439;
    public static int O = 2131297440;
    public static int P = 2131297441;
}
