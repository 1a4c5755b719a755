/*
 * Connects a cocos2d-x game's native code, through the native methods declared here, to the
 * SFOnlineHelper SDK for login, logout, payment and exit, and to TalkingDataAppCpa for statistics.
 * Static entry points take UTF-8 byte arrays, store request data in static fields and post a
 * message whose what code myhandleMessage turns into an SDK call. SDK callbacks answer by storing
 * user data and raising volatile flags, which myGlThread clears and turns into native calls. Role
 * and payment statistics are sent straight from their static methods without a message.
 */
package org.cocos2dx.tests;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class TestsDemo extends Cocos2dxActivity implements SFOnlineLoginListener{
	/**
	 * These negative codes are the only what values myhandleMessage acts on; any other code falls
	 * to the empty default.
	 */
	private static final int HANDLE_CHECK_CLIENT_VRSION=-1;
	private static final int HANDLE_openQudaoLoginWindow=-2;
	private static final int HANDLE_openQudaoChongzhi=-3;
	private static final int HANDLE_openQudaoError=-4;
	private static final int HANDLE_openQudaoLogout=-5;
	private static final int HANDLE_openQudaoExitPage=-8;
	static{				
		// The three libraries load once, when the class initializes and before any native method
		// can run; a missing library throws UnsatisfiedLinkError and the class cannot be used.
		System.out.println("==========find library===============");
		System.loadLibrary("cocos2d");
		System.out.println("==========find cocos2d===============");
		System.loadLibrary("cocosdenshion");
		System.out.println("==========find cocosdenshion===============");
		System.loadLibrary("tests");
		System.out.println("==========find test===============");
	}
	/**
	 * Set by openQudaoChongzhi and read by the pay branch, both as the price and to build the
	 * diamond label.
	 */
	static int g_money;
	static int g_appId = 0;
	static String g_appKey = "YOUR_APP_KEY";
	static String APP_RESP_PKEY = "YOUR_APP_RESP_PKEY";
	static String APP_MOD_KEY = "YOUR_APP_MOD_KEY";
	
	/**
	 * These flags are raised by SDK callbacks and cleared by myGlThread; volatile makes a write on
	 * one thread visible to the other.
	 */
	private static volatile boolean isNeedqudaoSdkLoginSuccess=false;
	private static volatile boolean isNeedqudaoSdkSwitchAccount=false;
	private static volatile boolean isNeedqudaoSdkNotShow=false;
	private static boolean isQudaoLoginSucessResponse=false;
	private static volatile boolean isNeedqudaoSdkQudaoChongzhiFinish=false;
	
	static byte[] g_waresid=null;
	String strWaresid="10021700000002100217";
	static byte[] g_chargePoint=null;
	static byte[] g_quantity=null;
	/**
	 * All three start empty, and onLoginSuccess treats an empty g_uid as no earlier login.
	 */
	static String g_sid="",g_uid="",g_nick="";//用于登录成功后保存的3个信息  
	static String g_channelid=""; // 渠道id
	static byte[] g_exOrderNo=null;
	static byte[] g_produceName=new byte[0];
	/**
	 * Starting as an empty array lets the pay branch and onActivityResult decode it to an empty
	 * order number before any order is set.
	 */
	static byte[] g_orderId=new byte[0];
	@Override
	protected void myDestroy()
	{
		super.myDestroy();
	}
	
    @Override
    public void myGlThread() {
    	// Each flag is cleared before its native call, so a flag raised again during the call is
    	// handled on the next pass.
    	if(isNeedqudaoSdkLoginSuccess){
    		isNeedqudaoSdkLoginSuccess=false;
    		qudaoSdkLoginSuccess(g_sid,g_uid,g_nick,g_channelid);
    		System.out.println("[myGlThread]g_sid:"+g_sid+"  g_uid="+g_uid+" nick="+g_nick );	
    	}
    	if(isNeedqudaoSdkQudaoChongzhiFinish){
    		isNeedqudaoSdkQudaoChongzhiFinish=false;
    		qudaoSdkQudaoChongzhiFinish();	    		
    	}
    	// On an account switch the native side is told to log in again, and isNeedqudaoSdkNotShow
    	// makes the next doLogin replay the stored new user instead of opening the SDK window.
    	if(isNeedqudaoSdkSwitchAccount){
    		isNeedqudaoSdkSwitchAccount=false;
    		setQudaoLoginStateReLogin();
    		isNeedqudaoSdkNotShow=true;
    	}
    }
	@Override
	protected void myhandleMessage(Message msg) {
		switch (msg.what) {

		case HANDLE_openQudaoExitPage:
			System.out.println("-----HANDLE_openQudaoExitPage------");
			SFOnlineHelper.exit(this,
					new SFOnlineExitListener() {
						
						@Override
						public void onSDKExit(boolean isExit) {
							// When isExit is false the activity stays open.
							if (isExit) {
								TestsDemo.this.finish();
							}
						}
						
						@Override
						public void onNoExiterProvide() {
							exitMyApp();		
						}
					});
			
			System.out.println("-----HANDLE_openQudaoExitPage--over----");
			break;
		case HANDLE_openQudaoLogout:
			SFOnlineHelper.logout(this, "LoginOut");
			System.out.println("-----LoginOut------");
			break;
			
		case HANDLE_openQudaoError:
		{
	    	// The sender must put a String in msg.obj, or this cast throws ClassCastException.
	    	String errorStr=(String) msg.obj;
		    g_context.quitWindow("",errorStr);
		    break;
		}		
		case HANDLE_openQudaoChongzhi:
		{
			String g_sOrderNo = "";
			try {
				g_sOrderNo = new String(g_orderId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The label shows 100 diamonds per money unit: g_money 6 gives moneyInt 600 and the
			// label "600钻石".
			int moneyInt= g_money*100;
			String moneyStr=moneyInt+"钻石";
			System.out.println(">>>000 chongzhi: "+g_sOrderNo+"   g_money:"+g_money+"   sss:"+moneyStr);
			// The listener only logs results; no flag is raised here, so the native side hears
			// nothing from this path.
			SFOnlineHelper.pay(this, g_money, moneyStr, 100, g_sOrderNo, "", new SFOnlinePayResultListener() {
	            @Override
	            public void onSuccess(String orderId) {
	            	System.out.println("================yijie chongzhi ok =============");
	            }
	            @Override
	            public void onFailed(String reason) {
	                //充值失败
	            	System.out.println("================yijie chongzhi no =============");
	            }
	            @Override
	            public	void onOderNo(String orderNo){
	            	System.out.println("================yijie chongzhi no oder ===订单号:"+orderNo+"");
	            }
	 	       }); 	   
		    break;
		}
		case HANDLE_openQudaoLoginWindow:
		{
			System.out.println("================TestsDemo::HANDLE_openQudaoLoginWindow =============");
			this.doLogin();
		    break;
		}
		case HANDLE_CHECK_CLIENT_VRSION:
		{
			System.out.println("================TestsDemo::HANDLE_CHECK_CLIENT_VRSION =============");			
		    break;		
		}
		default:
		}	
	
	}		

	
	private native static void setQudaoLoginStateReLogin();
	private native static void qudaoSdkLoginSuccess(String sid, String uid, String nick,String channelid);	
	private native static void qudaoSdkQudaoChongzhiFinish();
	private native static void qudaoSdkQudaoChongzhiState(String sOrder,String exorderNo,int money);	
	static void qudaoTongJi(byte[] bytes,int length)
	{
		try {
			// The JSON must carry zid, name, lv, zname, gold, viplv, isnew and islevelup;
			// getString throws on any missing key, and the catch below then sends nothing.
			String jsonStr = new String(bytes,"UTF-8");
			JSONObject jsonObject = new JSONObject(jsonStr);
			System.out.println(">>> tongji zoneid:"+jsonObject.getString("zid")+ "   g_uid:"+g_uid);
			SFOnlineHelper.setRoleData(g_context,  g_uid, jsonObject.getString("name"), jsonObject.getString("lv"),jsonObject.getString("zid"), jsonObject.getString("zname"));
		     JSONObject roleData = new JSONObject(); 
             // 角色的id;  
			roleData.put("roleId", g_uid); 
            // 角色的名字;  
			roleData.put("roleName", jsonObject.getString("name")); 
            // 角色的等级;  
			roleData.put("roleLevel", jsonObject.getString("lv")); 
            // 用户所在的服id;  
			roleData.put("zoneId", jsonObject.getString("zid")); 
            // 用户所在的服名称;  
			roleData.put("zoneName", jsonObject.getString("zname")); 
            // 游戏币的余额;  
			roleData.put("balance", jsonObject.getString("gold"));
            // VIP等级;  
			roleData.put("vip", jsonObject.getString("viplv"));
            // 帮派名称;  
			roleData.put("partyName", "无帮派");
            // 角色的创建时间;  
			roleData.put("roleCTime", "0"); 
            // 角色等级的修改时间;  
			roleData.put("roleLevelMTime", "0");  
			// isnew is checked first, so a role that is both new and levelled up sends only
			// createrole.
			if(jsonObject.getString("isnew").endsWith("yes")){
				// The time is sent in whole seconds: 12345678 ms becomes "12345".
				roleData.put("roleCTime", Long.toString(System.currentTimeMillis()/1000));
				SFOnlineHelper.setData(g_context, "createrole", roleData.toString());
				Log.i("football", "发送了创建角色");
				
			}else if(jsonObject.getString("islevelup").endsWith("yes")){
				roleData.put("roleLevelMTime", Long.toString(System.currentTimeMillis()/1000));
				SFOnlineHelper.setData(g_context, "levelup", roleData.toString());
				Log.i("football", "发送了角色升级");
			}else{
				SFOnlineHelper.setData(g_context, "enterServer", roleData.toString());
				Log.i("football", "发送了进入游戏");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("football", "发送失败 error = "+ e.toString());
		}
	}
	
    static void talkingdataTongjiPay(byte[] bytes1,byte[] bytes2,int count,byte[] bytes3)
    {
    	String userID="";
    	String orderID="";
    	String currencyType="";
    	try {
    		// UTF-8 is always supported in Java, so these strings are decoded as given.
    		userID = new String(bytes1,"UTF-8");
    		orderID = new String(bytes2,"UTF-8");
    		currencyType = new String(bytes3,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	System.out.println("TalkingDataAppCpa.onPay userID:"+userID+"  orderID:"+orderID+"  count:"+count);
    	TalkingDataAppCpa.onPay(userID, orderID, count, currencyType);
    }
    static void talkingdataTongjiRegister(byte[] bytes)
    {
    	String userID="";
    	try {
    		userID = new String(bytes,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	TalkingDataAppCpa.onRegister(userID);
    }	
    /**
     * 退出sdk
     */
    public static void exit91SDK() {
    	// The exit itself runs in myhandleMessage, where the SDK either confirms the exit or
    	// reports that it has no exit page.
    	Message msgPurchaseMessage = new Message();
		
		msgPurchaseMessage.what=HANDLE_openQudaoExitPage;
		handler.sendMessage(msgPurchaseMessage);		
		System.out.println("---------exit91SDK----------");
	}
	
	static void openAlipayChongzhi(byte[] waresid)
	{
		// The message uses the same code as openQudaoChongzhi, and that branch reads g_orderId and
		// g_money rather than g_waresid.
		g_waresid=waresid;
		
		Message msgPurchaseMessage = new Message();
		
		msgPurchaseMessage.what=HANDLE_openQudaoChongzhi;
		handler.sendMessage(msgPurchaseMessage);		
		System.out.println("openQudaoChongzhi[-----JAVA---]");		
	}
    static void openQudaoChongzhi(byte[] orderNo,int money, byte[] produceName)
    {    	
    	// With no context the request is dropped and no stored field is changed.
    	if(g_context!=null){
    		g_orderId = orderNo;
    		g_money = money;
    		g_produceName = produceName;
    		Message msgPurchaseMessage = new Message();
    		
		    msgPurchaseMessage.what=HANDLE_openQudaoChongzhi;
		    handler.sendMessage(msgPurchaseMessage);		
			System.out.println(">>> openQudaoChongzhi money="+money);
    	}
    }
    
    private void doLogin() {
    	// The flag is only set by myGlThread after an account switch; reusing it skips the SDK
    	// window once and replays the stored g_sid, g_uid, g_nick and g_channelid to native code.
    	if(this.isNeedqudaoSdkNotShow){
    		this.isNeedqudaoSdkNotShow=false;
    		isNeedqudaoSdkLoginSuccess=true;    		
    	}else{
    		SFOnlineHelper.login(this, "Login");
    	}
	}
    
    static void openQudaoLoginWindow()
    {
    	if(g_context!=null){
    		Message msgQueryMessage = new Message();		
		    msgQueryMessage.what=HANDLE_openQudaoLoginWindow;
		    handler.sendMessage(msgQueryMessage);
		    // The request is queued before this flag is reset.
		    isQudaoLoginSucessResponse=false;
    	}
    }
    static void openQudaoLogout()
    {
    	if(g_context!=null){
    		Message msgQueryMessage = new Message();		
		    msgQueryMessage.what=HANDLE_openQudaoLogout;
		    handler.sendMessage(msgQueryMessage);
		    isQudaoLoginSucessResponse=false;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	
		   // For request 199, an OK result with data and no signvalue only marks payment as
		   // finished. A cancelled result or missing data also marks it finished and reports the
		   // order state.
		   if (requestCode == 199) {
		     if (RESULT_OK == resultCode && null != data) {
		    	 String signvalue = data.getStringExtra("signvalue");
	    		 String userInfo = data.getStringExtra("resultinfo");
	    		 System.out.println("[onActivityResult]resultInfo=" + userInfo);
	    		 if (signvalue == null) {
	    			 isNeedqudaoSdkQudaoChongzhiFinish=true;
	    		 }
		     } else { 
		    	 isNeedqudaoSdkQudaoChongzhiFinish=true;
		    	 String sOrderNo="";
		    	 try {
					sOrderNo = new String(g_orderId, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    	 
		    	 // The order number comes from g_orderId, sent with the text and the state code 2
		    	 // to native code.
		    	 qudaoSdkQudaoChongzhiState(sOrderNo,"计费失败",2);
		     }
		   }
		 
    	// The superclass is called for every request code, including 199.
    	super.onActivityResult(requestCode, resultCode, data);    	

    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("================TestsDemo::onCreate() =============");
		super.onCreate(savedInstanceState);
        // Registers this activity so that the SDK's login success, failure and logout callbacks
        // arrive in the methods below.
        SFOnlineHelper.setLoginListener(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view is paused after the activity and resumed after it, in onResume.
		mGLView.onPause();
		System.out.println("================TestsDemo::onPause() =============");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("================TestsDemo::onRestart() =============");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		System.out.println("================TestsDemo::onResume() =============");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("================TestsDemo::onStart() =============");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("================TestsDemo::onStop() =============");
	}
	
	//事件监听
	@Override
	public void onLoginFailed(String reason, Object customParams) {
        System.out.println(">>>> yijie onLoginFailed <<<<");
        // The toast uses the shared g_context, and the native side is then told to log in again.
        Toast.makeText(g_context,"账户登陆失败",Toast.LENGTH_SHORT).show();
        this.setQudaoLoginStateReLogin();
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object customParams) {
    	// The previous user is kept before g_uid is overwritten below. With no earlier user, or the
    	// same user, this is a plain success; a different user is an account switch. The flag is
    	// raised only after the user fields are stored, so the GL thread reads the new ones.
    	String previousUid=g_uid;
 
        System.out.println(">>>> yijie onLoginSuccess :"+user.getChannelId()+" <<<<");
        g_uid = user.getChannelUserId();
        g_sid = user.getToken();
        g_channelid= user.getChannelId();
    	// With g_uid "" or the same id, login succeeds plainly; a previous id of "a1" followed by
    	// "b2" raises the switch flag instead.
    	if(previousUid==""||previousUid.equals(g_uid)){
    		isNeedqudaoSdkLoginSuccess=true;
    	}else{
    		isNeedqudaoSdkSwitchAccount=true;
    	} 
	}

	@Override
	public void onLogout(Object customParams) {
		// A logout from the SDK resets the native login state directly, without waiting for
		// myGlThread.
		this.setQudaoLoginStateReLogin();
	}
}
