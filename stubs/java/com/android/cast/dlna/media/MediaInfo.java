package com.android.cast.dlna.media;

import java.io.Serializable;

/**
 * Stand-in for the DLNA renderer library's media description (served by no registry), as
 * MediaUtils.parseMediaInfo fills it from a DIDL-Lite item. The players read it under a second set of
 * names: url (videoUrl), type (mediaType), artist (actor), coverUri (thumbnail).
 */
public class MediaInfo implements Serializable {
    private String title = "";
    private String actor = "";
    private String thumbnail = "";
    private String videoUrl = "";
    private MediaType mediaType = MediaType.TYPE_UNKNOWN;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return videoUrl;
    }

    public MediaType getType() {
        return mediaType;
    }

    public String getArtist() {
        return actor;
    }

    public String getCoverUri() {
        return thumbnail;
    }
}
