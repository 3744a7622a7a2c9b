/*
 * Accepts files whose names start with "lenovo_reaper.db" or "lenovo_game.db14", logging each path
 * it is asked about.
 */
package com.lenovo.lps.reaper.sdk.task;

import java.io.File;
import java.io.FileFilter;

import util.Logger2;

/**
 * File filter for other app's data on the storage.
 */
class OtherAppDataFilter implements FileFilter {

	public OtherAppDataFilter() {
	}

	@Override
	public final boolean accept(File pathname) {		
		Logger2.debug("DispatchOtherAppDataTask", "file under other app dir: " + pathname.getAbsolutePath());
		if(pathname.getName().startsWith("lenovo_reaper.db14")
				|| pathname.getName().startsWith("lenovo_game.db14")){
			return true;
		}


		if (pathname.getName().startsWith("lenovo_reaper.db3")) {
			return true;
		}

		if (pathname.getName().startsWith("lenovo_reaper.db6")) {
			return true;
		}
		
		if (pathname.getName().startsWith("lenovo_reaper.db11")) {
			return true;
		}

		// Any name with this prefix passes, so every lenovo_reaper case above would also pass
		// here. For example, "lenovo_reaper.db" and "lenovo_reaper.db-journal" both return true.
		if (pathname.getName().startsWith("lenovo_reaper.db")) {
			return true;
		}


		// Everything else, including "lenovo_game.db" without the 14, is rejected.
		return false;
	}
}
