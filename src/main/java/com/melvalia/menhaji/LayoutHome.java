/*
 * Builds a home screen fragment with an app-launcher grid, shortcut icons to other screens, a help
 * video dialog, and a Wi-Fi picker dialog, plus an icon that shows whether Wi-Fi is connected.
 * newInstance puts the context, grid adapter, package manager and package array into static fields
 * that onCreateView reads later, so it must run before the fragment's view is created.
 * onCreateView registers four broadcast receivers. Network and Wi-Fi state broadcasts go through
 * changeState to update the indicator, and scan broadcasts refill the static lists behind the
 * picker's scan list. Each time the picker opens it reloads the saved-network lists itself, and
 * onPause unregisters the receivers.
 */
package com.melvalia.menhaji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Wi-Fi lists, adapters, WifiManager and launcher inputs are static, so every instance and
 * both Wi-Fi icon handlers share a single copy of them.
 */
public class LayoutHome extends Fragment {
	private ImageView btnProfile,btnSearch;
	private TextView txtSearchIn,txtWifiName;
	private ImageView  imageSetting,imageSchool,imageHelp,imageWifi,imageWifiRed;
	/**
	 * mListView shows scan results and mListViewSaved shows configured networks; both are
	 * reassigned each time a Wi-Fi dialog opens, so they point at the views of the most recently
	 * opened dialog.
	 */
	static ListView mListView;
	static ListView mListViewSaved;
	public GridView drawerGrid;
	private static HomeActivity.Pac[] pacs;
	/**
	 * Assigned only when a Wi-Fi dialog opens; until then scanReceiver ignores scan broadcasts
	 * because it checks this field for null.
	 */
	static WifiManager wifi;
	static List<ScanResult> results;
	/**
	 * Rows for the scan list, one map per network with its SSID under ITEM_KEY; arraylist and
	 * arraylistType are cleared and appended together, so index i in both describes the same
	 * ScanResult, and the click handler relies on that pairing to choose open or secured setup.
	 */
	static ArrayList<HashMap<String,String>> arraylist = new ArrayList<HashMap<String,String>>();
	/**
	 * Rows for the saved list, holding configured SSIDs without their quotes; arraylistSavedID
	 * holds the matching networkId as a decimal string at the same index, so row 2 of both comes
	 * from the third entry of getConfiguredNetworks.
	 */
	static ArrayList<HashMap<String,String>> arraylistSaved = new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String,String>> arraylistSavedID = new ArrayList<HashMap<String,String>>();
	/**
	 * Capabilities strings from the scan, kept parallel to arraylist row for row.
	 */
	static ArrayList<HashMap<String,String>> arraylistType = new ArrayList<HashMap<String,String>>();
	 BroadcastReceiver scanReceiver,networkStateReceiver,supplicantReceiver,wifiStateReceiver;
	/**
	 * Set only after all four receivers are registered, so onPause never calls unregisterReceiver
	 * on receivers that are not registered, which would throw IllegalArgumentException.
	 */
	boolean isRegistered = false;
	 public Animation animScale;
	 private static DrawerAdapter dAdapter;
	 private static PackageManager pm;
	 private static Context cont;
	 /**
	  * The row last tapped in either Wi-Fi list; the alert button callbacks read this field when
	  * pressed, not the position their listener received.
	  */
	 static int gposition;
	 static SimpleAdapter adapterSaved;
	 static  SimpleAdapter adapter;
	 /**
	  * Set to true when a password is submitted for a scanned network; this file never resets it
	  * to false.
	  */
	 static boolean isfromsave;
	 /**
	  * Used as a countdown index by scanReceiver rather than as a stored size; after a full pass
	  * it ends at -1.
	  */
	 static int size = 0; 
	 /**
	  * The single map key used for every row, and the column each SimpleAdapter binds to the row's
	  * txt view.
	  */
	 static  String ITEM_KEY = "key";
	 static CheckBox favcheck;
	 static Switch swcWifi;
	
