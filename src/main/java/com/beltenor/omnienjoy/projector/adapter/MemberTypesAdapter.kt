/*
 * Binds MemberTypeEntity plans to item_member_types views: name, an optional recommend badge, the
 * discounted price, the full price and a per-day price. Prices are stored in hundredths and
 * divided by 100 before AndroidUtil.double2String formats them. One row, set by setPosition, is
 * selected and asks for focus, and clicks go to the registered callback with that row's position.
 */
package com.beltenor.omnienjoy.projector.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beltenor.common.AndroidUtil
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.entity.MemberTypeEntity
import com.beltenor.omnienjoy.projector.view.TextViewLine

class MemberTypesAdapter(context: Context) :
    BaseQuickAdapter<MemberTypeEntity, BaseViewHolder>(R.layout.item_member_types) {
    private var onItemClickCallBack: OnItemClickCallBack? = null
    private var position = 0

    override fun convert(holder: BaseViewHolder, item: MemberTypeEntity) {
        // requestFocus is issued only for the matching row; recycled views keep any focusable
        // flags set earlier.
        if (holder.adapterPosition == position) {
            holder.getView<LinearLayout>(R.id.itemRoot).isFocusable = true
            holder.getView<LinearLayout>(R.id.itemRoot).isFocusableInTouchMode = true
            holder.getView<LinearLayout>(R.id.itemRoot).requestFocus()
        }
        holder.getView<LinearLayout>(R.id.itemRoot).isSelected = holder.adapterPosition == position

        // Only the value 1 shows the badge and label; any other value hides the badge, and the
        // label text is left unchanged.
        if(item.isRecommend == 1) {
            holder.getView<LinearLayout>(R.id.llFlame).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvRecommendLabel).text = item.recommendLabel
        }else{
            holder.getView<LinearLayout>(R.id.llFlame).visibility = View.GONE
        }

        holder.getView<TextView>(R.id.tvMemberTypeName).text = item.memberTypeName
        holder.getView<TextView>(R.id.tvFavorablePrice).text =
            AndroidUtil.double2String(item.favorablePrice.toDouble() / 100)
        holder.getView<TextViewLine>(R.id.tvPrice).text =
            String.format(context.getString(R.string.txt_pay),
                AndroidUtil.double2String(item.price.toDouble() / 100))
        // Per-day cost is the discounted price divided by validity, e.g. 1990/100/30 ≈ 0.663. A
        // validity of 0 is a Double division, so it gives Infinity or NaN rather than throwing.
        holder.getView<TextView>(R.id.tvDayPay).text =
            String.format(context.getString(R.string.txt_day_pay),
                AndroidUtil.double2String(item.favorablePrice.toDouble() / 100 / item.validity))

        // The position is read when the click happens. If no callback is set, the click is
        // ignored.
        holder.getView<LinearLayout>(R.id.itemRoot).setOnClickListener({ v: View? ->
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
     * Rebinds every row so the previous and new selection both refresh.
     */
    fun setPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }

    interface OnItemClickCallBack {
        fun onItem(position: Int, item: MemberTypeEntity)
    }
}
