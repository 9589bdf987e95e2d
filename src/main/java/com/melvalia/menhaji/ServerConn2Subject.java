package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher: the subjects of one section; a tap starts the lesson in that subject.
 */
public class ServerConn2Subject extends Activity {

	static class SupjectsLst {
		String sname;
	}

	ArrayList<SupjectsLst> AllSubjects = new ArrayList<SupjectsLst>();
	private JSONObject section;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_conn);

		try {
			section = new JSONObject(getIntent().getStringExtra("section"));
			JSONArray subjects = section.getJSONArray("subjects");
			for (int i = 0; i < subjects.length(); i++) {
				SupjectsLst s = new SupjectsLst();
				s.sname = subjects.getString(i);
				AllSubjects.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ListView lst = (ListView) findViewById(R.id.list);
		lst.setAdapter(new BoxesAdapter2Sub(this, AllSubjects));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(ServerConn2Subject.this, ServerConn3.class);
				intent.putExtra("tgid", section.optString("id"));
				intent.putExtra("subject", AllSubjects.get(pos).sname);
				intent.putExtra("students", section.optJSONArray("students").toString());
				startActivity(intent);
			}
		});
	}
}
