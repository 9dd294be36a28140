/*
 * Subclasses the androidx FileProvider without overriding anything, so every behavior is
 * inherited.
 */
package ru.fenroria.news;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
