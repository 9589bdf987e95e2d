package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.serpro.library.String.MCrypt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * Teacher: the grades of the signed-in account on the portal; a tap lists the grade's sections.
 */
public class ServerConn extends Activity {

	static class SupjectsLst {
		String sname;
		JSONArray sections;
	}

	ArrayList<SupjectsLst> AllSubjects = new ArrayList<SupjectsLst>();
	BoxesAdapter drawerAdapterObj;
	private MCrypt mcrypt = new MCrypt();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_conn);

		ListView lst = (ListView) findViewById(R.id.list);
		drawerAdapterObj = new BoxesAdapter(this, AllSubjects);
		lst.setAdapter(drawerAdapterObj);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(ServerConn.this, ServerConn2.class);
				intent.putExtra("sections", AllSubjects.get(pos).sections.toString());
				startActivity(intent);
			}
		});
		getClasses();
	}

	public void getClasses() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
					String url = "http://api.learning-portal.example/classes/"
							+ MCrypt.bytesToHex(mcrypt.encrypt(new String(mcrypt.decrypt(preferences.getString("useremail", "")))
									+ "#$#" + new String(mcrypt.decrypt(preferences.getString("userpassword", "")))
									+ "#$#" + preferences.getInt("userid", 0) + "#$#" + preferences.getString("userkey", "")));
					HttpResponse response = client.execute(new HttpGet(url));
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String a = "";
					while ((a = reader.readLine()) != null) {
						sb.append(a);
					}
					final JSONArray grades = new JSONArray(URLDecoder.decode(new String(mcrypt.decrypt(sb.toString())), "UTF-8"));
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < grades.length(); i++) {
								SupjectsLst grade = new SupjectsLst();
								grade.sname = grades.optJSONObject(i).optString("name");
								grade.sections = grades.optJSONObject(i).optJSONArray("sections");
								AllSubjects.add(grade);
							}
							drawerAdapterObj.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ServerConn.this, "الرجاء التأكد من الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
