/*
 * File filter that accepts only files whose names begin with one of five fixed database-name
 * prefixes, suitable for File.listFiles.
 */
package com.lenovo.lps.reaper.sdk.task;

import util.Logger2;

import java.io.File;
import java.io.FileFilter;

class DbFileFilter implements FileFilter {

    public DbFileFilter() {}

    @Override
    public final boolean accept(File pathname) {
        // Logs every candidate, rejected ones included, before any prefix is tested.
        Logger2.debug("UpgradeDispatchTask", "file under other app dir: " + pathname.getAbsolutePath());
        if (pathname.getName().startsWith("lenovo_reaper.db14") || pathname.getName().startsWith("lenovo_game.db14")) {
            return true;
        }
        // The match is by prefix, so a name such as lenovo_reaper.db3-journal passes too.
        if (pathname.getName().startsWith("lenovo_reaper.db3")) {
            return true;
        }
        if (pathname.getName().startsWith("lenovo_reaper.db6")) {
            return true;
        }
        if (pathname.getName().startsWith("lenovo_reaper.db11")) {
            return true;
        }
        return false;
    }
}
