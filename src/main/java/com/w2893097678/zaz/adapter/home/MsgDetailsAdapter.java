/*
 * Renders the answers to one question as cards. Each card has the answerer's profile, the answer
 * text and an adopted badge, plus buttons to adopt the answer, ask a follow-up or open the
 * answerer's profile page. onBindViewHolder runs initView, initAdapter and initClick in turn; the
 * first two read the isMySelf and isAdopt flags set by the host, and initAdapter nests a
 * MsgQuestionAdapter listing that answer's follow-ups. Adopting and follow-ups post to the server,
 * then call notifyData on the host, so the context passed in must be a MsgDetailsActivity.
 */
package com.w2893097678.zaz.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.http.Code;
import com.w2893097678.zaz.http.HttpClient;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.main.Bean.home.AnswerBean;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.dialog.QuestionLawyerDialog;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.view.MyCollectionAndShareView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailsAdapter extends RecyclerView.Adapter<MsgDetailsAdapter.MsgDetailsViewHolder> {
    private Context context;
    private List<AnswerBean>list;
    /**
     * Endpoint that httpAdopt posts to in order to mark an answer as adopted.
     */
    private String ADOPT_URL="https://service.example/public/index.php/uapi/v4/question/editByid";
    /**
     * Endpoint that httpQuestionLawyer posts to in order to send a follow-up question.
     */
    private String QUESTION_URL="https://service.example/public/index.php/uapi/v4/question/questionagain";
    /**
     * Set by the host when the viewer asked the question; it decides whether the adopt button, the
     * follow-up button and the follow-up history appear.
     */
    private boolean isMySelf;
    /**
     * True once an answer to this question is adopted; it hides the adopt button and limits
     * follow-ups to answers in status 2.
     */
    private boolean isAdopt;
    /**
     * Current user's id, read once from shared preferences at construction, with an empty default.
     */
    private String uid;
    /**
     * Set through setId; required before a follow-up is sent, since uploadQuestion puts it in the
     * request.
     */
    private String id;//问题id
    /**
     * Latest follow-up dialog, kept so a successful follow-up response can dismiss it.
     */
    private QuestionLawyerDialog dialog;
    public MsgDetailsAdapter(Context context, List<AnswerBean>list) {
        this.context = context;
        this.list=list;
        uid=SharedUtils.getStringPrefs(context,"uid","");
    }

    @NonNull
    @Override
    public MsgDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_details,parent,false);
        MsgDetailsViewHolder holder=new MsgDetailsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MsgDetailsViewHolder holder, int position) {
        initView(holder,position);
        initAdapter(holder,position);
        initClick(holder,position);
    }

    private void initView(MsgDetailsViewHolder holder, int position){
        AnswerBean answerBean = list.get(position);
        holder.tvName.setText(answerBean.getUsername());
        holder.tvAddress.setText(answerBean.getProvince()+" "+answerBean.getCity()+" | "+answerBean.getPracticelaw());
        holder.tvContent.setText(answerBean.getContent());
        holder.tvTime.setText(answerBean.getAddtime());
        // Status 2 shows the adopted badge and status 1 hides it; any other value leaves the
        // visibility the recycled view already had.
        String status=answerBean.getStatus();
        if (status.equals("1")){
            holder.rotateTv.setVisibility(View.GONE);
        }else if (status.equals("2")){
            holder.rotateTv.setVisibility(View.VISIBLE);
        }
        Picasso.with(context).load(answerBean.getFace()).into(holder.ivPhoto);

        // For the asker both buttons start visible. Once an answer is adopted the adopt button
        // goes, and the follow-up button stays only on status-2 answers; for example, isMySelf and
        // isAdopt true with status 1 hide both.
        if (isMySelf){//是自己发的问题
            holder.tvAdopt.setVisibility(View.VISIBLE);
            holder.tvQuestion.setVisibility(View.VISIBLE);
            if (isAdopt){//已采纳
                holder.tvAdopt.setVisibility(View.GONE);
                if (answerBean.getStatus().equals("2")){//可追问状态
                    holder.tvQuestion.setVisibility(View.VISIBLE);
                }else {
                    holder.tvQuestion.setVisibility(View.GONE);
                }
            }
        }else {//不是自己的问题
            holder.tvAdopt.setVisibility(View.GONE);
            holder.tvQuestion.setVisibility(View.GONE);
        }
    }
    private void initAdapter(MsgDetailsViewHolder holder, int position){
        // A new manager is made on each bind. Vertical scrolling is switched off so the nested
        // list lays out in full and the outer list does the scrolling.
        final LinearLayoutManager manager=new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(manager);
        List<AnswerBean.ZhuiBean> zhuiList = list.get(position).getZhui();//获取追问
        // Follow-ups are shown only to the asker and only when at least one exists. Otherwise the
        // section is hidden, and any nested adapter from an earlier bind stays attached but
        // unseen.
        if (zhuiList!=null&&zhuiList.size()!=0){//有追问内容
            if (isMySelf){
                holder.llQuestion.setVisibility(View.VISIBLE);
                MsgQuestionAdapter adapter=new MsgQuestionAdapter(zhuiList,position);
                holder.recycler.setAdapter(adapter);
                // The nested adapter reads this flag when its rows bind; after adoption it lets
                // the asker follow up only on status-2 answers.
                adapter.setQuestion(list.get(position).getStatus().equals("2"));//设置未追问状态
            }else {
                holder.llQuestion.setVisibility(View.GONE);
            }
        }else {//没有追问内容
            holder.llQuestion.setVisibility(View.GONE);
        }
    }
    /**
     * One listener serves all three buttons and dispatches on the clicked view's id; position and
     * answerBean are captured from this bind.
     */
    private void initClick(MsgDetailsViewHolder holder, final int position){
        final AnswerBean answerBean = list.get(position);
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.tv_question:
                        questionLawyer(position);
                        break;
                    case R.id.tv_adopt:
                        httpAdopt(answerBean.getId());
                        break;
                    case R.id.tv_find_lawyer:
                        // The profile URL carries the answerer's uid as lid along with the
                        // viewer's uid, and the same lawyer id and isAid value also go to
                        // WebActivity3 as extras.
                        String url="https://service.example/dist3/?lid="+answerBean.getUid()+"&uid="+uid+"&isAid=0&type=android#/LawyerSpecial/home";
                        Intent intent=new Intent(context, WebActivity3.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title","详细资料");
                        intent.putExtra("isT","2");
                        intent.putExtra("lid",answerBean.getUid());
                        intent.putExtra("isAid","0");
                        context.startActivity(intent);
                        break;
                }
            }
        };
        holder.tvAdopt.setOnClickListener(listener);
        holder.tvQuestion.setOnClickListener(listener);
        holder.tvFindLawyer.setOnClickListener(listener);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public void setMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }
    public void setAdopt(boolean adopt) {
        isAdopt = adopt;
    }
    public class MsgDetailsViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto,rotateTv;
        private TextView tvName, tvAddress,tvContent,tvTime,tvAdopt,tvQuestion,tvFindLawyer;
        private MyCollectionAndShareView myView;
        private RecyclerView recycler;
        private LinearLayout llQuestion;
        public MsgDetailsViewHolder(View itemView) {
            super(itemView);
            ivPhoto=itemView.findViewById(R.id.civ_photo);
            tvName=itemView.findViewById(R.id.tv_name);
            tvAddress=itemView.findViewById(R.id.tv_address);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvContent=itemView.findViewById(R.id.tv_content);
            tvAdopt=itemView.findViewById(R.id.tv_adopt);
            tvQuestion=itemView.findViewById(R.id.tv_question);
            tvFindLawyer=itemView.findViewById(R.id.tv_find_lawyer);
            myView=itemView.findViewById(R.id.my_view);
            recycler=itemView.findViewById(R.id.recycler);
            llQuestion=itemView.findViewById(R.id.ll_question);
            rotateTv=itemView.findViewById(R.id.rotateTv);
            myView.setColor("#F8F8F8");
        }
    }

    private RequestParameters uploadAdopt(String id){
        String token=SharedUtils.getStringPrefs(context,"token","");
        RequestParameters parameter=new RequestParameters();
        parameter.put("uid",uid);
        parameter.put("id",id);
        parameter.put("token",token);
        return parameter;
    }
    /**
     * HttpData supplies the base request parameters and the answer id is added to them. On success
     * the host activity reloads; failures are ignored.
     */
    private void httpAdopt(String id){
        HttpData httpData=new HttpData(context);
        RequestParameters parameters = httpData.uploadData();
        parameters.put("id",id);
        httpData.httpData("采纳留言",ADOPT_URL,parameters);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                ((MsgDetailsActivity)context).notifyData();
            }

            @Override
            public void httpNo(String result) {

            }
        });
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * The dialog's listener passes the typed text and the answer position to httpQuestionLawyer.
     */
    private void questionLawyer(final int position){
        dialog=new QuestionLawyerDialog(context);
        dialog.setListener(new QuestionLawyerDialog.Listener() {
            @Override
            public void question(String question) {
                httpQuestionLawyer(position,question);
            }
        });
    }
    /**
     * Builds the follow-up request from the question id set through setId, the answer id at
     * position as aid, and uid, token and content.
     */
    private RequestParameters uploadQuestion(int position,String content){
        String token=SharedUtils.getStringPrefs(context,"token","");
        RequestParameters parameters=new RequestParameters();
        parameters.put("id",id);
        parameters.put("uid",uid);
        parameters.put("content",content);
        parameters.put("aid",list.get(position).getId());
        parameters.put("token",token);
        return parameters;
    }
    /**
     * A loading dialog stays up until the response arrives. Only Code.CODE_OK dismisses the
     * follow-up dialog and reloads the host; the literal result Error, any other code or
     * unparsable JSON leave the dialog open.
     */
    private void httpQuestionLawyer(int position,String content){
        final HttpLoading loading=new HttpLoading(context);
        HttpClient httpClient=new HttpClient();
        httpClient.post("追问律师",QUESTION_URL,uploadQuestion(position,content),new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")){
                    try {
                        JSONObject objects=new JSONObject(result);
                        int code=objects.getInt("code");
                        if (code==Code.CODE_OK){
                            dialog.dismiss();
                            ((MsgDetailsActivity)context).notifyData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Lists the follow-ups under one answer; as an inner class it reads the outer context and
     * isAdopt and calls the outer questionLawyer.
     */
    public class MsgQuestionAdapter extends RecyclerView.Adapter<MsgQuestionAdapter.QuestionViewHolder> {
        private List<AnswerBean.ZhuiBean>zhuiList;
        /**
         * True when the parent answer's status is 2; only consulted once an answer has been
         * adopted.
         */
        private boolean isQuestion;//是否未追问
        /**
         * Position of the parent answer in the outer list, so a follow-up click targets that
         * answer rather than this row.
         */
        private int answerPosition;
        public MsgQuestionAdapter(List<AnswerBean.ZhuiBean> zhuiList,int answerPosition){
            // A null list becomes empty, so getItemCount returns 0.
            this.zhuiList=zhuiList==null?new ArrayList<AnswerBean.ZhuiBean>():zhuiList;
            this.answerPosition=answerPosition;
        }
        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_msg_details,parent,false);
            QuestionViewHolder holder=new QuestionViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            AnswerBean.ZhuiBean zhuiBean = zhuiList.get(position);
            String user_type = zhuiBean.getUser_type();//用户类型
            // Type 0 rows come from ordinary users and carry the follow-up button. Type 1 rows are
            // expert replies, which use other name, region and photo fields and have no button.
            // Any other type keeps the recycled view's name, region and photo.
            if (user_type.equals("0")){//0为网友
                holder.tvName.setText(zhuiBean.getUsername());
                holder.tvAddress.setText(zhuiBean.getProvince()+ " "+ zhuiBean.getCity()+" | ");
                Picasso.with(context).load(zhuiBean.getFace()).into(holder.ivPhoto);
                // Before adoption every user row offers a follow-up; after adoption only rows
                // under a status-2 answer do.
                if (isAdopt){//已采纳
                    if (isQuestion){
                        holder.tvQuestion.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvQuestion.setVisibility(View.GONE);
                    }
                }else {
                    holder.tvQuestion.setVisibility(View.VISIBLE);
                }

                holder.tvQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        questionLawyer(answerPosition);//大问题position
                    }
                });
            }else if (user_type.equals("1")){//1为专家
                holder.tvName.setText(zhuiBean.getNickname());
                holder.tvAddress.setText(zhuiBean.getPro()+" "+ zhuiBean.getCity());
                Picasso.with(context).load(zhuiBean.getHeadportrait()).into(holder.ivPhoto);
                holder.tvQuestion.setVisibility(View.GONE);
            }
            holder.tvAnswer.setText(zhuiBean.getContent());
            holder.tvTime.setText(zhuiBean.getAddtime());
        }

        public void setQuestion(boolean question) {
            isQuestion = question;
        }

        @Override
        public int getItemCount() {
            return zhuiList.size();
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;
            private TextView tvName,tvAddress,tvTime, tvAnswer,tvQuestion;
            public QuestionViewHolder(View itemView) {
                super(itemView);
                ivPhoto=itemView.findViewById(R.id.civ_photo);
                tvName=itemView.findViewById(R.id.tv_name);
                tvAddress=itemView.findViewById(R.id.tv_address);
                tvTime=itemView.findViewById(R.id.tv_time);
                tvAnswer=itemView.findViewById(R.id.tv_answer);
                tvQuestion=itemView.findViewById(R.id.tv_question);
            }
        }
    }
}
