/*
 * Hosts the Cocos2d-x game activity and its startup work. It loads the native library, starts a
 * version check in an AsyncTask, creates billing, makes the Kong setup calls, and builds a GL
 * surface with a stencil buffer. When the check ends, a forced-update dialog may appear. In every
 * case a background thread then posts a once-per-day login log with device identifiers.
 */
package raltelio.game.tank;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.upgrade.download.Downloadable;
import com.android.upgrade.download.HttpClientUtils;
import com.android.upgrade.download.VersionDetect;
import com.android.upgrade.download.request.BaseHTTPRequest;
import com.android.upgrade.download.request.VersionDetectRequest;
import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;
import com.android.upgrade.util.StringUtil;
import com.android.upgrade.util.SystemUtil;
import com.kong.data.Kong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class tank2_mini extends Cocos2dxActivity {
	
	static {  
        // Runs once when the class loads, before any activity method, so the native game code is
        // present when Cocos2dxActivity starts.
        System.loadLibrary("cocos2dcpp");  
    } 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only starts the check; the task's completion, not onCreate, triggers the daily login
        // log.
        executeVersionDetectTask("");
   		// Built only for what its constructor does; no reference to it is kept.
   		new billing(this);
   		
		Kong.setHost(getApplicationContext(), 2);
		Kong.setConfigData(getApplicationContext(), Config.CPID, Config.GPID);
		Kong.startServer(getApplicationContext());
		Kong.startNotifi(getApplicationContext());
		Kong.setAction(getApplicationContext(), 1);
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// tank2_mini should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	
    	return glSurfaceView;
    }
    
    /**
     * Does blocking network I/O, so it is called from a plain background thread (see
     * onPostExecute).
     */
    public void loginRequetLog(String gpid) {
		SharedPreferences spf = getSharedPreferences("login_log", MODE_PRIVATE);
		SharedPreferences.Editor se = spf.edit();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String sToday = sdf.format(new Date());
		int iToday = Integer.parseInt(sToday);
		// The preference key is today's date in yyyyMMdd form; any stored value means this day was
		// already logged.
		if (spf.getInt(sToday, -1) == -1) { // 判断今天是否已经记录过
			// The day is marked before the POST is sent, so a request that fails is not tried
			// again that day.
			se.putInt(sToday, iToday).commit();
			String host = "http://dcp.example/dcp/userInfoLog/receiver";
			try {
				HttpClient client = HttpClientUtils.getHttpClient();
				HttpPost hpost = new HttpPost(host);
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("imsi", Config.getImsi(this)));
				list.add(new BasicNameValuePair("imei", Config.getImei(this)));
				list.add(new BasicNameValuePair("gpid", gpid));
				list.add(new BasicNameValuePair("version", Config
						.getVersionName(this)));
				list.add(new BasicNameValuePair("phoneType", Config
						.getPhoneInfo()));
				// Fields go out as a UTF-8 URL-encoded form; the response is not read.
				hpost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				client.execute(hpost);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
    
    /**
     * event is passed through the task unchanged and comes back as result[0].
     */
    private void executeVersionDetectTask(String event) {
    	
		VersionDetectRequest request=new VersionDetectRequest(Config.URL_VERSION_DETECT);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is sent as "unKnown".
		request.setImei(StringUtil.null2default(tm.getDeviceId(), "unKnown"));
		request.setUseragent(Build.DEVICE);
		// Falls back to 1 if the package lookup fails.
		int versionCode = 1;
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.e(e.toString());
		}
		request.setAppname(Config.APP_NAME);
		request.setAppversion(versionCode);
		request.setChannel(Config.CHANNEL+Config.GID);
		// Parameters travel as an Object array, index 0 the request and index 1 the event string;
		// doInBackground casts them in that order.
		new VersionDetectTask().execute(request,event);
	}
    
    private class VersionDetectTask extends AsyncTask<Object, Integer, Object[]>{

    	ProgressDialog dialog = new ProgressDialog(tank2_mini.this);
    	
    	public VersionDetectTask(){
    		dialog.setTitle(R.string.waiting);
    		dialog.setMessage(getResources().getString(R.string.version_detecting));
    		dialog.setIndeterminate(true);
    		// Not cancelable, so the wait dialog stays until onPostExecute dismisses it.
    		dialog.setCancelable(false);
    	}
    	
    	@Override
		protected void onPreExecute() {
    		dialog.show();
		}
    	
		@Override
		protected Object[] doInBackground(Object... object) {
			BaseHTTPRequest request =(BaseHTTPRequest)object[0];
			String event = (String)object[1];
			// Result layout: [0] event, [1] Boolean update flag, [2] the "data" JSONObject, set
			// only when an update is needed.
			Object[] result = new Object[3];
			result[0] = event;
			try{

				LogUtil.d("Version detect started");
				HttpResponse response = HttpClientUtils.post(request);//执行请求
				// On a status other than 200, result[1] stays null, and onPostExecute treats that
				// like false.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					LogUtil.d("Version detect successed");
					String responseStr = StringUtil.inputStreamToString(response.getEntity().getContent());	//获取返回的数据
					LogUtil.d(responseStr);
					JSONObject responseJson = JSON.parseObject(responseStr);	    
				    // getBooleanValue gives false when the key is missing, so a reply without it
				    // means no update.
				    boolean isupdate=responseJson.getBooleanValue("isupdate");        		   
		            result[1] = isupdate;	//result[1]是更新标志true/false
		            if(isupdate){
		    	    	result[2] = responseJson.getJSONObject("data");	//result[2]是数据
		            }
				}
			} catch (Exception e) {
				LogUtil.e(e.toString(), e);
	    		// Any exception, including a JSON parse error, ends as no update.
	    		result[1] = false;
			}
			
			return result;
		}
    	
    	@Override
		protected void onPostExecute(Object[] result) {
    		if(dialog!=null && dialog.isShowing()){
    			dialog.dismiss();
    		}
    		
            // Boolean.TRUE.equals also handles the null left by a reply whose status was not 200.
            boolean isupdate = Boolean.TRUE.equals(result[1]);        		   
    		if(isupdate){
    			JSONObject json = (JSONObject)result[2];
        		VersionDetect versionDetect = JSON.toJavaObject(json, VersionDetect.class);
                doForceUpdate(versionDetect);
            }
    		// The login log runs after every check, whatever its result, on a new thread because
    		// it makes a blocking HTTP call.
    		new Thread() {
    			@Override
    			public void run() {
    				tank2_mini.this.loginRequetLog(Config.GPID);
    			}
    		}.start();
		}
    	
    	/**
    	 * The prompt has only a confirm button, and cancelling it exits the process, so the old
    	 * version cannot be kept running past this dialog.
    	 */
    	private void doForceUpdate(final VersionDetect versionDetect) {
    		LogUtil.d("Do force update");
    		try{
    			AlertDialog.Builder builder = new AlertDialog.Builder(tank2_mini.this);
    			final String downloadUrl=versionDetect.getDownUrl();
    			builder.setTitle(R.string.start_update);
    			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {    
    			     @Override
    			     public void onClick(DialogInterface dialog, int which) {    
    			    	 // With storage available, the download service gets the URL and app name
    			    	 // and the process exits; without it, an alert is shown and its confirm
    			    	 // also exits.
    			    	 if(SystemUtil.isSDCardAvailable()){
    			    		 LogUtil.d("Start download"+downloadUrl);
	    			    	 Downloadable downloadable = new Downloadable(downloadUrl, getResources().getString(R.string.app_name));
	    			    	 Intent intent = new Intent();
	    			    	 intent.setAction(Config.TAG_SERVICE_DOWNLOAD);
	    			    	 intent.putExtra(Config.TAG_DOWNLOAD_APK, downloadable);
	    			    	 startService(intent);
	    			    	 System.exit(0);	
    			    	 }else{
    			    		 AlertDialog.Builder builder = new AlertDialog.Builder(tank2_mini.this);
    			    	     builder.setTitle(R.string.alert_no_sdcard);
    			    	     builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {    
    			    			     @Override
    			    			     public void onClick(DialogInterface dialog, int which) {
    			    			    	 System.exit(0);
    			    			     }    
    			    		});
    			    		builder.show();
    			    	 }
    			     }    
    			});
    			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LogUtil.d("On dialog cancel");
						System.exit(0);
					}
				});
    	    	builder.show();
    		} catch (Exception e) {
    			LogUtil.e(e.toString(), e);
    		}
    	}
    }
   
}
