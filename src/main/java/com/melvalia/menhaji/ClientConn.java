package com.melvalia.menhaji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Pupil: lists the lessons that teachers announce on the network (MulticastServer); a tap joins
 * one. The teacher's button opens the teacher's side.
 */
public class ClientConn extends Activity {

	static class SupjectsLst {
		String sname;
		String msg;
		String tgid;
		String ip;
	}

	ArrayList<SupjectsLst> AllSubjects = new ArrayList<SupjectsLst>();
	BoxesAdapterStudent drawerAdapterObj;
	private volatile boolean listening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_conn);

		ListView lst = (ListView) findViewById(R.id.list);
		drawerAdapterObj = new BoxesAdapterStudent(this, AllSubjects);
		lst.setAdapter(drawerAdapterObj);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(ClientConn.this, ClientConn2.class);
				intent.putExtra("tgid", AllSubjects.get(pos).tgid);
				intent.putExtra("ip", AllSubjects.get(pos).ip);
				startActivity(intent);
			}
		});
		findViewById(R.id.btnTeacher).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ClientConn.this, ServerConn.class));
			}
		});

		listening = true;
		new Thread(new Runnable() {
			public void run() {
				listen();
			}
		}).start();
	}

	private void listen() {
		try {
			MulticastSocket socket = new MulticastSocket(8765);
			InetAddress group = InetAddress.getByName("230.192.0.11");
			socket.joinGroup(group);
			socket.setSoTimeout(1000);
			byte[] buf = new byte[1024];
			while (listening) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				final String msg = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				runOnUiThread(new Runnable() {
					public void run() {
						addLesson(msg);
					}
				});
			}
			socket.leaveGroup(group);
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** msg is "subject:##:tgid:##:teacher's IP"; each lesson is listed once. */
	private void addLesson(String msg) {
		for (SupjectsLst s : AllSubjects) {
			if (s.msg.equals(msg)) {
				return;
			}
		}
		String[] str = msg.split(Pattern.quote(":##:"));
		if (str.length < 3) {
			return;
		}
		SupjectsLst s = new SupjectsLst();
		s.msg = msg;
		s.sname = str[0];
		s.tgid = str[1];
		s.ip = str[2];
		AllSubjects.add(s);
		drawerAdapterObj.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		listening = false;
		super.onDestroy();
	}
}
