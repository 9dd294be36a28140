/*
 * Holds fifteen public static int fields, a through o, with fixed literal values that rise in
 * declaration order. They are public and not final, so any code in scope can overwrite them.
 */
package ru.fenroria.news;

public final class R$string {
    public static int a = 2131820640;
    public static int b = 2131820649;
    public static int c = 2131820650;
    public static int d = 2131820674;
    public static int e = 2131820713;
    public static int f = 2131820739;
    public static int g = 2131820756;
    public static int h = 2131820896;
    public static int i = 2131820960;
    public static int j = 2131820974;
    public static int k = 2131820990;
    public static int l = 2131820991;
    public static int m = 2131821001;
    public static int n = 2131821002;
    public static int o = 2131821003;
}
