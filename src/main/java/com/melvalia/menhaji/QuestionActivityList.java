/*
 * Shows each stored question as a grid item and opens QuestionActivitySettings for the one tapped.
 * onResume rebuilds the grid from the "qdata" string that QuestionActivity appends to, splitting
 * it into records on "@##@" and into fields on ":##:". The click listener parses the same string
 * again and sends the tapped record's fields as extras. onClick opens QuestionActivity to add a
 * question.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.regex.Pattern;

public class QuestionActivityList extends Activity {

	/**
	 * One grid entry, holding the question text and an index number.
	 */
	class SupjectsLst{
		int qindex;
		String qname;
	}
	SupjectsLst[] AllSubjects;
	BoxesAdapter4 drawerAdapterObj;

	GridView lst;
	/**
	 * Set to true at the end of onCreate, which runs before the first onResume, so the grid is
	 * rebuilt on every resume, including after returning from another screen.
	 */
	Boolean isReturn = false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		lst = (GridView) findViewById(R.id.lstQuestions);


		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
				String oldQ = settings.getString("qdata", "");
				String[] strd = oldQ.split(Pattern.quote("@##@"));
				// Element 0 of the record split is the text before the first separator, so grid
				// position pos maps to element pos+1. Within a record, element 0 is the "question"
				// tag and element 1 is the id.
				String[] str = strd[pos+1].split(Pattern.quote(":##:"));
				Intent intent = new Intent(QuestionActivityList.this, QuestionActivitySettings.class);
				Bundle b = new Bundle();

				b.putString("id", str[1]);
				b.putString("strq", str[2]);
				b.putString("stra1", str[3]);
				b.putString("stra2", str[4]);
				b.putString("stra3", str[5]);
				b.putString("stra4", str[6]);

				// The tick states were stored as "true" or "false" text and are parsed back to
				// booleans here.
				b.putBoolean("strr1", Boolean.parseBoolean(str[7]));
				b.putBoolean("strr2", Boolean.parseBoolean(str[8]));
				b.putBoolean("strr3", Boolean.parseBoolean(str[9]));
				b.putBoolean("strr4", Boolean.parseBoolean(str[10]));

				intent.putExtras(b);
				startActivity(intent);
			}
		});
		isReturn = true;
	}

	@Override
	public void onResume(){
		super.onResume();
		if(isReturn){

			SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
			String oldQ = settings.getString("qdata", "");
			String[] strd = oldQ.split(Pattern.quote("@##@"));

			// With no saved data, splitting "" yields one empty element, so the array has zero
			// entries. With three records the split has four elements, giving three entries.
			AllSubjects = new SupjectsLst[strd.length-1];

			for(int i=0;i< strd.length-1;i++){
				AllSubjects[i]=new SupjectsLst();
				String[] strtxt = strd[i+1].split(Pattern.quote(":##:"));
				AllSubjects[i].qname = "" + strtxt[2]  ;
				AllSubjects[i].qindex = i-1;
			}
			drawerAdapterObj = new BoxesAdapter4(this, AllSubjects);
			lst.setAdapter(drawerAdapterObj);
		}
	}

	public void onClick(View v){
		Intent i = new Intent(this, QuestionActivity.class);
		startActivity(i);
	}



}
