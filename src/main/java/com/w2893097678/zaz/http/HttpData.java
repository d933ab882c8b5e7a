/*
 * Sends a post request through HttpClient, optionally shows a HttpLoading dialog until the reply
 * arrives, then parses the reply's JSON code and message and routes the raw reply to the Listener.
 * The success codes go to httpOk. The token-error code clears the login first and then calls
 * httpNo. Any other code can show the server message as a toast and then calls httpNo. The
 * listener is read only when the reply arrives, so it must be set by then; with none set, results
 * are dropped.
 */
package com.w2893097678.zaz.http;

import android.content.Context;
import android.widget.Toast;

import com.w2893097678.zaz.log.MyToast;
import com.w2893097678.zaz.main.dialog.HttpLoading;
import com.w2893097678.zaz.main.login.Login;
import com.w2893097678.zaz.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

//post请求网络数据
public class HttpData {
    private HttpLoading loading;//加载框

    private boolean isLoad;//是否显示加载框
    /**
     * Not reset by the other overloads, so passing false to the five-argument overload also
     * silences toasts on later calls made through them.
     */
    private boolean isShow=true;//是否显示请求失败提示
    private Context context;
    private Listener listener;
    /**
     * Overwritten by every parsed reply, so with several requests in flight it holds whichever
     * reply was parsed last.
     */
    private String msg;
    //通用上传参数
    public static RequestParameters uploadData(Context context){
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        RequestParameters parameters =new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        return parameters;
    }
    /**
     * Same as the static variant but uses the context passed to the constructor.
     */
    public RequestParameters uploadData(){
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        RequestParameters parameters =new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        return parameters;
    }

    public HttpData(Context context) {

        this.context = context;
    }

    /**
     * 向网络请求数据
     *
     * @param use         标识是哪一个请求
     * @param url         网络地址
     * @param params      请求的参数
     * @param isLoad      是否需要添加加载框
     */
    public void httpData(String use, String url, RequestParameters params, boolean isLoad) {
        this.isLoad = isLoad;
        http(use, url, params);
    }

    /**
     * 向网络请求数据
     *
     * @param use         标识是哪一个请求
     * @param url         网络地址
     * @param params      请求的参数
     * @param isLoad      是否需要添加加载框
     * @param isShow      请求失败是否自动提示 msg
     */
    public void httpData(String use, String url, RequestParameters params, boolean isLoad, boolean isShow) {
        this.isLoad = isLoad;
        this.isShow = isShow;
        http(use, url, params);
    }

    /**
     * 向网络请求数据
     *
     * @param use         标识是哪一个请求
     * @param url         网络地址
     * @param params      请求的参数
     */
    public void httpData(String use, String url, RequestParameters params) {
        // This overload always shows the loading dialog.
        this.isLoad = true;
        http(use, url, params);
    }

    private void http(String use, final String url, RequestParameters params) {
        // The dialog is created before the request; onResponse closes this request's own dialog,
        // whatever later requests on this instance show.
        if (isLoad) {
            //添加加载转圈
            loading = new HttpLoading(context);
        }
        final HttpLoading dialog = isLoad ? loading : null;
        //开始访问网络数据
        HttpClient httpClient = new HttpClient();
        //post
        httpClient.post(use, url, params, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                //关闭加载框
                if (dialog != null) dialog.closeDialog();
                // A body equal to the literal string Error is treated as a failure to reach the
                // server.
                if (!response.equals("Error")) { //判断是否连接网络，如果能联网就做下一步的判断
                    try {
                        // Both code and message are required; if either is missing or the body is
                        // not JSON, the JSONException is caught, only a stack trace is printed,
                        // and the listener gets no call.
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        msg = jsonObject.getString("message");
                        // Example: code 11800 goes to httpOk with no toast; code 10101 calls
                        // Login.loginError and then httpNo, also with no toast; code 0 or an
                        // unlisted code such as 20000 toasts the message when isShow is true and
                        // then calls httpNo.
                        switch (code) {
                            case Code.CODE_OK://操作成功

                                if (listener != null)
                                    listener.httpOk(response);
                                break;
                            case Code.SURE_ORDER_OK:
                            case Code.CANCEL_ORDER_OK:
                            case Code.PAY_DATA_OK: //请求成功 处理不需要显示的类型
                                if (listener != null)
                                    listener.httpOk(response);
                                break;
                            case Code.TOKEN_ERROR:
                                Login.loginError(context);//清理登录信息 跳转未登录
                                if (listener != null) listener.httpNo(response);

                                break;
                            case Code.CODE_NO://请求失败
                            default:
                                //是否需要提示
                                if (isShow) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if (listener != null)
                                    listener.httpNo(response);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (listener != null) listener.httpNo(response);
                    // MyToast shows at most one such toast every five seconds.
                    MyToast.toastNetworkError(context);//有网络问题
                }
            }
        });


    }

    /**
     * 服务器返回请求信息 {@link com.w2893097678.zaz.http.Code}
     * 需要特殊处理直接判断字符串
     *
     * @return
     */
    public String getMsg() {
        // Null until a reply has been parsed.
        return msg;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //请求状态响应
    public interface Listener {
        //请求成功
        void httpOk(String response);

        //请求失败
        void httpNo(String response);
    }
}
