/*
 * This activity greets the signed-in player and lets them pick one of three multiplayer
 * difficulties, each shown with the level saved for it in private shared preferences. onCreate
 * reads the three saved levels into static fields and fills in the welcome and level texts. It
 * attaches the same click handler to five views per difficulty, then calls compatibilita_grafica
 * to rescale margins, paddings and font sizes through GraficaHelper. A click starts
 * MultiplayerCreateRoom with difficulty index 0, 1 or 2 and the matching level, then finishes this
 * screen. Pressing back opens MainActivity instead.
 */
package com.taldevo.arithmeticoperations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;

public class Multiplayer extends AppCompatActivity {

	/**
	 * Static, so it is shared by every instance of this activity; each onCreate reassigns it, and
	 * only onCreate reads it.
	 */
	private static SharedPreferences sharedPreferences;

	/**
	 * Cached per difficulty on each onCreate. Listeners receive a copy of the value at
	 * registration time, so changing these fields later does not change what a click sends.
	 */
	private static int levelEasy, levelMedium, levelHard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before super.onCreate and setContentView, so the views inflated below pick up
		// this theme's attributes.
		setTheme(R.style.MultiplayerTheme);//Cambia il tema dell'applicazione

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multiplayer);

		//Richiamiamo la SharedPreferences e controlliamo il livello raggiunto
		sharedPreferences = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
		// A missing key yields 1. On a fresh install, all three rows therefore show level 1.
		levelEasy = sharedPreferences.getInt(ConstantHelper.getLevelEasyOnline(), 1);
		levelMedium = sharedPreferences.getInt(ConstantHelper.getLevelMediumOnline(), 1);
		levelHard = sharedPreferences.getInt(ConstantHelper.getLevelHardOnline(), 1);

		// Prendiamo il nome dalla schermata precedente
		String nomePlayer = getIntent().getExtras().getString(ConstantHelper.getGoogleplayName(), "");

		//Recuperiamo i vari oggetti presenti nel layout del Multiplayer
		TextView txtWelcome = (TextView)this.findViewById(R.id.txt_welcome);
		// The five views per difficulty are the row layout, its label, the level row, the level
		// label and the level number. All of them get the same handler, so a tap on any of them
		// opens the room.
		TextView txtEasy = (TextView)this.findViewById(R.id.txt_label_easy);
		LinearLayout layoutEasy = (LinearLayout) this.findViewById(R.id.layout_easy);
		LinearLayout layoutLevelEasy = (LinearLayout) this.findViewById(R.id.layout_level_easy);
		TextView txtLabelLevelEasy = (TextView)this.findViewById(R.id.txt_label_level_easy);
		TextView txtLevelEasy = (TextView)this.findViewById(R.id.txt_level_easy);

		TextView txtMedium = (TextView)this.findViewById(R.id.txt_label_medium);
		LinearLayout layoutMedium = (LinearLayout) this.findViewById(R.id.layout_medium);
		LinearLayout layoutLevelMedium = (LinearLayout) this.findViewById(R.id.layout_level_medium);
		TextView txtLabelLevelMedium = (TextView)this.findViewById(R.id.txt_label_level_medium);
		TextView txtLevelMedium = (TextView)this.findViewById(R.id.txt_level_medium);

		TextView txtHard = (TextView)this.findViewById(R.id.txt_label_hard);
		LinearLayout layoutHard = (LinearLayout) this.findViewById(R.id.layout_hard);
		LinearLayout layoutLevelHard = (LinearLayout) this.findViewById(R.id.layout_level_hard);
		TextView txtLabelLevelHard = (TextView)this.findViewById(R.id.txt_label_level_hard);
		TextView txtLevelHard = (TextView)this.findViewById(R.id.txt_level_hard);

		// Impostiamo il testo per dare il benvenuto al player loggato
		txtWelcome.setText(String.format("%s", nomePlayer));

		//Per ognuno mettiamo un listener che ci permette di selezionare la difficolta
		addDifficultyListener(layoutEasy, 0, levelEasy);
		// Index 0 is sent together with the easy level; the room screen gets both values from the
		// same click.
		addDifficultyListener(txtEasy, 0, levelEasy);
		addDifficultyListener(layoutLevelEasy, 0, levelEasy);
		addDifficultyListener(txtLabelLevelEasy, 0, levelEasy);
		addDifficultyListener(txtLevelEasy, 0, levelEasy);

		// The medium views send index 1 with the medium level.
		addDifficultyListener(layoutMedium, 1, levelMedium);
		addDifficultyListener(txtMedium, 1, levelMedium);
		addDifficultyListener(layoutLevelMedium, 1, levelMedium);
		addDifficultyListener(txtLabelLevelMedium, 1, levelMedium);
		addDifficultyListener(txtLevelMedium, 1, levelMedium);

		// The hard views send index 2 with the hard level.
		addDifficultyListener(layoutHard, 2, levelHard);
		addDifficultyListener(txtHard, 2, levelHard);
		addDifficultyListener(layoutLevelHard, 2, levelHard);
		addDifficultyListener(txtLabelLevelHard, 2, levelHard);
		addDifficultyListener(txtLevelHard, 2, levelHard);

		//Setto il number format in base alla lingua e setto il numero del livello corrispondente
		txtLevelEasy.setText(String.format("%d", levelEasy));
		// The %d pattern formats with the device's default locale, so the digits follow the user's
		// language, as with the easy level above.
		txtLevelMedium.setText(String.format("%d", levelMedium));
		txtLevelHard.setText(String.format("%d", levelHard));

		// Runs only after setContentView, because it looks views up by id. It edits their layout
		// params in place without calling setLayoutParams, so the changes take effect on the first
		// layout pass after onCreate.
		compatibilita_grafica();
	}

	/*
	 * Metodo in cui settiamo il listener per l'onclick e quindi aprire l'activity della creazione della stanza multiplayer
	 */
	private void addDifficultyListener(View v, final int difficulty, final int level){

		// difficulty and level are final parameters so the anonymous listener can capture them.
		// The inner v shadows the outer one and is not used.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Inviamo alla prossima activity la difficolta dell'online
				Intent intent = new Intent(Multiplayer.this, MultiplayerCreateRoom.class);
				// Both extras use keys from ConstantHelper, so the receiving activity must read
				// them with the same keys.
				intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
				intent.putExtra(ConstantHelper.getLEVEL(), level);
				startActivity(intent);
				// Called right after startActivity so the transition uses these two animations
				// instead of the default.
				overridePendingTransition(R.anim.slide_1, R.anim.slide_2);
				// Finishing removes this screen from the back stack, so it does not stay beneath
				// the room activity.
				Multiplayer.this.finish();
			}
		});
	}

	/*
	 * Torna alla home dell'applicazione
	 */
	private void tornaHome() {
		// Starts a new MainActivity instance with no extras.
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		// Uses a different pair of animations from the forward transition in
		// addDifficultyListener.
		overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
		Multiplayer.this.finish();	
	}

	@Override
	public void onBackPressed() {
		// By default the superclass call already finishes this activity. tornaHome then starts
		// MainActivity, so back always lands on the home screen rather than on whatever screen
		// lies beneath.
		super.onBackPressed();
		tornaHome();
	}

	/*
	 * Compatibilita grafica
	 */
	private void compatibilita_grafica(){
		//Definisco la grafica helper
		GraficaHelper graficaHelper = new GraficaHelper(this);
		//Recupero e cambio gli oggetti settando margin top, bottom, left e right
		final LinearLayout layoutTitle = (LinearLayout) this.findViewById(R.id.relative_title);
		// The cast holds only if the parent layout supplies margin-capable params; any other type
		// would throw ClassCastException here.
		ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) layoutTitle.getLayoutParams();
		titleParams.topMargin = graficaHelper.get10dpHeight();
		//Modifico il font dei testi
		final TextView txtTitle = (TextView)this.findViewById(R.id.txt_title);
		// setTextSize with a single float takes the value in sp, so the helper's number becomes
		// the font size in scaled pixels.
		txtTitle.setTextSize(graficaHelper.get30spFont());								

		final TextView txtSubtitle = (TextView)this.findViewById(R.id.txt_subtitle);
		txtSubtitle.setTextSize(graficaHelper.get22spFont());								

		final View divisore = this.findViewById(R.id.view_divisore);
		ViewGroup.MarginLayoutParams divisoreParams = (ViewGroup.MarginLayoutParams) divisore.getLayoutParams();
		divisoreParams.leftMargin = graficaHelper.get5dpWidth();
		divisoreParams.rightMargin = graficaHelper.get5dpWidth();
		divisoreParams.topMargin = graficaHelper.get10dpHeight();
		// Layout params sizes are in pixels, so the helper's value is applied as a pixel height
		// for the divider line.
		divisore.getLayoutParams().height = graficaHelper.get2dpHeight();

		final LinearLayout layoutPulsanti = (LinearLayout)this.findViewById(R.id.layo_pulsanti);
		ViewGroup.MarginLayoutParams pulsantiParams = (ViewGroup.MarginLayoutParams) layoutPulsanti.getLayoutParams();
		// Both horizontal margins use the same value, so the button block stays centred.
		pulsantiParams.leftMargin = graficaHelper.get30dpWidth();
		pulsantiParams.rightMargin = graficaHelper.get30dpWidth();

		//Welcome back
		final TextView txtWelcomeBack = (TextView)this.findViewById(R.id.txt_welcomeback);
		txtWelcomeBack.setTextSize(graficaHelper.get22spFont());			

		//Nome
		final TextView txtWelcome = (TextView)this.findViewById(R.id.txt_welcome);
		txtWelcome.setTextSize(graficaHelper.get22spFont());
		ViewGroup.MarginLayoutParams txtWelcomeParam = (ViewGroup.MarginLayoutParams) txtWelcome.getLayoutParams();
		txtWelcomeParam.leftMargin = graficaHelper.get5dpWidth();

		//Txt Choose
		final TextView txtChooseDifficulty = (TextView)this.findViewById(R.id.txt_choosedifficulty);
		txtChooseDifficulty.setTextSize(graficaHelper.get22spFont());
		ViewGroup.MarginLayoutParams txtChooseParam = (ViewGroup.MarginLayoutParams) txtChooseDifficulty.getLayoutParams();
		// The vertical gap before the difficulty prompt uses a height-based value, while
		// horizontal margins elsewhere use width-based values.
		txtChooseParam.topMargin = graficaHelper.get30dpHeight();

		//Layout Easy Margin e Padding
		final LinearLayout layoutEasy = (LinearLayout)this.findViewById(R.id.layout_easy);
		ViewGroup.MarginLayoutParams layoutEasyParams = (ViewGroup.MarginLayoutParams) layoutEasy.getLayoutParams();
		layoutEasyParams.leftMargin = graficaHelper.get30dpWidth();
		layoutEasyParams.rightMargin = graficaHelper.get30dpWidth();
		layoutEasyParams.topMargin = graficaHelper.get20dpHeight();
		// One value pads both top and bottom. setPadding also sets left and right to 0, replacing
		// any horizontal padding from the layout XML.
		int paddingLayoutEasy = graficaHelper.get15dpHeight();
		layoutEasy.setPadding(0, paddingLayoutEasy, 0, paddingLayoutEasy);

		final TextView txtEasy = (TextView)this.findViewById(R.id.txt_label_easy);
		txtEasy.setTextSize(graficaHelper.get18spFont());
		final TextView txtLabelLevelEasy = (TextView)this.findViewById(R.id.txt_label_level_easy);
		txtLabelLevelEasy.setTextSize(graficaHelper.get18spFont());
		//Level
		final TextView txtLevelEasy = (TextView)this.findViewById(R.id.txt_level_easy);
		txtLevelEasy.setTextSize(graficaHelper.get18spFont());
		ViewGroup.MarginLayoutParams levelEasyParam = (ViewGroup.MarginLayoutParams) txtLevelEasy.getLayoutParams();
		// Puts a small gap between the level label and its number; the medium and hard rows repeat
		// this below.
		levelEasyParam.leftMargin = graficaHelper.get5dpWidth();

		//Layout Medium Margin e Padding
		final LinearLayout layoutMedium = (LinearLayout)this.findViewById(R.id.layout_medium);
		ViewGroup.MarginLayoutParams layoutMediumParams = (ViewGroup.MarginLayoutParams) layoutMedium.getLayoutParams();
		layoutMediumParams.leftMargin = graficaHelper.get30dpWidth();
		layoutMediumParams.rightMargin = graficaHelper.get30dpWidth();
		layoutMediumParams.topMargin = graficaHelper.get20dpHeight();
		int paddingLayoutMedium = graficaHelper.get15dpHeight();
		// Same sizing as the easy row, so the three rows line up with equal height and spacing.
		layoutMedium.setPadding(0, paddingLayoutMedium, 0, paddingLayoutMedium);

		final TextView txtMedium = (TextView)this.findViewById(R.id.txt_label_medium);
		txtMedium.setTextSize(graficaHelper.get18spFont());
		final TextView txtLabelLevelMedium = (TextView)this.findViewById(R.id.txt_label_level_medium);
		txtLabelLevelMedium.setTextSize(graficaHelper.get18spFont());
		//Level
		final TextView txtLevelMedium = (TextView)this.findViewById(R.id.txt_level_medium);
		txtLevelMedium.setTextSize(graficaHelper.get18spFont());
		ViewGroup.MarginLayoutParams levelMediumParam = (ViewGroup.MarginLayoutParams) txtLevelMedium.getLayoutParams();
		levelMediumParam.leftMargin = graficaHelper.get5dpWidth();

		//Layout Hard Margin e Padding
		final LinearLayout layoutHard = (LinearLayout)this.findViewById(R.id.layout_hard);
		ViewGroup.MarginLayoutParams layoutHardParams = (ViewGroup.MarginLayoutParams) layoutHard.getLayoutParams();
		layoutHardParams.leftMargin = graficaHelper.get30dpWidth();
		layoutHardParams.rightMargin = graficaHelper.get30dpWidth();
		layoutHardParams.topMargin = graficaHelper.get20dpHeight();
		int paddingLayoutHard = graficaHelper.get15dpHeight();
		// The hard row repeats the same margins and padding as the other two rows.
		layoutHard.setPadding(0, paddingLayoutHard, 0, paddingLayoutHard);

		final TextView txtHard = (TextView)this.findViewById(R.id.txt_label_hard);
		txtHard.setTextSize(graficaHelper.get18spFont());
		final TextView txtLabelLevelHard = (TextView)this.findViewById(R.id.txt_label_level_hard);
		txtLabelLevelHard.setTextSize(graficaHelper.get18spFont());
		//Level
		final TextView txtLevelHard = (TextView)this.findViewById(R.id.txt_level_hard);
		txtLevelHard.setTextSize(graficaHelper.get18spFont());
		ViewGroup.MarginLayoutParams levelHardParam = (ViewGroup.MarginLayoutParams) txtLevelHard.getLayoutParams();
		levelHardParam.leftMargin = graficaHelper.get5dpWidth();

		//Rules
		final TextView txtRules = (TextView)this.findViewById(R.id.txt_rules);
		txtRules.setTextSize(graficaHelper.get16spFont());

		//Developed By
		final LinearLayout layoDevelopedBy = (LinearLayout)this.findViewById(R.id.layo_developedby);
		// setPadding replaces all four sides, so only the bottom padding remains.
		layoDevelopedBy.setPadding(0, 0, 0, graficaHelper.get15dpHeight());
		final TextView developedBy = (TextView)this.findViewById(R.id.txt_developedby);
		developedBy.setTextSize(graficaHelper.get14spFont());
		//Logo
		final ImageView logoOneBit = (ImageView)this.findViewById(R.id.logo_onebit);
		// The width is set through the same params object that the next line casts to add a left
		// margin, so both changes apply together.
		logoOneBit.getLayoutParams().width = graficaHelper.get60dpWidth();
		ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logoOneBit.getLayoutParams();
		logoParams.leftMargin = graficaHelper.get4dpWidth();
	}
}
