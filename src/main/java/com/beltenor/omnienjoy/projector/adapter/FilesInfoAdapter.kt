/*
 * Binds FileDataEntity rows to item_files_info views, showing the name and an icon picked by image
 * level from fileIcon. One row, chosen by setPosition, is marked selected and asks for focus;
 * setPosition rebinds every row so the change shows. Row clicks are passed to the registered
 * callback together with the row position.
 */
package com.beltenor.omnienjoy.projector.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.entity.FileDataEntity

class FilesInfoAdapter(context: Context) :
    BaseQuickAdapter<FileDataEntity, BaseViewHolder>(R.layout.item_files_info) {
    private var onItemClickCallBack: OnItemClickCallBack? = null
    private var position = 0

    /**
     * Only the matching row calls requestFocus. Other rows lose the selected state, but a recycled
     * view keeps the focusable flags it was given before.
     */
    override fun convert(holder: BaseViewHolder, item: FileDataEntity) {
        if (holder.adapterPosition == position) {
            holder.getView<LinearLayoutCompat>(R.id.itemRoot).isFocusable = true
            holder.getView<LinearLayoutCompat>(R.id.itemRoot).isFocusableInTouchMode = true
            holder.getView<LinearLayoutCompat>(R.id.itemRoot).requestFocus()
        }
        holder.getView<LinearLayoutCompat>(R.id.itemRoot)
            .isSelected = holder.adapterPosition == position
        holder.getView<AppCompatImageView>(R.id.ivImg).setImageLevel(item.fileIcon)
        holder.setText(R.id.tvFileName, item.fileName)

        // adapterPosition is read when the click happens, not at bind time. Nothing happens if no
        // callback was set.
        holder.getView<LinearLayoutCompat>(R.id.itemRoot).setOnClickListener({ v: View? ->
            run {
                if (onItemClickCallBack != null) {
                    onItemClickCallBack!!.onItem(holder.adapterPosition, item)
                }
            }
        })
    }


    fun setOnItemClickCallBack(onItemClickCallBack: OnItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack
    }

    /**
     * notifyDataSetChanged rebinds all rows so both the old and new selected rows redraw.
     */
    fun setPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }

    interface OnItemClickCallBack {
        fun onItem(position: Int, item: FileDataEntity)
    }
}
