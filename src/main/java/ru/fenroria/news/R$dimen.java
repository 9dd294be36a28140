/*
 * Holds four public static int fields with fixed literal values and no methods.
 */
package ru.fenroria.news;

public final class R$dimen {
    public static int a = 2131100680;
    public static int b = 2131100705;
    public static int c = 2131100706;
    public static int d = 2131100707;
}
