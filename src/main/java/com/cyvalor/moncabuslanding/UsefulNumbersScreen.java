/*
 * Lists fixed service phone numbers and opens the phone dialer for the one tapped. onCreate fills
 * two parallel arrays and hands the labels to an ArrayAdapter, and onItemClick uses the tapped row
 * position as an index into the dial numbers. Nothing is called directly, because the dialer only
 * shows the number for the user to confirm.
 */
package com.cyvalor.moncabuslanding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;

/*
 * Schermata con la lista dei numeri utili
 */
public class UsefulNumbersScreen extends AppCompatActivity implements AdapterView.OnItemClickListener {


    /**
     * Text shown per row; it has the same length and order as dialNumbers, because one row
     * position indexes both arrays.
     */
    private String[] labels;
    private String[] dialNumbers;


    // ---                          COSTRUCT-ER                     --- //


    private void initNumbers() {

        // Both arrays are sized 12, so adding an entry means growing both and keeping each label
        // at the same index as its number.
        labels = new String[12];
        labels[0] = "Centre Cardio-Thoracique - 92.16.80.00";
        labels[1] = "Direction du Tourisme - 92.16.61.16";
        labels[2] = "Gare SNCF - 08.36.35.35";
        labels[3] = "Mairie de Monaco - 93.15.28.63";
        labels[4] = "Office Timbres Postes - 93.15.41.41";
        labels[5] = "Objets trouvés - 93.15.30.18";
        labels[6] = "Pompiers & Ambulances - 93.30.19.45";
        labels[7] = "Police secours - 93.15.30.15";
        labels[8] = "Police secours - 112";
        labels[9] = "Hopital Psse. Grace - 97.98.97.69";
        labels[10] = "Urgences - 97.98.99.00";
        labels[11] = "Medecins de garde - 93.25.33.35";

        // Only digits with an optional leading plus, since each value goes straight into a tel:
        // URI.
        dialNumbers = new String[12];
        dialNumbers[0] = "+37792168000"; // Cardio centre
        dialNumbers[1] = "+37792166116"; // direction tourisme
        dialNumbers[2] = "0836353535"; // SNCF gare
        dialNumbers[3] = "+37793152863"; // Mairie
        dialNumbers[4] = "+37793154141"; // Posta
        dialNumbers[5] = "+37793153018"; // obj traovati
        dialNumbers[6] = "+37793301945"; // pomp
        dialNumbers[7]= "+37793153015"; // polic
        dialNumbers[8] = "112"; // urg
        dialNumbers[9] = "+37797989769";
        dialNumbers[10] = "+37797989900";
        dialNumbers[11] = "+37793253335";

    }


    // ---                          UTILS                           --- //


    private void setupToolbar() {

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.screen_title_numeri_utili));

        View favsIcon = findViewById(R.id.toolbar_button_favs);
        favsIcon.setVisibility(View.GONE);

    }


    // ---                          ANDROID                         --- //


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppFavsManager.getInstance();
        setContentView(R.layout.useful_numbers_screen);

        // Init
        setupToolbar();
        // This must run before the adapter is built below; otherwise labels would still be null.
        initNumbers();

        ListView listView = findViewById(R.id.useful_numbers_list);
        // Each label is written into the TextView with the given id inside the row layout.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.useful_numbers_list_row, R.id.useful_numbers_list_row, labels));
        listView.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Position 8, for example, gives "tel:112". ACTION_DIAL needs no call permission and only
        // fills in the dialer.
        Uri dialNumber = Uri.parse("tel:" + dialNumbers[position]);
        Intent intent = new Intent(Intent.ACTION_DIAL, dialNumber);
        startActivity(intent);

    }


    public void onToolbarBackClicked(View view) {

        onBackPressed();

    }


}
