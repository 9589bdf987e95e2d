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
 * Teacher: the sections of one grade; a tap lists the section's subjects.
 */
public class ServerConn2 extends Activity {

	static class SupjectsLst {
		String sname;
		JSONObject section;
	}

	ArrayList<SupjectsLst> AllSubjects = new ArrayList<SupjectsLst>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_conn);

		try {
			JSONArray sections = new JSONArray(getIntent().getStringExtra("sections"));
			for (int i = 0; i < sections.length(); i++) {
				SupjectsLst s = new SupjectsLst();
				s.section = sections.getJSONObject(i);
				s.sname = s.section.getString("name");
				AllSubjects.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ListView lst = (ListView) findViewById(R.id.list);
		lst.setAdapter(new BoxesAdapter2(this, AllSubjects));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(ServerConn2.this, ServerConn2Subject.class);
				intent.putExtra("section", AllSubjects.get(pos).section.toString());
				startActivity(intent);
			}
		});
	}
}
