/*
 * Hosts the Unity player in a native activity and links an external device to the game. Plugging
 * in a wired headset starts the device through Jni. The device's actions come back as handler
 * messages, which are translated and sent to the MMSDK Unity object. Unplugging tears the device
 * down and sends action 99 to Unity. Static fields hold the current instance and the device flags,
 * and the handler, the headset callback and DeviceInitialise all share them. onCreate sets the
 * instance, the Jni handler and the headset receiver, so nothing else here works before it runs.
 */
package com.lannobex.SteelWarrior;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.unity.ElraVikActivity;
import com.lannobex.gpg.comm.jni.Jni;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity
{
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set in onCreate and again in onResume. Static callers such as GetDebugValue and the quit
	 * toast read it, so it is null until the first onCreate.
	 */
	private static UnityPlayerNativeActivity _instance;
	private static String actionValue = "";

	private static boolean isRunning = false;

	private HeadsetPlugReceiver headsetReceiver;

	private boolean headsetState = false; //true:Plug in false:Plug off


    /**
     * Set when the device first reports action 0 and cleared on unplug. DeviceInitialise reports
     * it to Unity.
     */
    private static boolean gunState = false;

	private static boolean  enableReceive88 = true;
	
	static 
	{
		System.loadLibrary("PluginProtocol");
	}
	
	/**
	 * Sends the app version name to Unity as a side effect, then returns the fixed value 100000.
	 * If _instance is still null or the package lookup fails, the exception is printed and the
	 * same value is returned.
	 */
	public static int GetDebugValue()
	{
		try
		{
			UnityPlayer.UnitySendMessage("MMSDK", "SetAppVersion", _instance.getPackageManager().getPackageInfo(_instance.getPackageName(),0).versionName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 100000;
	}
	
	public static boolean IsDebugEnmy()
	{
		return false;
	}
	
	public static UnityPlayerNativeActivity getInstance()
	{
		return _instance;
	}

	/**
	 *	注册耳机状态监听广播
	 */
	private void registerHeadsetPlugReceiver()
	{
		headsetReceiver = new HeadsetPlugReceiver();
		headsetReceiver.InitUnityActivity(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, intentFilter);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 * Jni.deviceAction posts every device action here as message 0, so the translation and
	 * UnitySendMessage calls run on that looper.
	 */
	private static Handler handler = new Handler()
	{  
		@Override  
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
                    Bundle data = msg.getData();
                    actionValue = data.getString("action");
                // Action "0" marks the device as reported in and is never forwarded itself. "88"
                // goes to Unity only once until an unplug resets enableReceive88.
                if(actionValue.equals("0")) {

                    gunState = true;
                   if(enableReceive88) {
                       UnityPlayer.UnitySendMessage("MMSDK", "ReceiveSdkAction", "88");
                       Log.v("UnityJava", "Send to Unity value is:88");
                       enableReceive88 = false;
                   }
                      break;

                   }else if(actionValue.equals("9") || actionValue.endsWith("10")){
                    actionValue = "8";
                }
                UnityPlayer.UnitySendMessage("MMSDK", "ReceiveSdkAction", actionValue);
                Log.v("UnityJava", "Send to Unity value is:" + actionValue);
				break;
			}
			super.handleMessage(msg);
		}
	};


    /**
     * Time of the last back press that showed the quit toast, or 0 if there has been none yet.
     */
    private long exitTime = 0;

    public void ClickReturn()
    {
        Log.v("UnityDebug","NdExit");
        // Only a second press 500 to 2000 ms after the toast quits. Presses that come sooner or
        // later show the toast again and restart the window. For example, presses at 0 ms and 1200
        // ms quit, while presses at 0 ms and 300 ms only show the toast twice.
        if((System.currentTimeMillis()-exitTime) >2000||(System.currentTimeMillis()-exitTime)<500){
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Toast.makeText(UnityPlayerNativeActivity.getInstance(),"Click again to QUIT!",Toast.LENGTH_SHORT).show();
                }
            });
            exitTime = System.currentTimeMillis();
		} else {
            finish();
            System.exit(0);
        }
	}


    // Returns 0 once the device has reported in, -1 otherwise.
    public int DeviceInitialise(){
        if(gunState){
            return 0;
        }
        return -1;
    }

	//耳机插入Unity Debug输出
	public void SetHeadsetPlugState(boolean headsetState) {
		Log.v("UnityJava","Headsets has push or pop");
		this.headsetState = headsetState;
		if(this.headsetState) {
			Jni.getInstance().deviceInitialise(this);
			isRunning = true;
		} else if(gunState) {
			gunState = false;
            enableReceive88 = true;
			isRunning = false;

			Jni.getInstance().deviceUninitialise(this);
			UnityPlayer.UnitySendMessage("MMSDK", "ReceiveSdkAction", "99");
		}
	}

	/////////////////////////////////////////////////////////////////////
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        // Only ACTION_MULTIPLE events are sent to Unity here. Down and up events take the normal
        // path to onKeyDown and onKeyUp below, which inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            return mUnityPlayer.onKeyMultiple(event.getKeyCode(),event.getRepeatCount(), event);
        }
        else
        {
        	return super.dispatchKeyEvent(event);
        }
    }

	/////////////////////////////////////////////////////////////////////
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		_instance = this;

		// Passing null keeps NativeActivity from taking the window surface for native code, which
		// leaves drawing to the Unity player view.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);


		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
								   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Defaults to mode 1 when the player settings have no gles_mode entry.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		
		// Jni drops device actions while no handler is set, so actions reach Unity only after this
		// call.
		Jni.getInstance().setHandler(handler);

		//耳机状态监听器注册
		registerHeadsetPlugReceiver();

        PluginWrapper.init(this);
        ElraVikActivity.nativeLoadPlugins();
	}
	
	@Override protected void onDestroy ()
	{   
		// isRunning is set only after a headset plug has started the device, which is the earlier
		// call Jni.deviceUninitialise depends on.
		if(isRunning) {
			Jni.getInstance().deviceUninitialise(this);
			isRunning = false;
		}

		//解注册耳机监听广播
		unregisterReceiver(headsetReceiver);

        PluginWrapper.onDestroy();

		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
        PluginWrapper.onResume();
		super.onResume();
		mUnityPlayer.resume();
		// Refreshing the instance here keeps static callers pointed at the activity now in front.
		_instance = this;
	}


    @Override protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
    }

    @Override protected void onRestart() {
        PluginWrapper.onRestart();
        super.onRestart();
    }
	
	@Override public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent){
        PluginWrapper.onNewIntent(intent);
        super.onNewIntent(intent);
    }


    /**
     * Sends the same version name as GetDebugValue, but through this instance and ignoring
     * failures silently.
     */
    public void  getVersion(){
		try {
			UnityPlayer.UnitySendMessage("MMSDK", 
					"SetAppVersion",
					getPackageManager().getPackageInfo(getPackageName(),0).versionName);
		}
		catch(Exception e) 
		{
		}
	}
}
