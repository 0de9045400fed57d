/*
 * Shows a fixed Danish "about" page: app description, sources, credits and contact details. The
 * page is built as HTML and rendered into one TextView whose mailto and web links can be tapped.
 * The screen view is logged to analytics when the page is created, and the toolbar home button
 * closes the page.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;

public class InfoActivity extends Activity {

	/**
	 * Both font names must match files in the app's assets folder, because createFromAsset loads
	 * them from there.
	 */
	private final String FONT_NORMAL = "KBHTekst.ttf";
    private final String FONT_BOLD = "KBHTekst-Bold.ttf";

    private String screen_name = "Info om app";
    private GoogleAnalyticsUtil gUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

        gUtil = new GoogleAnalyticsUtil();
        // Logs this screen under the name "Info om app" each time the activity is created.
        gUtil.registerScreenName(this, screen_name);

		Typeface typefaceNormal = Typeface.createFromAsset(getAssets(),
				FONT_NORMAL);
		Typeface.createFromAsset(getAssets(), FONT_BOLD);
		TextView tv = (TextView) findViewById(R.id.info_text);
		// Html.fromHtml turns the <b> and <br /> tags into styled text and line breaks, and turns
		// each <a href> into a link span that keeps its mailto: or http: target.
		tv.setText(Html.fromHtml("<b>Info om app 2700 BRØNSHØJ</b><br /><br />"
				+ "2700 BRØNSHØJ 1.0.4<br />"
				+ "Denne app er udgivet af Eksempel Medier A/S for Bydelsrådet Eksempel. App’en kan hentes gratis på Google Play og bruges af alle interesserede. App’en er optimeret til Android 3.0 og senere versioner. App’en er første gang taget i brug april 2016.<br /><br />"
				+ "VEJLEDNING<br />"
				+ "App’en er udviklet for at give borgere og gæster information om forskellige oplevelser i 2700 Brønshøj. Desuden kan app’en bruges af bydelens skoler i undervisningsøjemed. App’en indeholder en række byvandringer med lydguides primært til brug i bydelen Brønshøj-Husum.<br /><br /> Af praktiske oplysninger findes Kort, Kulturhuset Pilegården, Bydelsrådet Eksempel, Lokalhistorisk Selskab for Brønshøj, Husum og Utterslev, EnergiCenter Voldparken, Foreninger, Brønshøj Bibliotek, Husum Bibliotek og Tingbjerg Bibliotek.<br /><br />"
				+ "KILDER TIL APP'EN<br />"
				+ "Mange af oplysninger i app’en stammer fra Bydelsrådet Eksempel og Lokalhistorisk Selskab for Brønshøj, Husum og Utterslev.<br /><br />"
				+ "KOMMENTARER<br />"
				+ "Hvis du har kommentarer, ris eller ros, må du meget gerne skrive til <a href=\"mailto:kontakt@medier.example\">kontakt@medier.example</a>. Skriv 'App-forslag' i emnefeltet. Så tager vi dine forslag med i næste udviklingsrunde.<br /><br />"
				+ "CREDITS<br />"
				+ "Redaktion:<br />"
				+ "Anders Jensen<br />"
				+ "Birthe Nielsen<br />"
				+ "Camilla Berg<br />"
				+ "Dennis Holm<br />"
				+ "Erik Lund.<br /><br />"
				+ "Tilrettelæggelse af byvandringer:<br />"
				+ "Dennis Holm<br />"
				+ "Erik Lund.<br /><br />"
				+ "Fotos:<br />"
				+ "Bydelsrådet Eksempel<br />"
				+ "Dennis Holm<br />"
				+ "Erik Lund.<br /><br />"
				+ "Programmering:<br />"
				+ "Freja Skov.<br /><br />"
				+ "Bydelsrådet Eksempel<br /> "
				+ "Eksempelvej 10, 1000 Eksempelby<br />"
				+ "Tlf. 12345678<br />"
				+ "E-mail: <a href=\"mailto:kontakt@bydelsraad.example\">kontakt@bydelsraad.example</a><br />"
				+ "Web: <a href=\"http://www.bydelsraad.example/\">www.bydelsraad.example</a> <br /><br />"
				+ "Eksempel Medier A/S<br />"
				+ "Prøvegade 2, DK-9999 Eksempelby<br />"
				+ "Tlf. 87654321<br />"
				+ "E-mail: <a href=\"mailto:kontakt@medier.example\">kontakt@medier.example</a><br />"
				+ "Web: <a href=\"http://medier.example/\">www.medier.example</a> <br />"));


		// Without LinkMovementMethod the link spans are still drawn, but tapping them does
		// nothing.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// The typeface applies to the whole text, while the bold heading keeps its bold style from
		// its span.
		tv.setTypeface(typefaceNormal);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// The home button finishes this activity and returns to the screen that opened it; all
		// other menu items go to the default handling.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
