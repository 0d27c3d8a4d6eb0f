// Stand-in for the Places picker screen: fields for a place's name, address, latitude and
// longitude, and a button that returns them as PlacePicker.getPlace reads them.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {
    public EditText name;
    public EditText address;
    public EditText latitude;
    public EditText longitude;
    public Button select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = field(layout, "Place name", InputType.TYPE_CLASS_TEXT);
        address = field(layout, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "Latitude", number);
        longitude = field(layout, "Longitude", number);
        select = new Button(this);
        select.setText("Select this place");
        select.setOnClickListener(v -> {
            Intent data = new Intent();
            // The id is made from the entered name and coordinates, not a Places API id, so the
            // same entries give the same id.
            data.putExtra(PlacePicker.EXTRA_ID, "place-" + name.getText() + "-" + latitude.getText() + "-" + longitude.getText());
            data.putExtra(PlacePicker.EXTRA_NAME, name.getText().toString());
            data.putExtra(PlacePicker.EXTRA_ADDRESS, address.getText().toString());
            data.putExtra(PlacePicker.EXTRA_LATITUDE, Double.parseDouble(latitude.getText().toString()));
            data.putExtra(PlacePicker.EXTRA_LONGITUDE, Double.parseDouble(longitude.getText().toString()));
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(select);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }
}
