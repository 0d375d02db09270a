/*
 * Base screen for the app's activities. It fixes a portrait, title-less window, prepares a
 * progress dialog and the default preferences, and runs HTTP requests with overridable hooks.
 * httpRequest shows the dialog, records the request identifier in tags and starts an
 * HttpRequestTask whose callbacks forward to the onHttpRequest* methods; onDestroy cancels every
 * identifier still in tags. It also builds view holders from field names and colors substrings of
 * formatted string resources.
 */
package com.yf.employer.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;

import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.HttpRequestTask;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.utils.MessageTools;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Vector;

/**
 * 公用的activity,加载进度条
 * 
 */
public class BaseActivity extends FragmentActivity{
    /**
     * Identifiers of requests started by httpRequest that have not yet finished; onDestroy uses
     * them as cancel tags.
     */
    protected Vector<Object>tags=new Vector<>();
    protected ProgressDialog progressDialog;
    protected SharedPreferences preferences;

    @Override
    protected void onDestroy() {
        // Cancels each still-pending request by its identifier and then empties the list; nothing
        // is cancelled while the client is null.
        if(HttpRequestTask.client!=null){
            for(Object tag:tags){
                HttpRequestTask.client.cancel(tag);
            }
            tags.clear();
        }
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses need to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_msg));
        progressDialog.setCanceledOnTouchOutside(false);
        preferences= PreferenceManager.getDefaultSharedPreferences(this);

    }

    public void httpRequest(String url, BaseHttpRequstTask.REQUEST_TYPE requestType, Map<String, String>requestParams, final String requestIdentifier) {
        progressDialog.show();
        tags.add(requestIdentifier);
        // The identifier goes to the HttpRequestTask constructor and to every hook, so one
        // activity can tell several concurrent requests apart.
        new HttpRequestTask(requestIdentifier) {
            @Override
            protected void onSuccess(ResponsePaser paser) {
                onHttpRequestSuccess(requestIdentifier, paser);
            }

            @Override
            protected void onFinish() {
                // Dismisses the dialog before the subclass hook runs, then drops the identifier so
                // that onDestroy no longer cancels it.
                progressDialog.dismiss();
                onHttpRequestFinished(requestIdentifier);
                tags.remove(requestIdentifier);

            }

            @Override
            protected void onFaild(Throwable t) {
                onHttpRequestFailed(requestIdentifier, t);
            }

            @Override
            public BaseAsyncTask<Void, Void, Object> exec(Void... params) {
                // With no network the request is never sent. The no-network hook runs, and
                // onFinish is called by hand so the dialog closes and the identifier leaves tags;
                // onSuccess and onFaild are not called on this path.
                if (NetMonitor.NET_ENABLE) {
                    return  super.exec(params);
                }  else {
                    YFApplication.YFLog.i("xjj", "net closed!!");
                    onHttpRequestFailedBecauseNoNet(requestIdentifier);
                    onFinish();
                }
                return this;
            }
        }.setUrl(url).setRequestType(requestType).setParams(requestParams).exec();
    }



    /**
     * 当请求无网络时候
     * @param requestIdentifier
     */
    public void onHttpRequestFailedBecauseNoNet(String requestIdentifier) {

        // By default shows an OK dialog with the no-network text; override to change this.
        MessageTools.showDialogOk(BaseActivity.this, R.string.no_inter_net_tip);
    }


    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {

    }

    /**
     * By default shows the generic failure dialog only when the throwable carries a non-empty
     * message; a null throwable or an empty message shows nothing.
     */
    public void onHttpRequestFailed(String requestIdentifier, Throwable t){
        if (t != null) {
            String msg = t.getMessage();
            if(!TextUtils.isEmpty(msg)){
            	MessageTools.showDialogOk(BaseActivity.this, R.string.http_request_failed);
            }
            
        }
    };

    public void onHttpRequestFinished(String requestIdentifier){

    }








    /**
     * 按字段名去find id，生成一个绑定好控件的holder
     * @param clazz
     * @param convertView
     * @param <T>
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public <T> T createViewHolder(Class<T> clazz,View convertView) throws  InstantiationException,IllegalAccessException{
        if(clazz==null){
            throw new RuntimeException("clazz is unkown");
        }
        if(convertView==null){
            throw new RuntimeException("convertview is null");
        }
        T holderObject;
        // Reuses the holder stored as the view's tag when it is already an instance of clazz.
        // Otherwise it creates one with clazz's no-argument constructor and binds each declared
        // field to the view whose id resource has the field's name, so a field named title gets
        // R.id.title. The holder is then saved as the tag.
        if(convertView.getTag()==null||!clazz.isInstance(convertView.getTag())){
            holderObject=clazz.newInstance();
            Field[]fields=clazz.getDeclaredFields();
            int id;
            for (Field field : fields) {
                field.setAccessible(true);
                id=getResources().getIdentifier(field.getName(), "id", getPackageName());
                View view=convertView.findViewById(id);
                if(view==null){
                    // A field with no matching view in convertView aborts the build with an
                    // exception that names the field.
                    throw new RuntimeException("view is null,in model name is : "+field.getName());
                }
                field.set(holderObject,convertView.findViewById(id));
            }
            convertView.setTag(holderObject);
        }else{
            holderObject= (T) convertView.getTag();
        }
        return holderObject;
    }
    
//--------------更改着色----------------------------------
    
    public SpannableStringBuilder getString(int resId,String[]needColor,int[]colors){
    	 // Each element of needColor fills one format argument of the resource in order and then
    	 // gets colors[i] over its first occurrence in the result. For example, "%1$s of %2$s"
    	 // with {"3","10"} gives "3 of 10" with spans [0,1) and [5,7).
    	 String string=getString(resId, needColor);
    	int[] starts=new int[needColor.length];
    	int[] ends=new int[needColor.length];
    	float sizes[]=new float[needColor.length];
    	 for (int i = 0; i < needColor.length; i++) {
    		 starts[i]=string.indexOf(needColor[i]);
    		 ends[i]=starts[i]+needColor[i].length();
    		 sizes[i]=1;
		}
    	 return changSpannableColor(string, starts, ends, colors,sizes);
    }
    
    
    
    public SpannableStringBuilder getString(int resId,String needColor,int colors){
   	 String string=getString(resId, needColor);
   	int[] starts=new int[1];
   	int[] ends=new int[1];
   	float[]sizes=new float[1];
   	starts[0]=string.indexOf(needColor);
	ends[0]=starts[0]+needColor.length();
	int[]c=new int[1];
	c[0]=colors;
	sizes[0]=1;
   	 return changSpannableColor(string, starts, ends, c,sizes);
   }
    
    
    
    
  
    /**
     * starts, ends, colors and sizes are parallel arrays read up to starts.length. Span i gets
     * both a color and a relative size, and both exclude text inserted at either edge.
     */
    private SpannableStringBuilder changSpannableColor(String txt,int[] starts,int[] ends,int[] colors,float[]sizes){
    	SpannableStringBuilder stringBuilder=new SpannableStringBuilder(txt);
    	int count=starts.length;
    	for (int i = 0; i < count; i++) {
    		ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(colors[i]);
			stringBuilder.setSpan(foregroundColorSpan, starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			RelativeSizeSpan relativeSizeSpan=new RelativeSizeSpan(sizes[i]);
			stringBuilder.setSpan(relativeSizeSpan, starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
    	
    	return stringBuilder;
    }
    
   
}
