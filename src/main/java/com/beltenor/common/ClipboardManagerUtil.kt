/*
 * Copies text to the system clipboard under a label and reads it back once, skipping text this
 * object wrote itself. setClipboard tags each clip with clipLabel and shows a short toast.
 * getClipContent compares the current clip's label with clipLabel: it returns an empty string on a
 * match or when there is no clip, and otherwise returns the first item as text and clears the
 * clipboard.
 */
package com.beltenor.common

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/**
 * 操作Android 剪贴板
 */
object ClipboardManagerUtil {
    private const val TAG = "ClipboardManagerUtil"
    /**
     * Shared by both write and read: a clip whose description label equals this value is treated
     * as self-written and ignored by getClipContent.
     */
    private var clipLabel: String = "omnienjoy"

    /**
     * 设置剪贴板内容
     *
     * @param context 上下文
     * @param content 剪贴内容
     */
    fun setClipboard(context: Context, content: String) {
        setClipboard(context, content, "已复制到粘贴板")
    }

    /**
     * 设置剪贴板内容
     *
     * @param context   上下文
     * @param content  剪贴内容
     * @param toastMsg 提示文字
     */
    fun setClipboard(context: Context, content: String, toastMsg: String) {
        L.d(TAG, "start content:$content")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label attached here is what getClipContent matches to recognise its own clips.
        val clip = ClipData.newPlainText(clipLabel, content)
        clipboard.setPrimaryClip(clip)
        L.d(TAG, "end content:$content")
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 获得当前剪贴板内容，读取后清空剪贴板；本工具自己写入的内容返回空串
     *
     * @param context 上下文
     */
    @SuppressLint("NewApi")
    fun getClipContent(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) {
            return ""
        }
        val clipData: ClipData? = clipboard.primaryClip
        val label = clipData?.description?.label
        // Own clips give an empty string and are left on the clipboard, unlike other clips.
        if (label == clipLabel) {
            return ""
        }

        // Only the first item is read; coerceToText turns non-text items, such as a URI, into
        // text.
        val cs = clipData?.getItemAt(0)?.coerceToText(context)
        val result = cs.toString()
        // The clipboard is cleared only after another app's clip is read, so a later call does not
        // return the same clip again.
        clipboard.clearPrimaryClip()
        return result
    }

    /**
     * 设置标签名
     */
    fun setLabel(label: String) {
        // Later reads compare against the new label, so clips written under the old label are no
        // longer skipped.
        clipLabel = label
    }


}
