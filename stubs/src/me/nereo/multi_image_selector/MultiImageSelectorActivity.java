// Stand-in for multi-image-selector's MultiImageSelectorActivity (not served by Maven Central): it
// lists the image files of a folder (EXTRA_FOLDER, by default the app's external Pictures folder)
// as check boxes; in single mode a tap returns that file, otherwise Done returns the checked ones
// (at most EXTRA_SELECT_COUNT), as paths under EXTRA_RESULT like the real picker.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * This flag is never read here, so no camera entry appears, unlike the picker, which can offer
     * one.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_FOLDER = "folder";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;
        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        File dir = folder != null ? new File(folder) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        ArrayList<String> defaults = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) selected.addAll(defaults);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The picker gathers images from the device's media store; here only matching files
        // directly inside one folder are listed.
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)$"));
        if (files != null) {
            Arrays.sort(files);
            for (final File file : files) {
                CheckBox box = new CheckBox(this);
                box.setText(file.getName());
                box.setChecked(selected.contains(file.getAbsolutePath()));
                box.setOnCheckedChangeListener((button, checked) -> {
                    selected.remove(file.getAbsolutePath());
                    if (checked && (single || selected.size() < max)) selected.add(file.getAbsolutePath());
                    else button.setChecked(false);
                    if (single && checked) finishWith(new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
                });
                list.addView(box);
            }
        }
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWith(selected));
        list.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
