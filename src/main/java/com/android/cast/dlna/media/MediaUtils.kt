/*
 * Turns a UPnP metadata XML string and a media URL into a MediaInfo. parseMediaInfo repairs
 * escaped markup, parses it with a DOM builder that refuses DOCTYPE declarations, and reads the
 * title, class, artist and album-art URI through getFirstTagValue. It then maps the class string
 * to a MediaType. A parse failure still yields a MediaInfo, holding whatever fields were read
 * before the error, with the type set to video.
 */
package com.android.cast.dlna.media

import com.beltenor.common.L
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.Formatter
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document

private val formatter = Formatter(StringBuilder(), Locale.getDefault() )

/** Called as an object (MediaUtils.parseMediaInfo). */
object MediaUtils {

/**
 * Returns the first value of the specified tag
 */
fun getFirstTagValue(doc: Document, string: String): String {
    // Scans matches in document order and skips elements with no child nodes, then returns the
    // value of the first child of the first non-empty match; e.g. an empty dc:title element
    // followed by one holding "A" gives "A".
    val nodeList = doc.getElementsByTagName(string)
    val length = nodeList.length
    var i = 0
    while (i < length) {
        if (nodeList.item(i).childNodes.length == 0) {
            i++
            continue
        }
        return nodeList.item(i).childNodes.item(0).nodeValue                
    }
    // An absent tag or all-empty matches give "", so callers get an empty string rather than null.
    return ""
}

/*
    object.item.audioItem.musicTrack
    object.item.videoItem.movie
    object.item.imageItem.photo
*/
fun parseMediaInfo(url: String, data: String) : MediaInfo {
    // These defaults reach the result unchanged whenever parsing stops before a field is assigned.
    var title     = ""
    var actor     = ""
    var thumbnail = ""
    var type      = MediaType.TYPE_VIDEO
    val mediaInfo = MediaInfo()
    var documentString = data

    try {
        // 防止部分特殊字符导致解析异常
        if (documentString.trimStart().startsWith("&lt;")) {
            // Metadata sent fully entity-escaped is unescaped once so the parser sees real tags,
            // e.g. "&lt;item&gt;" becomes "<item>".
            documentString = documentString.replace("&lt;", "<")
            documentString = documentString.replace("&gt;", ">")
        }
        // The check is all-or-nothing: if any "&amp;" is present, nothing is replaced; otherwise
        // every "&", including one starting an entity such as "&quot;", becomes "&amp;".
        if (documentString.contains("&") && !documentString.contains("&amp;")) {
            documentString = documentString.replace("&", "&amp;")
        }

        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        // Reject DOCTYPE declarations so external entities are not resolved; ignored where unsupported
        try {
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: Exception) {
        }
        val newDocumentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document = newDocumentBuilder.parse(
            ByteArrayInputStream(
                documentString.toByteArray(
                    Charset.forName("UTF-8")
                )
            )
        )

        // The factory is not namespace-aware by default, so tags are matched on their literal
        // prefixed names; a document using another prefix for the same namespace would not match.
        title = getFirstTagValue(document, "dc:title")
        // album is read only for the log lines below.
        val clazz = getFirstTagValue(document, "upnp:class")
        val album = getFirstTagValue(document, "upnp:album")
        actor = getFirstTagValue(document, "upnp:artist")
        thumbnail = getFirstTagValue(document, "upnp:albumArtURI")
        L.i("MediaUtils", "initializePlayer currentURIMetaData upnp:$clazz")
        L.i("MediaUtils", "initializePlayer currentURIMetaData title:$title")
        L.i("MediaUtils", "initializePlayer currentURIMetaData album:$album")
        L.i("MediaUtils", "initializePlayer currentURIMetaData artist:$actor")
        L.i("MediaUtils", "initializePlayer currentURIMetaData albumArtURI:$thumbnail")

        // The match is exact, so any class not listed, including the empty string from a missing
        // upnp:class, gives TYPE_UNKNOWN. A parse failure instead gives TYPE_VIDEO.
        when (clazz) {
            "object.item.imageItem"              -> type = MediaType.TYPE_IMAGE
            "object.item.imageItem.photo"        -> type = MediaType.TYPE_IMAGE
            "object.item.audioItem"              -> type = MediaType.TYPE_AUDIO
            "object.item.audioItem.musicTrack"   -> type = MediaType.TYPE_AUDIO
            "object.item.videoItem"              -> type = MediaType.TYPE_VIDEO
            "object.item.videoItem.movie"        -> type = MediaType.TYPE_VIDEO
            else -> type = MediaType.TYPE_UNKNOWN
        }
    } catch (e: Exception) {
        e.printStackTrace()
        type = MediaType.TYPE_VIDEO
    } finally {
        // Runs on success and failure alike, so the result always carries url and type; e.g. an
        // error after title is read returns that title with an empty actor.
        mediaInfo.title = title
        mediaInfo.actor = actor
        mediaInfo.thumbnail = thumbnail
        mediaInfo.videoUrl = url
        mediaInfo.mediaType = type
    }

    return mediaInfo
}
}
