/*
 * Empty final class; it declares no members and has no behavior.
 */
package ru.bridavex.appmetrica.capacitorappmetricaplugin;

public final class R$layout {
}
