/*
 * Empty final class that declares no members or behavior.
 */
package ru.fenroria.news;

public final class R$mipmap {
}
