/*
 * Shows a list of orders, each a map of string fields, as rows of a RecyclerView. onBindViewHolder
 * calls initView, which fills the fields every order shares. initView then picks a status method
 * by "goods_type_en", and that method sets the status text, lawyer name, image and one action
 * area. chooseStatus on the holder hides every action area and then shows at most one. Taps on the
 * row and its two buttons go to the listener set through setOnItmClick, with the row position and
 * a tap code.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.utils.TimeUtil

class OrderAdapter : RecyclerView.Adapter<OrderAdapter.MyViewHolder> {


  /**
   * Holds the list it was given, without a copy, so the caller owns it and its changes show only
   * after the adapter is notified.
   */
  lateinit var mlist: List<Map<String, String>>
  lateinit var context: Context

  /**
   * Must be set through setOnItmClick before any row is bound, because reading an unset lateinit
   * property throws.
   */
  lateinit var onitemclick: OnItemClickListener

  constructor(mlist: List<Map<String, String>>, context: Context) {
    this.context = context
    this.mlist = mlist
  }

  override fun getItemCount(): Int {
    return mlist.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    // Each new holder inflates a fresh layout_order_item; later binds reuse it for other
    // positions.
    val view = LayoutInflater.from(context).inflate(R.layout.layout_order_item, null)
    return OrderAdapter.MyViewHolder(view)
  }

  /**
   * The tap codes are 0 for the whole row, 1 for item_btn_return and 2 for item_btn_remove. The
   * position is captured at bind time, so the listener gets the index this row had when it was
   * last bound.
   */
  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    initView(holder, position)
    val map = mlist[position]
    if (onitemclick != null) {
      holder.item_dd_lay.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          onitemclick.ClickListener(position, 0)
        }
      })
      holder.item_btn_return.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          onitemclick.ClickListener(position, 1)
        }
      })
      holder.item_btn_remove.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          onitemclick.ClickListener(position, 2)
        }
      })
    }
  }

  /**
   * The shared fields come straight from the map: with "order_no" "A1" and "total" "30", the row
   * reads "订单编号：A1" and "¥ 30". A missing key yields null, which string concatenation prints as
   * "null".
   */
  private fun initView(holder: MyViewHolder, position: Int) {

    val itemmap = mlist[position]
    holder.order_number.setText("订单编号：" + itemmap["order_no"])
    holder.item_type_Tv.setText(itemmap["title"])
    holder.item_time_Tv.setText(TimeUtil.getDStrYMD(itemmap["addtime"]))
    holder.item_moneyTv.setText("¥ " + itemmap["total"])
    // A recycled holder still shows the previous order: its status, lawyer, image and action
    // areas are cleared before the per-type methods fill them.
    holder.item_ztTv.setText("")
    holder.item_lsnameTv.setText("")
    Picasso.with(context).load(null as String?).into(holder.order_img)
    holder.chooseStatus(0)
    // Kotlin's equals on a nullable String returns false for null, so an order with no
    // "goods_type_en" matches no branch and keeps the cleared state set above.
    val goods_type_en = itemmap["goods_type_en"]
    if (goods_type_en.equals("quick")) {
      statusQuick(holder, position)
    } else if (goods_type_en.equals("letter") || goods_type_en.equals("doc")) {
      statusLetter(holder, position)
    } else if (goods_type_en.equals("service")) {
      statusService(holder, position)
    } else if (goods_type_en.equals("shop") || goods_type_en.equals("template") || goods_type_en.equals("quickDoc") || goods_type_en.equals("doc")) {

    } else if (goods_type_en.equals("")) {

    }
  }

  /**
   * Chooses the display from the pair ("status", "ustatus"). For example, ("1","0") shows 未接单 with
   * the icon and the cancel action, and ("3" or "4", anything) shows 已完结 with the lawyer's face
   * and the return/remove buttons. Pairs that match no branch, such as ("1","2"), keep the blank
   * state set in initView.
   */
  private fun statusQuick(holder: MyViewHolder, position: Int) {
    val itemmap = mlist[position]
    val status = itemmap["status"]
    val ustatus = itemmap["ustatus"]
    if (status.equals("1")) {
      if (ustatus.equals("0")) {
        //未接单
        holder.item_ztTv.setText("未接单")
        holder.item_lsnameTv.setText("无")
        Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
        holder.tv_cancel.setVisibility(View.VISIBLE)
        // chooseStatus hides every action area before it shows one, so the area it picks here is
        // the one that stays visible.
        holder.chooseStatus(2)
      } else if (ustatus.equals("1")) {
        holder.item_ztTv.setText("已接单")
        holder.item_lsnameTv.setText(itemmap["lawyer_name"])
        // An empty "face" is turned into null, because Picasso rejects an empty path but accepts
        // null and then loads nothing.
        Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
      }
    } else if (status.equals("0")) {
      //未支付
      holder.item_ztTv.setText("未支付")
      holder.item_lsnameTv.setText("无")
      Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
      holder.tv_delete.setVisibility(View.VISIBLE)
      holder.chooseStatus(3)
    } else if (status.equals("3") || status.equals("4")) {
      //已完结
      holder.item_ztTv.setText("已完结")
      holder.item_lsnameTv.setText(itemmap["lawyer_name"])
      Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
      holder.returnor_remove_lay.setVisibility(View.VISIBLE)
      holder.chooseStatus(1)
    } else if (status.equals("5")) {
      //已取消
      holder.item_ztTv.setText("已取消")
      holder.item_lsnameTv.setText("无")
      Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
    }
  }

  /**
   * Used for both "letter" and "doc" orders, and the title is prefixed with "找律师/". Unlike the
   * quick orders, status "1" shows the lawyer and face whatever "ustatus" is.
   */
  private fun statusLetter(holder: MyViewHolder, position: Int) {
    val itemmap = mlist[position]
    val status = itemmap["status"]
    val ustatus = itemmap["ustatus"]
    holder.item_type_Tv.setText("找律师/" + itemmap["title"])
    if (status.equals("1")) {
      //显示接单状态
      holder.item_lsnameTv.setText(itemmap["lawyer_name"])
      Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
      // This branch does not call chooseStatus, so tv_cancel is the only area shown, and every
      // other area stays hidden from the reset in initView.
      if (ustatus.equals("0")) {
        holder.item_ztTv.setText("未接单")
        holder.tv_cancel.setVisibility(View.VISIBLE)
      } else if (ustatus.equals("1")) {
        holder.item_ztTv.setText("已接单")
      }
    } else if (status.equals("0")) {
      //未支付
      holder.item_ztTv.setText("未支付")
      holder.item_lsnameTv.setText(itemmap["lawyer_name"])
      Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
      holder.tv_delete.setVisibility(View.VISIBLE)
      holder.chooseStatus(3)
    } else if (status.equals("3") || status.equals("4")) {
      //已完结
      holder.item_ztTv.setText("已完结")
      holder.item_lsnameTv.setText(itemmap["lawyer_name"])
      Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
      holder.returnor_remove_lay.setVisibility(View.VISIBLE)
      holder.chooseStatus(1)
    } else if (status.equals("5")) {
      //已取消
      holder.item_ztTv.setText("已取消")
      holder.item_lsnameTv.setText("无")
      Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
    }
  }

  /**
   * Here "goods_name" replaces the title. Statuses with no case here, such as "2", show no status
   * text or image.
   */
  private fun statusService(holder: MyViewHolder, position: Int) {
    val itemmap = mlist[position]
    val status = itemmap["status"]
    val ustatus = itemmap["ustatus"]
    holder.item_type_Tv.setText(itemmap["goods_name"])
    when (status) {
      "0" -> {
        holder.item_ztTv.setText("未支付")
        holder.item_lsnameTv.setText("无")
        Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
        holder.llPay.setVisibility(View.VISIBLE)
        holder.chooseStatus(5)
      }
      "1" -> if (ustatus.equals("0")) {
        holder.item_ztTv.setText("等待接单")
        holder.item_lsnameTv.setText("无")
        Picasso.with(context).load(itemmap["icon"]).into(holder.order_img)
        holder.tv_cancel.setVisibility(View.VISIBLE)
        holder.tv_cancel.setText("申请取消/退款")
        holder.chooseStatus(2)
      }
      "6" -> {
        holder.item_lsnameTv.setText(itemmap["lawyer_name"])
        Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
        holder.item_ztTv.setText("已分配")
        holder.chooseStatus(4)
      }
      "7" -> {
        holder.item_lsnameTv.setText(itemmap["lawyer_name"])
        Picasso.with(context).load(itemmap["face"]?.ifEmpty { null }).into(holder.order_img)
        holder.item_ztTv.setText("完成沟通")
      }
      "8" -> {
      }
    }
  }

  /**
   * Looks up every child view once when the holder is created. Each cast throws if
   * layout_order_item gives an id a different view type.
   */
  class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var order_number: TextView
    var order_img: RoundedImageView
    var item_type_Tv: TextView
    var item_time_Tv: TextView
    var item_ztTv: TextView
    var item_lsnameTv: TextView
    var item_moneyTv: TextView
    var item_btn_return: Button
    var item_btn_remove: Button
    var returnor_remove_lay: LinearLayout
    var trture_lay: LinearLayout
    var item_return_about: TextView
    var item_dd_lay: LinearLayout//整个Item
    var ll_lawyer: LinearLayout
    var tv_cancel: TextView
    var tv_delete: TextView
    var llPay: LinearLayout
    var bNewLawyer: Button
    var bCall: Button
    var llCall: LinearLayout
    var bCancel: Button
    var bSurePay: Button
    var llComment: LinearLayout
    var bRefund: Button
    var bComment: Button

    init {
      order_number = itemView.findViewById(R.id.order_number) as TextView
      order_img = itemView.findViewById(R.id.order_img) as RoundedImageView
      item_type_Tv = itemView.findViewById(R.id.item_type_Tv) as TextView
      item_time_Tv = itemView.findViewById(R.id.item_time_Tv) as TextView
      item_ztTv = itemView.findViewById(R.id.item_ztTv) as TextView
      item_lsnameTv = itemView.findViewById(R.id.item_lsnameTv) as TextView
      item_moneyTv = itemView.findViewById(R.id.item_moneyTv) as TextView
      item_btn_return = itemView.findViewById(R.id.item_btn_return) as Button
      item_btn_remove = itemView.findViewById(R.id.item_btn_remove) as Button
      returnor_remove_lay = itemView.findViewById(R.id.returnor_remove_lay) as LinearLayout
      trture_lay = itemView.findViewById(R.id.trture_lay) as LinearLayout
      item_return_about = itemView.findViewById(R.id.item_return_about) as TextView
      item_dd_lay = itemView.findViewById(R.id.item_dd_lay) as LinearLayout
      ll_lawyer = itemView.findViewById(R.id.ll_lawyer) as LinearLayout
      tv_cancel = itemView.findViewById(R.id.tv_cancel) as TextView
      tv_delete = itemView.findViewById(R.id.tv_delete) as TextView
      llPay = itemView.findViewById(R.id.ll_pay) as LinearLayout
      bNewLawyer = itemView.findViewById(R.id.b_new_lawyer) as Button
      bCall = itemView.findViewById(R.id.b_call) as Button
      llCall = itemView.findViewById(R.id.ll_call) as LinearLayout
      bCancel = itemView.findViewById(R.id.b_cancel) as Button
      bSurePay = itemView.findViewById(R.id.b_sure_pay) as Button
      llComment = itemView.findViewById(R.id.ll_comment) as LinearLayout
      bRefund = itemView.findViewById(R.id.b_refund) as Button
      bComment = itemView.findViewById(R.id.b_comment) as Button
    }

    /**
     * Areas: 1 return/remove buttons, 2 cancel text, 3 delete text, 4 call area, 5 pay area, 6
     * comment area. For example, chooseStatus(4) hides all six areas and then shows only llCall.
     * Codes 0, and any value not listed, leave all six areas hidden.
     */
    fun chooseStatus(i: Int) {
      returnor_remove_lay.setVisibility(View.GONE)
      tv_cancel.setVisibility(View.GONE)
      tv_delete.setVisibility(View.GONE)
      llCall.setVisibility(View.GONE)
      llPay.setVisibility(View.GONE)
      llComment.setVisibility(View.GONE)
      when (i) {
        0 -> {
        }
        1 -> returnor_remove_lay.setVisibility(View.VISIBLE)
        2 -> tv_cancel.setVisibility(View.VISIBLE)
        3 -> tv_delete.setVisibility(View.VISIBLE)
        4 -> llCall.setVisibility(View.VISIBLE)
        5 -> llPay.setVisibility(View.VISIBLE)
        6 -> llComment.setVisibility(View.VISIBLE)
      }
    }
  }

  /**
   * Call this before the list is shown, since onBindViewHolder reads the listener on every bind.
   */
  fun setOnItmClick(onitemclick: OnItemClickListener) {
    this.onitemclick = onitemclick
  }

  /**
   * type is one of the tap codes set in onBindViewHolder: 0 row, 1 return button, 2 remove button.
   */
  interface OnItemClickListener {
    fun ClickListener(position: Int, type: Int)
  }
}
