/*
 * Holds eleven public static int fields, a through k, with fixed literal values that rise in
 * declaration order. They are not final, so code can reassign them.
 */
package ru.fenroria.news;

public final class R$layout {
    public static int a = 2131492894;
    public static int b = 2131493061;
    public static int c = 2131493094;
    public static int d = 2131493095;
    public static int e = 2131493230;
    public static int f = 2131493231;
    public static int g = 2131493232;
    public static int h = 2131493233;
    public static int i = 2131493234;
    public static int j = 2131493235;
    public static int k = 2131493236;
}
