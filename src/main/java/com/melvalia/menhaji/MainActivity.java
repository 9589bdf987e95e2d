/*
 * Runs both ends of a classroom link from one Android activity. On launch it routes by saved login
 * state, either to another activity or to sign-in, sign-up and exit buttons. Its static members
 * run an embedded NanoHTTPD server on PORT that handles POST commands chosen by a numeric "type"
 * (0 probe, 1 lock, 2 unlock, 3 show question, 4 store answer, 5 end lesson, 6 register client).
 * Static sender methods run background threads that POST those same types to peers, retry, and
 * post progress and UI changes back through the shared handler. The shared state is _this, PORT,
 * clientIP, AllOnlineSubjects and norecieved. onCreate must have set _this, and StartServer or
 * StartClientServer must have set PORT, before any server or sender call.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import fi.iki.elonen.NanoHTTPD;

/**
 * Activity callbacks handle routing and the buttons, and everything else is static, so the server
 * and senders keep working through the last instance stored in _this.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	Button btnSignIn;
	Button btnSignUp;
	Button btnExit;
	/**
	 * Set in onCreate and used as the Context by every static method, server handler and timer
	 * tick; it points at the most recently created instance.
	 */
	static Activity _this;
	
	/**
	 * Each StartServer or StartClientServer call replaces this with a new instance; StopServer
	 * stops whichever one is stored here.
	 */
	private static MyHTTPD server;
	/**
	 * Used both as the port the local server listens on and as the port of every outgoing POST, so
	 * both peers must compute the same value.
	 */
	static int PORT=8765; 
	
	/**
	 * new Handler() binds to the Looper of the thread that initializes the class. Runnables posted
	 * from server and worker threads run there, which is how UI work leaves those threads.
	 */
	static Handler handler = new Handler();
	static ProgressDialog ringProgressDialog;
	private static String strServerData;
	private static String strServerPost;
	private static String strResult;
	/**
	 * Count of students already handled in the current send (skipped as already done, or reached);
	 * divided by clientIP.size() to size the progress bar.
	 */
	static int norecieved;
	private static int intonline;
	
	/**
	 * Runs on the UI thread every 4 s. It marks as online each subject whose sip value is in
	 * clientIP and never sets isonline back to false; only checkOnlineUsers does that.
	 */
	private static Runnable Timer_Tick = new Runnable() {
	    public void run() {
	    	 for(int k=0;k<ServerConn3.AllSubjects.size();k++){
		    	if(clientIP.contains(ServerConn3.AllSubjects.get(k).sip)){
		    		ServerConn3.AllSubjects.get(k).isonline=true;
		    	}
	        }
	    	// Shows the total students.length against the number of distinct addresses that have
	    	// announced themselves with type 6.
	    	ServerConn3.txtActiveStd.setText("عدد الطلاب " +ServerConn3.students.length + " / "+clientIP.size());
	        ServerConn3.refresh();
	    }
	};
	public static String strLastSubj="";
	/**
	 * Filled by type 6 requests with one entry per address, emptied by CloseLesson, and used as
	 * the denominator of every progress ratio.
	 */
	public static ArrayList<String> clientIP=new ArrayList<String>();
	/**
	 * Work list rebuilt by each sender method before its thread starts; worker threads index into
	 * it with locstdCount, so it must not change while a send is running.
	 */
	static ArrayList<ServerConn3.SupjectsLst> AllOnlineSubjects=new ArrayList<ServerConn3.SupjectsLst>(); 
	
	public static int stdCount=0;
	public static boolean responded = true;
		
	/**
	 * When the window loses focus, it calls the collapse method of the status bar service through
	 * reflection. Any exception, such as the method not existing, is swallowed and nothing
	 * happens.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	     if(!hasFocus) {
	        try{
	        Object service = getSystemService( "statusbar" );
	        Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	        java.lang.reflect.Method collapse = statusbarManager.getMethod("collapse");

	        collapse.setAccessible(true);
	        collapse.invoke(service);
	     }
	        catch(Exception ex){
	        }
	    }
	}
	
	   @Override
	   public void onBackPressed() {
		   super.onBackPressed();
	   }
	   
	   /**
	    * Teacher-side start. PORT becomes tgid plus 8765, so tgid "2" gives 8767. It then probes
	    * all subjects and starts the 4 s tick. A non-numeric tgid throws NumberFormatException out
	    * of the method, because only IOException is caught.
	    */
	   public static void StartServer(){
			 try {
				PORT=Integer.parseInt(ServerConn3.tgid)+8765; 
				server = new MyHTTPD();
				server.start();
				checkOnlineUsers(300, ServerConn3.AllSubjects);
			} catch (IOException e) {
				e.printStackTrace();
			}
		 
		        // A java.util.Timer cannot schedule again once cancelled, so the old one is
		        // cancelled and replaced before scheduling the periodic tick.
		        timer.cancel();
		        timer = new Timer();  
		        // First run is immediate (delay 0), then every 4000 ms on the timer's own thread.
		        timer.schedule(new TimerTask() {  
		                public void run() {  
		                    TimerMethod();
		                }  
		 
		        }, 0, 4000);  
		}
		   
	   static Timer timer = new Timer(); 
	 
	   private static void TimerMethod()
	   {
	       //This method is called directly by the timer
	       //and runs in the same thread as the timer.

	       //We call the method that will work with the UI
	       //through the runOnUiThread method.
	       _this.runOnUiThread(Timer_Tick);
	   }
	   /**
	    * Student-side start: the same port formula, using ClientConn2.tgid, with no probing and no
	    * timer.
	    */
	   public static void StartClientServer(){
			 try {
				PORT=Integer.parseInt(ClientConn2.tgid)+8765; 
				server = new MyHTTPD();
				server.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	   
	   /**
	    * Does nothing before a server has been created. Cancelling the timer here is why
	    * StartServer creates a fresh Timer.
	    */
	   public static void StopServer(){
		   if (server != null)
		   {
			   server.stop();
			   timer.cancel();
			   responded = false;
		   }
	   }

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_main);
			
			// Keeps the screen on while this activity's window is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			_this = this;
	        
			// A logged-in user with a stored passcode goes to HomeActivity, and one with an empty
			// passcode goes to SetPassCode. Either way finish() removes this activity from the
			// back stack. Only users who are not logged in get the buttons.
			SharedPreferences settings = getSharedPreferences("userdata", Context.MODE_PRIVATE);
			boolean islogedin = settings.getBoolean("islogedin", false);
			if(islogedin){
				String passcode = settings.getString("passcode","");
		    	if(!passcode.equals("")){
					Intent i = new Intent(this,HomeActivity.class); 
					startActivity(i);
					finish();
		    	}else{
		    		Intent i = new Intent(this,SetPassCode.class); 
					startActivity(i);
					finish();
		    	}
				
			}else{
				btnSignIn = (Button)findViewById(R.id.btnSingIn);
				btnSignUp = (Button)findViewById(R.id.btnSignUp);
				btnExit = (Button)findViewById(R.id.btnexit);
				btnExit.setOnClickListener(this);
				btnSignIn.setOnClickListener(this);
				btnSignUp.setOnClickListener(this);
				
			}
		}
		/**
		 * Enables MockHome, starts an ACTION_MAIN/CATEGORY_HOME intent, and then disables MockHome
		 * again. DONT_KILL_APP keeps this process alive across both component changes.
		 */
		public void activate(View v){ 
		    PackageManager p = getPackageManager();
		    ComponentName cN=new ComponentName(this, MockHome.class);
		    p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		    
		    Intent selector = new Intent(Intent.ACTION_MAIN);
		    selector.addCategory(Intent.CATEGORY_HOME);
		    startActivity(selector);

		    p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		
		
		/**
		 * Shows an indeterminate, non-cancelable dialog on _this and keeps it in a static field so
		 * hideRingDialog can dismiss it from anywhere. A second call overwrites the reference to
		 * the first dialog.
		 */
		public static void launchRingDialog(String ms) { 
		    ringProgressDialog = ProgressDialog.show(_this, "ملاحظة", ms,true);
		    ringProgressDialog.setCancelable(false); 
		}
		/**
		 * The null check and reset make repeated calls harmless.
		 */
		public static void hideRingDialog() { 
		    if (ringProgressDialog != null){ 
		        ringProgressDialog.dismiss();
		        ringProgressDialog = null;
		    } 
		}

		/**
		 * Each button opens its own activity, and this activity then finishes, so the back button
		 * does not return here.
		 */
		@Override
		public void onClick(View v) {
			Intent i = null;
			switch (v.getId()) {
			case R.id.btnSingIn:
				i = new Intent(this,SignInActivity.class); 
	 
				
				
				break;
			case R.id.btnSignUp:
				i = new Intent(this,SignUpActivity.class); 
			    
				break;
			case R.id.btnexit:
				i = new Intent(this,DisLauncherActivity.class); 
				
				break;
			default:
				break; 
			} 
			startActivity(i);
			finish();
		}

		/**
		 * Dispatches POST requests by their integer "type" parameter. Handling runs on NanoHTTPD's
		 * request thread, so anything touching views or activities is posted to handler.
		 */
		static class MyHTTPD extends NanoHTTPD {
	        
	 
			   public MyHTTPD() throws IOException {
			        super(PORT);
			    }

			    @Override
			    public Response serve(IHTTPSession session) {
			        Method method = session.getMethod();
			        String uri = session.getUri();
			        System.out.println(method + " '" + uri + "' ");
	 
		            // For form posts, parseBody is what moves the url-encoded body into
		            // getParms(). If it fails, the error is printed and the handler goes on with
		            // whatever parameters exist.
		            Map<String, String> files = new HashMap<String, String>();
		            
		            // Reply body: "failed" for non-POST requests, otherwise the raw type value is
		            // echoed back. Senders only check that some response arrived.
		            String strSend = "failed";
		            try {
						session.parseBody(files);
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (ResponseException e1) {
						e1.printStackTrace();
					}
		            
			        if (Method.POST.equals(method)) {
			            strSend = (session.getParms().get("type"));
			            final String para = session.getParms().get("para");
			            
			        	 // A missing or non-numeric type makes parseInt throw on this thread.
			        	 switch (Integer.parseInt(session.getParms().get("type"))) {
					        // Liveness probe sent by checkOnlineUsers; a reply is all that
					        // matters, so the posted runnable is empty.
					        case 0: 
					    	    handler.post(new Runnable(){
								 public void run(){
								 }
								});
					        	break;
					            
					        case 1: 
					    	    // isFromAdmin is cleared before startActivity so ActivityLock sees
					    	    // it already set when it is created.
					    	    handler.post(new Runnable(){
								 public void run(){
					    	    Intent intentLock = new Intent(_this,ActivityLock.class);
					    	    ActivityLock.isFromAdmin=false;
					    	    _this.startActivity(intentLock);
								 }
					    	    });
					            break;
					        case 2:
					        	handler.post(new Runnable(){
									 public void run(){
						        	ActivityLock.closeThis();
									 }
						        	});
					        	
					        	break;
					        // Shows a question. The sender URL-encodes para and the form entity
					        // encodes it again, and NanoHTTPD decodes only once, so it is decoded
					        // a second time below. It is then split on the literal ":##:".
					        case 3:
						        handler.post(new Runnable(){
										 public void run(){
						        			String[] str=null;
						        			ActivityLock.closeThis();
						        			try {
												str = URLDecoder.decode(para, "UTF-8").split(Pattern.quote(":##:"));
												} catch (UnsupportedEncodingException e) {
													 e.printStackTrace();
												}
						        			// Fields 2 to 11 are used, so para needs at least 12
						        			// parts. Boolean.parseBoolean yields true only for
						        			// "true" (any case), so any other flag text becomes
						        			// false.
						        			Intent intent = new Intent(_this,QuestionActivityView.class);
						        			Bundle b = new Bundle();
						                	b.putString("id",str[2]);
						                	b.putString("strq",str[3]);
						                	b.putString("stra1",str[4]);
						                	b.putString("stra2",str[5]);
						                	b.putString("stra3",str[6]);
						                	b.putString("stra4",str[7]);
						                	b.putBoolean("strr1",Boolean.parseBoolean(str[8]));
						                	b.putBoolean("strr2",Boolean.parseBoolean(str[9]));
						                	b.putBoolean("strr3",Boolean.parseBoolean(str[10]));
						                	b.putBoolean("strr4",Boolean.parseBoolean(str[11]));
						                	intent.putExtras(b);
						                	_this.startActivity(intent);
										 }
								});
					        	break;
					        // Stores an answer under the key str[1] in prefs "teacherquestion".
					        // The value is a chain of records, each starting with "@##@" and
					        // holding fields joined by ":##:", with str[2] as the first field.
					        case 4: 
						        handler.post(new Runnable(){
										 public void run(){
						        			String[] str=null;
						        			try {
												str = URLDecoder.decode(para, "UTF-8").split(Pattern.quote(":##:"));
												} catch (UnsupportedEncodingException e) {
													 e.printStackTrace();
												}
						        			
						        			SharedPreferences settings = _this.getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
						        			String oldQ = settings.getString(str[1], "");
						        			// The value starts with "@##@", so split leaves an
						        			// empty first element, and the loop reads from index
						        			// k+1. Example: "@##@x:##:..." gives ["", "x:##:..."],
						        			// and k=0 checks "x". An empty value gives [""] and no
						        			// iterations.
						        			String[] strdata=oldQ.split(Pattern.quote("@##@"));
						        			boolean isfound=false;
						        			for(int k=0;k<strdata.length-1;k++){
						        				String[] tmpstrdata = strdata[k+1].split(Pattern.quote(":##:"));
						        				if(tmpstrdata[0].equals(str[2])){
						        					isfound=true;
						        				}
						        			}
						        			// A repeat for the same str[2] under the same key is
						        			// ignored, so the senders' repeated posts store one
						        			// record. Writing the record needs str up to index 12.
						        			if(!isfound){
						        			    SharedPreferences.Editor editor = settings.edit();
						        			    String strd = oldQ+"@##@" +str[2]+":##:"+str[3]+":##:"+str[4]+":##:"+str[5]+":##:"+str[6]+":##:"+str[7]+":##:"+str[8]+":##:"+str[9]+":##:"+str[10]+":##:"+str[11]+":##:"+str[12];
						        			    editor.putString(str[1], strd);
						        			    editor.commit();
						        			    // Only the first subject whose sip equals str[2] has
						        			    // isQuestion cleared.
						        			    for(int h =0; h<ServerConn3.AllSubjects.size();h++){
						        			    	if(ServerConn3.AllSubjects.get(h).sip.equals(str[2])){
						        			    		ServerConn3.AllSubjects.get(h).isQuestion=false;
						        			    		break;
						        			    	}
						        			    }
						        			}
						        			
										 }
								});
					        	
					        	break;
					        // Ends the lesson on this device by closing any lock, hiding the
					        // ClientConn2 dialog, stopping this server and reopening MainActivity.
					        case 5:
					        	handler.post(new Runnable(){
									 public void run(){
						        	ActivityLock.closeThis();
						        	ClientConn2.hideRingDialog();
						        	StopServer();
									Intent i = new Intent(_this,MainActivity.class); 
									_this.startActivity(i);
									 }
						        	});
					        	
					        	break;
					        case 6:
					        	// a client announces itself to the teacher
					        	if(!clientIP.contains(session.getHeaders().get("remote-addr"))){
									clientIP.add(session.getHeaders().get("remote-addr"));
								}
					        	break;
			        }
						// Keeps the last request's query string and type plus client-ip header in
						// static fields.
						strServerPost=session.getQueryParameterString();
						strServerData=session.getParms().get("type") +" - "+session.getHeaders().get("http-client-ip");
			        } else { 
			        	strServerPost="error";
						strServerData= "Error - "+session.getHeaders().get("http-client-ip");
			        }
			        
		        
			        return newFixedLengthResponse(strSend);
			       
			    }   
	 	
		}
		/**
		 * Student side. A worker thread posts type 4 with the answer to teachip on this process's
		 * PORT, waiting `timeout` ms before each attempt and allowing 2 s to connect and to read.
		 * Success and failure are counted separately and never reset, so the loop ends at the
		 * third success or the third failure, whichever comes first; only failure shows a toast.
		 */
		public static void SendAnswer(final int timeout,final String teachip,final String ans){
			responded = false;
    		ClientConn2.launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار"); 
			Thread thread = new Thread()
			{
						private boolean locresponded = true;
						private int intNSend = 0;
						private int failedCount;
			    @Override
			    public void run() {
			    	Looper.prepare();
					while (locresponded){
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					
					HttpPost httppost = new HttpPost("http://"+teachip+":"+PORT);
					
					HttpResponse response = null;
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			            
						// URLEncoder output is encoded again by UrlEncodedFormEntity; case 4 in
						// serve decodes the extra layer.
						nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode("4", "UTF-8")));
						nameValuePairs.add(new BasicNameValuePair("para", URLEncoder.encode(ans, "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 2000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) 
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 2000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient Client = new DefaultHttpClient(httpParameters); 
						response = Client.execute(httppost);
					} catch (Exception e) {
					
					}
					
					if(response != null)
					{
						// intNSend goes 0→1→2 on the first two successes, and the third success
						// (intNSend already 2) ends the loop. The teacher therefore receives the
						// answer three times, and case 4's duplicate check stores it once.
						if(intNSend>1)
						{
							intNSend = 0;
							locresponded=false;
							handler.post(new Runnable(){
								public void run(){
									ClientConn2.hideRingDialog();
								}
							});
						}else{
							intNSend++;
						}
					}
					else
					{
						// after repeated failures, stop and tell the pupil
						if(failedCount>1){
							locresponded=false;
							handler.post(new Runnable(){
								public void run(){
									ClientConn2.hideRingDialog();
									Toast.makeText(_this, "الرجاء التحقق من الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
								}
							});
						}else{
							failedCount++;
						}
					}
				}
			    }};
			    thread.start();
		}
		/**
		 * Student side: announces this device to the teacher with type 6 (see case 6 in serve),
		 * using the same retry loop as SendAnswer.
		 */
		public static void TakeAttent(final int timeout,final String teachip){
			responded = false;
			ClientConn2.launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار"); 
			Thread thread = new Thread()
			{
						private boolean locresponded = true;
						private int intNSend = 0;
			    @Override
			    public void run() {
			    	Looper.prepare();
					while (locresponded){
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					HttpPost httppost = new HttpPost("http://"+teachip+":"+PORT);
					
					HttpResponse response = null;
					try {
					
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			            
						nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode("6", "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 2000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) 
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 2000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient Client = new DefaultHttpClient(httpParameters); 
						response = Client.execute(httppost);
					} catch (Exception e) {
					
					}
					
					if(response != null)
					{
						// Three successful posts end the loop quietly; repeats are harmless
						// because the teacher keeps addresses distinct.
						if(intNSend>1)
						{
							intNSend = 0;
							locresponded=false;
							handler.post(new Runnable(){
								public void run(){
									ClientConn2.hideRingDialog();
								}
							});
						}else{
							intNSend++;
						}
						
					}
					else
					{
						// Failures share intNSend with successes, so any second count that is a
						// failure ends the loop with a toast. Example: a success then a failure
						// gives 1 then 2, which ends the loop even though the teacher was reached
						// once.
						intNSend++;
						if(intNSend>1){
							intNSend = 0;
							locresponded=false;
							handler.post(new Runnable(){
								public void run(){
									ClientConn2.hideRingDialog();
									Toast.makeText(_this, "الرجاء إنتظار المعلم اولاً", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					}
					
			    }};
			    thread.start();
		}

		/**
		 * Teacher side; needs Wi-Fi connected. Targets are online subjects without isQuestion, and
		 * each gets its index in AllSubjects stored in pos. Online subjects that already have the
		 * question count toward norecieved. A worker thread posts type 3 with msg to each target
		 * in turn.
		 */
		public static void SendQuestion(final int timeout,final ArrayList<ServerConn3.SupjectsLst> ips,final String msg){
			norecieved =0;
					
					ConnectivityManager connectivityManager = (ConnectivityManager) _this.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if(wifiInfo.isConnected()){
			    	AllOnlineSubjects.clear();
			    	for(int m=0;m<ServerConn3.AllSubjects.size();m++){
			    		if(ServerConn3.AllSubjects.get(m).isonline & !ServerConn3.AllSubjects.get(m).isQuestion){
			    			ServerConn3.AllSubjects.get(m).pos=m;
			    			AllOnlineSubjects.add(ServerConn3.AllSubjects.get(m));
			    		}
			    		else if(ServerConn3.AllSubjects.get(m).isonline){
			    			norecieved++;
			    		}
			    	}
			    	 
			    	if(AllOnlineSubjects.size()>0){
			    	responded = false;
					ActivityScore.launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار"); 
					Thread thread = new Thread()
					{
						private boolean locresponded = true;
						private int failedCount;
						int locstdCount=0;
					    @Override
					    public void run() {
					    	Looper.prepare();
					    	// Draws the starting progress before any post. Green weight is
					    	// norecieved/clientIP.size() and red the rest, in a row whose children
					    	// have width 0 so their weights split it.
					    	handler.post(new Runnable(){
								public void run(){
									
				    			float sc = (float) norecieved/clientIP.size();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 
								        44, sc);
								ServerConn3.imgGreen.setLayoutParams(params);
								ServerConn3.txtGreen.setLayoutParams(params);
								// The text is cut to four characters. For 1/3, sc*100 is
								// 33.333332, shown as "33.33%"; for 2/5 it is "40.0", which is not
								// longer than 4 and shows as "40.0%".
								if(String.valueOf(sc*100).length()>4)ServerConn3.txtGreen.setText(String.valueOf(sc*100).substring(0, 4)+"%");
								else ServerConn3.txtGreen.setText(String.valueOf(sc*100)+"%");
			      				float scn = 1-sc;
			    			    LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(0, 
			    				        44, scn);
								ServerConn3.imgRed.setLayoutParams(paramsn);
								ServerConn3.txtRed.setLayoutParams(paramsn);
			    			    if(String.valueOf(scn*100).length()>4)ServerConn3.txtRed.setText(String.valueOf(scn*100).substring(0, 4)+"%");
			    			    else ServerConn3.txtRed.setText(String.valueOf(scn*100)+"%");
								 }
								});
					// locstdCount only advances, so each target is handled once. Every attempt
					// waits `timeout` ms, then allows 1.5 s to connect and to read.
					while (locresponded){
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					HttpPost httppost = new HttpPost("http://"+AllOnlineSubjects.get(locstdCount).sip+":"+PORT);
					
					HttpResponse response = null;
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			            
						nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode("3", "UTF-8")));
						nameValuePairs.add(new BasicNameValuePair("para", URLEncoder.encode(msg, "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 1500;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) 
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 1500;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient Client = new DefaultHttpClient(httpParameters); 
						response = Client.execute(httppost);
					} catch (Exception e) {
					
					}
					
					if(response != null)
					{
						norecieved++;
						// locstdCount changes before the posted runnable runs, so the current
						// index is copied to a final local for it.
						final int reached = locstdCount;
						
						handler.post(new Runnable(){
						public void run(){
							// pos maps the work-list entry back to its slot in AllSubjects, which
							// must not be reordered while the send runs.
							ServerConn3.AllSubjects.get(AllOnlineSubjects.get(reached).pos).isQuestion=true;
			    			 
			    			float sc = (float) norecieved/clientIP.size();
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 
							        44, sc);
							ServerConn3.imgGreen.setLayoutParams(params);
							ServerConn3.txtGreen.setLayoutParams(params);
							if(String.valueOf(sc*100).length()>4)ServerConn3.txtGreen.setText(String.valueOf(sc*100).substring(0, 4)+"%");
							else ServerConn3.txtGreen.setText(String.valueOf(sc*100)+"%");
		      				float scn = 1-sc;
		    			    LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(0, 
		    				        44, scn);
							ServerConn3.imgRed.setLayoutParams(paramsn);
							ServerConn3.txtRed.setLayoutParams(paramsn);
		    			    if(String.valueOf(scn*100).length()>4)ServerConn3.txtRed.setText(String.valueOf(scn*100).substring(0, 4)+"%");
		    			    else ServerConn3.txtRed.setText(String.valueOf(scn*100)+"%");
						 }
						});
						locstdCount++;
						// After the last target the dialog is hidden and a fresh online probe
						// runs, since that probe is what clears isonline for devices that stopped
						// answering.
						if(locstdCount==AllOnlineSubjects.size()){
							locresponded = false;
							handler.post(new Runnable(){
							public void run(){
								ActivityScore.hideRingDialog();
								checkOnlineUsers(300, ServerConn3.AllSubjects);
							}
							});
						}
					}
					else
					{
						// after repeated failures, skip to the next student
						if(failedCount>1){
							failedCount=0;
							locstdCount++;
							if(locstdCount==AllOnlineSubjects.size()){
								locresponded = false;
								handler.post(new Runnable(){
								public void run(){
									ActivityScore.hideRingDialog();
									checkOnlineUsers(300, ServerConn3.AllSubjects);
								}
								});
							}
						}else{
							failedCount++;
						}
					}
					}
					}
					};
					thread.start();
					
			    	}
			    	else{
			    		Toast.makeText(_this, "لايوجد طلاب متصلين حالياً, الرجاء المحاولة لاحقاف",
								Toast.LENGTH_LONG).show();
			    	}
			    	}else{
			    		Toast.makeText(_this, "الرجاء التحقق من الإتصال بالإنترنت",
								Toast.LENGTH_LONG).show();
			    	}
		}
		/**
		 * Teacher side; needs Wi-Fi connected. It first clears clientIP, strLastSubj and the work
		 * list, then posts type 5 to every online subject, so each student stops its server and
		 * returns to MainActivity.
		 */
		public static void CloseLesson(final int timeout,final ArrayList<ServerConn3.SupjectsLst> ips,final String msg){
			
			ConnectivityManager connectivityManager = (ConnectivityManager) _this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifiInfo.isConnected()){
	    	AllOnlineSubjects.clear();
	    	clientIP.clear();
	    	strLastSubj="";
	    	for(int m=0;m<ServerConn3.AllSubjects.size();m++){
	    		if (ServerConn3.AllSubjects.get(m).isonline){ 
	    			AllOnlineSubjects.add(ServerConn3.AllSubjects.get(m));
	    		}
	    	}
	    	 
	    	if(AllOnlineSubjects.size()>0){
	    	responded = false;
			ServerConn3.launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار"); 
			Thread thread = new Thread()
			{
				private boolean locresponded = true;
				private int failedCount;
				private int locstdCount=0;
			    @Override
			    public void run() {
			    	Looper.prepare();
			    	
					while (locresponded){
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					// Same per-target retry as SendQuestion: advance on success, or after the
					// third failure in a row.
					final HttpPost httppost = new HttpPost("http://"+AllOnlineSubjects.get(locstdCount).sip+":"+PORT);
					
					HttpResponse response = null;
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			            
						nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode("5", "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 1500;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) 
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 1500;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient Client = new DefaultHttpClient(httpParameters); 
						response = Client.execute(httppost);
					} catch (Exception e) {
					
					}
					
					if(response != null)
					{
						locstdCount++;
						
						// Once every target is reached or skipped, the teacher stops its own
						// server, empties AllSubjects, refreshes the list and reopens
						// MainActivity.
						if(locstdCount==AllOnlineSubjects.size()){
							locresponded = false;
							handler.post(new Runnable(){
							public void run(){
							 ServerConn3.hideRingDialog();
							StopServer();
        					ServerConn3.AllSubjects.clear();
        					ServerConn3.refresh();
							Intent i = new Intent(_this,MainActivity.class); 
							_this.startActivity(i);
							
							}
							});
							
						}
					}
					else
					{
						if(failedCount>1){
							failedCount=0;
							locstdCount++;
							if(locstdCount==AllOnlineSubjects.size()){
								locresponded = false;
								handler.post(new Runnable(){
								public void run(){
								 ServerConn3.hideRingDialog();
		        					StopServer();
		        					ServerConn3.AllSubjects.clear();
		        					ServerConn3.refresh();
									Intent i = new Intent(_this,MainActivity.class); 
									_this.startActivity(i);
		        					
								}
								});
								
								
							}
						}else{
							failedCount++;
						}
					}
					}
					}
					};
					thread.start();
					
	    	}
	    	else{
	    		Toast.makeText(_this, "لايوجد طلاب متصلين حالياً, الرجاء المحاولة لاحقاف",
						Toast.LENGTH_LONG).show();
	    	}
			}else{
	    		Toast.makeText(_this, "ألرجاء التحقق من الإتصال بالإنترنت",
						Toast.LENGTH_LONG).show();
	    	}
	    
			
		}

		/**
		 * Teacher side; needs Wi-Fi connected. status is sent as the type, so "1" opens
		 * ActivityLock on students and "2" closes it. Status "1" targets online unlocked subjects;
		 * any other value targets online locked ones. Subjects already in the wanted state count
		 * toward norecieved.
		 */
		public static void LockUnlockUsersScreen(final int timeout,final ArrayList<ServerConn3.SupjectsLst> ips,final String status){
			norecieved =0;
			ConnectivityManager connectivityManager = (ConnectivityManager) _this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifiInfo.isConnected()){
	    	AllOnlineSubjects.clear();
	    	for(int m=0;m<ServerConn3.AllSubjects.size();m++){
	    		if(status.equals("1")){
		    		if(ServerConn3.AllSubjects.get(m).isonline & !ServerConn3.AllSubjects.get(m).isLocked){
		    			ServerConn3.AllSubjects.get(m).pos=m;
		    			AllOnlineSubjects.add(ServerConn3.AllSubjects.get(m));
		    		}
		    		else if(ServerConn3.AllSubjects.get(m).isonline){
		    			norecieved++;
		    		}
	    		}
	    		else{
		    		if(ServerConn3.AllSubjects.get(m).isonline & ServerConn3.AllSubjects.get(m).isLocked){
		    			ServerConn3.AllSubjects.get(m).pos=m;
		    			AllOnlineSubjects.add(ServerConn3.AllSubjects.get(m));
		    		}
		    		else if(ServerConn3.AllSubjects.get(m).isonline){
		    			norecieved++;
		    		}
	    		}
	    	}
			    	 
			    	if(AllOnlineSubjects.size()>0){
			    	responded = false;
					ServerConn3.launchRingDialog("جاري تنفيذ العملية الرجاء الإنتظار"); 
					Thread thread = new Thread()
					{
						private boolean locresponded = true;
						private int failedCount;
						int locstdCount=0;
					    @Override
					    public void run() {
					    	Looper.prepare();
					    	handler.post(new Runnable(){
								public void run(){
									
				    			float sc = (float) norecieved/clientIP.size();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 
								        44, sc);
								ServerConn3.imgGreen.setLayoutParams(params);
								ServerConn3.txtGreen.setLayoutParams(params);
								if(String.valueOf(sc*100).length()>4)ServerConn3.txtGreen.setText(String.valueOf(sc*100).substring(0, 4)+"%");
								else ServerConn3.txtGreen.setText(String.valueOf(sc*100)+"%");
			      				float scn = 1-sc;
			    			    LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(0, 
			    				        44, scn);
								ServerConn3.imgRed.setLayoutParams(paramsn);
								ServerConn3.txtRed.setLayoutParams(paramsn);
			    			    if(String.valueOf(scn*100).length()>4)ServerConn3.txtRed.setText(String.valueOf(scn*100).substring(0, 4)+"%");
			    			    else ServerConn3.txtRed.setText(String.valueOf(scn*100)+"%");
								 }
								});
					while (locresponded){
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					// Same loop and progress bar as SendQuestion, but with 500 ms connect and read
					// timeouts.
					HttpPost httppost = new HttpPost("http://"+AllOnlineSubjects.get(locstdCount).sip+":"+PORT);
					
					HttpResponse response = null;
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			            
						nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode(status, "UTF-8")));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpParams httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is established.
						int timeoutConnection = 500;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT) 
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 500;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
						HttpClient Client = new DefaultHttpClient(httpParameters); 
						response = Client.execute(httppost);
					} catch (Exception e) {
					
					}
					
					if(response != null)
					{
						norecieved++;
						final int reached = locstdCount;
						
						handler.post(new Runnable(){
						public void run(){
							// isLocked follows what was sent: true only for status "1", false for
							// any other status.
							if(status.equals("1")){
								ServerConn3.AllSubjects.get(AllOnlineSubjects.get(reached).pos).isLocked=true;
							}
							else{
								ServerConn3.AllSubjects.get(AllOnlineSubjects.get(reached).pos).isLocked=false;
							}
			    			 
			    			float sc = (float) norecieved/clientIP.size();
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 
							        44, sc);
							ServerConn3.imgGreen.setLayoutParams(params);
							ServerConn3.txtGreen.setLayoutParams(params);
							if(String.valueOf(sc*100).length()>4)ServerConn3.txtGreen.setText(String.valueOf(sc*100).substring(0, 4)+"%");
							else ServerConn3.txtGreen.setText(String.valueOf(sc*100)+"%");
		      				float scn = 1-sc;
		    			    LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(0, 
		    				        44, scn);
							ServerConn3.imgRed.setLayoutParams(paramsn);
							ServerConn3.txtRed.setLayoutParams(paramsn);
		    			    if(String.valueOf(scn*100).length()>4)ServerConn3.txtRed.setText(String.valueOf(scn*100).substring(0, 4)+"%");
		    			    else ServerConn3.txtRed.setText(String.valueOf(scn*100)+"%");
						 }
						});
						locstdCount++;
						// After the last target the dialog is hidden, the online state is probed
						// again and the list is refreshed.
						if(locstdCount==AllOnlineSubjects.size()){
							locresponded = false;
							handler.post(new Runnable(){
							public void run(){
								ServerConn3.hideRingDialog();
								checkOnlineUsers(300, ServerConn3.AllSubjects);
								ServerConn3.refresh();
							}
							});
							
						}
					}
					else
					{
						if(failedCount>1){
							failedCount=0;
							locstdCount++;
							if(locstdCount==AllOnlineSubjects.size()){
								locresponded = false;
								handler.post(new Runnable(){
								public void run(){
								 ServerConn3.hideRingDialog();
								 checkOnlineUsers(300, ServerConn3.AllSubjects);
								 ServerConn3.refresh();
								
								}
								});
								
								
							}
						}else{
							failedCount++;
						}
					}
					}
					}
					};
					thread.start();
					
			    	}
			    	else{
			    		Toast.makeText(_this, "لايوجد طلاب متصلين حالياً, الرجاء المحاولة لاحقاف",
								Toast.LENGTH_LONG).show();
			    	}
			}else{
	    		Toast.makeText(_this, "الرجاء التحقق من الإتصال بالإنترنت",
						Toast.LENGTH_LONG).show();
	    	}
		}
		
		/**
		 * Probes each subject with type 0 on its own thread, sleeping `timeout` ms before each.
		 * The list is copied so its length is fixed for the loop, but the elements are shared, so
		 * isonline updates reach the caller's objects. The list is refreshed on the handler's
		 * thread after the last probe.
		 */
		public static void checkOnlineUsers(final int timeout,final ArrayList<ServerConn3.SupjectsLst> ips){
			final ArrayList<ServerConn3.SupjectsLst> students = new ArrayList<ServerConn3.SupjectsLst>(ips);
			Thread thread = new Thread()
			{
			    @Override
			    public void run() {
					for (int k = 0; k < students.size(); k++) {
						try {
							sleep(timeout);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						HttpPost httppost = new HttpPost("http://"+students.get(k).sip+":"+PORT);
						HttpResponse response = null;
						try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("type", URLEncoder.encode("0", "UTF-8")));
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpParams httpParameters = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(httpParameters, 500);
							HttpConnectionParams.setSoTimeout(httpParameters, 500);
							HttpClient Client = new DefaultHttpClient(httpParameters);
							response = Client.execute(httppost);
						} catch (Exception e) {
						}
						// Unlike Timer_Tick, this sets isonline both ways: false when no reply
						// arrives within the 500 ms connect and read timeouts.
						students.get(k).isonline = response != null;
					}
					handler.post(new Runnable(){
						public void run(){
							ServerConn3.refresh();
						}
					});
			    }};
			    thread.start();
		}

}
