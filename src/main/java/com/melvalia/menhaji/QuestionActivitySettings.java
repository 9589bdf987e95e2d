/*
 * Shows one saved teacher question read-only, built from intent extras (id, question text, four
 * answers and four correct-answer flags), and lets the teacher open its score screen, delete it or
 * send it again. Questions are kept in the "teacherquestion" preferences: "qdata" holds every
 * question record, each one prefixed by "@##@", and a key equal to the question id holds its
 * collected results. Resending first checks that per-id value; if results exist, it asks for
 * confirmation and clears them. It then checks the displayed fields, opens ActivityScore and, one
 * second later, broadcasts the question to ServerConn3.AllSubjects through
 * MainActivity.SendQuestion.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class QuestionActivitySettings extends Activity{	
	LinearLayout l3,l4;
	TextView txtQ,txtA1,txtA2,txtA3,txtA4;
	CheckBox rd1,rd2,rd3,rd4;
	/**
	 * Question id from the intent; used as the results key in preferences, matched against the
	 * second field of each "qdata" record, and sent in the question message.
	 */
	String ids;
	/**
	 * Stays null unless launchRingDialog is called; hideRingDialog resets it to null.
	 */
	ProgressDialog ringProgressDialog ;
	// handler for delayed tasks
    private Handler mHandler = new Handler();
    int anscount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_setting);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 l3=(LinearLayout)findViewById(R.id.l3);
		 l4=(LinearLayout)findViewById(R.id.l4);
		txtQ=(TextView) findViewById(R.id.txtq);
		txtA1=(TextView) findViewById(R.id.txta1);
		txtA2=(TextView) findViewById(R.id.txta2);
		txtA3=(TextView) findViewById(R.id.txta3);
		txtA4=(TextView) findViewById(R.id.txta4);
		
		rd1=(CheckBox) findViewById(R.id.rd1);
		rd2=(CheckBox) findViewById(R.id.rd2);
		rd3=(CheckBox) findViewById(R.id.rd3);
		rd4=(CheckBox) findViewById(R.id.rd4);
		
		Bundle b=getIntent().getExtras();
		// The extras are read without a null check, so this screen must be started with a bundle
		// that carries "id" and the "strq"/"stra*"/"strr*" keys.
		ids=b.getString("id");
		setData(b.getString("strq"),b.getString("stra1"),b.getString("stra2"),b.getString("stra3"),
				b.getString("stra4"),b.getBoolean("strr1"),b.getBoolean("strr2"),b.getBoolean("strr3"),b.getBoolean("strr4"));
				
	}
	
	public void setData(String strq,String stra1,String stra2,String stra3,String stra4,Boolean brd1,Boolean brd2,Boolean brd3,Boolean brd4){
		txtQ.setText(strq);
		txtA1.setText(stra1);
		txtA2.setText(stra2);
		txtA3.setText(stra3);
		txtA4.setText(stra4);
		rd1.setChecked(brd1);
		rd2.setChecked(brd2);
		rd3.setChecked(brd3);
		rd4.setChecked(brd4);
		
		// The boxes only display which answers are correct; disabling them keeps their state equal
		// to the intent's flags, which the send step later reads back.
		rd1.setEnabled(false);
		rd2.setEnabled(false);
		rd3.setEnabled(false);
		rd4.setEnabled(false);
		
		// Empty trailing answers hide their rows: an empty answer 3 hides both l3 and l4 even if
		// answer 4 has text, and an empty answer 4 alone hides only l4.
		if(txtA3.getText().toString().equals("")){
			l3.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
		}else if(txtA4.getText().toString().equals("")){
			l4.setVisibility(View.GONE);
		}
			
		
	}
	
	/**
	 * Passes the id and the intent's original flags, renamed "ans1".."ans4", to ActivityScore; the
	 * disabled checkboxes are not read.
	 */
	public void onCLickScore(View v){
		
		Bundle bg=getIntent().getExtras();
		Bundle b=new Bundle();
		b.putString("id", ids);
		b.putBoolean("ans1", bg.getBoolean("strr1"));
		b.putBoolean("ans2",bg.getBoolean("strr2"));
		b.putBoolean("ans3",bg.getBoolean("strr3"));
		b.putBoolean("ans4",bg.getBoolean("strr4"));
		Intent intent= new Intent(QuestionActivitySettings.this, ActivityScore.class);
		intent.putExtras(b);
		startActivity(intent);
	}
	public void onDCLick(View v){
		
		new AlertDialog.Builder(QuestionActivitySettings.this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("ملاحظه").setMessage("هل تريد حذف هذا السؤال؟")
				.setPositiveButton("نعم", new DialogInterface.OnClickListener(){
        	//here we do anything when user clicks yes
        	@Override
					public void onClick(DialogInterface dialog, int which) {
				// Deletion rebuilds "qdata" without the record whose id field matches, writes it
				// back, then leaves this screen.
				SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
				String oldQ= settings.getString("qdata","");
				String fq="";
				// The stored string starts with the separator, so element 0 is empty and the loop
				// reads elements 1 to length-1. Example: "@##@a:##:5:##:x@##@b:##:7:##:y" splits
				// into ["", "a:##:5:##:x", "b:##:7:##:y"]; deleting id 5 leaves "@##@b:##:7:##:y".
				String[] qlist=oldQ.split(Pattern.quote("@##@"));
				// keep every stored question except the one with this id
				for(int j=0;j<qlist.length-1;j++){
					// Field 1 of a record (counting from 0) is its id, e.g. "5" in "a:##:5:##:x".
					String[] parts = qlist[j+1].split(Pattern.quote(":##:"));
					if(!parts[1].equals(ids)){
						fq=fq+"@##@"+qlist[j+1];
					}
				}
				
				SharedPreferences.Editor editor = settings.edit();
		        editor.putString("qdata",fq);
		        editor.commit();
		        
		        // With no questions left, the app goes to ServerConn3; otherwise it goes back to
		        // the question list. finish() in both cases removes this screen from the back
		        // stack.
		        if(fq.equals("")){
		        	Intent intent= new Intent(QuestionActivitySettings.this, ServerConn3.class);
		        	startActivity(intent);
		        	finish();
		        }else{
			        Intent intent= new Intent(QuestionActivitySettings.this, QuestionActivityList.class);
					startActivity(intent);
					finish();
		        }
				
		    }
	
        }).setNegativeButton("لا", null).show();
		
		
        
	}
	
	public void onCLick(final View v){// resend question here
		
		SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
        String oldQ= settings.getString(ids,"");
		String[] strdata=oldQ.split(Pattern.quote("@##@"));
		if(strdata.length>1){
			new AlertDialog.Builder(QuestionActivitySettings.this).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("ملاحظه")
			.setMessage("تمت الإجابة على هذا السؤال من قبل, إذا اردت إرساله مرة أخرى ستحذف جميع النتائج المتعلقة بهذا السؤال")
			
			.setPositiveButton("نعم", new DialogInterface.OnClickListener(){
	        	//here we do anything when user clicks yes
	        	@Override
				public void onClick(DialogInterface dialog, int which) {
		
		        	// Runs one second after "yes". hideRingDialog does nothing when no dialog is
		        	// showing.
		        	mHandler.postDelayed(new Runnable() {
		    			public void run(){
		    				hideRingDialog();
		    				// clear the stored answers, then validate and send the question again
							SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
						    SharedPreferences.Editor editor = settings.edit();
						    // The results are cleared before the checks below, so they are gone
						    // even when a toast stops the send.
						    editor.putString(ids,"");
					        editor.commit();
							
							// The checks run in order and the first failure shows its toast. The
							// question and the first two answers are required, answer 4 needs
							// answer 3, at least one box must be checked, and a checked box 3 or 4
							// needs its answer text. Example: answer 3 empty with answer 4 "x"
							// shows the field-order toast.
							if(txtQ.getText().toString().equals("")){
								 Toast.makeText(QuestionActivitySettings.this, "الرجاء إدخال السؤال اولا", Toast.LENGTH_SHORT).show();
							}else if(txtA1.getText().toString().equals("")){
								Toast.makeText(QuestionActivitySettings.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
							}else if(txtA2.getText().toString().equals("")){
								Toast.makeText(QuestionActivitySettings.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
							}else if(txtA3.getText().toString().equals("") && !txtA4.getText().toString().equals("")){
								Toast.makeText(QuestionActivitySettings.this, "الرجاء تعبئة الحقول بالترتيب الصحيح", Toast.LENGTH_SHORT).show();
							}else if(!rd1.isChecked() && !rd2.isChecked() && !rd3.isChecked() && !rd4.isChecked() ){
								Toast.makeText(QuestionActivitySettings.this, "الرجاء إختيار إجابة واحدة صحيحة على الأقل", Toast.LENGTH_SHORT).show();
							}else if(rd3.isChecked() && txtA3.getText().toString().equals("")){
								Toast.makeText(QuestionActivitySettings.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
							}else if(rd4.isChecked() && txtA4.getText().toString().equals("")){
								Toast.makeText(QuestionActivitySettings.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
							}else
								{
								 // The list of subject ips is only counted, to require at least
								 // one subject; the send itself is given ServerConn3.AllSubjects.
								 ArrayList<String> ips=new ArrayList<String>();
							        for(int j=0;j<ServerConn3.AllSubjects.size();j++){
							        	ips.add(ServerConn3.AllSubjects.get(j).sip);
							        }
							    if(ips.size()>0){
									Bundle bg=getIntent().getExtras();
									Bundle b=new Bundle();
									b.putString("id", ids);
									b.putBoolean("ans1", bg.getBoolean("strr1"));
									b.putBoolean("ans2",bg.getBoolean("strr2"));
									b.putBoolean("ans3",bg.getBoolean("strr3"));
									b.putBoolean("ans4",bg.getBoolean("strr4"));
									Intent intent= new Intent(QuestionActivitySettings.this, ActivityScore.class);
					   				intent.putExtras(b);
					   				startActivity(intent);
					     	    	 // The score screen starts first, and the message is built one
					     	    	 // second later from the views as they are then. Fields are
					     	    	 // joined by ":##:" in this order: "open", "2", id, question,
					     	    	 // four answers, four "true"/"false" flags. Example: id 7,
					     	    	 // question "Q", answers "A","B","","" with only box 1 checked
					     	    	 // gives
					     	    	 // "open:##:2:##:7:##:Q:##:A:##:B:##::##::##:true:##:false:##:false:##:false".
					     	    	 mHandler.postDelayed(new Runnable() {
					     				public void run(){
											String text=txtQ.getText().toString();
											String a1=txtA1.getText().toString();
											String a2=txtA2.getText().toString();
											String a3=txtA3.getText().toString();
											String a4=txtA4.getText().toString();
											String r1=rd1.isChecked()+"";
											String r2=rd2.isChecked()+"";
											String r3=rd3.isChecked()+"";
											String r4=rd4.isChecked()+"";
											String strq="open:##:2:##:"+ids+":##:"+text+":##:"+a1+":##:"+a2+":##:"+a3+":##:"+a4+":##:"+r1+":##:"+r2+":##:"+r3+":##:"+r4;
					     				MainActivity.SendQuestion(200, ServerConn3.AllSubjects, strq); }
					     				}, 1000);
                        }else{
						   // no one in the session
                        	Toast.makeText(QuestionActivitySettings.this, "لايوجد طلاب حاليا في الحصة", Toast.LENGTH_SHORT).show();
						}//subjects>0
				   }
		    
		    				}//run after 1 second
		    			}, 1000);
	    
	    }
	
           })
			.setNegativeButton("لا", null).show();
			
		}else{
			
			// Unanswered question: the same checks and send as the confirmed path, with no
			// confirmation and no clearing of results.
			if(txtQ.getText().toString().equals("")){
				 Toast.makeText(this, "الرجاء إدخال السؤال اولا", Toast.LENGTH_SHORT).show();
			}else if(txtA1.getText().toString().equals("")){
				Toast.makeText(this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
			}else if(txtA2.getText().toString().equals("")){
				Toast.makeText(this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
			}else if(txtA3.getText().toString().equals("") && !txtA4.getText().toString().equals("")){
				Toast.makeText(this, "الرجاء تعبئة الحقول بالترتيب الصحيح", Toast.LENGTH_SHORT).show();
			}else if(!rd1.isChecked() && !rd2.isChecked() && !rd3.isChecked() && !rd4.isChecked() ){
				Toast.makeText(this, "الرجاء إختيار إجابة واحدة صحيحة على الأقل", Toast.LENGTH_SHORT).show();
			}else if(rd3.isChecked() && txtA3.getText().toString().equals("")){
				Toast.makeText(this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
			}else if(rd4.isChecked() && txtA4.getText().toString().equals("")){
				Toast.makeText(this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
			}else
				{
				 ArrayList<String> ips=new ArrayList<String>();
			        for(int j=0;j<ServerConn3.AllSubjects.size();j++){
			        	ips.add(ServerConn3.AllSubjects.get(j).sip);
			        }
			    if(ips.size()>0){
					Bundle bg=getIntent().getExtras();
					Bundle b=new Bundle();
					b.putString("id", ids);
					b.putBoolean("ans1", bg.getBoolean("strr1"));
					b.putBoolean("ans2",bg.getBoolean("strr2"));
					b.putBoolean("ans3",bg.getBoolean("strr3"));
					b.putBoolean("ans4",bg.getBoolean("strr4"));
					Intent intent= new Intent(QuestionActivitySettings.this, ActivityScore.class);
	   				intent.putExtras(b);
	   				startActivity(intent);
	     	    	 // Same one-second delayed build and broadcast as in the confirmed path.
	     	    	 mHandler.postDelayed(new Runnable() {
	     				public void run(){
							String text=txtQ.getText().toString();
							String a1=txtA1.getText().toString();
							String a2=txtA2.getText().toString();
							String a3=txtA3.getText().toString();
							String a4=txtA4.getText().toString();
							String r1=rd1.isChecked()+"";
							String r2=rd2.isChecked()+"";
							String r3=rd3.isChecked()+"";
							String r4=rd4.isChecked()+"";
							String strq="open:##:2:##:"+ids+":##:"+text+":##:"+a1+":##:"+a2+":##:"+a3+":##:"+a4+":##:"+r1+":##:"+r2+":##:"+r3+":##:"+r4;
	     				MainActivity.SendQuestion(200, ServerConn3.AllSubjects, strq); }
	     				}, 1000);
}else{
   // no one in the session
	Toast.makeText(this, "لايوجد طلاب حاليا في الحصة", Toast.LENGTH_SHORT).show();
}//subjects>0
		   }
			}
	}
	
	/**
	 * Shows an indeterminate progress dialog that the user cannot dismiss; only hideRingDialog
	 * closes it.
	 */
	public void launchRingDialog(String ms) {
		ringProgressDialog = ProgressDialog.show(this, "ملاحظة", 
						ms, true);
		ringProgressDialog.setCancelable(false);
		
		}
	
	/**
	 * Setting the field to null after hiding makes a second call do nothing.
	 */
	public void hideRingDialog(){
		if (ringProgressDialog != null){
			ringProgressDialog.hide();
			ringProgressDialog=null;
			}
		}

}//class
