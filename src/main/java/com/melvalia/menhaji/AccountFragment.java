package com.melvalia.menhaji;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccountFragment extends Fragment {
	private MCrypt mcrypt = new MCrypt(); 
	private EditText txtName;
	private EditText txtEmail;
	private EditText txtPassword;
	private EditText txtRePassword;
	private EditText txtGender;
	private EditText txtBOD;
	private Button UpdateBtn;
	private String[] profdata;
	private int resp;
	ProgressDialog ringProgressDialog;
	private int day,month,year;
	private Calendar cal;
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
		
		//Load the user profile
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 getUserProfile();
	         } 
	    }, 300); 
		
	    cal = Calendar.getInstance();
        day     = cal.get(Calendar.DAY_OF_MONTH);
        month   = cal.get(Calendar.MONTH);
        year    = cal.get(Calendar.YEAR);
			    
		return rootView;
	}
	
	public void GenderDialog()
	{
		final CharSequence[] gender = {"ذكر","أنثى" };
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("إختر من القائمة");
		alert.setSingleChoiceItems(gender, -1, new  DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        txtGender.setText(gender[which]);
		        dialog.dismiss();
		    }
		});
		alert.show();
	}
	
	public void DateDialog()
	{
	    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	        {
	        	txtBOD.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
	        }
	    };

	    DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), listener, year, month, day);
	    
	    dpDialog.getDatePicker().setCalendarViewShown(false);
	    dpDialog.setButton(DialogInterface.BUTTON_POSITIVE,"إختيار",dpDialog);
	    dpDialog.show();
	}

	public void getUserProfile() {
		 new Thread(new Runnable() 
		 {
		  public void run() 
		  {
		    try 
		    {
		    	//Call UI Thread *****************************************************
		    	getActivity().runOnUiThread(new Runnable() 
		    	{
		    		  public void run() {
		    		     launchRingDialog("الرجاء الإنتظار");
		    		  }
		    	});
		    	//***********************************************************************
		    	
		    	//Connect to Server & Get result
				HttpClient Client = new DefaultHttpClient();
				SharedPreferences Userdata = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
				int userid = Userdata.getInt("userid",0);
				String signinfo =  MCrypt.bytesToHex(mcrypt.encrypt(userid+
						"#$#user@example.com"+
						"#$#PASSWORD_PLACEHOLDER"));
				
				String URL="http://api.example/profile/"+signinfo;
	            HttpGet httpget = new HttpGet(URL);
	            HttpResponse response = Client.execute(httpget);
	            BufferedReader rd = new BufferedReader
	            		(new InputStreamReader(response.getEntity().getContent()));
	            String line = "";
	            StringBuffer result = new StringBuffer();
	            while ((line = rd.readLine()) != null) 
	            {
	              result.append(line);
	            }
	            String response1 = new String(mcrypt.decrypt(result.toString()));
	            profdata=response1.split("##");
		        //***********************************************************************
				
		        
				//Call UI Thread to fill the profile fields *****************************************************
            	if(profdata.length>1)
            	{		    	  
		    	  	getActivity().runOnUiThread(new Runnable() {
		    	  		public void run() {
		    	  			txtName = (EditText) getActivity().findViewById(R.id.etName);
		    	  			txtEmail = (EditText) getActivity().findViewById(R.id.etEmail);
		    	  			txtPassword = (EditText) getActivity().findViewById(R.id.etPassword);
		    	  			txtRePassword = (EditText) getActivity().findViewById(R.id.etRePassword);
		    	  			txtGender = (EditText) getActivity().findViewById(R.id.etGender);
		    	  			txtBOD = (EditText) getActivity().findViewById(R.id.etDateOfBirth);
		    	  			UpdateBtn = (Button) getActivity().findViewById(R.id.btnUpdate);
		    	  			
		    	  			//event handlers for Update Button and input fields
		    	  	        getActivity().runOnUiThread(new Runnable() {
		        	  		public void run() {
		        	  		
		        	  			UpdateBtn.setOnClickListener(new View.OnClickListener() {        				
		                 			public void onClick(View view) {
		                 				updateProfile();
		                 			}
		        	  			});
		        	  			
		        	  			txtBOD.setInputType(InputType.TYPE_NULL);
		        	  			txtGender.setInputType(InputType.TYPE_NULL);
		        	  			
		        	  			txtGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        	  				public void onFocusChange(View v, boolean hasFocus) {  
		        	  					if(hasFocus)
		        	  					{
				        	  		    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				        	  		    	imm.hideSoftInputFromWindow(txtGender.getWindowToken(), 0);
				        	  		    	txtGender.setInputType(InputType.TYPE_NULL);
				        	  				txtGender.requestFocus();
				        	  				  GenderDialog();
		        	  					}
		        	  				}
		        	  			});
		        	  			
		        	  			txtBOD.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			        	  			public void onFocusChange(View v, boolean hasFocus) {
			        	  				if(hasFocus)
			        	  				{
			        	  					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        	  			    	imm.hideSoftInputFromWindow(txtGender.getWindowToken(), 0);
				        	  				txtBOD.setInputType(InputType.TYPE_NULL);
				        	  				txtBOD.requestFocus();
				        	  				DateDialog();
			        	  				}
			        	  			}
		        	  			});
		        	  			
		        	  			txtGender.setOnClickListener(new View.OnClickListener() {
			        	  		    public void onClick(View v) {    	  		    		
			        	  		    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        	  		    	imm.hideSoftInputFromWindow(txtGender.getWindowToken(), 0);
				        	  				  
			        	  		    		txtGender.setInputType(InputType.TYPE_NULL);
				        	  				txtGender.requestFocus();
				        	  				GenderDialog();
			        	  		    }
		        	  			});
		        	  			
		        	  			txtBOD.setOnClickListener(new View.OnClickListener() {
		        	  		    	public void onClick(View v) {
		        	  		    		txtBOD.setInputType(InputType.TYPE_NULL);
			           				    txtBOD.requestFocus();
			           				    DateDialog();
		        	  		    	}
	        	  				});
		        	  		
		        	  		}
		        	  		});
		    	  	        //*********************************************************************
		    	  	        
		    	  	        try {
								txtName.setText(URLDecoder.decode(profdata[0], "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
		    	  			txtEmail.setText(profdata[1]);
		    	  			txtPassword.setText(profdata[2]);
		    	  			txtRePassword.setText(profdata[2]);
		    	  			
		    	  			if(profdata[5].equals("m"))
		    	  			{
		    	  				txtGender.setText("ذكر");
		    	  			}else
		    	  			{
		    	  				txtGender.setText("أنثى");
		    	  			}
		    	  			txtBOD.setText(profdata[3]);
		    	  			
		    	  			txtName.setEnabled(true);
		    	  			txtPassword.setEnabled(true);
		    	  			txtRePassword.setEnabled(true);
		    	  			txtGender.setEnabled(true);
		    	  			txtBOD.setEnabled(true);
		    	  			
		    	  			hideRingDialog();
		    	  		}
		    	  	});
            	  }else
                  {
	  					//Call UI Thread of Main Code *****************************************************
	  					getActivity().runOnUiThread(new Runnable() {
	  					public void run() {
	  						hideRingDialog();
	  						Toast.makeText(getActivity(), "حصل خطأ في التسجيل# "+resp, Toast.LENGTH_SHORT).show(); 
	  					}
	  		        	});//*********************************************************************
	  				}
		        Log.d("Http Response:", response.toString());
		    } catch (ClientProtocolException e) {
				e.printStackTrace();
		    	
			} catch (IOException e) {
				e.printStackTrace();
		    	getActivity().runOnUiThread(new Runnable() 
		    	{
	        	  	public void run() 
	        	  	{
	        	  		hideRingDialog();
	        	  		Toast.makeText(getActivity(), "الرجاء التأكد من الإتصال بالإنترنت", Toast.LENGTH_SHORT).show();
	        	  	}
	        	});
			}catch(Exception e) {
		    	getActivity().runOnUiThread(new Runnable() 
		    	{
	        	  	public void run() 
	        	  	{
	        	  		hideRingDialog();
	        	  		Toast.makeText(getActivity(), "حصل خطأ في التسجيل# -900", Toast.LENGTH_SHORT).show(); 	
	        	  	}
	        	});
		    	e.printStackTrace();
			}
		  }
		    }).start();
	}

	
	
	
	public void updateProfile() {
		 new Thread(new Runnable() 
		 {
		  public void run() 
		  {
		    try 
		    {
		    	//Call UI Thread *****************************************************
		    	getActivity().runOnUiThread(new Runnable() 
		    	{
		    		  public void run() {
		    		     launchRingDialog("الرجاء الإنتظار");
		    		  }
		    	});
		    	//***********************************************************************
		    	
		    	//Connect to Server & Get result
				HttpClient Client = new DefaultHttpClient();
				SharedPreferences Userdata = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE);
				int userid = Userdata.getInt("userid",0);
				
				String signinfo =  MCrypt.bytesToHex(mcrypt.encrypt(userid+
						"#$#"+URLEncoder.encode(txtName.getText().toString(), "UTF-8")+
						"#$#"+txtEmail.getText()+
						"#$#"+txtPassword.getText()+
						"#$#"+txtBOD.getText()+
						"#$#"+txtGender.getText()));
				
				String URL="http://api.example/update-profile/"+signinfo;
	            HttpGet httpget = new HttpGet(URL);
	            HttpResponse response = Client.execute(httpget);
	            BufferedReader rd = new BufferedReader
	            		(new InputStreamReader(response.getEntity().getContent()));
	            String line = "";
	            StringBuffer result = new StringBuffer();
	            while ((line = rd.readLine()) != null) 
	            {
	              result.append(line);
	            }
	            String response1 = new String(mcrypt.decrypt(result.toString()));
	            resp=Integer.parseInt(response1);
	            
            	if(resp>0) 
           	  	{
            		getActivity().runOnUiThread(new Runnable() {
            		public void run() {
            			hideRingDialog();
            		}
            		});
           	  	}
           	  	else
           	  	{
           	  		//Call UI Thread of Main Code *****************************************************
           	  		getActivity().runOnUiThread(new Runnable() {
           	  		public void run() {
           	  			hideRingDialog();
           	  			Toast.makeText(getActivity(), "حصل خطأ في التسجيل# "+resp, Toast.LENGTH_SHORT).show(); 
           	  		}
           	  		});//*********************************************************************
           	  	}
		            Log.d("Http Response:", response.toString());
		    } catch (ClientProtocolException e) {
				e.printStackTrace();
		    	
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e) {
		    		e.printStackTrace();
			}
		  }
		    }).start();
	}
	
	private boolean isValidEmail(String email){
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +  "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	private boolean isValidPassword(String pass){
		if(pass != null && pass.length() > 6){
			return true;
		}
		return false;
	}
	
	private boolean isValidInput(String input){
		if(input != null && input.length() > 3){
			return true;
		}
		return false;
	}
	
	public void launchRingDialog(String ms) { 
		ringProgressDialog = ProgressDialog.show(getActivity(), "ملاحظة", ms, true);
		ringProgressDialog.setCancelable(false); 
		} 

	public void hideRingDialog()
	{
		if(ringProgressDialog!=null)
		{
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}
}
