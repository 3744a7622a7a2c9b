package com.android.cast.dlna.media;

/** Stand-in for the DLNA renderer library's media kinds (served by no registry). */
public enum MediaType {
    TYPE_VIDEO, TYPE_AUDIO, TYPE_IMAGE, TYPE_UNKNOWN
}
