package com.melvalia.menhaji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class SettPassCodeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting_passcode, container, false);
		final EditText txtpass = (EditText) rootView.findViewById(R.id.etPass);
		rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtpass.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "الرجاء إدخال رقم القفل", Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences.Editor editor = getActivity().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
					editor.putString("passcode", txtpass.getText().toString());
					editor.commit();
					Toast.makeText(getActivity(), "تم حفظ رقم القفل", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}
}
