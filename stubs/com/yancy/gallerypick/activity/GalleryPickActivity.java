// Stand-in for the GalleryPick image picker library (com.yancy.gallerypick), which is not served
// by any registry: a plain list of the image files in Pictures and DCIM, newest first; tapping one
// picks it.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryPickActivity extends Activity {

    private static final int MAX_DEPTH = 6;

    private final List<File> images = new ArrayList<File>();
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        TextView title = new TextView(this);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setText(images.isEmpty() ? "没有图片" : "选择图片");
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<String>();
        for (File file : images) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap reports exactly one path, whatever the config holds; GalleryPick's own
                // picker can collect several images when multi-select is set.
                pick(images.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }

    private void findImages() {
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    private void collect(File dir, int depth) {
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, depth + 1);
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(file);
                }
            }
        }
    }

    private IHandlerCallBack callBack() {
        GalleryConfig config = GalleryPick.getInstance().getGalleryConfig();
        return config == null ? null : config.getIHandlerCallBack();
    }

    /**
     * One pick per visit: the chosen path goes to onSuccess in a new list, so the caller may clear
     * its own path list while handling it.
     */
    private void pick(File file) {
        if (reported) {
            return;
        }
        reported = true;
        IHandlerCallBack callBack = callBack();
        if (callBack != null) {
            List<String> photoList = new ArrayList<String>();
            photoList.add(file.getAbsolutePath());
            callBack.onSuccess(photoList);
            callBack.onFinish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!reported) {
            reported = true;
            IHandlerCallBack callBack = callBack();
            if (callBack != null) {
                callBack.onCancel();
                callBack.onFinish();
            }
        }
        super.onBackPressed();
    }
}
