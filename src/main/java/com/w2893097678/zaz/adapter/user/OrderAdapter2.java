/*
 * Turns a list of order records into RecyclerView cards. Each record is a string-keyed map, and
 * each card shows the order number, title, date, amount, status and lawyer, plus a row of action
 * buttons chosen from the order's type and status fields. onBindViewHolder sends each row to one
 * of the type methods by goods_type_en. That method reads keys such as refund, create, pay,
 * ustatus, deliver and comment, sets the status label and fills the button row with freshly built
 * views. Buttons open a confirmation dialog, another screen or the dialer. A confirmed action
 * posts the order to a server endpoint, and a successful reply calls reload so the hosting screen
 * fetches its orders again.
 */
package com.w2893097678.zaz.adapter.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.user.OrderActivity2;
import com.w2893097678.zaz.main.activity.user.OrderActivity3;
import com.w2893097678.zaz.main.activity.user.RefundActivity;
import com.w2893097678.zaz.main.dialog.CommentLawyerDialog;
import com.w2893097678.zaz.main.dialog.OrderChoosePayDialog;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：订单适配器
 */
public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderViewHolder> {

    /**
     * Used to inflate rows, build the dynamic buttons and dialogs, start screens and choose the
     * screen that reload refreshes. The refund, reload and permission paths cast it to Activity or
     * to a specific screen, so it must be the hosting Activity, not an application context.
     */
    private Context context;
    private OrderListener listener;
    /**
     * Endpoint constants. Each confirmed action posts to one of them. Delete sends the record's
     * id, while every other endpoint receives the order number built by uploadOrderNum.
     */
    private String DELETE_URL = "https://api.example/public/index.php/uapi/v4/member/delOrder";//删除订单
    private String SURE_SERVICE_URL = "https://api.example/public/index.php/uapi/v4/member/confirmContactOrder";//确认服务
    private String END_URL = "https://api.example/public/index.php/uapi/v4/member/endorder";//结束订单
    private String CANCEL_URL = "https://api.example/public/index.php/uapi/v4/member/cancelorder";//取消订单
    private String CANCEL_HELP_URL = "https://api.example/public/index.php/uapi/v4/help/cancelOrder";//取消订单--法律援助
    private String NEW_LAWYER = "https://api.example/public/index.php/uapi/v4/member/getlawyer";//重新分配律师

    /**
     * Stored by reference with no copy, so the adapter always reads the hosting screen's current
     * list. Every status is read as a string by key, and equals is called on the result directly,
     * so a missing key throws a NullPointerException during binding.
     */
    private List<Map<String, String>> list;


    public OrderAdapter2(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item take its layout
        // params from the RecyclerView while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_2, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, final int position) {
        // The position is final and captured by every click listener built for this row. If the
        // list changes, rows must be rebound before a click, or the click acts on whatever map now
        // sits at that index.
        final Map<String, String> map = list.get(position);

        holder.tvOrderNum.setText("订单编号：" + map.get("order_no"));
        holder.tvText.setText(map.get("title"));
        holder.tvTime.setText(TimeUtil.getDStrYMD(map.get("addtime")));
        holder.tvMoney.setText("¥ " + map.get("total"));
        // Holders are recycled, so the button row is emptied and made visible again on every bind,
        // and the status takes its plain colour (only refund states colour it). Each branch below
        // then either adds fresh buttons or hides the row.
        holder.llButton.removeAllViews();
        holder.llButton.setVisibility(View.VISIBLE);
        holder.tvStatus.setTextColor(Color.parseColor("#333333"));

        // goods_type_en picks the rendering path. quick and quickDoc use typeQuick, and letter and
        // doc use typeLawyer. service and training share typeService with different title
        // prefixes, help uses typeHelp, and any other value falls back to typeService.
        String goods_type_en = map.get("goods_type_en");

        if (goods_type_en.equals("quick") || goods_type_en.equals("quickDoc")) {//快速咨询
            typeQuick(holder, position);
        } else if (goods_type_en.equals("letter") || goods_type_en.equals("doc")) {
            typeLawyer(holder, position);
        } else if (goods_type_en.equals("service")) {
            // Service, training and legal-aid titles get their category prefix here. Lawyer orders
            // get theirs inside typeLawyer, and quick orders keep the bare title set above.
            holder.tvText.setText("法务服务/" + map.get("title"));
            typeService(holder, position);
        } else if (goods_type_en.equals("training")) {
            holder.tvText.setText("法律培训/" + map.get("title"));
            typeService(holder, position);
        } else if (goods_type_en.equals("help")) {
            holder.tvText.setText("法律援助/" + map.get("title"));
            typeHelp(holder, position);
        } else {
            typeService(holder, position);
        }

        // The whole card reacts only for quick and lawyer orders, opening the chat screen. A tap
        // on a service, training or legal-aid card does nothing.
        holder.llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goods_type_en.equals("quick") || goods_type_en.equals("quickDoc") ||
                        goods_type_en.equals("letter") || goods_type_en.equals("doc")) {
                    Intent intent = new Intent(context, ChatActivity.class);

                    // ustatus 1 passes the order number as "order", and 2 passes the marker "end"
                    // instead. Any other state returns before the chat screen starts, so orders
                    // not yet taken or still waiting cannot be opened.
                    String ustatus = map.get("ustatus");//用户信息状态
                    if (ustatus.equals("1")) {
                        intent.putExtra("order", map.get("order_no"));//参数1订单编号
                    } else if (ustatus.equals("2")) {
                        intent.putExtra("order", "end");//参数1订单已结束
                    } else {
                        return;
                    }
                    // The order number is passed again under "order2", so the chat screen receives
                    // it even when "order" holds "end".
                    intent.putExtra("order2", map.get("order_no"));//参数2订单编号
                    intent.putExtra("userName", map.get("lawyer_name"));//律师昵称
                    intent.putExtra("face", map.get("face"));//律师头像
                    intent.putExtra("id", map.get("lid"));//律师id
                    context.startActivity(intent);
                }
            }
        });

    }

    //添加快速咨询订单
    private void typeQuick(OrderViewHolder holder, int position) {
        // For quick consultations, a refund value other than "0" hands the whole row to
        // typeRefund. Otherwise create, then pay, then ustatus decide the label, the lawyer shown
        // and the buttons.
        final Map<String, String> map = list.get(position);

        String status = map.get("status");
        String ustatus = map.get("ustatus");//信息状态：0未接单，1已接单,2已完结,3等待接单
        String create = map.get("create");//下单状态:1表示已下单，-1表示已取消
        String pay = map.get("pay");//0未支付，1已支付
        String deliver = map.get("deliver");
        String refund = map.get("refund");//退款审核 0正常，1退款中，2退款成功，3退款拒绝，4退款失败
        String receive = map.get("receive");

        // Example: refund "0", create "1", pay "1", ustatus "2" gives the label 已完结 with the
        // lawyer's face and three views: the refund button, a divider and the delete button. The
        // two buttons share the width left after the 1dp divider.
        if (refund.equals("0")) {
            if (create.equals("1")) {
                // An unpaid order has no lawyer yet, so the placeholder from setNoLawyer is shown
                // and the only action is cancelling.
                if (pay.equals("0")) {//0未支付，
                    holder.tvStatus.setText("未支付");
                    setNoLawyer(holder, map);
                    holder.llButton.addView(addCancel(position));//取消
                } else if (pay.equals("1")) {//1已支付
                    if (ustatus.equals("0")) {//0未接单,
                        holder.tvStatus.setText("未接单");
                        setNoLawyer(holder, map);
                        holder.llButton.addView(addRefund(position));//申请退款

                    } else if (ustatus.equals("1")) {//1已接单
                        holder.tvStatus.setText("已接单");
                        setYesLawyer(holder, map);
                        // An accepted or waiting order hides the button row entirely. The reset in
                        // onBindViewHolder shows the row again when the holder is reused for
                        // another order.
                        holder.llButton.setVisibility(View.GONE);

                    } else if (ustatus.equals("2")) {//已结单结单
                        holder.tvStatus.setText("已完结");
                        setYesLawyer(holder, map);
                        holder.llButton.addView(addRefund(position));//申请退款
                        holder.llButton.addView(addLine());
                        holder.llButton.addView(addDelete(position));//设置删除

                    } else if (ustatus.equals("3")) {//3等待接单
                        holder.tvStatus.setText("等待接单");
                        setNoLawyer(holder, map);
                        holder.llButton.setVisibility(View.GONE);
                    }
                }
            } else if (create.equals("-1")) {
                // A cancelled order (create -1) can only be deleted; pay and ustatus are not read
                // in this branch.
                holder.tvStatus.setText("已取消");
                setNoLawyer(holder, map);
                holder.llButton.addView(addDelete(position));//删除
            }
        } else {//退款进度
            typeRefund(holder, position);
        }
    }

    //援助
    private void typeHelp(OrderViewHolder holder, int position) {
        // Legal-aid orders read only create and ustatus, with no pay or refund checks. A
        // not-yet-accepted order is the only case with a button: the legal-aid cancel, which posts
        // to its own endpoint. A busy lawyer, service in progress and a finished order all hide
        // the row.
        final Map<String, String> map = list.get(position);
        String ustatus = map.get("ustatus");//信息状态：0未接单，1正在服务中,2已完结,3律师繁忙
        String create = map.get("create");//下单状态:1表示已下单，-1表示已取消

        if (create.equals("1")) {
            if (ustatus.equals("0")) {//0未接单,
                holder.tvStatus.setText("未接单");
                setNoLawyer(holder, map);
                holder.llButton.addView(addCancelHelp(position));//取消订单

            } else if (ustatus.equals("1")) {//1已接单
                holder.tvStatus.setText("正在服务");
                setYesLawyer(holder, map);
                holder.llButton.setVisibility(View.GONE);

            } else if (ustatus.equals("2")) {//已结单结单
                holder.tvStatus.setText("已完结");
                setYesLawyer(holder, map);
                holder.llButton.setVisibility(View.GONE);

            } else if (ustatus.equals("3")) {//3律师繁忙
                holder.tvStatus.setText("律师繁忙");
                setYesLawyer(holder, map);
                holder.llButton.setVisibility(View.GONE);

            }
        } else if (create.equals("-1")) {//已取消
            holder.tvStatus.setText("已取消");
            // A cancelled legal-aid order still shows the lawyer's name and face through
            // setYesLawyer, unlike the cancelled branches of the other order types.
            setYesLawyer(holder, map);   //设置律师信息
            holder.llButton.setVisibility(View.GONE);
        }

    }

    //添加找律师订单
    private void typeLawyer(OrderViewHolder holder, int position) {
        // Lawyer orders carry a named lawyer from the start, so the name and face are set once
        // here instead of each branch choosing between setYesLawyer and setNoLawyer.
        final Map<String, String> map = list.get(position);

        String status = map.get("status");
        String ustatus = map.get("ustatus");//信息状态：0未接单，1已接单,2已完结,3律师繁忙,-1已取消
        String create = map.get("create");//下单状态:1表示已下单，-1表示已取消
        String pay = map.get("pay");//0未支付，1已支付
        String deliver = map.get("deliver");
        String refund = map.get("refund");//退款审核 0正常，1退款中，2退款成功，3退款拒绝，4退款失败
        String receive = map.get("receive");

        holder.tvText.setText("找律师/" + map.get("title"));
        holder.tvLawyer.setText(map.get("lawyer_name"));
        // An empty face string is turned into null before it reaches Picasso, because Picasso
        // rejects an empty path but accepts null.
        Picasso.with(context).load(TextUtils.isEmpty(map.get("face")) ? null : map.get("face")).into(holder.civPhoto);

        if (refund.equals("0")) {
            if (create.equals("1")) {
                if (pay.equals("0")) {//0未支付，
                    holder.tvStatus.setText("未支付");
                    holder.llButton.addView(addCancel(position));//取消
                } else if (pay.equals("1")) {//1已支付
                    if (ustatus.equals("0")) {//0未接单,
                        holder.tvStatus.setText("未接单");
                        holder.llButton.addView(addRefund(position));//申请退款

                    } else if (ustatus.equals("1")) {//1已接单
                        holder.tvStatus.setText("已接单");
                        holder.llButton.setVisibility(View.GONE);

                    } else if (ustatus.equals("2")) {//已结单结单
                        holder.tvStatus.setText("已完结");
                        holder.llButton.addView(addRefund(position));//申请退款
                        holder.llButton.addView(addLine());
                        holder.llButton.addView(addDelete(position));//设置删除

                    } else if (ustatus.equals("-1")) {//-1已取消(带出删除订单)
                        holder.tvStatus.setText("已取消");
                        holder.llButton.addView(addDelete(position));//设置删除

                    } else if (ustatus.equals("3")) {//3律师繁忙(带出删除订单)
                        holder.tvStatus.setText("律师繁忙");
                        holder.llButton.addView(addDelete(position));//设置删除

                    }
                }
            } else if (create.equals("-1")) {//已取消
                holder.tvStatus.setText("已取消");
                holder.llButton.addView(addDelete(position));//设置删除
            }
        } else {//退款进度
            typeRefund(holder, position);
        }
    }

    //添加服务订单
    private void typeService(OrderViewHolder holder, int position) {
        // Service orders have the deepest tree. Refund comes first, then create and pay, then
        // ustatus. An accepted order then splits on deliver, and a finished one on comment.
        final Map<String, String> map = list.get(position);

        String status = map.get("status");
        String ustatus = map.get("ustatus");//信息状态：0未接单，1已接单,2已完结,-1已取消
        String create = map.get("create");//下单状态:1表示已下单，-1表示已取消
        String pay = map.get("pay");//0未支付，1已支付
        String deliver = map.get("deliver");
        String refund = map.get("refund");//退款审核 0正常，1退款中，2退款成功，3退款拒绝，4退款失败
        String receive = map.get("receive");
        String comment = map.get("comment");//0未评价，1已评价
        String oid = map.get("oid");

        if (refund.equals("0")) {
            if (create.equals("1")) {
                if (pay.equals("0")) {//0未支付，1已支付

                    holder.tvStatus.setText("未支付");

                    // The lawyer name may be missing, empty or the literal text "null" before a
                    // lawyer is assigned, and all three show the placeholder. An unpaid service
                    // order offers cancel and pay side by side, split by a divider.
                    String lawyer_name = map.get("lawyer_name");
                    if (lawyer_name != null && lawyer_name.length() > 0 && !lawyer_name.equals("null")) {
                        setYesLawyer(holder, map);
                    } else {
                        setNoLawyer(holder, map);
                    }

                    holder.llButton.addView(addCancel(position));//取消
                    holder.llButton.addView(addLine());
                    holder.llButton.addView(addPay(position));//去支付

                } else if (pay.equals("1")) {//已支付
                    if (ustatus.equals("0")) {//0未接单，未接单的是没有律师的

                        holder.tvStatus.setText("未接单");
                        setNoLawyer(holder, map);
                        holder.llButton.addView(addRefund(position));//申请退款

                    } else if (ustatus.equals("1")) {//1已接单

                        // deliver drives an accepted order's label. 0 is assigned or in service, 2
                        // is communication done (refund or confirm service), 3 is waiting for the
                        // lawyer's final-payment request, and 1 is service done (refund or confirm
                        // and end the order).
                        if (deliver.equals("0")) {
                            // With deliver 0, an empty or "null" oid shows the order as only
                            // assigned. The user may then ask for another lawyer or phone this
                            // one. Once oid holds a value, the order reads as in service and the
                            // button row is hidden.
                            if (oid == null || oid.length() <= 0 || oid.equals("null")) {
                                holder.tvStatus.setText("已分配");
                                setYesLawyer(holder, map);
                                holder.llButton.addView(addNewLawyer(position));
                                holder.llButton.addView(addLine());
                                holder.llButton.addView(addCallLawyer(position));
                            } else {
                                holder.tvStatus.setText("服务中");
                                setYesLawyer(holder, map);
                                holder.llButton.setVisibility(View.GONE);
                            }
                        } else if (deliver.equals("2")) {
                            holder.tvStatus.setText("沟通完成");
                            setYesLawyer(holder, map);
                            holder.llButton.addView(addRefund(position));//申请退款
                            holder.llButton.addView(addLine());
                            holder.llButton.addView(addSureService(position));
                        } else if (deliver.equals("3")) {
                            holder.tvStatus.setText("等待付款");
                            setYesLawyer(holder, map);
                            // The waiting notice uses the button base and its pressed background,
                            // but gets no click listener, so tapping it does nothing.
                            holder.llButton.addView(addWaltLawyer(position));
                        } else if (deliver.equals("1")) {
                            holder.tvStatus.setText("服务完成");
                            setYesLawyer(holder, map);
                            holder.llButton.addView(addRefund(position));//申请退款
                            holder.llButton.addView(addLine());
                            holder.llButton.addView(addSureOrder(position));//确认订单

                        }
                    } else if (ustatus.equals("2")) {//已结单结单
                        // A finished order first offers a lawyer review (comment "0"). Once
                        // reviewed (comment "1"), delete takes the review button's place. Any
                        // other comment value leaves the status label untouched and the button row
                        // empty.
                        if (comment.equals("0")) {
                            holder.tvStatus.setText("待评价");
                            setYesLawyer(holder, map);
                            holder.llButton.addView(addRefund(position));//申请退款
                            holder.llButton.addView(addLine());
                            holder.llButton.addView(addComment(position));//评价律师
                        } else if (comment.equals("1")) {
                            holder.tvStatus.setText("已完结");
                            setYesLawyer(holder, map);
                            holder.llButton.addView(addRefund(position));//申请退款
                            holder.llButton.addView(addLine());
                            holder.llButton.addView(addDelete(position));
                        }

                    } else if (ustatus.equals("-1")) {//-1已取消(带出删除订单)

                        holder.tvStatus.setText("已取消");
                        setNoLawyer(holder, map);
                        holder.llButton.addView(addDelete(position));
                    }
                }
            } else if (create.equals("-1")) {//已取消
                holder.tvStatus.setText("已取消");
                setNoLawyer(holder, map);
                holder.llButton.addView(addDelete(position));
            }
        } else {//退款进度，将会覆盖
            typeRefund(holder, position);
        }
    }

    //退款
    private void typeRefund(OrderViewHolder holder, int position) {
        // Reached only when refund is not "0". Values 1 and 2 are shown in dark grey and 3 and 4
        // in red. For 3 and 4 a non-clickable notice replaces the buttons, 2 allows deletion, and
        // 1 hides the row. Any other value sets no label and no buttons.
        Map<String, String> map = list.get(position);

        String refund = map.get("refund");//退款审核 0正常，1退款中，2退款成功，3退款拒绝，4退款失败

        if (refund.equals("1")) {
            holder.tvStatus.setText("退款申请中");
            holder.tvStatus.setTextColor(Color.parseColor("#2F2F2F"));
            setYesLawyer(holder, map);
            holder.llButton.setVisibility(View.GONE);
        } else if (refund.equals("2")) {
            holder.tvStatus.setText("退款成功");
            holder.tvStatus.setTextColor(Color.parseColor("#2F2F2F"));
            setYesLawyer(holder, map);
            holder.llButton.addView(addDelete(position));
        } else if (refund.equals("3")) {
            holder.tvStatus.setText("取消退款");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));
            setYesLawyer(holder, map);
            holder.llButton.addView(addRefundView());
        } else if (refund.equals("4")) {
            holder.tvStatus.setText("退款失败");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));
            setYesLawyer(holder, map);
            holder.llButton.addView(addRefundView());
        }
    }

    //设置没有律师
    private void setNoLawyer(OrderViewHolder holder, Map<String, String> map) {
        // Placeholder for orders without a lawyer: the name reads 无, and the image comes from the
        // order's icon key instead of a lawyer face.
        holder.tvLawyer.setText("无");
        Picasso.with(context).load(map.get("icon")).into(holder.civPhoto);
    }

    //设置律师信息
    private void setYesLawyer(OrderViewHolder holder, Map<String, String> map) {
        holder.tvLawyer.setText(map.get("lawyer_name"));
        Picasso.with(context).load(TextUtils.isEmpty(map.get("face")) ? null : map.get("face")).into(holder.civPhoto);
    }

    //竖线
    private View addLine() {
        View view = new View(context);
        // The divider is 1dp, converted to pixels for the screen density, at the full row height.
        // It keeps a fixed width while the weighted buttons beside it share what remains.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataUtil.dip2px(context, 1), LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#EAEAEA"));
        return view;
    }

    //删除订单按钮
    private TextView addDelete(final int position) {
        // Built by hand with the same width, weight, size, gravity, background and clickability as
        // addTextView, then given red text.
        TextView textView = new TextView(context);
        // Zero width with weight 1 makes every button take an equal share of the width left over.
        // Example: on a row 361px wide at density 1, two buttons around one divider get 180px
        // each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setBackgroundResource(R.drawable.selector_click_bn);
        textView.setClickable(true);
        textView.setText("删除订单");
        textView.setTextColor(Color.parseColor("#FF0000"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(position);
            }
        });
        return textView;
    }

    //添加取消订单
    private TextView addCancel(final int position) {
        // The cancel button for regular orders. addCancelHelp looks identical but leads to the
        // legal-aid cancel request.
        TextView textView = addTextView();
        textView.setTextColor(Color.parseColor("#6F6F6F"));
        textView.setText("取消");

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog(position);
            }
        });
        return textView;
    }

    //添加取消订单--法律援助
    private TextView addCancelHelp(final int position) {
        TextView textView = addTextView();
        textView.setTextColor(Color.parseColor("#6F6F6F"));
        textView.setText("取消");

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelHelpDialog(position);
            }
        });
        return textView;
    }

    //添加申请退款
    private TextView addRefund(final int position) {
        TextView textView = addTextView();
        textView.setText("申请退款");
        textView.setTextColor(Color.parseColor("#6F6F6F"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole order map goes to the refund screen as the "data" extra, so the maps
                // in the list must be Serializable at runtime or the cast throws. The hosting
                // Activity receives the result under request code 1001, the same code the
                // call-permission request uses.
                Intent intent = new Intent(context, RefundActivity.class);
                intent.putExtra("data", (Serializable) list.get(position));
                ((Activity) context).startActivityForResult(intent, 1001);
            }
        });
        return textView;
    }

    //添加去支付
    private TextView addPay(final int position) {
        TextView textView = addTextView();
        textView.setText("去支付");
        textView.setTextColor(Color.parseColor("#E38B00"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment dialog is built with this row's order map. Its listener() callback
                // is left empty, and only payOk has an effect.
                OrderChoosePayDialog dialog = new OrderChoosePayDialog(context, list.get(position));
                // When payOk fires, the hosting screen reloads its orders.
                dialog.setListener(new OrderChoosePayDialog.Listener() {
                    @Override
                    public void listener() {
                    }

                    @Override
                    public void payOk() {
                        reload();
                    }
                });
            }
        });
        return textView;
    }

    //重新分配律师
    private TextView addNewLawyer(final int position) {
        TextView textView = addTextView();
        textView.setText("重新分配");
        textView.setTextColor(Color.parseColor("#6F6F6F"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewLawyerDialog(position);
            }
        });
        return textView;
    }

    //添加确认服务
    private TextView addSureService(final int position) {
        TextView textView = addTextView();
        textView.setText("确认服务");
        textView.setTextColor(Color.parseColor("#E38B00"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSureServiceDialog(position);
            }
        });
        return textView;
    }

    //添加确认订单
    private TextView addSureOrder(final int position) {
        TextView textView = addTextView();
        textView.setText("确认订单");
        textView.setTextColor(Color.parseColor("#E38B00"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSureOrderDialog(position);
            }
        });
        return textView;
    }

    //添加联系TA
    private TextView addCallLawyer(final int position) {
        // Shown only for an assigned service order that has no oid yet. The tap goes through
        // callLawyer, which checks the phone permission before dialing.
        TextView textView = addTextView();
        textView.setText("联系TA");
        textView.setTextColor(Color.parseColor("#E38B00"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLawyer(position); //联系律师
            }
        });
        return textView;
    }

    //添加等待律师发起支付尾款提醒
    private TextView addWaltLawyer(final int position) {
        TextView textView = addTextView();
        textView.setTextColor(Color.parseColor("#FF0000"));//等待律师发起尾款交易订单
        textView.setText("等待律师发起尾款交易订单");
        return textView;
    }

    //添加评价律师
    private TextView addComment(final int position) {
        TextView textView = addTextView();
        textView.setText("评价律师");
        textView.setTextColor(Color.parseColor("#E38B00"));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentLawyer(position);
            }
        });
        return textView;
    }


    //退款被拒提示（不可点击）
    private TextView addRefundView() {
        // Unlike addTextView, this view gets no pressed background and no clickable flag, so the
        // refund-refused notice reads as plain text across the row.
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#9F9F9F"));
        textView.setText("您的退款原因不合理，如有疑问请联系客服。");
        return textView;
    }


    /**
     * Shared base for the clickable action buttons: equal-weight width, full height, 13dp centred
     * text and the pressed-state background. Callers add the text, the colour and usually a click
     * listener.
     */
    private TextView addTextView() {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.selector_click_bn);
        textView.setClickable(true);
        return textView;
    }

    //删除订单弹窗
    private void showDeleteDialog(final int position) {
        // Every state-changing action goes through a two-button dialog like this. The negative
        // button only closes it, and only the positive button sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除后将不能恢复，您确定要删除该订单吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpDeleteOrder(position);
            }
        });
        builder.show();
    }

    //确认服务
    private void showSureServiceDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认该订单后律师才能对您进行后续的服务");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpSureService(position);
            }
        });
        builder.show();
    }

    //确认订单
    private void showSureOrderDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认订单后，整个服务流程将结束，确定要结束订单吗？");
        // A null listener closes the dialog with no further action, the same result as the empty
        // listeners used in the delete and confirm-service dialogs.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpEndOrder(position);
            }
        });
        builder.show();
    }

    //取消订单
    private void showCancelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("取消订单后，律师将不能看见该订单，确认是否取消？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpCancel(position);
            }
        });
        builder.show();
    }

    //取消订单
    private void showCancelHelpDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("取消订单后，律师将不能看见该订单，确认是否取消？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpCancelHelp(position);
            }
        });
        builder.show();
    }

    //评价律师
    private void showCommentLawyer(int position) {
        Map<String, String> map = list.get(position);
        String order = map.get("order_no");
        String id = map.get("lid");
        CommentLawyerDialog dialog = new CommentLawyerDialog(context, id, order);
        // After a review is submitted, the hosting screen reloads its orders. The review is sent
        // with the lawyer id from "lid" and the order number.
        dialog.setListener(new CommentLawyerDialog.Listener() {
            @Override
            public void ok() {
                reload();
            }
        });
    }

    //重新分配律师弹窗
    private void showNewLawyerDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The warning counts reassignments, but this adapter keeps no count. Each confirmation
        // simply posts the order number to the reassign endpoint.
        builder.setTitle("重新分配超过三次后定金不可退，是否重新分配？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                httpNewLawyer(position); //重新分配律师
            }
        });
        builder.show();
    }

    //联系律师
    private void callLawyer(int position) {
        // The first tap without the CALL_PHONE permission only raises the system request. A tap
        // after it is granted opens the dialer with the number from the phone key. ACTION_DIAL
        // fills in the number without placing the call.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, 1001)) {
            Map<String, String> map = list.get(position);
            String phone = map.get("phone");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }

    //上传订单编号
    private RequestParameters uploadOrderNum(int position) {
        // Common body for order actions. uid and token come from shared preferences and default to
        // empty strings when none are stored, so the request is still sent, with empty
        // credentials.
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        String order_no = list.get(position).get("order_no");
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("order_no", order_no);
        return parameters;
    }

    //删除订单
    private void httpDeleteOrder(int position) {
        // Deletion names the order by its record id, not the order number, and takes its base
        // parameters from HttpData.uploadData instead of uploadOrderNum.
        String id = list.get(position).get("id");
        HttpData httpData = new HttpData(context);
        RequestParameters parameters = httpData.uploadData();
        parameters.put("id", id);
        httpData.httpData("删除订单", DELETE_URL, parameters);
        // A failed reply is ignored and the row stays as it was. Success refreshes through reload
        // instead of removing the row locally.
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                reload();
            }

            @Override
            public void httpNo(String data) {
            }
        });
    }

    //确认服务
    private void httpSureService(final int position) {
        // Confirms that communication is done, after deliver reaches 2. Only success refreshes the
        // list, and failure leaves the row unchanged.
        HttpData httpData = new HttpData(context);
        httpData.httpData("确认服务", SURE_SERVICE_URL, uploadOrderNum(position));
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                reload();
            }

            @Override
            public void httpNo(String data) {
            }
        });
    }

    //结束订单
    private void httpEndOrder(final int position) {
        // Sent after the user confirms a completed service (deliver 1). The request is logged
        // under the label for confirming the order but goes to the end-order endpoint.
        HttpData httpData = new HttpData(context);
        httpData.httpData("确认订单", END_URL, uploadOrderNum(position));
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                reload();
            }

            @Override
            public void httpNo(String data) {
            }
        });
    }

    //取消订单
    private void httpCancel(final int position) {
        HttpData httpData = new HttpData(context);
        httpData.httpData("取消订单", CANCEL_URL, uploadOrderNum(position));
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                reload();
            }

            @Override
            public void httpNo(String data) {
            }
        });
    }

    //取消订单--援助
    private void httpCancelHelp(final int position) {
        // Legal-aid cancellation uses HttpClient directly and parses the JSON reply itself instead
        // of going through HttpData. It reads the numeric code and then the message.
        HttpClient httpClient = new HttpClient();
        httpClient.post("取消订单", CANCEL_HELP_URL, uploadOrderNum(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("message");
                    // Only codes 11800 and 10000 refresh the list. Any other code is ignored, and
                    // the message is read and then discarded.
                    if (code == Code.CANCEL_ORDER_OK || code == Code.CODE_OK) {
                        reload();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks code or message, is only printed, and the
                    // list is not refreshed.
                    e.printStackTrace();
                }
            }
        });
    }

    //重新分配律师
    private void httpNewLawyer(final int position) {
        HttpData httpData = new HttpData(context);
        httpData.httpData("重新分配律师", NEW_LAWYER, uploadOrderNum(position));
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String data) {
                reload();
            }

            @Override
            public void httpNo(String data) {
            }
        });
    }


    // Reloads the orders of whichever screen hosts this adapter.
    private void reload() {
        // Each known host screen is tried in turn by type, and its newOrder is called. With any
        // other context nothing refreshes, so a successful action leaves the old rows showing.
        if (context instanceof OrderActivity3) ((OrderActivity3) context).newOrder();
        else if (context instanceof OrderActivity2) ((OrderActivity2) context).newOrder();
        else if (context instanceof YZOrderActivity) ((YZOrderActivity) context).newOrder();
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    public interface OrderListener {
        void deleteOrder(int p);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so the hosting screen must notify the
        // adapter whenever it changes the list.
        return list.size();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request on the hosting Activity with the given request code and returns false, so the caller
     * skips its action for this tap.
     */
    public boolean checkReadPermission(String string_permission, int request_code) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(context, string_permission) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{string_permission}, request_code);
        }
        return flag;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView tvOrderNum,tvText,tvTime,tvStatus,tvLawyer,tvMoney;//编号,类型,时间，状态,律师,价格
        public LinearLayout llButton,llLayout;
        public CircleImageView civPhoto;//头像


        /**
         * Views are looked up once per holder and reused on every bind. The item layout must
         * contain each id, or the matching field stays null and binding fails.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            tvOrderNum = itemView.findViewById(R.id.tv_order_num);
            tvText = itemView.findViewById(R.id.tv_text);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvLawyer = itemView.findViewById(R.id.tv_lawyer);
            tvMoney = itemView.findViewById(R.id.tv_money);
            civPhoto = itemView.findViewById(R.id.civ_photo);
            llButton = itemView.findViewById(R.id.ll_button);
            llLayout = itemView.findViewById(R.id.ll_layout);
        }
    }


}
