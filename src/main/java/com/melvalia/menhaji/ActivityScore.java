package com.melvalia.menhaji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ActivityScore extends Activity {
	private static ActivityScore _this;
	GridView lst;
	SupjectsLst AllSubjects[];
	Boolean ans1,ans2,ans3,ans4;
	Timer timer = new Timer();
	String ids = "";
	BoxesAdapter5 drawerAdapterObj;
	private static TextView txtScore,txtAns;
	class SupjectsLst
	{
		String sname;
		int score;
	}
	static ProgressDialog ringProgressDialog;
	private static BarGraph barGraph;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
		
		_this = this;
		
		//Keep the screen on while this activity is shown
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle b = getIntent().getExtras();
		
		ids = b.getString("id");
		ans1 = b.getBoolean("ans1");
		ans2 = b.getBoolean("ans2");
		ans3 = b.getBoolean("ans3");
		ans4 = b.getBoolean("ans4");
		
		lst = (GridView) findViewById(R.id.lstAnswers);
		txtScore = (TextView) findViewById(R.id.txtScore);
		txtAns = (TextView) findViewById(R.id.textAns);
		
		AllSubjects =new SupjectsLst[0];
		
	    drawerAdapterObj=new BoxesAdapter5(this,AllSubjects);
	    lst.setAdapter(drawerAdapterObj);
	    
	    ArrayList<Bar> points = new ArrayList<Bar>();
	    Bar d = new Bar();
	    d.setColor(Color.parseColor("#99CC00"));
	    d.setLabelColor(Color.parseColor("#FFFFFF"));
	    d.setName("إجابات صحيحة");
	    d.setValue(0);
	    
	    Bar d2 = new Bar();
	    d2.setColor(Color.parseColor("#FF0000"));
	    d2.setLabelColor(Color.parseColor("#FFFFFF"));
	    d2.setName("إجابات خاطئة");
	    d2.setValue(0);
	    
	    points.add(d);
	    points.add(d2);
	    
	    barGraph = (BarGraph) findViewById(R.id.graph);
	    barGraph.setBars(points);
	    
	    //Run Timer Task periodically
	    timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {       
			@Override
			public void run() {
				TimerMethod();
		    }
		};
	    timer.schedule(doAsynchronousTask , 0, 8000); //execute in every 8000 ms
		  
	}
	
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
	
			//This method runs in the same thread as the UI.    
	
			SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
			String oldQ=settings.getString(ids, "");
			String[] strAnswers = oldQ.split(Pattern.quote("@##@"));
			int correctcount= 0;
			int incorrectcount=0;
			AllSubjects=new SupjectsLst[strAnswers.length-1];
			
			for(int i=0;i<strAnswers.length-1;i++)
			{
				String[] fields = strAnswers[i+1].split(Pattern.quote(":##:")); 
				
				if (Boolean.parseBoolean(fields[6])==ans1 && 
						Boolean.parseBoolean(fields[7])==ans2 && 
						Boolean.parseBoolean(fields[8])==ans3 && 
						Boolean.parseBoolean(fields[9])==ans4)
				{
					correctcount++;
					
					AllSubjects[i] = new SupjectsLst();
					AllSubjects[i].sname = fields[10];
					AllSubjects[i].score = 1;
					
				}else
				{
					incorrectcount++;
					
					AllSubjects[i] = new SupjectsLst();
					AllSubjects[i].sname = fields[10];
					AllSubjects[i].score = 0;
				}
			}
			
			Float succ = ((float) correctcount/(strAnswers.length-1)*100);
			if(succ.toString().length()>4)
			{
				if(succ.toString().equals("NaN"))
				{
					txtScore.setText("نسبة النجاح: 0 %");
				}else
				{
					txtScore.setText("نسبة النجاح: " + succ.toString().substring(0, 4)+" %");
				}
			}else
			{
				if(succ.toString().equals("NaN"))
				{
					txtScore.setText("نسبة النجاح: 0 %");
				}else
				{
					txtScore.setText("نسبة النجاح: "+ succ.toString() +" %");
				}
			}
		
			txtAns.setText("عدد الحلول المستلمة: "+ (strAnswers.length-1));
			
			drawerAdapterObj=new BoxesAdapter5(ActivityScore.this,AllSubjects);
		    lst.setAdapter(drawerAdapterObj);
		    
		    
			//Refresh Graph
			ArrayList<Bar> points = new ArrayList<Bar>();
		    Bar d = new Bar();
		    d.setColor(Color.parseColor("#99CC00"));
		    d.setLabelColor(Color.parseColor("#FFFFFF"));
		    d.setName("إجابات صحيحة");
		    d.setValue(correctcount);
		    
		    Bar d2 = new Bar();
		    d2.setColor(Color.parseColor("#FF0000"));
		    d2.setLabelColor(Color.parseColor("#FFFFFF"));
		    d2.setName("إجابات خاطئة");
		    d2.setValue(incorrectcount);
		    
		    points.add(d);
		    points.add(d2);
		    
		    barGraph = (BarGraph) findViewById(R.id.graph);
		    barGraph.setBars(points);
		};
	};

	private void TimerMethod()
	{   
		//This method is called directly by the timer  
		//and runs in the same thread as the timer.    
		//We call the method that will work with the UI  
		//through the runOnUiThread method.    
		this.runOnUiThread(Timer_Tick);  
	}
	
	public static void launchRingDialog(String ms) { 
		ringProgressDialog = ProgressDialog.show(_this, "ملاحظة", ms, true);
		ringProgressDialog.setCancelable(false); 
		} 

	public static void hideRingDialog()
	{
		if(ringProgressDialog!=null)
		{
			ringProgressDialog.hide();
			ringProgressDialog = null;
		}
	}

	public void onStop() {
		if (timer!=null){
			timer.cancel();
		};

		super.onStop();
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
