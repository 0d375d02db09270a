/*
 * Shows the user's invite code and shares a fixed message to WeChat, QZone or Sina Weibo through
 * ShareSDK. When the screen is created it posts the Base64-encoded login token to
 * /Base/getRecommendCode. The shared response handler decodes the Base64 reply, reads "code" from
 * the JSON and writes it into textViewCode. Each share button builds its platform's ShareParams in
 * onClick and hands them to ShareSDK. Only the WeChat share copies the launcher image to external
 * storage first, so it can share it by file path.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.RequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener{
	
    TextView textViewCode;
    /**
     * One client is created per activity instance and used only for the invite-code request in
     * onCreate.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Runs on the callback of the request sent in onCreate; it only touches textViewCode, which is
     * bound before the request is sent.
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is Base64 text, decoded with NO_WRAP and then turned into a String with the
            // platform default charset before JSON parsing.
            String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A reply without a "code" key makes getString throw JSONException. That case is
                // printed and leaves the text view as laid out.
                textViewCode.setText(String.format(getString(R.string.invite_friend_code),
                        jsonObject.getString("code")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
        		Throwable error) {
        	
        }
    }; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        textViewCode = (TextView) findViewById(R.id.invite_friend_code_text);

        RequestParams requestParams = new RequestParams();
        // The token from AllConsts.userInfo, filled in by the login screen, is sent as the Base64
        // of its default-charset bytes. A null token would throw here.
        requestParams.put("token",
                Base64.encodeToString(AllConsts.userInfo.token.getBytes(),Base64.NO_WRAP));

        // The request is sent after textViewCode is assigned, so the asynchronous reply never
        // finds the field null.
        client.post(RequestUrl.getRequestPath("/Base/getRecommendCode"), requestParams, responseHandler);
      //为按钮绑定下监听器
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.share_qq_zome).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		
    }
    
    
    /**
     * Copies the asset ic_launcher.png to the root of external storage, replacing any earlier
     * copy, so that WeChat sharing can use a file path. Both streams are closed either way; I/O
     * errors are printed and return false.
     */
    private boolean moveImg2Sdcard() {
		String pic = "ic_launcher.png";
		try (InputStream in = this.getAssets().open(pic);
			FileOutputStream fout = new FileOutputStream(new File(
					Environment.getExternalStorageDirectory(), pic))) {
			int len;
			byte[] buff = new byte[1024 * 8];
			while ((len = in.read(buff)) > 0) {
				fout.write(buff, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
    

	@Override
	public void onClick(View v) {
		// Each case builds its own ShareParams type and shares through the matching ShareSDK
		// platform; any other view id is ignored.
		switch (v.getId()) {
			case R.id.share_friends:
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle("小象分享标题");
		        sp.setText("小象分享内容");
		        // The copy must finish before setImagePath points at the file; a failed copy shares
		        // without the image.
		        if (moveImg2Sdcard())
		        	sp.setImagePath(Environment.getExternalStorageDirectory()+"/ic_launcher.png");
		        sp.setSiteUrl("www.baidu.com");
		        // ShareSDK.getPlatform looks up the platform by the static NAME of its class, so
		        // the params and platform types must match.
		        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		        weixin.share(sp);
				break;
			case R.id.share_qq_zome:
				// The QZone params carry a title link, an image URL and site fields, which the
				// other two shares do not set.
				QZone.ShareParams sp2 = new QZone.ShareParams();  
		        sp2.setTitle("测试分享的标题");  
		        sp2.setTitleUrl("http://sharesdk.cn"); // 标题的超链接  
		        sp2.setText("测试分享的文本");  
		        sp2.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");  
		        sp2.setSite("发布分享的网站名称");
		        sp2.setSiteUrl("发布分享网站的地址");
		        Platform qzone = ShareSDK.getPlatform (QZone.NAME);  
		        qzone.share(sp2);
				break;
			case R.id.share_sina:
				// The Sina Weibo share sends text only, with no image path or URL.
				SinaWeibo.ShareParams ssp = new SinaWeibo.ShareParams();  
		        ssp.setTitle("小象分享标题");  
		        ssp.setText("小象分享内容");  
		        ssp.setSiteUrl("www.baidu.com");
		        Platform sinap = ShareSDK.getPlatform (SinaWeibo.NAME);  
		        sinap.share(ssp);
				break;

			default:
				break;
		}
		
	}
    
    
}