	/**
	 * Stores the arguments in static fields and returns a new fragment; static fields carry the
	 * values, not Fragment arguments, so a later call replaces them for any existing instance as
	 * well.
	 */
	public static Fragment newInstance(Context context,DrawerAdapter _dAdapter,PackageManager packageManager,HomeActivity.Pac[] pacArray) {               
		pm=packageManager;
		cont=context;
		pacs=pacArray;
		dAdapter=_dAdapter;
		return new LayoutHome();
	}
	
	
		/**
		 * Maps a Wi-Fi connection state to a toast and to the indicator: CONNECTED shows the
		 * connected icon and the SSID, DISCONNECTED and FAILED show the red icon and the
		 * disconnected text, and DISCONNECTING or any unlisted state leaves the screen unchanged.
		 * Both state receivers feed into this method.
		 */
		private void changeState(NetworkInfo.DetailedState aState) {
			if (aState == NetworkInfo.DetailedState.SCANNING) {
				Toast.makeText(getActivity(), "عملية مسح للشبكات", Toast.LENGTH_SHORT).show();
				  
			} else if (aState == NetworkInfo.DetailedState.CONNECTING) {
				Toast.makeText(getActivity(), "محاولة الإتصال بالشبكة", Toast.LENGTH_SHORT).show();
				  
			} else if (aState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
				Toast.makeText(getActivity(), "محاولة الحصول على تصريح من الشبكة", Toast.LENGTH_SHORT).show();
				  
			} else if (aState == NetworkInfo.DetailedState.CONNECTED) {
				// The SSID is read from WifiManager rather than from the broadcast, and it is
				// shown exactly as getSSID returns it.
				WifiManager wifiMgr = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				  
				if (wifiInfo != null) {
				   String name = wifiInfo.getSSID();
				   txtWifiName.setText("متصل: "+name);
				}
				// After this branch, and after the DISCONNECTED and FAILED branches, exactly one
				// of the two icons is visible, so the picker opens from whichever icon the user
				// can see.
				imageWifiRed.setVisibility(View.GONE);
				imageWifi.setVisibility(View.VISIBLE);
			
			} else if (aState == NetworkInfo.DetailedState.DISCONNECTING) {
				// nothing to show while disconnecting
				
			} else if (aState == NetworkInfo.DetailedState.DISCONNECTED) {
				Toast.makeText(getActivity(), "غير متصل باي شبكة حالياً", Toast.LENGTH_SHORT).show();
				  
					txtWifiName.setText("غير متصل");
					imageWifi.setVisibility(View.GONE);
					imageWifiRed.setVisibility(View.VISIBLE);
			} else if (aState == NetworkInfo.DetailedState.FAILED) {
				
				  txtWifiName.setText("غير متصل");
				Toast.makeText(getActivity(), "فشلت عملية الإتصال بالشبكة الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
					imageWifi.setVisibility(View.GONE);
					imageWifiRed.setVisibility(View.VISIBLE);
			  
			}
		}

	 
	 
	 public void startAnimation(View v) {
		   }

	     @Override
	   public void onPause() {
	      super.onPause();
	      // The receivers are registered in onCreateView, not onResume, so after a pause they stay
	      // unregistered until the view is created again.
	      if(isRegistered){
				isRegistered = false;

		  getActivity().unregisterReceiver(scanReceiver);
		  getActivity().unregisterReceiver(networkStateReceiver);
		  getActivity().unregisterReceiver(supplicantReceiver);
		  getActivity().unregisterReceiver(wifiStateReceiver);
	      }
	   }
	 
	 
		  /**
		   * Runs each time the view is created. Each run builds and registers four new receiver
		   * objects and replaces the earlier references held in the instance fields.
		   */
		  @Override
		   public View onCreateView(final LayoutInflater inflater, 
		           final ViewGroup container, final Bundle savedInstanceState) {
		       // Inflated without a parent, so no layout params from container are applied; the
		       // fragment machinery attaches the returned root.
		       final ViewGroup root=(ViewGroup) inflater.inflate(R.layout.home, null);
		       drawerGrid = (GridView) root.findViewById(R.id.content);
		       btnProfile = (ImageView) root.findViewById(R.id.prof);
		       btnSearch = (ImageView) root.findViewById(R.id.btnSearch);
		       txtSearchIn = (TextView) root.findViewById(R.id.txtSearchIn);
		       imageSetting = (ImageView) root.findViewById(R.id.imageSetting);
		       imageSchool = (ImageView) root.findViewById(R.id.imageSchool);
		       imageHelp = (ImageView) root.findViewById(R.id.imageHelp);
		       imageWifi = (ImageView) root.findViewById(R.id.imageWifi);
		       imageWifiRed = (ImageView) root.findViewById(R.id.imageWifiRed);
		       txtWifiName = (TextView) root.findViewById(R.id.txtWifiName);
		       // Rebuilds the scan list from the latest results; a receiver registered this way
		       // runs on the main thread, so it can touch the adapter directly.
		       scanReceiver = new BroadcastReceiver() {
					 @Override
					public void onReceive(Context context, Intent intent) {
						if(wifi != null){
							results = wifi.getScanResults();
							// size starts as the result count and is decremented before the loop,
							// so it becomes the last valid index.
							size = results.size();
							// Any exception during the refill is caught and ignored, so the lists
							// keep whatever rows were added before it.
							try {
								// each scan's results replace the last ones
								arraylist.clear();
								arraylistType.clear();
								// Notifying after the clears empties the visible list before
								// refilling; the notify inside the loop repeats this for every
								// network added.
								adapter.notifyDataSetChanged();
								 size--;
								  // Walks the results from the last index down to 0, so rows
								  // appear in the reverse of getScanResults order; with three
								  // results, rows take indexes 2, 1, 0 and size finishes at -1.
								  while (size >= 0) {
						        	  HashMap<String,String> item = new HashMap<String,String>();
						        	  HashMap<String,String> itemType = new HashMap<String,String>();
						        	  item.put(ITEM_KEY, results.get(size).SSID);
						        	  itemType.put(ITEM_KEY, results.get(size).capabilities);
						        	  
						        	  arraylist.add(item);
						        	  arraylistType.add(itemType);
						        	  size--; 
						        	  adapter.notifyDataSetChanged();
						          }
								  
								  
							} catch (Exception e) {
							}
						}    
					 }
				 };
				 getActivity().registerReceiver(scanReceiver, new IntentFilter(
				         WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				 
				 
				
				 networkStateReceiver = new BroadcastReceiver()
				 {
				    @Override
				    public void onReceive(Context context, Intent intent) {

				        // The extra carries the NetworkInfo for the Wi-Fi connection; only its
				        // detailed state is used, and it is passed to changeState.
				        NetworkInfo netInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
				        NetworkInfo.DetailedState state = netInfo.getDetailedState();

				        changeState(state);
				    }
				 };

				 getActivity().registerReceiver(networkStateReceiver, new IntentFilter
				        (WifiManager.NETWORK_STATE_CHANGED_ACTION));
				 
				 
				 
				 
				 supplicantReceiver = new BroadcastReceiver()
				 {
				     @Override
				     public void onReceive(Context context, Intent intent)
				     {
				     }
				 };

				 getActivity().registerReceiver(supplicantReceiver, new IntentFilter( 
				        WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
				 
				
				 
				 
				 
				 wifiStateReceiver = new BroadcastReceiver()
				 {
				    @Override
				    public void onReceive(Context context, Intent intent)
				    {
				        SupplicantState state = intent.getParcelableExtra
				        (WifiManager.EXTRA_SUPPLICANT_CONNECTED);
				        NetworkInfo.DetailedState state2 = WifiInfo.getDetailedStateOf(state);
				        
				        changeState(state2);
				    }
				 };
			
				 getActivity().registerReceiver(wifiStateReceiver, new IntentFilter( 
				        WifiManager.WIFI_STATE_CHANGED_ACTION));
				 // Set only after the fourth registration returns; onPause checks it before
				 // unregistering.
				 isRegistered = true;
		       
		       imageHelp.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						 // Help dialog: a dialog with no title that plays a streamed video and is
						 // closed by tapping imageView1.
						 final Dialog dialog = new Dialog(getActivity());
						    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    dialog.setContentView(R.layout.activity_video_screen);
						   VideoView mVideoView =  (VideoView) dialog.findViewById(R.id.videoView1);
						   
						   dialog.show();
						    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						      WindowManager.LayoutParams.WRAP_CONTENT,
						      WindowManager.LayoutParams.WRAP_CONTENT);
						    // copyFrom overwrites the new params with the window's current
						    // attributes, including width and height, so the size that takes
						    // effect comes from setLayout further down.
						    lp.copyFrom(dialog.getWindow().getAttributes());
						    dialog.getWindow().setAttributes(lp);
						    // Puts the video's surface above the dialog window so the frames are
						    // not hidden behind it.
						    mVideoView.setZOrderOnTop(true);
						    ImageView img = (ImageView) dialog.findViewById(R.id.imageView1);
						    img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									dialog.cancel();
								}
							});

						    
						     
						    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
								int width = displayMetrics.widthPixels;
								int height = displayMetrics.heightPixels;
								// Sizes the dialog relative to the screen in pixels: on a 1280 by
								// 800 display it becomes 1030 by 750.
								dialog.getWindow().setLayout(width-250, height-50);

								// Changes the pixel format of the host activity's window, not of
								// the dialog.
								getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

								mVideoView.setVideoURI(Uri.parse("http://player.vimeo.com/external/115352346.m3u8?p=high,standard,mobile&s=VIMEO_LINK_SIGNATURE"));
								mVideoView.start();
				
					}
				});
		       
		        
		       imageWifi.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						 // Wi-Fi picker dialog. The imageWifiRed handler below repeats this body
						 // step for step, so a change here must be made in both.
						 final Dialog dialog = new Dialog(getActivity());
						    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    dialog.setContentView(R.layout.wifi_activity);
						    // Rebinding the static list fields makes the favcheck listener and the
						    // alert callbacks act on this dialog's views.
						    mListView = (ListView) dialog.findViewById(R.id.lstWifi);
						    mListViewSaved = (ListView) dialog.findViewById(R.id.lstWifiSaved);
					    favcheck =  (CheckBox) dialog.findViewById(R.id.checkBox1);
					    favcheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Checked shows the live scan list and unchecked shows the saved
								// list; once the box has been clicked, the two are never visible
								// together.
								boolean checked = ((CheckBox) v).isChecked();
								if(checked){
									mListViewSaved.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mListViewSaved.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							}
						});
					   
						    dialog.show();
						    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
							lp.copyFrom(dialog.getWindow().getAttributes());
							dialog.getWindow().setAttributes(lp);
						    
						    ImageView img = (ImageView) dialog.findViewById(R.id.imgClose);
						    
						    // Assigned before any list work; because scanReceiver checks this for
						    // null, scan broadcasts only update the lists from this point on.
						    wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
						    // The saved-list adapter is bound to the static arraylistSaved, so
						    // clearing and refilling that list below changes what this adapter
						    // shows.
						    adapterSaved = new SimpleAdapter(getActivity(), arraylistSaved, R.layout.lable_list, new String[] {
									ITEM_KEY }, new int[] { R.id.txt });
							 mListViewSaved.setAdapter(adapterSaved);
							 arraylistSaved.clear();
							 arraylistSavedID.clear();
							
							 List<WifiConfiguration> list = wifi.getConfiguredNetworks();
							 if (list == null) list = new ArrayList<WifiConfiguration>(); // Wi-Fi is off
						        for( WifiConfiguration i : list ) {
						        	  HashMap<String,String> item = new HashMap<String,String>();
						        	  // Configured SSIDs come back wrapped in double quotes, so
						        	  // trimming the first and last characters turns "\"Home\""
						        	  // into Home; the networkId goes into arraylistSavedID at the
						        	  // same index.
						        	  item.put(ITEM_KEY,i.SSID.substring(1, i.SSID.length() - 1));
						        	  HashMap<String,String> item2 = new HashMap<String,String>();
						        	  item2.put(ITEM_KEY,""+i.networkId);
						        	  arraylistSaved.add(item);
						        	  arraylistSavedID.add(item2);
						        	  adapterSaved.notifyDataSetChanged();
						           }
						        mListViewSaved.setClickable(true);
						        mListViewSaved.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										// Asks for confirmation; on confirm, the networkId stored
										// at gposition is parsed back to an int and enabled with
										// disableOthers true, so the device tries only that
										// network, and then the picker closes.
										gposition =position;
										AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
										alert.setTitle("الإتصال بالشبكة");
										alert.setMessage("هل ترغب بالإتصال بشبكة : "+arraylistSaved.get(gposition).get(ITEM_KEY));
										alert.setPositiveButton("إتصال", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialognew, int whichButton) {
												int netId = Integer.parseInt(arraylistSavedID.get(gposition).get(ITEM_KEY));
												wifi.enableNetwork(netId, true);
												// dialog here is the picker, captured from the
												// enclosing click handler; the alert dismisses
												// itself when a button is pressed.
												dialog.cancel();
											}
										});
								        alert.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int whichButton) {
								            }
								        });
								        alert.show();
										
									}
								});
						        // Turns Wi-Fi on after a long toast; enabling is asynchronous, so
						        // scan results arrive later through scanReceiver.
						        if(!wifi.isWifiEnabled()){
						        	Toast.makeText(getActivity().getApplicationContext(), "الشبكة الاسلكية متوقفة, سيتم تشغيلها تلقائيا الرجاء الإنتظار", Toast.LENGTH_LONG).show();
									wifi.setWifiEnabled(true);
								}
						    
						     // The scan adapter is bound to the static arraylist and stored
						     // statically so scanReceiver can notify it as results come in.
						     adapter = new SimpleAdapter(getActivity(), arraylist, R.layout.lable_list, new String[] {
									ITEM_KEY }, new int[] { R.id.txt });
							 mListView.setAdapter(adapter);
							 
						   mListView.setClickable(true);
							mListView.setOnItemClickListener(new OnItemClickListener()
					         {
					            @Override
					            public void onItemClick(AdapterView<?> parent, View view,final int position,long id)
					            {
					            	
					            	gposition = position;
					            	// A capabilities string of exactly "[ESS]" lists no security
					            	// scheme, so the network is joined as open; any other value,
					            	// such as "[WPA2-PSK-CCMP][ESS]", prompts for a password.
					            	if(!arraylistType.get(position).get(ITEM_KEY).equals("[ESS]")){
					            	
					            		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
							        	alert.setTitle("الإتصال بالشبكة");
							        	alert.setMessage("الرجاء إدخال كلمة سر الشبكة");
							        	// A masked password field; its text is read only when the
							        	// positive button is pressed.
							        	final EditText input = new EditText(getActivity());
							        	input.setTransformationMethod(PasswordTransformationMethod.getInstance());
							        	alert.setView(input);
							        	 alert.setPositiveButton("إتصال", new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialognew, int whichButton) {
									            	 String value = input.getText().toString();
									            	  isfromsave = true;
					                                 WifiConfiguration wc = new WifiConfiguration();
					                                 // WifiConfiguration treats quoted values as plain
					                                 // text, so a network named Home with password abc
					                                 // becomes "\"Home\"" and "\"abc\"".
					                                 wc.SSID = String.format("\"%s\"", arraylist.get(gposition).get(ITEM_KEY));
					                                 wc.preSharedKey = String.format("\"%s\"", value);

					                                 // Cipher, key management and protocol settings for the network
					                                 wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					                                 // The bit sets allow both WPA and RSN protocols with
					                                 // TKIP or CCMP pairwise ciphers under WPA_PSK key
					                                 // management, so one configuration serves WPA and
					                                 // WPA2 personal networks.
					                                 wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					                                 wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					                                 wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					                                 wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					                                 wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					                                 wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

					                                 // Add the network to the configured networks
					                                 WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					                                 // addNetwork saves the configuration and returns its
					                                 // networkId, which enableNetwork then selects with
					                                 // all other networks disabled.
					                                 int netId = wifiManager.addNetwork(wc);

					                                 
					                                //need to reconnect to apply
					                                wifiManager.disconnect();
					                                // Because disableOthers is true, the reconnect that
					                                // follows can only target the network just added.
					                                wifiManager.enableNetwork(netId, true);
					                                wifiManager.reconnect();
									            	dialog.cancel();
									            }
									      });

							        	 alert.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int whichButton) {
								            }
								        });
					
						        	alert.show();
					            	}else{
					            		// Open network: the same add, disconnect, enable and
					            		// reconnect sequence, but with key management NONE and no
					            		// password prompt.
					            		WifiConfiguration wifiConfig = new WifiConfiguration();
					            		wifiConfig.SSID = String.format("\"%s\"", arraylist.get(gposition).get(ITEM_KEY));
	            		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

					            		 WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					                     int netId = wifiManager.addNetwork(wifiConfig);

					                 
					                    //need to reconnect to apply
					                    wifiManager.disconnect();
					                    wifiManager.enableNetwork(netId, true);
					                    wifiManager.reconnect();
					            		dialog.cancel();
					            	}
					            }
					         });    
						     // Cleared before startScan so the rows shown next come only from the
						     // scan this dialog requests.
						     arraylist.clear();
						     arraylistType.clear();
							 wifi.startScan();
					            Toast.makeText(getActivity(), "قائمة الشبكات التي قمت بإستخدامها من قبل", Toast.LENGTH_LONG).show();
				
							 // Tapping imgClose cancels the picker; the static lists keep their
							 // contents after it closes.
							 img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
						    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
							int width = displayMetrics.widthPixels;
							int height = displayMetrics.heightPixels;
							// The same screen-relative sizing as the help dialog, e.g. 1030 by 750
							// on a 1280 by 800 screen.
							dialog.getWindow().setLayout(width-250, height-50);

							getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
						
					}
				});
		       
		       
		       
		       // Picker opened from the red icon, which is the one visible while disconnected; its
		       // steps match the imageWifi handler exactly.
		       imageWifiRed.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						 final Dialog dialog = new Dialog(getActivity());
						    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    dialog.setContentView(R.layout.wifi_activity);
						    mListView = (ListView) dialog.findViewById(R.id.lstWifi);
						    mListViewSaved = (ListView) dialog.findViewById(R.id.lstWifiSaved);
					    favcheck =  (CheckBox) dialog.findViewById(R.id.checkBox1);
					    favcheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean checked = ((CheckBox) v).isChecked();
								if(checked){
									mListViewSaved.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}else{
									mListViewSaved.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							}
						});
					   
						    dialog.show();
						    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
							lp.copyFrom(dialog.getWindow().getAttributes());
							dialog.getWindow().setAttributes(lp);
						    
						    ImageView img = (ImageView) dialog.findViewById(R.id.imgClose);
					      	// Assigning wifi here lets scanReceiver start filling arraylist for
					      	// this dialog.
					      	wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					      	adapterSaved = new SimpleAdapter(getActivity(), arraylistSaved, R.layout.lable_list, new String[] {
									ITEM_KEY }, new int[] { R.id.txt });
							 mListViewSaved.setAdapter(adapterSaved);
							 arraylistSaved.clear();
							 arraylistSavedID.clear();
							
							 List<WifiConfiguration> list = wifi.getConfiguredNetworks();
							 if (list == null) list = new ArrayList<WifiConfiguration>(); // Wi-Fi is off
						        for( WifiConfiguration i : list ) {
						        	  HashMap<String,String> item = new HashMap<String,String>();
						        	  // The same quote trimming as in the other picker, and it
						        	  // must stay in step with the String.format wrapping used
						        	  // when adding networks.
						        	  item.put(ITEM_KEY,i.SSID.substring(1, i.SSID.length() - 1));
						        	  HashMap<String,String> item2 = new HashMap<String,String>();
						        	  item2.put(ITEM_KEY,""+i.networkId);
						        	  arraylistSaved.add(item);
						        	  arraylistSavedID.add(item2);
						        	  adapterSaved.notifyDataSetChanged();
						           }
						        mListViewSaved.setClickable(true);
						        mListViewSaved.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										// Overwrites the shared gposition, so the confirm button
										// uses the saved row tapped last.
										gposition =position;
										AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
										alert.setTitle("الإتصال بالشبكة");
										alert.setMessage("هل ترغب بالإتصال بشبكة : "+arraylistSaved.get(gposition).get(ITEM_KEY));
										alert.setPositiveButton("إتصال", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialognew, int whichButton) {
												int netId = Integer.parseInt(arraylistSavedID.get(gposition).get(ITEM_KEY));
												wifi.enableNetwork(netId, true);
												dialog.cancel();
											}
										});
								        alert.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int whichButton) {
								            }
								        });
								        alert.show();
										
									}
								});
						        if(!wifi.isWifiEnabled()){
						        	Toast.makeText(getActivity().getApplicationContext(), "الشبكة الاسلكية متوقفة, سيتم تشغيلها تلقائيا الرجاء الإنتظار", Toast.LENGTH_LONG).show();
									wifi.setWifiEnabled(true);
								}
						    
						     adapter = new SimpleAdapter(getActivity(), arraylist, R.layout.lable_list, new String[] {
									ITEM_KEY }, new int[] { R.id.txt });
							 mListView.setAdapter(adapter);
							 
						   mListView.setClickable(true);
							mListView.setOnItemClickListener(new OnItemClickListener()
					         {
					            @Override
					            public void onItemClick(AdapterView<?> parent, View view,final int position,long id)
					            {
					            	
					            	gposition = position;
					            	// The same "[ESS]" test that splits open networks from secured
					            	// ones.
					            	if(!arraylistType.get(position).get(ITEM_KEY).equals("[ESS]")){
					            	
					            		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
							        	alert.setTitle("الإتصال بالشبكة");
							        	alert.setMessage("الرجاء إدخال كلمة سر الشبكة");
							        	final EditText input = new EditText(getActivity());
							        	input.setTransformationMethod(PasswordTransformationMethod.getInstance());
							        	alert.setView(input);
							        	 alert.setPositiveButton("إتصال", new DialogInterface.OnClickListener() {
									            public void onClick(DialogInterface dialognew, int whichButton) {
									            	 String value = input.getText().toString();
									            	  isfromsave = true;
					                                 WifiConfiguration wc = new WifiConfiguration();
					                                 // gposition indexes arraylist here, so the scan list
					                                 // must not be refilled between the tap and the
					                                 // button press for the SSID to match the tapped row.
					                                 wc.SSID = String.format("\"%s\"", arraylist.get(gposition).get(ITEM_KEY));
					                                 wc.preSharedKey = String.format("\"%s\"", value);

					                                 // Cipher, key management and protocol settings for the network
					                                 wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					                                 wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
					                                 wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					                                 wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					                                 wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
					                                 wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
					                                 wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

					                                 // Add the network to the configured networks
					                                 WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					                                 int netId = wifiManager.addNetwork(wc);

					                                 
					                                //need to reconnect to apply
					                                wifiManager.disconnect();
					                                wifiManager.enableNetwork(netId, true);
					                                wifiManager.reconnect();
									            	dialog.cancel();
									            }
									      });

							        	 alert.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int whichButton) {
								            }
								        });
					
						        	alert.show();
					            	}else{
					            		WifiConfiguration wifiConfig = new WifiConfiguration();
					            		// Builds the open-network SSID with the same quoting as
					            		// the secured path.
					            		wifiConfig.SSID = String.format("\"%s\"", arraylist.get(gposition).get(ITEM_KEY));
	            		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

					            		 WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					                     int netId = wifiManager.addNetwork(wifiConfig);

					                 
					                    //need to reconnect to apply
					                    wifiManager.disconnect();
					                    wifiManager.enableNetwork(netId, true);
					                    wifiManager.reconnect();
					            		dialog.cancel();
					            	}
					            }
					         });    
						     // The lists are emptied again before the scan, as in the other
						     // picker.
						     arraylist.clear();
						     arraylistType.clear();
							 wifi.startScan();
					            Toast.makeText(getActivity(), "قائمة الشبكات التي قمت بإستخدامها من قبل", Toast.LENGTH_LONG).show();
				
							 img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
						    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
							int width = displayMetrics.widthPixels;
							int height = displayMetrics.heightPixels;
							// The same width-250 and height-50 sizing.
							dialog.getWindow().setLayout(width-250, height-50);

							getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

					}
				});
		      
		       
		       // The settings icon starts the PassCode activity; the grid's "parent" entry below
		       // starts Settings directly.
		       imageSetting.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						
						Intent i = new Intent(getActivity(), PassCode.class);
						startActivity(i);
					}
				});
		       imageSchool.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), ClientConn.class);
						startActivity(i);
					}
				});
		       // The search text and the search button both open SearchInActivity.
		       txtSearchIn.setOnClickListener(new View.OnClickListener() {  
			           
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), SearchInActivity.class);
						startActivity(i);
					}
				});
		       
		       
		       btnSearch.setOnClickListener(new View.OnClickListener() {  
		           
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), SearchInActivity.class);
						startActivity(i);
					}
				});
		       // Only plays a scale animation on the tapped view; nothing is launched.
		       btnProfile.setOnClickListener(new View.OnClickListener() {  
		           
					@Override
					public void onClick(View v) {
						
						animScale = AnimationUtils.loadAnimation(getActivity(), R.drawable.anim_scale);
						v.startAnimation(animScale);
					}
				});
		  
		       
		        // Dispatches on the package name in pacs[position], so pacs must line up index for
		        // index with the items of dAdapter.
		        drawerGrid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
							
							
							// "parent" is a reserved entry name that opens Settings instead of an
							// installed app.
							if(pacs[position].name.equals("parent")){
								Intent i = new Intent(getActivity(), Settings.class);
								startActivity(i);
							}else{
								
								try {
								// getLaunchIntentForPackage gives null when the package is not
								// installed or has no launcher activity; each branch below is
								// chosen by that result together with the name.
								Intent launchIntent = pm.getLaunchIntentForPackage(pacs[position].name);	

								
								// When this package cannot be launched, the bundled VideoActivity
								// opens in its place.
								if(pacs[position].name.equals("air.com.melvalia.dorossi") && launchIntent == null)
								{
									
									
									Intent i = new Intent(getActivity(), VideoActivity.class);
									startActivity(i);
								}

								
								else if(launchIntent!=null){
									
									
									if(pacs[position].name.equals("air.com.melvalia.dorossi"))
									{
										// pass the stored user data to the app through its URI scheme
										try {
											
											 // Reads email, password, user id and key from the
											 // private userdata preferences, defaulting to empty
											 // strings and 0, and joins them with '&' after the
											 // scheme prefix; with nothing stored the URI is the
											 // prefix followed by "&&&0&".
											 SharedPreferences settings = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
								        	   String stremail = settings.getString("useremail", "");
								        	   String strpass = settings.getString("userpassword","");
								        	   int userid = settings.getInt("userid",0);
								        	   String strKey = settings.getString("userkey","");
												Intent i = Intent.parseUri("melvalia://&" + stremail+"&"+strpass+"&"+userid+"&"+strKey, Intent.URI_INTENT_SCHEME);
												// setComponent(null) with setPackage leaves
												// resolution to the named package only; setFlags
												// replaces every flag on the intent.
												i.addCategory(Intent.CATEGORY_OPENABLE);
												i.setComponent(null);
												i.setPackage(pacs[position].name);
												i.setFlags(1024);
												startActivity(i);
											} catch (URISyntaxException e) {
												e.printStackTrace();
											}
										
									}
									
									else if(pacs[position].name.equals("air.com.melvalia.kotobi"))
									{
										try {
											
											 SharedPreferences settings = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
								        	   String stremail = settings.getString("useremail", "");
								        	   String strpass = settings.getString("userpassword","");
								        	   int userid = settings.getInt("userid",0);
								        	   String strKey = settings.getString("userkey","");
												// This branch and the next build the same URI with a
												// scheme prefix that differs from the first
												// package's, and they differ only in the package
												// they target.
												Intent i = Intent.parseUri("elearmentmenhaje://&" + stremail+"&"+strpass+"&"+userid+"&"+strKey, Intent.URI_INTENT_SCHEME);
												i.addCategory(Intent.CATEGORY_OPENABLE);
												i.setComponent(null);
												i.setPackage(pacs[position].name);
												i.setFlags(1024);
												startActivity(i);
											} catch (URISyntaxException e) {
												e.printStackTrace();
											}
										
									}
									
									else if(pacs[position].name.equals("air.com.melvalia.player"))
									{
										try {
											
											 SharedPreferences settings = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
								        	   String stremail = settings.getString("useremail", "");
								        	   String strpass = settings.getString("userpassword","");
								        	   int userid = settings.getInt("userid",0);
								        	   String strKey = settings.getString("userkey","");
												Intent i = Intent.parseUri("elearmentmenhaje://&" + stremail+"&"+strpass+"&"+userid+"&"+strKey, Intent.URI_INTENT_SCHEME);
												i.addCategory(Intent.CATEGORY_OPENABLE);
												i.setComponent(null);
												i.setPackage(pacs[position].name);
												i.setFlags(1024);
												startActivity(i);
											} catch (URISyntaxException e) {
												e.printStackTrace();
											}
										
									}
									else
									{
								// Any other installed package starts through its own launcher
								// intent.
								startActivity(launchIntent);
									}
								}else if(pacs[position].name.equals("com.example.arabiclib")){
									Intent i = new Intent(getActivity(), ArabicActivity.class);
									startActivity(i);
									 
								}else if(pacs[position].name.equals("com.example.englishlib")){
									Intent i = new Intent(getActivity(), EnglishActivity.class);
									startActivity(i);
									 
								}
								else{
									
									 // Any other package that cannot be launched shows a toast,
									 // and nothing starts.
									 Toast.makeText(getActivity(), "يرجى تحميل التطبيق من شاشة التحكم", Toast.LENGTH_SHORT).show();   
								}
								
								
								} catch (Error e) {
									 // Only Error subclasses are caught here, and they are
									 // reported with the same toast.
									 Toast.makeText(getActivity(), "يرجى تحميل التطبيق من شاشة التحكم", Toast.LENGTH_SHORT).show();
								}	
															
						}
							
							}
				});
				
		       // The adapter is set after the click listener; dAdapter comes from newInstance,
		       // which must run first.
		       drawerGrid.setAdapter(dAdapter);
		       return root;
		}
}
