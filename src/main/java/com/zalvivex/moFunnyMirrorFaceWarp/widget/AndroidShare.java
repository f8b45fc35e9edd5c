/*
 * Builds one ACTION_SEND intent, asks the package manager which activities accept it, and lists
 * their labels in the dialog. mApps and the label list share one order, so a clicked position
 * picks its ResolveInfo directly. The click copies the intent, aims it at that activity, starts it
 * and dismisses the dialog.
 */
package com.zalvivex.moFunnyMirrorFaceWarp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that can take the picture (or, with no picture, plain text) and sends it to the
 * one chosen.
 */
public class AndroidShare extends Dialog implements AdapterView.OnItemClickListener {
	private final Intent mIntent = new Intent(Intent.ACTION_SEND);
	private final List<ResolveInfo> mApps;

	public AndroidShare(Context context, String appName, String imagePath) {
		super(context);
		mIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
		if (imagePath == null) {
			mIntent.setType("text/plain");
			mIntent.putExtra(Intent.EXTRA_TEXT, appName);
		} else {
			mIntent.setType("image/jpeg");
			mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		}

		PackageManager pm = context.getPackageManager();
		// Queried only after the type and extras are set, because the MIME type decides which apps
		// match.
		mApps = pm.queryIntentActivities(mIntent, 0);
		List<CharSequence> labels = new ArrayList<CharSequence>();
		for (ResolveInfo app : mApps) {
			labels.add(app.loadLabel(pm));
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo app = mApps.get(position);
		// A copy, so naming one target leaves the template intent unchanged for another pick.
		Intent intent = new Intent(mIntent);
		intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
		getContext().startActivity(intent);
		dismiss();
	}
}
