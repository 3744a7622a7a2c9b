package com.beltenor.transferlib.enums;

/**
 * What an accepted file does when a file of its name is already in the save folder: ReWrite
 * overwrites it, Rename saves the new one as "name(1).ext", "name(2).ext", ...
 */
public enum CoverStrategy {
    ReWrite, Rename
}
