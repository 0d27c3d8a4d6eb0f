/*
 * Feeds a Spinner rows of adapter_spinner_image, each with a name and an icon loaded with Glide
 * from the item's image value. The closed spinner and each drop-down row are built the same way:
 * the ArrayAdapter base inflates or reuses the row, then the name and icon are set over it from
 * the SpinnerData at that position.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrevel.android.R;

import java.util.List;

public class SpinnerImageAdapter extends ArrayAdapter<SpinnerImageAdapter.SpinnerData> {


    private Context context;

    public SpinnerImageAdapter(Context context, List<SpinnerData> values) {
        // R.id.name is the text view the base class fills with each item's toString; getView and
        // getDropDownView then overwrite it with getName.
        super(context, R.layout.adapter_spinner_image, R.id.name);
        this.context = context;
        // The items are added to the adapter's own storage, so later changes to the values list do
        // not reach the spinner.
        addAll(values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = super.getView(position, convertView, parent);
        SpinnerData model = getItem(position);

        TextView name = item.findViewById(R.id.name);
        name.setText(model.getName());

        ImageView icon = item.findViewById(R.id.icon);
        Glide.with(context).load(model.getImage()).into(icon);

        return item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View item = super.getDropDownView(position, convertView, parent);
        SpinnerData model = getItem(position);

        TextView name = item.findViewById(R.id.name);
        name.setText(model.getName());

        ImageView icon = item.findViewById(R.id.icon);
        Glide.with(context).load(model.getImage()).into(icon);

        return item;
    }

    /**
     * Has no constructor that sets its fields; call setName and setImage before adding it, or the
     * row shows whatever name and image are null.
     */
    public static class SpinnerData {

        String image;

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        String name;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }
    }
}
