package com.ixnebex.lyc.app.tools;

import android.support.v4.content.FileProvider;

/**
 * The file provider of the APK install ({@link FileModify}): a provider entry of its own, as each
 * manifest entry takes one authority.
 */
public class InstallFileProvider extends FileProvider {
}
