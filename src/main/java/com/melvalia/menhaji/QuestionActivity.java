/*
 * Lets the user enter a question with up to four answer texts and tick any number of correct
 * answers, then appends it as one delimited record to the "qdata" string in the "teacherquestion"
 * preferences. onCreate binds the five text fields and four checkboxes. Both click handlers run
 * the same chain of checks and show a toast for the first one that fails. If all pass, onSave
 * opens the question list, while onCLick also passes the new record's id and tick states to
 * ActivityScore. Both handlers then finish this screen.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Random;

public class QuestionActivity extends Activity {

	int anscount;
	EditText txtQ;
	EditText txtA1;
	EditText txtA2;
	EditText txtA3;
	EditText txtA4;
	CheckBox rd1;
	CheckBox rd2;
	CheckBox rd3;
	CheckBox rd4;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		 txtQ = (EditText) findViewById(R.id.txtq);
		 txtA1 = (EditText) findViewById(R.id.txta1);
		 txtA2 = (EditText) findViewById(R.id.txta2);
		 txtA3 = (EditText) findViewById(R.id.txta3);
		 txtA4 = (EditText) findViewById(R.id.txta4);

		 rd1 = (CheckBox) findViewById(R.id.rd1);
		 rd2 = (CheckBox) findViewById(R.id.rd2);
		 rd3 = (CheckBox) findViewById(R.id.rd3);
		 rd4 = (CheckBox) findViewById(R.id.rd4);
	}
	

	/**
	 * Only the first failing check is reported, in this order: empty question, empty first or
	 * second answer, a fourth answer without a third, no box ticked, then a ticked third or fourth
	 * box with empty text. Boxes one and two need no text check because their texts are already
	 * required.
	 */
	public void onSave(View v){
		if(txtQ.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء إدخال السؤال اولا", Toast.LENGTH_SHORT).show();
		}else if(txtA1.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
		}else if(txtA2.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
		}else if(txtA3.getText().toString().equals("") && !txtA4.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء تعبئة الحقول بالترتيب الصحيح", Toast.LENGTH_SHORT).show();
		}else if(rd1.isChecked() == false && rd2.isChecked() == false && rd3.isChecked() == false && rd4.isChecked() == false){
			Toast.makeText(QuestionActivity.this, "الرجاء إختيار إجابة واحدة صحيحة على الأقل", Toast.LENGTH_SHORT).show();
	   	 }else if(rd3.isChecked() == true && txtA3.getText().toString().equals("")){
				Toast.makeText(QuestionActivity.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
		}else if(rd4.isChecked() == true && txtA4.getText().toString().equals("")){
				Toast.makeText(QuestionActivity.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
    	}else{
    		
    		// QuestionActivityList reads the same file and key.
    		SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
    		// Records are only ever appended: the whole stored string is read and the new record
    		// is added after it, so the saved string always begins with the record separator.
    		String oldQ = settings.getString("qdata", "");
    		
    		SharedPreferences.Editor editor = settings.edit();

    		Random rand = new Random();
    		// Each record is "@##@question:##:" followed by the id, the question, the four answer
    		// texts and the four tick states as "true" or "false", all joined by ":##:", which
    		// QuestionActivityList splits on. The id is the sum of two random longs, which wraps
    		// around in long arithmetic, so it can be negative.
    		editor.putString("qdata",oldQ + "@##@question:##:" + (rand.nextLong() + rand.nextLong())+ ":##:" + txtQ.getText().toString()+ ":##:" + txtA1.getText().toString() + ":##:" + txtA2.getText().toString() + ":##:" + txtA3.getText().toString() + ":##:" + txtA4.getText().toString() + ":##:" + rd1.isChecked() + ":##:" + rd2.isChecked() + ":##:" + rd3.isChecked() + ":##:" + rd4.isChecked());
    		// commit writes the change to storage before returning, so the write is done before
    		// the list screen opens.
    		editor.commit();
    		
    		 Intent intent = new Intent(this, QuestionActivityList.class);
	         startActivity(intent);
	         // finish takes this editor off the back stack, so pressing Back from the list does
	         // not return to it.
	         finish();
    	}
	}
	
	/**
	 * Same checks and same record format as onSave; only the screen opened afterwards differs.
	 */
	public void onCLick(View v){
		if(txtQ.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء إدخال السؤال اولا", Toast.LENGTH_SHORT).show();
		}else if(txtA1.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
		}else if(txtA2.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء التاكد من تعبئة اول خياريين على الأقل", Toast.LENGTH_SHORT).show();
		}else if(txtA3.getText().toString().equals("") && !txtA4.getText().toString().equals("")){
			Toast.makeText(QuestionActivity.this, "الرجاء تعبئة الحقول بالترتيب الصحيح", Toast.LENGTH_SHORT).show();
		}else if(rd1.isChecked() == false && rd2.isChecked() == false && rd3.isChecked() == false && rd4.isChecked() == false){
			Toast.makeText(QuestionActivity.this, "الرجاء إختيار إجابة واحدة صحيحة على الأقل", Toast.LENGTH_SHORT).show();
	   	 }else if(rd3.isChecked() == true && txtA3.getText().toString().equals("")){
				Toast.makeText(QuestionActivity.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
		}else if(rd4.isChecked() == true && txtA4.getText().toString().equals("")){
				Toast.makeText(QuestionActivity.this, "لايوجد نص تابع للإجابة الصحيحة", Toast.LENGTH_SHORT).show();
    	}else{
    		SharedPreferences settings = getSharedPreferences("teacherquestion", Context.MODE_PRIVATE);
    		String oldQ = settings.getString("qdata", "");
    		Random rand = new Random();
    		// The id is built once, so the stored record and the extras sent to ActivityScore
    		// carry the same value.
    		String id = "" + (rand.nextLong() + rand.nextLong());
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putString("qdata",oldQ + "@##@question:##:" + id + ":##:" + txtQ.getText().toString()+ ":##:" + txtA1.getText().toString() + ":##:" + txtA2.getText().toString() + ":##:" + txtA3.getText().toString() + ":##:" + txtA4.getText().toString() + ":##:" + rd1.isChecked() + ":##:" + rd2.isChecked() + ":##:" + rd3.isChecked() + ":##:" + rd4.isChecked());
    		editor.commit();
    		
    		 // ActivityScore receives the id under "id" and the four tick states under "ans1" to
    		 // "ans4", in box order.
    		 Intent intent = new Intent(this, ActivityScore.class);
    		 Bundle b = new Bundle();
    		 b.putString("id", id);
    		 b.putBoolean("ans1", rd1.isChecked());
    		 b.putBoolean("ans2", rd2.isChecked());
    		 b.putBoolean("ans3", rd3.isChecked());
    		 b.putBoolean("ans4", rd4.isChecked());
    		 intent.putExtras(b);
	         startActivity(intent);
	         finish();
    	}
	}
}
