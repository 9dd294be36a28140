/*
 * Holds public static int fields with fixed literal values and no methods. The fields are not
 * final, so any code in scope can reassign them at run time. Lowercase a through z and uppercase A
 * through M each take a distinct value.
 */
package ru.fenroria.news;

public final class R$drawable {
    /**
     * The uppercase fields are declared first but hold the larger values; ordered by value, a
     * through z come first and A through M follow in ascending order.
     */
    public static int A = 2131165552;
    public static int B = 2131165553;
    public static int C = 2131165554;
    public static int D = 2131165555;
    public static int E = 2131165556;
    public static int F = 2131165557;
    public static int G = 2131165558;
    public static int H = 2131165559;
    public static int I = 2131165560;
    public static int J = 2131165563;
    public static int K = 2131165564;
    public static int L = 2131165567;
    public static int M = 2131165568;
    public static int a = 2131165513;
    public static int b = 2131165514;
    public static int c = 2131165515;
    public static int d = 2131165516;
    public static int e = 2131165517;
    public static int f = 2131165518;
    public static int g = 2131165519;
    public static int h = 2131165520;
    public static int i = 2131165529;
    public static int j = 2131165530;
    public static int k = 2131165531;
    public static int l = 2131165532;
    public static int m = 2131165533;
    public static int n = 2131165534;
    public static int o = 2131165535;
    public static int p = 2131165536;
    public static int q = 2131165541;
    public static int r = 2131165542;
    public static int s = 2131165544;
    public static int t = 2131165545;
    public static int u = 2131165546;
    public static int v = 2131165547;
    public static int w = 2131165548;
    public static int x = 2131165549;
    public static int y = 2131165550;
    public static int z = 2131165551;
}
