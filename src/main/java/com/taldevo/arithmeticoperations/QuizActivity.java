/*
 * Runs one level of an arithmetic puzzle: the player builds an expression from a fixed set of
 * numbers and the operator buttons, and the level is passed when every number has been placed and
 * the expression evaluates to the target. The Game carried by the launching Intent supplies the
 * numbers, the target and a full solution; each number button can be used once and is hidden while
 * its value sits in the expression. The expression lives in a touch-locked EditText, and every
 * insert or delete must update a cursor offset and a list of tokens recording where each piece of
 * text starts. After each change the text is re-evaluated with the EvalEx library to show the
 * running result and test for a win. The help dialog, when granted, rebuilds the expression as a
 * longer prefix of the solution that holds at least one more number and one more operator or root.
 */
package com.taldevo.arithmeticoperations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.object.InsertedTextView;
import com.taldevo.arithmeticoperations.utils.ADMob_Utility;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_Buy_Aid;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cursor, level and difficulty live in static fields, so they are shared by every instance of the
 * class; onCreate resets the cursor each time a level opens.
 */
public class QuizActivity extends AppCompatActivity {
    /**
     * Static and shared; opened in onCreate from the preferences file named by
     * ConstantHelper.getMyPreferences(), with the editor created alongside it.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private TextView txt_result;
    private EditText txt_solution;
    private TextView txt_equal;
    private TextView txt_current_result;
    private TextView txt_number1;
    private TextView txt_number2;
    private TextView txt_number3;
    private TextView txt_number4;
    private TextView txt_number5;
    private TextView txt_number6;
    private TextView txt_number7;
    private TextView txt_number8;
    private TextView txt_number9;
    private TextView txt_piu;
    private TextView txt_meno;
    private TextView txt_per;
    private TextView txt_diviso;
    private TextView txt_apri_parentesi;
    private TextView txt_chiudi_parentesi;
    private TextView txt_radice;
    /**
     * Difficulty from the Intent extras, 0 when absent; -1 hides the root button, and the value
     * also picks the help cost and is forwarded to LevelPassed.
     */
    private static int difficulty;
    private static int level;
    /**
     * Character offset of the editing cursor in txt_solution, kept between 0 and the text length;
     * every substring call on the text depends on that range, and the EditText selection is set
     * from it after each change.
     */
    private static int currentCursorPosition;
    /**
     * Index of the last solution character revealed by help, -1 while none has been;
     * resolveExpression only counts numbers and operators after this index as new.
     */
    private int endIndexSolution;
    private UtilityHelper utilityHelper;
    private InterstitialAd mInterstitialAd;
    /**
     * Numbers of this level from the Game; one button is filled for each of the first nine.
     */
    ArrayList<Integer> numbersList;
    /**
     * One token per piece of text in txt_solution, holding its view, start index and length. New
     * tokens are appended at the end, so list order is insertion order and not text order;
     * navigation and index shifts rely on the stored indices, never on position in the list.
     */
    private List<InsertedTextView> listInsertedValues;
    /**
     * Number buttons in use, in numbersList order; searchTextView scans them in this order, so
     * with repeated values the first still-enabled button is taken.
     */
    private List<TextView> listNumericTextView;
    /**
     * All seven operator buttons, in operationsSymbols order.
     */
    private List<TextView> listOperationsTextView;
    /**
     * Numbers still unplaced: starts at numbersList.size(), drops on each number insert and rises
     * on each number delete; the win test only runs its comparison once this is 0.
     */
    int insertedNumbers;
    /**
     * Button labels read by index across the class: 0 plus, 1 minus, 2 times, 3 divide, 4 and 5
     * the parentheses, 6 the root sign, so the order must not change. executeOperation maps x, :
     * and the root sign to the *, / and SQRT syntax EvalEx expects.
     */
    public static final String[] operationsSymbols = new String[]{"+", "-", "x", ":", "(", ")", "\u221A"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        sharedPreferences = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        currentCursorPosition = 0;
        // No help has been used yet on this level.
        endIndexSolution = -1;

        // The launching Intent must carry a Bundle extra holding the Game as a Serializable, both
        // under the same ConstantHelper.getGAME() key.
        Bundle myBundle = getIntent().getBundleExtra(ConstantHelper.getGAME());
        Game myGioco = (Game) myBundle.getSerializable(ConstantHelper.getGAME());
        // soluzioneFinale is the printed solution that help reveals; numeroFinale is the target
        // shown in txt_result and compared against in executeOperation.
        String soluzioneFinale = myGioco.getEquazione().printEquazione();
        int numeroFinale = myGioco.getEquazione().getNumeroFinale();
        numbersList = myGioco.getNumbers();
        // Missing extras default to difficulty 0 and level 1.
        difficulty = getIntent().getExtras().getInt(ConstantHelper.getDIFFICULTY(), 0);
        level = getIntent().getExtras().getInt(ConstantHelper.getLEVEL(), 1);
        TextView levelTxt = findViewById(R.id.txt_livello);
        levelTxt.setText(String.format("%d", level));

        listInsertedValues = new ArrayList<>();
        listNumericTextView = new ArrayList<>();
        listOperationsTextView = new ArrayList<>();


        //map views
        txt_solution = findViewById(R.id.txt_solution);
        txt_result = findViewById(R.id.txt_result);
        txt_equal = findViewById(R.id.txt_equal);
        txt_current_result = findViewById(R.id.txt_current_result);
        txt_piu = findViewById(R.id.txt_piu);
        txt_meno = findViewById(R.id.txt_meno);
        txt_per = findViewById(R.id.txt_per);
        txt_diviso = findViewById(R.id.txt_diviso);
        txt_apri_parentesi = findViewById(R.id.txt_apri_parentesi);
        txt_chiudi_parentesi = findViewById(R.id.txt_chiudi_parentesi);
        txt_radice = findViewById(R.id.txt_radice);
        utilityHelper = new UtilityHelper(this);


        //---NUMERI

        txt_number1 = findViewById(R.id.txt_number1);
        txt_number2 = findViewById(R.id.txt_number2);
        txt_number3 = findViewById(R.id.txt_number3);
        txt_number4 = findViewById(R.id.txt_number4);
        txt_number5 = findViewById(R.id.txt_number5);
        txt_number6 = findViewById(R.id.txt_number6);
        txt_number7 = findViewById(R.id.txt_number7);
        txt_number8 = findViewById(R.id.txt_number8);
        txt_number9 = findViewById(R.id.txt_number9);
        // Fills the number buttons in order, one per entry; each filled button is made visible,
        // enabled and clickable and added to listNumericTextView, while entries past the ninth get
        // no button.
        for (int i = 0; i < numbersList.size(); i++) {
            int number = numbersList.get(i);
            if (i == 0) {
                txt_number1.setText(String.format("%d", number));
                setTextView(txt_number1);
                listNumericTextView.add(txt_number1);
            } else if (i == 1) {
                txt_number2.setText(String.format("%d", number));
                setTextView(txt_number2);
                listNumericTextView.add(txt_number2);
            } else if (i == 2) {
                txt_number3.setText(String.format("%d", number));
                setTextView(txt_number3);
                listNumericTextView.add(txt_number3);
            } else if (i == 3) {
                txt_number4.setText(String.format("%d", number));
                setTextView(txt_number4);
                listNumericTextView.add(txt_number4);
            } else if (i == 4) {
                txt_number5.setText(String.format("%d", number));
                setTextView(txt_number5);
                listNumericTextView.add(txt_number5);
            } else if (i == 5) {
                txt_number6.setText(String.format("%d", number));
                setTextView(txt_number6);
                listNumericTextView.add(txt_number6);
            } else if (i == 6) {
                txt_number7.setText(String.format("%d", number));
                setTextView(txt_number7);
                listNumericTextView.add(txt_number7);
            } else if (i == 7) {
                txt_number8.setText(String.format("%d", number));
                setTextView(txt_number8);
                listNumericTextView.add(txt_number8);
            } else if (i == 8) {
                txt_number9.setText(String.format("%d", number));
                setTextView(txt_number9);
                listNumericTextView.add(txt_number9);
            }
        }

        // Every number starts unplaced; the win test needs this to reach 0.
        insertedNumbers = numbersList.size();

        ImageView txt_delete = findViewById(R.id.txt_delete);
        ImageView txt_left = findViewById(R.id.txt_left);
        ImageView txt_right = findViewById(R.id.txt_right);
        final LinearLayout layoutAiuto = findViewById(R.id.layo_aiuto);


        //----------------------OPERAZIONI

        txt_piu.setText(operationsSymbols[0]);
        txt_meno.setText(operationsSymbols[1]);
        txt_per.setText(operationsSymbols[2]);
        txt_diviso.setText(operationsSymbols[3]);
        txt_apri_parentesi.setText(operationsSymbols[4]);
        txt_chiudi_parentesi.setText(operationsSymbols[5]);
        txt_radice.setText(operationsSymbols[6]);


        listOperationsTextView.add(txt_piu);
        listOperationsTextView.add(txt_meno);
        listOperationsTextView.add(txt_per);
        listOperationsTextView.add(txt_diviso);
        listOperationsTextView.add(txt_apri_parentesi);
        listOperationsTextView.add(txt_chiudi_parentesi);
        listOperationsTextView.add(txt_radice);

        addOperationClickListener(txt_piu);
        addOperationClickListener(txt_meno);
        addOperationClickListener(txt_per);
        addOperationClickListener(txt_diviso);
        addOperationClickListener(txt_apri_parentesi);
        addOperationClickListener(txt_chiudi_parentesi);
        addOperationClickListener(txt_radice);


        // Delete removes the whole token left of the cursor, not a single character.
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeValue();
            }
        });

        // Left moves the cursor back by the length of the token from getPreviousTextview, so it
        // steps over a multi-digit number or a root with its parenthesis in one press; at the
        // start of the text nothing happens.
        txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsertedTextView previousTextView = getPreviousTextview();
                if (previousTextView != null) {
                    currentCursorPosition = currentCursorPosition - (previousTextView.getLength());
                    txt_solution.setSelection(currentCursorPosition);
                }
            }
        });

        // Right steps forward by the length of the token from getNextTextview, and does nothing
        // when no token starts at or after the cursor.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsertedTextView nextTextView = getNextTextview();
                if (nextTextView != null) {
                    currentCursorPosition = currentCursorPosition + (nextTextView.getLength());
                    txt_solution.setSelection(currentCursorPosition);
                }
            }
        });


        txt_result.setText(String.format("%d", numeroFinale));
        // The cursor starts at 0 on an empty expression, and the field takes focus.
        txt_solution.setSelection(currentCursorPosition);
        txt_solution.requestFocus();
        // il testo si modifica solo tramite i pulsanti
        txt_solution.setOnTouchListener((v, event) -> true);

        // The help cost depends only on difficulty and is fixed for this screen.
        final int costo_aiuto = ConstantHelper.getCostoAiuto(difficulty);
        layoutAiuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports back through the callback; only when help is granted does
                // resolveExpression reveal more of soluzioneFinale.
                CustomDialogClass_Buy_Aid cdd = new CustomDialogClass_Buy_Aid(
                        (aiutoAvailable, newBudget) -> {
                            if (aiutoAvailable) {
                                resolveExpression(soluzioneFinale);
                            }
                        }, QuizActivity.this, ADMob_Utility.getRewardedAd(), QuizActivity.level, utilityHelper, 2, costo_aiuto, difficulty);
                cdd.show();
            }
        });

        // At difficulty -1 the root button is hidden; INVISIBLE keeps its space in the layout.
        if (difficulty == -1) {
            txt_radice.setVisibility(View.INVISIBLE);
        }
        compatibilita_grafica();
    }

    /**
     * Finds the token to step over when moving right. Walking the list in insertion order, a token
     * starting exactly at the cursor is returned at once; otherwise the result is the last listed
     * token starting after the cursor, which need not be the closest one. Returns null when no
     * token starts at or after the cursor, for example with the cursor at the end of the text.
     */
    private InsertedTextView getNextTextview() {

        InsertedTextView nearestTextview = null;

        for (InsertedTextView insertedTextView : listInsertedValues) {
            int startIndex = insertedTextView.getStartIndex();


            if (startIndex >= currentCursorPosition) {
                if (startIndex == currentCursorPosition) {
                    nearestTextview = insertedTextView;
                    break;
                } else {
                    nearestTextview = insertedTextView;
                }

            }
        }

        return nearestTextview;
    }

    /**
     * Mirror of getNextTextview using end indexes: a token ending exactly at the cursor is
     * returned at once, else the last listed token ending before it, else null, as with the cursor
     * at 0. Both the left button and removeValue rely on it.
     */
    private InsertedTextView getPreviousTextview() {

        InsertedTextView nearestTextview = null;

        for (InsertedTextView insertedTextView : listInsertedValues) {
            int endIndex = insertedTextView.getEndIndex();

            if (endIndex <= currentCursorPosition) {
                if (endIndex == currentCursorPosition) {
                    nearestTextview = insertedTextView;
                    break;
                } else {
                    nearestTextview = insertedTextView;
                }
            }
        }

        return nearestTextview;
    }


    /**
     * elimina l'ultimo valore inserito (evidenziato dal cursore)
     */
    private void removeValue() {
        // Example on "12+3" with tokens 12 at 0, + at 2 (length 1, end 3) and 3 at 3, cursor at 3:
        // the + token is found, the cursor becomes 2, the text becomes "12" plus "3", i.e. "123",
        // and the 3 token is moved from 3 to 2. With no token behind the cursor nothing changes.
        InsertedTextView previousTextview = getPreviousTextview();
        if (previousTextview == null) {
            return;
        }

        // salva posizione da cui cancellare
        currentCursorPosition = currentCursorPosition - previousTextview.getLength();

        // salva il testo a sinistra del cursore
        String leftText = txt_solution.getText().toString().substring(0, currentCursorPosition);

        // salva il testo a destra del cursore
        String rightText = "";
        // Text after the deleted token; the bound check keeps substring from throwing if the
        // recorded length would run past the text.
        if (txt_solution.getText().length() > 0 && currentCursorPosition + previousTextview.getLength() <= txt_solution.getText().length()) {
            rightText = txt_solution.getText().toString().substring(currentCursorPosition + previousTextview.getLength(), txt_solution.getText().length());
        }

        // settare testo corretto
        txt_solution.setText(String.format("%s%s", leftText, rightText));

        // rimuovere da arrayList
        removeValueFromInsertedList(previousTextview);

        // settare cursore
        txt_solution.setSelection(currentCursorPosition);

        // Runs after the token is removed and with the cursor already at the deleted token's
        // start, so only tokens that began after it are moved back.
        updateInsertedTextviewIndexOnDelete(previousTextview.getLength());

        // esegui operazione
        executeOperation();
    }

    /**
     * Aggiorna position degli altri textView dopo la pressione di un elimina
     *
     * @param lengthDeletedTextview lunghezza della stringa cancellata
     */
    private void updateInsertedTextviewIndexOnDelete(int lengthDeletedTextview) {
        for (InsertedTextView iText : listInsertedValues) {
            // Expects currentCursorPosition to hold the deleted token's start; tokens beginning
            // before it keep their indices.
            if (iText.getStartIndex() > currentCursorPosition) {
                iText.setStartIndex(iText.getStartIndex() - lengthDeletedTextview);
                iText.setEndIndex(iText.getEndIndex() - lengthDeletedTextview);
            }
        }
    }

    /**
     * Aggiorna position degli altri textView dopo un inserimento
     *
     * @param lengthInsertedTextView lunghezza della stringa inserita
     */
    private void updateInsertedTextviewIndexOnInsert(int lengthInsertedTextView) {
        // Skips the last list entry: every caller appends the new token before inserting its text,
        // so that entry is the one just added and must keep its start. Tokens starting at or after
        // the cursor, which has not been advanced yet, move right by the inserted length. Example:
        // inserting "5" at 0 into "1+2" moves 1, + and 2 from 0, 1, 2 to 1, 2, 3.
        for (int i = 0; i < listInsertedValues.size() - 1; i++) {
            InsertedTextView iText = listInsertedValues.get(i);
            if (iText.getStartIndex() >= currentCursorPosition) {
                iText.setStartIndex(iText.getStartIndex() + lengthInsertedTextView);
                iText.setEndIndex(iText.getEndIndex() + lengthInsertedTextView);
            }
        }
    }

    /**
     * Help rebuilds the expression from scratch instead of appending: it frees every number
     * button, clears the token list and reparses solution, creating tokens again, until it has
     * seen both a number and an operator or root past endIndexSolution. Whatever the player had
     * typed is replaced. Example with solution "3+4x2=11": the first call shows "3+"
     * (endIndexSolution 1), the second "3+4x" (3), the third "3+4x2", stopping before "=".
     */
    private void resolveExpression(String solution) {

        // Each flag is set only for an item found past endIndexSolution; the loop stops once both
        // are set.
        boolean toggleNumber = false;
        boolean toggleOperations = false;

        // Starts from a clean state because every number in the revealed prefix is disabled again
        // below.
        resetAllNumericTextViews();

        // All numbers count as unplaced again; each number parsed below counts one back down.
        insertedNumbers = numbersList.size();

        int i;
        for (i = 0; i < solution.length(); i++) {
            char currentChar = solution.charAt(i);
            String stringValue = ("" + currentChar);

            // Stops before "=": i steps back so the revealed text ends at the character before it.
            if (stringValue.equalsIgnoreCase("=")) {
                i--;
                break;
            } else if (isNumericValue(stringValue)) {
                if (endIndexSolution < i) {
                    toggleNumber = true;
                }
                String value = "";
                // Scans for the last digit of this number: when a non-digit follows, j steps back
                // onto the last digit and nextIndex takes that value; lastNumberIndex covers a
                // number that runs to the end of the string.
                int j = i + 1;
                int lastNumberIndex = i;
                int nextIndex = i;
                for (; j < solution.length(); j++) {
                    char nextChar = solution.charAt(j);
                    String nextCharString = ("" + nextChar);

                    if (isNumericValue(nextCharString)) {
                        lastNumberIndex = j;

                    } else {
                        j--;
                        nextIndex = j;
                        break;
                    }
                }
                // fine della stringa: il numero termina all'ultima cifra incontrata
                if (j >= solution.length()) {
                    j = lastNumberIndex;
                }

                //searh view number
                value = solution.substring(i, j + 1);
                // Takes the first still-enabled number button with this value and disables it, so
                // a repeated value such as two 5s uses two different buttons.
                TextView view = searchTextView(value);
                enableTextView(view, false);

                // The token holds the real button, so deleting it later through
                // removeValueFromInsertedList re-enables that button.
                listInsertedValues.add(new InsertedTextView(view, i, value.length()));

                insertedNumbers--;

                // When a non-digit follows, this puts i on the last digit and the loop's i++ moves
                // on to the next symbol.
                i = nextIndex; //avanza col cursore all'ultimo numero incontrato


            } else if (isOperationValue(stringValue)) {
                if (endIndexSolution < i) {
                    toggleOperations = true;
                }
                // Operators get a fresh TextView only to hold the token; the operator buttons stay
                // usable.
                TextView txt = new TextView(this);
                txt.setText(stringValue);

                listInsertedValues.add(new InsertedTextView(txt, i, txt.getText().length()));


            } else if (isRadice(stringValue)) {
                if (endIndexSolution < i) {
                    toggleOperations = true;
                }

                // The length counts one character after the root symbol, matching the root button,
                // which inserts the symbol together with "("; that "(" is then skipped, as it
                // belongs to this token.
                listInsertedValues.add(new InsertedTextView(txt_radice, i, txt_radice.getText().length() + 1));
                i++;

                if (toggleNumber && toggleOperations) {
                    endIndexSolution++;
                    break;
                }


            } else if (isParentesi(stringValue)) {
                // Parentheses set neither flag, so they never end the reveal by themselves.
                TextView txt = new TextView(this);
                txt.setText(stringValue);

                listInsertedValues.add(new InsertedTextView(txt, i, txt.getText().length()));
            } else {
                /// simbolo di equaz
                TextView txt = new TextView(this);
                // Any other character also becomes a token of its own, so every revealed character
                // is covered by some token.
                txt.setText(stringValue);

                listInsertedValues.add(new InsertedTextView(txt, i, txt.getText().length()));
            }

            // Checked after every character, so the reveal stops on the character that completed
            // the pair.
            if (toggleNumber && toggleOperations) {
                break;
            }
        }

        // Remembered for the next help press; the shown text is the solution up to and including
        // this index.
        endIndexSolution = i;

        String newSolution = solution.substring(0, endIndexSolution + 1);
        txt_solution.setText(newSolution);

        // The cursor goes to the end of the revealed text and the prefix is evaluated at once,
        // which can pass the level when the whole solution is shown.
        currentCursorPosition = txt_solution.getText().length();
        txt_solution.setSelection(currentCursorPosition);
        executeOperation();
    }

    /**
     * cerca un textView tra i NUMERI e gli operatori
     *
     * @param value stringa da cercare
     * @return textView con il valore cercato, null altrimenti
     */
    private TextView searchTextView(String value) {

        //numeri
        for (TextView textView : listNumericTextView) {
            // Number buttons match only while enabled, so a placed number is not reused.
            if (textView.getText().toString().equalsIgnoreCase(value)
                    && textView.isEnabled()) {
                return textView;
            }
        }

        //operatori
        for (TextView textView : listOperationsTextView) {
            // Operator buttons match by text alone.
            if (textView.getText().toString().equalsIgnoreCase(value)) {
                return textView;
            }
        }

        // No button carries this value.
        return null;
    }

    /**
     * Replaces the token list and makes every number button available again; insertedNumbers is
     * reset separately by the caller.
     */
    private void resetAllNumericTextViews() {
        listInsertedValues = new ArrayList<>();
        for (TextView tView : listNumericTextView) {
            enableTextView(tView, true);
        }
    }

    /**
     * Prepares a number button for play: shown, enabled and wired to insert its value.
     */
    private void setTextView(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        enableTextView(textView, true);
        addNumberClickListener(textView);
    }

    /**
     * Setta le giuste dimensioni di padding e margin,con layoutMargin
     *
     * @param textView vista da settare
     */
    private void setPaddingMarginOnTextView(TextView textView) {

        //layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);


        //padding
        int paddingTopPerc = (int) ((1.15f * utilityHelper.getScreenHeight()) / 100);
        // Padding is the smaller of 1.15% of the screen height and 2.4% of the width, each cut to
        // an int; on a 1080x1920 screen that is min(22, 25) = 22.
        int paddingLeftPerc = (int) ((2.4f * utilityHelper.getScreenWidth()) / 100);
        int padding = Math.min(paddingTopPerc, paddingLeftPerc);

        // Width 0 with weight 1 makes buttons in one LinearLayout row share its width equally.
        // These params must be set before being read back below; LinearLayout.LayoutParams extends
        // MarginLayoutParams, so that cast holds.
        textView.setLayoutParams(params);
        textView.setPadding(padding, padding, padding, padding);

        //centrare testo
        textView.setGravity(Gravity.CENTER);

        //layout params
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // Side margins are 0.74% of the screen width, e.g. 7 for a width of 1080 (7.992 cut to an
        // int).
        int margin = (int) ((0.74f * utilityHelper.getScreenWidth()) / 100);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
    }

    /**
     * Evaluates the current expression text after every insert, delete or help reveal. The symbol
     * mapping turns x into *, : into / and the root sign, always inserted with "(", into a SQRT(
     * call, so "√(16)+2" is evaluated as "SQRT(16)+2".
     */
    private void executeOperation() {

        String txtSolExec = txt_solution.getText().toString()
                .replaceAll("x", "*")
                .replaceAll(":", "/")
                .replaceAll(operationsSymbols[6], "SQRT");

        Expression e = new Expression(txtSolExec);
        // Results are rounded to 10 significant digits, enough to keep any int whole. For example,
        // 10:3 gives 3.333333333, which never equals an integer target.
        e.setPrecision(10);


        BigDecimal valueOfWithScale;//corrente

        // When EvalEx cannot evaluate the text, as with an incomplete expression, the previous
        // result stays on screen and the win test is skipped.
        try {
            valueOfWithScale = e.eval();
            // The level is passed only once every number is placed and the plain-string form of
            // the value equals the target text; the comparison is textual, so the result must
            // print exactly as the target does.
            if (insertedNumbers == 0 && txt_result.getText().toString().equalsIgnoreCase(valueOfWithScale.toPlainString())) {
                goToLevelPassed();
            }
        } catch (Exception exception) {
            // espressione incompleta o non valida
            return;
        }

        // Reached only on success; txt_equal stays hidden until the first expression that
        // evaluates.
        txt_current_result.setText(String.format("%s", valueOfWithScale.toPlainString()));
        txt_equal.setVisibility(View.VISIBLE);

    }

    /**
     * Opens LevelPassed with the same difficulty and level and finishes this screen, so Back does
     * not return to the solved puzzle.
     */
    private void goToLevelPassed() {
        Intent intent = new Intent(QuizActivity.this, LevelPassed.class);
        intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
        intent.putExtra(ConstantHelper.getLEVEL(), level);
        startActivity(intent);
        finish();
    }

    /**
     * Undoes one insert in the bookkeeping: drops the token and, when its text is all digits,
     * makes its button available again and counts the number as unplaced. Operator tokens need no
     * button change.
     */
    private void removeValueFromInsertedList(InsertedTextView iTextView) {
        TextView textView = iTextView.getTextView();
        listInsertedValues.remove(iTextView);

        if (isNumericValue(textView.getText().toString())) {
            enableTextView(textView, true);
            insertedNumbers++;
        }

    }

    /**
     * True only for one or more ASCII digits, so "12" passes and "", "-3" or "1.5" do not.
     */
    public static boolean isNumericValue(String value) {
        return value.matches("[0-9]+");
    }

    /**
     * Only the four binary operators; parentheses and the root are tested separately.
     * equalsIgnoreCase also lets "X" match times.
     */
    private boolean isOperationValue(String value) {
        return isSommaOrSottrazione(value) || value.equalsIgnoreCase(operationsSymbols[2]) || value.equalsIgnoreCase(operationsSymbols[3]);
    }

    private boolean isSommaOrSottrazione(String value) {
        return value.equalsIgnoreCase(operationsSymbols[0]) || value.equalsIgnoreCase(operationsSymbols[1]);
    }

    /**
     * Used numbers become INVISIBLE rather than GONE, so the keypad keeps its shape; disabling
     * also stops a further click on a hidden button.
     */
    private void enableTextView(TextView textView, boolean enable) {
        textView.setClickable(enable);
        textView.setEnabled(enable);

        if (enable) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * True while the expression has more "(" than ")", e.g. "((3+4)" gives 2 - 1 > 0.
     */
    private boolean validParentesiCount() {
        String txt = txt_solution.getText().toString().trim();
        int nAperte = countOccurences(txt, operationsSymbols[4]);
        int nChiuse = countOccurences(txt, operationsSymbols[5]);

        return nAperte - nChiuse > 0;
    }

    /**
     * Counts occurrences of word in str; moving one past each hit also counts overlapping matches,
     * which makes no difference for the one-character symbols used here.
     */
    private int countOccurences(String str, String word) {
        int index = 0, count = 0;
        while (true) {
            // Finding a string in given string
            index = str.indexOf(word, index);

            // If string found then we
            // increase count by 1
            if (index != -1) {
                count++;
                index++;
            } else
                break;
        }
        return count;
    }

    private static boolean isParentesiAperta(String s) {
        return s.equalsIgnoreCase(operationsSymbols[4]);
    }

    private static boolean isParentesiChiusa(String s) {
        return s.equalsIgnoreCase(operationsSymbols[5]);
    }

    public static boolean isParentesi(String s) {
        return isParentesiAperta(s) || isParentesiChiusa(s);
    }

    private boolean isRadice(String s) {
        return s.equalsIgnoreCase(operationsSymbols[6]);
    }

    private void addNumberClickListener(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validValue(textView)) {
                    // The count drops first so the evaluation inside addStringToSolution already
                    // sees this number as placed and can detect a win. The token is added before
                    // the text so updateInsertedTextviewIndexOnInsert treats it as the new last
                    // entry, and the cursor advances only afterwards because that shift is based
                    // on the old cursor.
                    insertedNumbers--;
                    listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length()));

                    addStringToSolution(textView.getText().toString().trim());

                    currentCursorPosition = currentCursorPosition + textView.getText().toString().length();
                    txt_solution.setSelection(currentCursorPosition);
                    // The button is hidden last, after the evaluation may already have started
                    // LevelPassed.
                    enableTextView(textView, false);
                }
            }
        });
    }

    /**
     * Returns true for every view, so each click is accepted.
     */
    private boolean validValue(TextView txt) {
        return true;
    }

    private void addOperationClickListener(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validValue(textView)) {

                    // The root inserts its sign together with "(" as one token of length 2, so one
                    // delete removes both and the cursor moves past both. Example: on "3+" with
                    // the cursor at 2, pressing it gives "3+√(" and cursor 4.
                    if (isRadice(textView.getText().toString())) {
                        listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length() + 1));
                        addStringToSolution(textView.getText().toString() + "(");
                        currentCursorPosition = currentCursorPosition + (textView.getText().toString().length() + 1);
                        txt_solution.setSelection(currentCursorPosition);
                    } else {
                        listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length()));
                        addStringToSolution(textView.getText().toString().trim());
                        currentCursorPosition = currentCursorPosition + textView.getText().toString().length();
                        txt_solution.setSelection(currentCursorPosition);
                    }
                }

            }
        });
    }

    /**
     * Inserts text at the cursor without moving it; callers advance the cursor and set the
     * selection afterwards, since setText on the EditText drops the old selection.
     */
    private void addStringToSolution(String stringDaAggiungere) {
        // substring needs the cursor between 0 and the text length; callers keep it there.
        String leftText = txt_solution.getText().toString().substring(0, currentCursorPosition);

        String rightText = "";
        // With empty text there is nothing to the right.
        if (txt_solution.getText().length() > 0 && currentCursorPosition >= 0 && currentCursorPosition <= txt_solution.getText().length()) {
            rightText = txt_solution.getText().toString().substring(currentCursorPosition, txt_solution.getText().length());
        }

        // settare testo
        txt_solution.setText(String.format("%s%s%s", leftText, stringDaAggiungere, rightText));
        // Token indices are shifted before evaluation, while the cursor still marks the insertion
        // point.
        updateInsertedTextviewIndexOnInsert(stringDaAggiungere.length());

        // esegui operazione
        executeOperation();
    }

    /**
     * Returns to MainActivity with the slide animation and closes the quiz.
     */
    private void tornaHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted: super is not called, so the quiz stays open unless the player
        // confirms leaving.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.attenzione));
        builder.setMessage(getString(R.string.esci));
        // The positive button only dismisses the dialog; leaving is on the negative button, which
        // goes home through tornaHome.
        builder.setPositiveButton(getString(R.string.annulla), null);
        builder.setNegativeButton(getString(R.string.abbandona), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tornaHome();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Scales the layout to the screen with sizes from GraficaHelper: paddings, margins and text
     * sizes for the toolbar, help row, target, expression field and every keypad button. It
     * changes appearance only, not game state.
     */
    private void compatibilita_grafica() {
        GraficaHelper graficaHelper = new GraficaHelper(this);


        // This padding is replaced further down by the later setPadding call on the same layout,
        // which leaves get2dpHeight() on top and no bottom padding.
        LinearLayout layo_toolbar = findViewById(R.id.layo_toolbar);
        layo_toolbar.setPadding(0, graficaHelper.get10dpHeight(), 0, graficaHelper.get5dpHeight());

        TextView txt_livello1 = findViewById(R.id.txt_livello1);
        txt_livello1.setTextSize(graficaHelper.get30spFont());

        TextView txt_livello = findViewById(R.id.txt_livello);
        txt_livello.setTextSize(graficaHelper.get30spFont());
        ((ViewGroup.MarginLayoutParams) txt_livello.getLayoutParams()).leftMargin = graficaHelper.get5dpWidth();

        View view_divisore_toolbar = findViewById(R.id.view_divisore);
        view_divisore_toolbar.getLayoutParams().height = graficaHelper.get3dpHeight();
        ((ViewGroup.MarginLayoutParams) view_divisore_toolbar.getLayoutParams()).leftMargin = graficaHelper.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) view_divisore_toolbar.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) view_divisore_toolbar.getLayoutParams()).bottomMargin = graficaHelper.get3dpHeight();


        LinearLayout layo_aiuto = findViewById(R.id.layo_aiuto);
        ((ViewGroup.MarginLayoutParams) layo_aiuto.getLayoutParams()).leftMargin = graficaHelper.get20dpWidth();
        ((ViewGroup.MarginLayoutParams) layo_aiuto.getLayoutParams()).bottomMargin = graficaHelper.get20dpHeight();
        ((ViewGroup.MarginLayoutParams) layo_aiuto.getLayoutParams()).topMargin = graficaHelper.get10dpHeight();

        layo_toolbar.setPadding(0, graficaHelper.get2dpHeight(), 0, 0);

        ImageView img_help = findViewById(R.id.img_help);
        // The help icon is a square sized by the smaller of the 30dp width and height values.
        int minSide = Math.min(graficaHelper.get30dpWidth(), graficaHelper.get30dpHeight());
        img_help.getLayoutParams().width = minSide;
        img_help.getLayoutParams().height = minSide;

        TextView txt_needhelp = findViewById(R.id.txt_needhelp);
        txt_needhelp.setTextSize(graficaHelper.get20spFont());
        ((ViewGroup.MarginLayoutParams) txt_needhelp.getLayoutParams()).leftMargin = graficaHelper.get10dpWidth();

        LinearLayout layout_obiettivo = findViewById(R.id.layout_obiettivo);
        layout_obiettivo.setPadding(graficaHelper.get20dpWidth(), 0, graficaHelper.get20dpWidth(), 0);

        TextView txt_targetlabel = findViewById(R.id.txt_targetlabel);
        txt_targetlabel.setTextSize(graficaHelper.get25spFont());
        txt_result.setTextSize(graficaHelper.get40spFont());
        txt_result.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get5dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get5dpHeight());


        RelativeLayout layout_testo = findViewById(R.id.layout_testo);
        ((ViewGroup.MarginLayoutParams) layout_testo.getLayoutParams()).leftMargin = graficaHelper.get20dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_testo.getLayoutParams()).rightMargin = graficaHelper.get20dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_testo.getLayoutParams()).topMargin = graficaHelper.get20dpHeight();
        ((ViewGroup.MarginLayoutParams) layout_testo.getLayoutParams()).bottomMargin = graficaHelper.get10dpHeight();


        RelativeLayout layout_result = findViewById(R.id.layout_result);
        ((ViewGroup.MarginLayoutParams) layout_result.getLayoutParams()).leftMargin = graficaHelper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_result.getLayoutParams()).rightMargin = graficaHelper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_result.getLayoutParams()).topMargin = graficaHelper.get10dpHeight();

        // The expression field and the running result share the same padding values so they line
        // up in their row.
        txt_solution.setTextSize(graficaHelper.get30spFont());
        txt_solution.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());


        txt_equal.setTextSize(graficaHelper.get35spFont());
        txt_equal.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());


        txt_current_result.setTextSize(graficaHelper.get35spFont());
        txt_current_result.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        ((ViewGroup.MarginLayoutParams) txt_current_result.getLayoutParams()).rightMargin = graficaHelper.get10dpWidth();


        RelativeLayout layout_operazioni = findViewById(R.id.layout_operazioni);
        layout_operazioni.setPadding(graficaHelper.get10dpWidth(), 0, graficaHelper.get10dpWidth(), 0);

        LinearLayout layout_operazioni_sub = findViewById(R.id.layout_operazioni_sub);
        ((ViewGroup.MarginLayoutParams) layout_operazioni_sub.getLayoutParams()).leftMargin = graficaHelper.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_operazioni_sub.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();


        txt_apri_parentesi.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_apri_parentesi.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_apri_parentesi.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_chiudi_parentesi.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_chiudi_parentesi.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_chiudi_parentesi.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_radice.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_radice.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_radice.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_diviso.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_diviso.setTextSize(graficaHelper.get18spFont());

        LinearLayout layout_secondariga = findViewById(R.id.layout_secondariga);
        ((ViewGroup.MarginLayoutParams) layout_secondariga.getLayoutParams()).topMargin = graficaHelper.get5dpHeight();

        txt_number7.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number7.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number7.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number8.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number8.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number8.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number9.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number9.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number9.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_per.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_per.setTextSize(graficaHelper.get18spFont());

        LinearLayout layout_terzariga = findViewById(R.id.layout_terzariga);
        ((ViewGroup.MarginLayoutParams) layout_terzariga.getLayoutParams()).topMargin = graficaHelper.get5dpHeight();

        txt_number4.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number4.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number4.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number5.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number5.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number5.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number6.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number6.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number6.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_meno.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_meno.setTextSize(graficaHelper.get18spFont());

        LinearLayout layout_quartariga = findViewById(R.id.layout_quartariga);
        ((ViewGroup.MarginLayoutParams) layout_quartariga.getLayoutParams()).topMargin = graficaHelper.get5dpHeight();

        txt_number1.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number1.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number1.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number2.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number2.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number2.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_number3.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_number3.setTextSize(graficaHelper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_number3.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        txt_piu.setPadding(graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight(), graficaHelper.get10dpWidth(), graficaHelper.get10dpHeight());
        txt_piu.setTextSize(graficaHelper.get18spFont());


        LinearLayout layout_quintariga = findViewById(R.id.layout_quintariga);
        ((ViewGroup.MarginLayoutParams) layout_quintariga.getLayoutParams()).topMargin = graficaHelper.get5dpHeight();
        ((ViewGroup.MarginLayoutParams) layout_quintariga.getLayoutParams()).bottomMargin = graficaHelper.get5dpHeight();

        ImageView txt_left = findViewById(R.id.txt_left);
        txt_left.setPadding(graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight(), graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight());
        ((ViewGroup.MarginLayoutParams) txt_left.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        ImageView txt_right = findViewById(R.id.txt_right);
        txt_right.setPadding(graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight(), graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight());
        ((ViewGroup.MarginLayoutParams) txt_right.getLayoutParams()).rightMargin = graficaHelper.get5dpWidth();

        ImageView txt_delete = findViewById(R.id.txt_delete);
        txt_delete.setPadding(graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight(), graficaHelper.get5dpWidth(), graficaHelper.get5dpHeight());

    }
}
