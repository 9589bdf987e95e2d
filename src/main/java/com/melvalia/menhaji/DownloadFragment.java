/*
 * Shows a grid of store apps fetched from a server and lets the user narrow it by grade and then
 * by course, opening the tapped app's store page. onCreateView wires the views and calls getApps,
 * whose worker thread sends an encrypted credential string, decrypts the JSON reply into AllAps
 * and then starts a second thread that loads icons into those entries. The grade spinner copies
 * matching entries into FilterAps and the course spinner copies from FilterAps into
 * FilterCourseAps. appPos and coursePos record which of the three arrays the grid is showing, so a
 * click indexes the same array. UpdateApp separately downloads an APK and hands it to the
 * installer.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class DownloadFragment extends Fragment{

	Spinner courseSp;
	Spinner gradeSp;
	/**
	 * One cipher instance serves three steps in getApps: decrypting the stored email and password,
	 * encrypting the request token, and decrypting the server reply.
	 */
	private  MCrypt mcrypt = new  MCrypt();
    /**
     * Plain text of the last accepted server reply, still URL-encoded JSON until getApps decodes
     * it.
     */
    private String decrypted = "";
    GridView apps;
	PackageManager packageManager;
	/**
	 * Scratch slot for the icon thread; each loop pass overwrites it before wrapping it in a
	 * Drawable.
	 */
	private Bitmap bmp;
	private String[] appdata;
	/**
	 * Icon addresses, parallel to AllAps by index, so iconPath[i] belongs to AllAps[i].
	 */
	String[] iconPath;
	/**
	 * Last grade spinner position; 0 means no grade filter, so the grid shows AllAps.
	 */
	int appPos;
	/**
	 * Last course spinner position; it is only nonzero while a grade is also chosen, and then the
	 * grid shows FilterCourseAps.
	 */
	int coursePos;
	ProgressBar pbar;
	

	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

			// Inflate the layout for this fragment
			this.setRetainInstance(true);
				// setRetainInstance keeps this fragment object, and so AllAps and the adapter,
				// across configuration changes, while the views below are inflated anew each time.
				View rootView = inflater.inflate(
				R.layout.fragment_setting_download, container, false);
				
								
				 apps = (GridView) rootView.findViewById(R.id.listView1);
				 gradeSp = (Spinner) rootView.findViewById(R.id.spinner2);
				 courseSp = (Spinner) rootView.findViewById(R.id.spinnerCourse);
				 pbar = (ProgressBar)rootView.findViewById(R.id.loadingPanel);

					// Both spinners start locked: the grade spinner opens when getApps has a
					// non-empty list, and the course spinner only after a grade with matches is
					// chosen.
					gradeSp.setEnabled(false);
					gradeSp.setClickable(false);
					courseSp.setEnabled(false);
					courseSp.setClickable(false);
				 
				 // Returns at once; the network work runs on its own thread and reaches the views
				 // through runOnUiThread.
				 getApps();

				// Grade filter: position 0 shows all apps
				gradeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				    @Override
				    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    
						int k;
						// Stored before filtering so the course listener and the click handler
						// know a grade filter is active.
						appPos = position;
						
						if(position != 0){
							
							// Two passes over AllAps: the first counts matches so FilterAps can be
							// sized exactly, the second fills it. For position 3, every entry
							// whose grade_id is the string "3" is kept.
							int count=0;
							
							for( k =0;k<AllAps.length;k++)
							{
								if(AllAps[k].grade_id.equals(position+""))
									count +=1;
							}				
							
							if(count >0){
								courseSp.setEnabled(true);
								courseSp.setClickable(true);
							}else
							{	
								courseSp.setEnabled(false);
								courseSp.setClickable(false);
							}
							
							
							// Each match is copied field by field into a new DApp, so FilterAps is
							// a snapshot: an icon that the icon thread stores in AllAps after this
							// point does not appear here.
							FilterAps = new DApp[count];
							int countnew = 0;
							for( k =0;k<AllAps.length;k++)
							{
								if(AllAps[k].grade_id.equals(position+""))
								{
									FilterAps[countnew] = new DApp();
									FilterAps[countnew].grade_id= AllAps[k].grade_id;
									FilterAps[countnew].icon= AllAps[k].icon;
									FilterAps[countnew].label= AllAps[k].label;
									FilterAps[countnew].name= AllAps[k].name;
									FilterAps[countnew].URL= AllAps[k].URL;
									FilterAps[countnew].course_id= AllAps[k].course_id;
									FilterAps[countnew].visible= AllAps[k].visible;
									FilterAps[countnew].downloaded= AllAps[k].downloaded;
									
									countnew +=1;	
									
									
								}
							}
							
							drawerAdapterObj = new DrawerStoreAdapter(getActivity(),FilterAps);
						    apps.setAdapter(drawerAdapterObj);
							// the list shows the whole grade again, so the course filter starts over
							courseSp.setSelection(0);
							
						}else
						{
							// Spinners report position 0 when first laid out, which can happen
							// before the download has filled AllAps, hence the null check.
							if(AllAps!= null)
							{	
								// Clearing the grade also resets and locks the course spinner, so
								// a stale course filter cannot stay applied.
								courseSp.setSelection(0);
								courseSp.setEnabled(false);
								courseSp.setClickable(false);
								drawerAdapterObj = new DrawerStoreAdapter(getActivity(),AllAps);
							    apps.setAdapter(drawerAdapterObj);
							}
						}
				    }

				    @Override
				    public void onNothingSelected(AdapterView<?> parentView) {
				       
				    }

				});
				
				// Course filter: each position groups three course ids
				courseSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				    @Override
				    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    
						int k;
						
						// A course choice only counts while a grade is chosen; otherwise coursePos
						// is forced to 0 so clicks fall back to the grade or full list.
						if(appPos != 0)
						{	
							
							coursePos = position;
							
							
							// Each course position matches three course ids, p, p+3 and p+6:
							// position 2 keeps entries whose course_id is "2", "5" or "8". Any
							// other position above 3 counts nothing and yields an empty list.
							if(coursePos != 0){
							
								int count=0;
								
								for( k =0;k<FilterAps.length;k++)
								{
									if(coursePos == 1)
									{
										if(FilterAps[k].course_id.equals("1") || FilterAps[k].course_id.equals("4") || FilterAps[k].course_id.equals("7"))
											count +=1;
									}else if(coursePos == 2)
									{
										if(FilterAps[k].course_id.equals("2") || FilterAps[k].course_id.equals("5") || FilterAps[k].course_id.equals("8"))
											count +=1;
									}else if(coursePos == 3)
									{
										if(FilterAps[k].course_id.equals("3") || FilterAps[k].course_id.equals("6") || FilterAps[k].course_id.equals("9"))
											count +=1;
									}
											
								}				
								
								
								// Sized from the first pass, so the second pass, which uses the
								// same conditions, fills exactly count slots.
								FilterCourseAps = new DApp[count];
								
								
								int countnew = 0;
								for( k =0;k<FilterAps.length;k++)
								{
									if(coursePos == 1)
									{
										if(FilterAps[k].course_id.equals("1") || FilterAps[k].course_id.equals("4") || FilterAps[k].course_id.equals("7"))
										{
											FilterCourseAps[countnew] = new DApp();
											FilterCourseAps[countnew].grade_id= FilterAps[k].grade_id;
											FilterCourseAps[countnew].icon= FilterAps[k].icon;
											FilterCourseAps[countnew].label= FilterAps[k].label;
											FilterCourseAps[countnew].name= FilterAps[k].name;
											FilterCourseAps[countnew].URL= FilterAps[k].URL;
											FilterCourseAps[countnew].visible= FilterAps[k].visible;
											FilterCourseAps[countnew].downloaded= FilterAps[k].downloaded;
											
											countnew +=1;	
											
											
										}
									}else if(coursePos == 2)
									{
										if(FilterAps[k].course_id.equals("2") || FilterAps[k].course_id.equals("5") || FilterAps[k].course_id.equals("8"))
										{
											FilterCourseAps[countnew] = new DApp();
											FilterCourseAps[countnew].grade_id= FilterAps[k].grade_id;
											FilterCourseAps[countnew].icon= FilterAps[k].icon;
											FilterCourseAps[countnew].label= FilterAps[k].label;
											FilterCourseAps[countnew].name= FilterAps[k].name;
											FilterCourseAps[countnew].URL= FilterAps[k].URL;
											FilterCourseAps[countnew].visible= FilterAps[k].visible;
											FilterCourseAps[countnew].downloaded= FilterAps[k].downloaded;
											
											countnew +=1;	
											
											
										}
									}else if(coursePos == 3)
									{
										if(FilterAps[k].course_id.equals("3") || FilterAps[k].course_id.equals("6") || FilterAps[k].course_id.equals("9"))
										{
											FilterCourseAps[countnew] = new DApp();
											FilterCourseAps[countnew].grade_id= FilterAps[k].grade_id;
											FilterCourseAps[countnew].icon= FilterAps[k].icon;
											FilterCourseAps[countnew].label= FilterAps[k].label;
											FilterCourseAps[countnew].name= FilterAps[k].name;
											FilterCourseAps[countnew].URL= FilterAps[k].URL;
											FilterCourseAps[countnew].visible= FilterAps[k].visible;
											FilterCourseAps[countnew].downloaded= FilterAps[k].downloaded;
											
											countnew +=1;	
											
										}
									}					
									
								}
								
								drawerAdapterObj = new DrawerStoreAdapter(getActivity(),FilterCourseAps);
							    apps.setAdapter(drawerAdapterObj);
								
							}else
							{
								// Course position 0 returns to the grade-filtered list built by
								// the grade listener.
								if(FilterAps != null)
								{	
									drawerAdapterObj = new DrawerStoreAdapter(getActivity(),FilterAps);
								    apps.setAdapter(drawerAdapterObj);
								}
							}
							
						}else
						{
							coursePos = 0;
						}
				    }

				    @Override
				    public void onNothingSelected(AdapterView<?> parentView) {
				       
				    }

				});
				
				
                //Initiate the listener on the gridview.              
                apps.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                    	
                    	
                    	String[] urlapp;                    	
                    	String storeurl;
                    	
                    	// The array is picked with the same priority the listeners use when
                    	// setting the adapter (course list, then grade list, then full list), so
                    	// position indexes the array the grid is showing.
                    	if(coursePos != 0){
                    	
                    		// Store links are split on "=": for a link ending in "?id=pkg.name",
                    		// urlapp[1] is "pkg.name". Only the text between the first and second
                    		// "=" is used.
                    		urlapp= FilterCourseAps[position].URL.split("=");
                    	}else
                    		if(appPos != 0){
                    			
                    			urlapp= FilterAps[position].URL.split("=");
                        	}else
                        	{
                        		urlapp= AllAps[position].URL.split("=");
                        	}
                    	
                    	// Open in the Play Store app if installed, otherwise in the browser
                    	try {	
                    		
                    		
	                    	// getPackageInfo throws when the Play Store package is absent, which
	                    	// sends control to the catch and the web address.
	                    	getActivity().getPackageManager().getPackageInfo("com.android.vending", 0);
	                    	
	                    	storeurl = "market://details?id="+urlapp[1];
	                    	
		                  } catch (Exception e) {
		                	  storeurl = "https://play.google.com/store/apps/details?id="+urlapp[1];
		                    }
                        
                        	
                        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(storeurl));
                        	// NEW_TASK opens the store in its own task; CLEAR_WHEN_TASK_RESET lets
                        	// it be cleared when this app's task is reset from the launcher.
                        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET|Intent.FLAG_ACTIVITY_NEW_TASK);
                        	startActivity(i);
                        	
                        	              
                    }
                });


				// After a retained re-creation this puts the earlier adapter on the new grid; on a
				// first creation the adapter is normally still unset, because getApps builds it
				// later.
				apps.setAdapter(drawerAdapterObj);
				
				
				return rootView;
	}


	/**
	 * Fetches and parses the app list on a new thread, then updates the views on the UI thread;
	 * getActivity is called from the worker, so the fragment must still be attached while it runs.
	 */
	public void getApps()
	{
		
		new Thread(new Runnable() {
            public void run() {
            
            	try {
            		
                    
            		getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                         
                        }
                    });
            		
            		HttpClient Client = new DefaultHttpClient();
            		
            		// Reads the saved login; missing values fall back to empty strings and user id
            		// 0.
            		SharedPreferences settings = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
       			 
       			 	String stremail = settings.getString("useremail", "");
       			 	String strpass = settings.getString("userpassword", "");
       			 	String strkey = settings.getString("userkey", "");	
       			 	int userid = settings.getInt("userid", 0);	
       			 	
       			 
            		// The token joins plain email, plain password, user id and key with "#$#", for
            		// example "a#$#b#$#7#$#k", then encrypts it and hex-encodes the bytes so it
            		// fits in a URL path.
            		String encrypted = MCrypt.bytesToHex( mcrypt.encrypt(
		     				  new String(mcrypt.decrypt(stremail)
           				  	)+"#$#"+
           				new String(mcrypt.decrypt(strpass)
      				  	)+"#$#"+
           				userid+
      				  	"#$#"+
           				strkey
      				  	
           			));  
 
            		String URL = "http://api.appstore.example/apps/"+encrypted;
            		
            		HttpGet httpget = new HttpGet(URL);
            		
            		HttpResponse response = Client.execute(httpget);
            		
            		
            		BufferedReader rd = new BufferedReader(new
            		InputStreamReader(response.getEntity().getContent()));
            		
            		StringBuffer result = new StringBuffer();
            		
            		String line = "";

            		// readLine drops line breaks, so a multi-line reply is joined into one string
            		// before the rejection check and decryption.
            		while ((line = rd.readLine()) != null) {

            			result.append(line);
            			
            		}
            		
            		
            		// "-1000" is the server's rejection response
            		if(!result.toString().equals("-1000"))
            		{
	            		decrypted = new String(mcrypt.decrypt(result.toString()));
	            		

            			
	            		JSONArray obj;
	            		
	            		// The decrypted text is still URL-encoded, so it is decoded as UTF-8
	            		// before being parsed as a JSON array of app objects.
	            		obj = new JSONArray(URLDecoder.decode(decrypted, "UTF-8"));
	            		
	            		
	            						

	            		// Both arrays take the JSON length, which keeps iconPath and AllAps
	            		// aligned index for index; an empty array leaves both at length 0.
	            		AllAps = new DApp[obj.length()];
	            		
	            		iconPath = new String[obj.length()];
	            		

	            		String appname;
	            		
	            		for(int i = 0;i<obj.length();i++)
	            		{
	            			
	            			AllAps[i] = new DApp();
	            			
	            			appname = obj.getJSONObject(i).getString("app_name");
	            			
	            			// Spaces become underscores and the result is URL-encoded, so "My App"
	            			// gives a folder "My_App" and a file "My_App.jpg".
	            			iconPath[i]= "http://admin.appstore.example/apps/"
	            					+URLEncoder.encode(appname.replace(" ", "_"), "UTF-8")
	            					+"/"+
	            					URLEncoder.encode(appname.replace(" ", "_")+".jpg", "UTF-8");
	            					
	            			
	            			
	            			AllAps[i].name = obj.getJSONObject(i).getString("app_name");
	            			AllAps[i].URL = obj.getJSONObject(i).getString("url");
	            			AllAps[i].grade_id = obj.getJSONObject(i).getString("grade_id");
	            			AllAps[i].course_id = obj.getJSONObject(i).getString("course_id");
	            			// downloaded stays 0 until the icon thread stores this entry's icon.
	            			AllAps[i].downloaded = 0;
	            				
	            			String[]urlapp= AllAps[i].URL.split("=");
	            			
			    			// urlapp[1] is the package id taken from the store link, the same way
			    			// the click handler takes it; visible becomes 1 when that package is
			    			// installed on the device.
			    			if(isPackageInstalled(urlapp[1],getActivity()))
			    				AllAps[i].visible = 1;
			    			else
			    				AllAps[i].visible = 0;
	           				     
	           				     
	            		}
	            		
	            		
	            		// The grades are offered only once every app is filled in
	            		getActivity().runOnUiThread(new Runnable() {
	                        public void run() {
	                         
	                        	if(AllAps.length > 0 )
	                			{
	                				gradeSp.setEnabled(true);
	                				gradeSp.setClickable(true);
	                			}
	                			else
	                			{
	                				gradeSp.setEnabled(false);
	                				gradeSp.setClickable(false);
	                			}
	                        }
	                    });
	            		// Built on the worker thread, but attached to the grid only inside the
	            		// following runOnUiThread, because views may be touched only from the UI
	            		// thread.
	            		drawerAdapterObj = new DrawerStoreAdapter(getActivity(),AllAps);
	            		
	            		getActivity().runOnUiThread(new Runnable() {
	            			public void run() {
	            				apps.setAdapter(drawerAdapterObj);
	            				pbar.setVisibility(View.GONE);
	            			}
	            		});
            		}
            		else
            		{
            			// On rejection the grid gets whatever adapter already exists and the
            			// progress bar is left showing.
            			getActivity().runOnUiThread(new Runnable() {
            				public void run() {
            					apps.setAdapter(drawerAdapterObj);
            					Toast.makeText(getActivity(), "الرجاء التاكد من ان مزود الانترنت هي شركة أورانج", Toast.LENGTH_SHORT).show();	
            				}
            			});
            		}
            		
            		
            		// Load the app icons in the background, falling back to a placeholder image
            		new Thread(new Runnable() {
                        public void run() {
                        
                            try{
                            	
                            	URL urlEmpty; 
                        	    
                                // Loads icons one after another; an IOException on a single icon
                                // is handled inside the loop, while any other exception ends the
                                // loop at the outer catch and leaves later icons unloaded.
                                for (int i = 0; i< iconPath.length ; i++) {
                                    
                                	
                                	try
                                	{
                                	
                                		URL url = new URL(iconPath[i]);
                                		URLConnection conn = url.openConnection();
                                		conn.setUseCaches(true);
                                		// getContent may already yield a Bitmap through a content
                                		// handler; otherwise the raw stream is decoded.
                                		Object response = conn.getContent();
                                		if (response instanceof Bitmap) {
                                		    bmp = (Bitmap)response;
                                		}
                                		else {
                                		    bmp = BitmapFactory.decodeStream(conn.getInputStream());
                                		}
                                		
                                	}catch(IOException ex)
                                	{
                                		
                                		// Fallback: a fixed placeholder image is fetched so the
                                		// entry still gets an icon.
                                		urlEmpty = new URL("http://image10.bizrate-images.com/resize?sq=60&uid=2216744464");
                                	    bmp = BitmapFactory.decodeStream(urlEmpty.openConnection().getInputStream());
                                	    
                                		
                                	}
                                	
                                	// getResources ties the bitmap to the screen density of the
                                	// current resources.
                                	Drawable d = new BitmapDrawable(getResources(), bmp);
                                	
                                	AllAps[i].icon = d;
                                	AllAps[i].downloaded = 1;
                                	
                                	// One refresh per icon, so icons appear as they arrive rather
                                	// than after the whole loop.
                                	getActivity().runOnUiThread(new Runnable() {
		                                public void run() {
		                                
		                                	drawerAdapterObj.notifyDataSetChanged();		          
		                                }
		                            });
                                	
                                }
                            }catch(Exception e)
                            {
                            	
                            }
                        };        
                    }).start();
            		
                }
                catch(ClientProtocolException e) {
                  // ClientProtocolException extends IOException, so it has to be caught before
                  // IOException; both report a connection problem.
                  e.printStackTrace();
                  showFailure("الرجاء التأكد من الإتصال بالإنترنت");
                  
                } catch(IOException e) {
                  e.printStackTrace(); 
                  showFailure("الرجاء التأكد من الإتصال بالإنترنت");
                
            	}catch(Exception ex)
            	{
                	// Any other failure, such as bad JSON or a decryption error, shows a
                	// retry-later message.
                	showFailure("الرجاء المحاولة لاحقا");
            	}; 
            }
		}).start();
	}
	
	/** Hides the progress bar and shows the message, unless the user has left the screen. */
	private void showFailure(final String message) {
		// getActivity is read once so the same reference is both checked and used inside the
		// Runnable, since the fragment may detach while the worker thread is running.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					pbar.setVisibility(View.GONE);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private boolean isPackageInstalled(String packagename, Context context) {

	    // getPackageInfo throws NameNotFoundException for packages that are not installed, so
	    // reaching the next line means the package exists.
	    PackageManager packageManager = context.getPackageManager();
	    boolean installed = false;

	    try {
	        packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }

	    return installed;
	}
	
	
	
	/**
	 * The adapter the grid currently shows; each filter change replaces it, and the icon thread
	 * refreshes whichever one is current.
	 */
	DrawerStoreAdapter drawerAdapterObj;
	
	
	/**
	 * Full list from the server, filled only by getApps; the icon thread writes its icon and
	 * downloaded fields.
	 */
	DApp[] AllAps;
	DApp[] FilterAps;
	DApp[] FilterCourseAps;
	
	
	/**
	 * One grid entry: visible is 1 when the package is installed, downloaded is 1 once its icon
	 * has been loaded.
	 */
	class DApp{
		
		String name;
		Drawable icon;
		String label;
		String course_id;
		String grade_id;
		int visible;
		int downloaded = 0;
		String URL;
	}
	
	
	/**
	 * Downloads the APK at the given address to the shared Download folder and opens the
	 * installer. setContext has to be called before execute, because doInBackground starts the
	 * installer through that context.
	 */
	class UpdateApp extends AsyncTask<String,Void,Void>{
	    private Context context;
	    ProgressDialog progressDialog;
	    public void setContext(Context contextf){
	        context = contextf;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // The dialog belongs to the fragment's current activity, so the task should be started
	        // while the fragment is attached.
	        progressDialog = ProgressDialog.show(getActivity(),
	                "","جاري التحميل الرجاء الإنتظار");
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Runs after doInBackground returns, including after a caught error, so the dialog is
	        // always dismissed.
	        progressDialog.dismiss();
	    }

	    @Override
	    protected Void doInBackground(String... arg0) {
	        try {
	            URL url = new URL(arg0[0]);
	            HttpURLConnection c = (HttpURLConnection) url.openConnection();
	            c.setRequestMethod("GET");
	            c.setDoOutput(true);
	            c.connect();
	            String PATH = "/mnt/sdcard/Download/";
	            File file = new File(PATH);
	            file.mkdirs();
	            File outputFile = new File(file, "app_update.apk");
	            // Any earlier download is deleted first, so the installer never sees a stale file
	            // of the same name.
	            if(outputFile.exists()){
	                outputFile.delete();
	            }
	            FileOutputStream fos = new FileOutputStream(outputFile);
	            InputStream is = c.getInputStream();
	            byte[] buffer = new byte[1024];
	            int len1 = 0;
	            // Copies in 1024-byte chunks until read returns -1 at end of stream; len1 limits
	            // each write to the bytes actually read.
	            while ((len1 = is.read(buffer)) != -1) {
	                fos.write(buffer, 0, len1);
	            }
	            fos.close();
	            is.close();
	            // An ACTION_VIEW intent with the APK MIME type hands the file to the system
	            // package installer; NEW_TASK is needed because the context may not be an
	            // activity.
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/Download/" 
	            	       + "app_update.apk")), "application/vnd.android.package-archive");
	            	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	            context.startActivity(intent);
	        } catch (Exception e) {
	            // Errors are only logged; no install is started and the caller gets no other
	            // signal.
	            Log.e("UpdateAPP", "Update error! " + e.getMessage());
	        }
	        return null;
	    }

	}
	
	
	
	
	
}
