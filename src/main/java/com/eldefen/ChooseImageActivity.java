/*
 * Scans the public DCIM and Pictures folders recursively for jpg, jpeg and png files, sorts them
 * with an ImageSort as comparator, and hands the ordered paths to ChildAdapter. The done button
 * returns the key set of the static Bimp.mHashMap. That map is cleared on create and on destroy,
 * so nothing carries over from an earlier chooser. In single mode a tap on a cell ends the screen
 * at once and the done button stays hidden.
 */
package com.eldefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.eldefen.adapter.ChildAdapter;
import com.eldefen.common.Constant;
import com.eldefen.model.ImageSort;
import com.eldefen.widget.imagechoose.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The picture chooser: the pictures under DCIM and Pictures, newest first. Extra "flag" 0 picks
 * one (result PICTURE_RESULT with "picName"); any other value ticks several (result REFRESH_OK with
 * the ArrayList "object").
 */
public class ChooseImageActivity extends BaseActivity {
	private int flag;
	private Button btnDone;
	private LinkedList<String> paths = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_image);
		initTop();
		tvTitle.setText(R.string.choose_title);
		flag = getIntent().getIntExtra("flag", 0);
		// Cleared first because the map is static and could still hold entries from an earlier
		// visit.
		Bimp.mHashMap.clear();

		ArrayList<ImageSort> found = new ArrayList<ImageSort>();
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
		Collections.sort(found, new ImageSort());
		for (ImageSort image : found) {
			paths.add(image.path);
		}

		GridView grid = (GridView) findViewById(R.id.gridview);
		btnDone = (Button) findViewById(R.id.btnDone);
		ChildAdapter adapter = new ChildAdapter(this, paths, grid);
		adapter.setFlag(flag);
		adapter.setListCallback(new ChildAdapter.ListCallback() {
			@Override
			public void onListener(List<String> list, String path) {
			}
		});
		adapter.setTextCallback(new ChildAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// Keeps the done button's count in step with the number the adapter reports.
				btnDone.setText(getString(R.string.choose_done, count));
			}
		});
		grid.setAdapter(adapter);
		btnDone.setText(getString(R.string.choose_done, 0));
		btnDone.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag == 0) {
					setResult(Constant.PICTURE_RESULT, new Intent().putExtra("picName", paths.get(position)));
					finish();
				}
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keys are copied into an ArrayList so they go through the Serializable
				// overload of putExtra. The HashMap key order means the returned paths need not
				// follow grid order.
				setResult(Constant.REFRESH_OK, new Intent().putExtra("object", new ArrayList<String>(Bimp.mHashMap.keySet())));
				finish();
			}
		});
	}

	private static void scan(File dir, List<ImageSort> found) {
		// listFiles returns null for a missing or unreadable folder, so such a folder adds
		// nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The name is lowercased so that extensions such as .JPG or .Png match too.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				scan(file, found);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				ImageSort image = new ImageSort();
				image.path = file.getAbsolutePath();
				image.lastModified = file.lastModified();
				found.add(image);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.mHashMap.clear();
	}
}
