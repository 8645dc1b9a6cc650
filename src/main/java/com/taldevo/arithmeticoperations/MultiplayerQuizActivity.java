package com.taldevo.arithmeticoperations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taldevo.arithmeticoperations.object.InsertedTextView;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>MultiplayerQuizActivity</h1>
 * This activity manages the multiplayer play quiz
 */

public class MultiplayerQuizActivity extends AppCompatActivity {
    /**
     * Indexes are fixed by use elsewhere: 0 and 1 are addition and subtraction, 2 is mapped to
     * "*", 3 to "/", 4 and 5 are the parentheses, and 6 is mapped to SQRT before evaluation. Keep
     * this order when editing.
     */
    public static final String[] operationsSymbols = { "+", "-", "x", ":", "(", ")", "\u221A" };


    private int endIndexSolution;
    private static int difficulty, currentCursorPosition;
    private static String playerName, opponent, roomName, numbersString;

    int insertedNumbers; //number of numerical TextViews still available to be inserted in the equation
    private List<TextView> listNumericTextView, listOperationsTextView; //all the numerical TextViews and all the Operational TextViews
    private List<InsertedTextView> listInsertedValues; //the info about each TextView already inserted into the equation

    private TextView txt_number1, txt_number2, txt_number3, txt_number4, txt_number5, txt_number6, txt_number7,
            txt_number8, txt_number9, txt_result, txt_current_result, txt_piu, txt_meno, txt_per, txt_diviso,
            txt_apri_parentesi, txt_chiudi_parentesi, txt_radice, txt_equal;

    private EditText txt_solution;

    private UtilityHelper utilityHelper;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference messageRef;
    private ValueEventListener messageListener;
    private String message = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.MultiplayerTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_quiz);

        //get the player name from the preferences and the args from the previous activity
        SharedPreferences settings = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        playerName = settings.getString(ConstantHelper.getGoogleplayName(), "");
        // The cursor and several game fields are static, so their values outlive the activity
        // instance. They are reset or reloaded here on every creation.
        currentCursorPosition = 0;
        endIndexSolution = -1;
        // getExtras() must be non-null: this activity expects the numbers, difficulty, opponent
        // and room from the starting Intent.
        numbersString = getIntent().getExtras().getString(ConstantHelper.getMultiplayerNumbers(), "");
        difficulty = getIntent().getExtras().getInt(ConstantHelper.getDIFFICULTY(), 0);
        opponent = getIntent().getExtras().getString(ConstantHelper.getMultiplayerOpponent(), "");
        roomName = getIntent().getExtras().getString(ConstantHelper.getRoomName(), "");

        //Initializing Firebase and getting the reference to the '/message' branch
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The listener and the finish message share this path, so both players must use the same
        // roomName.
        messageRef = firebaseDatabase.getReference("rooms/" + roomName + "/message");

        //Write the opponent name
        TextView txt_opponent = findViewById(R.id.txt_opponent);
        txt_opponent.setText(opponent);

        listInsertedValues = new ArrayList<>();

        //The numbers inserted into the txt_number1-9 are inserted into the list (listNumericTVs).
        listNumericTextView = new ArrayList<>();
        listOperationsTextView = new ArrayList<>();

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

        //inizializzo i varii bottoni con i numeri
        txt_number1 = findViewById(R.id.txt_number1);
        txt_number2 = findViewById(R.id.txt_number2);
        txt_number3 = findViewById(R.id.txt_number3);

        txt_number4 = findViewById(R.id.txt_number4);
        txt_number5 = findViewById(R.id.txt_number5);
        txt_number6 = findViewById(R.id.txt_number6);

        txt_number7 = findViewById(R.id.txt_number7);
        txt_number8 = findViewById(R.id.txt_number8);
        txt_number9 = findViewById(R.id.txt_number9);

        //split the string into numbers
        String[] numbers = numbersString.split(";");

        //I prepare the TextViews on which use for the game.
        //I take all the numbers received, except the target (the last),
        //and put each one in the corresponding TextViews
        for (int i = 0; i < numbers.length - 1; i++){
            int number = Integer.parseInt(numbers[i]);

            if (i == 0){
                txt_number1.setText(String.format("%d", number));
                setTextView(txt_number1);
                listNumericTextView.add(txt_number1);
            }else if (i == 1){
                txt_number2.setText(String.format("%d", number));
                setTextView(txt_number2);
                listNumericTextView.add(txt_number2);
            }else if (i == 2){
                txt_number3.setText(String.format("%d", number));
                setTextView(txt_number3);
                listNumericTextView.add(txt_number3);
            }else if (i == 3){
                txt_number4.setText(String.format("%d", number));
                setTextView(txt_number4);
                listNumericTextView.add(txt_number4);
            }else if (i == 4){
                txt_number5.setText(String.format("%d", number));
                setTextView(txt_number5);
                listNumericTextView.add(txt_number5);
            }else if (i == 5){
                txt_number6.setText(String.format("%d", number));
                setTextView(txt_number6);
                listNumericTextView.add(txt_number6);
            }else if (i == 6){
                txt_number7.setText(String.format("%d", number));
                setTextView(txt_number7);
                listNumericTextView.add(txt_number7);
            }else if (i == 7){
                txt_number8.setText(String.format("%d", number));
                setTextView(txt_number8);
                listNumericTextView.add(txt_number8);
            }else if (i == 8){
                txt_number9.setText(String.format("%d", number));
                setTextView(txt_number9);
                listNumericTextView.add(txt_number9);
            }
        }

        // Counts the numbers still unused. It is decremented on each number press and incremented
        // when a number is deleted, and it must reach 0 for a win.
        insertedNumbers = numbers.length - 1;

        //I take the target value from the numbers
        int target = Integer.parseInt(numbers[numbers.length - 1]);

        ImageView txt_delete = findViewById(R.id.txt_delete);
        ImageView txt_left = findViewById(R.id.txt_left);
        ImageView txt_right = findViewById(R.id.txt_right);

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

        //set click listener for the operation buttons
        addOperationClickListener(txt_piu);
        addOperationClickListener(txt_meno);
        addOperationClickListener(txt_per);
        addOperationClickListener(txt_diviso);
        addOperationClickListener(txt_apri_parentesi);
        addOperationClickListener(txt_chiudi_parentesi);
        addOperationClickListener(txt_radice);

        //eliminate button
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeValue();
            }
        });

        //shift cursor left button
        txt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsertedTextView previousTV = getPreviousTextview(); //I get the TextView before the cursor
                //if there is a TextView before the cursor, I move the cursor to left by the TextView length
                if (previousTV != null){
                    currentCursorPosition -= previousTV.getLength();
                    txt_solution.setSelection(currentCursorPosition);
                }
            }
        });

        //shift cursor right button
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsertedTextView nextTV = getNextTextview(); //I get the TextView after the cursor
                //if there is a TextView after the cursor, I move the cursor to right by the TextView length
                if (nextTV != null){
                    currentCursorPosition += nextTV.getLength();
                    txt_solution.setSelection(currentCursorPosition);
                }
            }
        });

        //I write the target into the txt_result and I set the cursor at the start of the TextView
        txt_result.setText(String.format("%d", target));
        // The cursor starts at 0 on an empty solution. requestFocus keeps it visible even though
        // touches are blocked.
        txt_solution.setSelection(currentCursorPosition);
        txt_solution.requestFocus();

        //In the TextView solution I block the modify by touch or keyboard. The only option is using the buttons on the screen
        txt_solution.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //I add the event listener for the room's branch in Firebase. When a player wins the level, I launch the "MultiplayerLevelPassed"
        addRoomEventListener();
        //The activity is created, so I make the various Views compatible with any smartphone configuration
        compatibilita_grafica();
    }

    /**
     * I search in the list "listInsertedTV" a TextView with "startIndex" bigger or equal to "currentCursorPosition".
     * If one starts exactly at the cursor I return it, otherwise I return the last candidate found in the list
     * @return the next TextView to the cursor
     */
    private InsertedTextView getNextTextview(){
        InsertedTextView nextTV = null;

        // List order is insertion order, not position order. When no element starts exactly at the
        // cursor, the one returned is the last inserted among those to its right, not necessarily
        // the nearest.
        for (InsertedTextView itv : listInsertedValues){
            int start = itv.getStartIndex();

            if (start >= currentCursorPosition){
                if (start == currentCursorPosition){
                    nextTV = itv;
                    break;
                }else{
                    nextTV = itv;
                }
            }
        }

        return nextTV;
    }

    /**
     * Il metodo itero sulla lista di TextViews memorizzate e ritorno quello con endIndex uguale a "currentCursorPosition",
     * o in subordine con endIndex minore. So che se trovo un endIndex == "currentCursorPosition" è il valore cercato e lo ritorno,
     * altrimenti è solo un candidato (metto in "previousTV") che ritorno se non c'è un endIndex uguale
     * @return the TextView previous the cursor
     */
    private InsertedTextView getPreviousTextview(){
        InsertedTextView previousTV = null;

        // Same rule as getNextTextview: an exact end match wins. Otherwise the last inserted
        // element ending before the cursor is returned.
        for (InsertedTextView itv : listInsertedValues){
            int end = itv.getEndIndex();

            if (end <= currentCursorPosition){
                if (end == currentCursorPosition){
                    previousTV = itv;
                    break;
                }else{
                    previousTV = itv;
                }
            }
        }

        return previousTV;
    }

    /**
     * I get the TextView previous the cursor and I deleted from the EditText.
     * So I calculate the sub-string before the TextView and after the TextView, without it.
     * I set the resulting string, I remove the TextView from the list and I update current position.
     */
    private void removeValue(){
        //I get the previous TextView from the cursor
        InsertedTextView previousTV = getPreviousTextview();

        //if there isn't a TV, I don't need to the delete, I exit from the function
        if (previousTV == null)
            return;

        //I know the end index of the TextView, so I subtract from the current position the length of the TextView.
        //This is the left part of the resulting string ("subSolution1")
        currentCursorPosition -= previousTV.getLength();
        String subSolution1 = txt_solution.getText().toString().substring(0, currentCursorPosition);

        //I want the sub-string from the end of the TextView up to the end of the string.
        //So I start from the current position (the start of my TextView) + the length of the TextView.
        //The sub-string will be from the end of the TextView to the end of the string.
        String subSolution2 = "";
        if (txt_solution.getText().length() > 0){
            // Skips the right-hand part when the removed element's end would lie past the text
            // end, so substring never gets an end index beyond the length.
            if ((currentCursorPosition + previousTV.getLength()) <= txt_solution.getText().length()){
                subSolution2 = txt_solution.getText().toString().substring(currentCursorPosition + previousTV.getLength(),
                        txt_solution.getText().length());
            }
        }

        //Then I update the solution string summing and setting
        txt_solution.setText(String.format("%s%s", subSolution1, subSolution2));

        //I remove the TextView from the list and I update the number of digits on screen if the TV contained a number
        removeValueFromInsertedList(previousTV);

        //I update the cursor's position
        txt_solution.setSelection(currentCursorPosition);

        //Update of all the IndexStart and IndexEnd of all the TextViews currently inserted in the list.
        //I update only the values with start bigger than the current cursor's position
        updateInsertedTextviewIndexOnDelete(previousTV.getLength());

        //I try to perform the operation. If is not valid, I don't write anything
        executeOperation();
    }

    /**
     * I update startIndex and endIndex of the TextView bigger than the current cursor's position, subtracting "lengthElementRemoved"
     * @param lengthElementRemoved length of the removed TextView, in order to update position of the others TVs
     */
    private void updateInsertedTextviewIndexOnDelete(int lengthElementRemoved){
        //I iterate over the list
        for (InsertedTextView itv : listInsertedValues){
            //if there is a TextView with index bigger than the current one, I update its position by the removed TextView
            if (itv.getStartIndex() > currentCursorPosition){
                itv.setStartIndex(itv.getStartIndex() - lengthElementRemoved);
                itv.setEndIndex(itv.getEndIndex() - lengthElementRemoved);
            }
        }
    }

    /**
     * I update startIndex and endIndex of the TextView bigger than the current cursor's position, adding the "lengthElementAdded"
     * @param lengthElementAdded length of the inserted TextView, in order to update position of the others TVs
     */
    private void updateInsertedTextviewIndexOnInsert(int lengthElementAdded){
        //I iterate over the list, skipping the last element (the one just inserted)
        for (int i = 0; i < listInsertedValues.size() - 1; i++){
            //if there is a TextView with index bigger than the current one, I update its position by the inserted TextView
            InsertedTextView tv = listInsertedValues.get(i);
            // The new element's start equals the cursor, so ">=" is what pushes an element that
            // began at the insertion point to the right. For example, in "12+3" with entries 12
            // [0,2], + [2,3] and 3 [3,4], inserting "x" at 2 moves + to [3,4] and 3 to [4,5].
            if (tv.getStartIndex() >= currentCursorPosition){
                tv.setStartIndex(tv.getStartIndex() + lengthElementAdded);
                tv.setEndIndex(tv.getEndIndex() + lengthElementAdded);
            }
        }
    }

    /**
     * @param txtview number TextView on the screen
     */
    private void setTextView(TextView txtview){
        // Only buttons that received a number are made visible and clickable here.
        txtview.setVisibility(View.VISIBLE);

        //enable the view, for use it
        enableTextView(txtview, true);

        //add the onClick listener
        addNumberClickListener(txtview);
    }

    /**
     * I call the evaluating process and if the results is correct, I solve the level
     */
    private void executeOperation(){
        String original_solution = txt_solution.getText().toString();

        //I must change two value in the solution calculation: "*" is the symbol of multiply and ":" is the symbol of division
        //use instead of the square root symbol "\u221A", the SQRT
        String solutionString = original_solution.replaceAll(operationsSymbols[2], "*");
        solutionString = solutionString.replaceAll(operationsSymbols[3], "/");
        solutionString = solutionString.replaceAll(operationsSymbols[6], "SQRT");

        Expression expression = new Expression(solutionString);
        // EvalEx rounds to 10 significant digits, enough to keep any int whole, so a long division
        // result is compared to the target after rounding.
        expression.setPrecision(10);

        //I don't want an exception on the UI like calling the method on a null string or similar
        BigDecimal newResult;
        try {
            newResult = expression.eval(); //evaluation of the expression
            //If I have evaluated all numbers and the result is correct, then I have passed the level
            if ((insertedNumbers == 0) && txt_result.getText().toString().equalsIgnoreCase(newResult.toPlainString())){
                goToLevelPassed();
            }
        }catch (Exception e){
            // An expression that cannot be evaluated, such as "3+" or an unclosed "(", returns
            // here. The current-result display keeps its previous value.
            return;
        }

        // Reached also after a winning evaluation, so the final result is shown while the room
        // message is handled.
        txt_current_result.setText(String.format("%s", newResult.toPlainString()));
        txt_equal.setVisibility(View.VISIBLE);
    }

    /**
     * I have found a solution, so I update the Firebase branch. Is an operation that has consequences also on the opponent smartphone.
     */
    private void goToLevelPassed(){
        // Rebuilds the same "rooms/<roomName>/message" reference used by the listener.
        firebaseDatabase = FirebaseDatabase.getInstance();
        messageRef = firebaseDatabase.getReference("rooms/" + roomName + "/message");

        // Format read back by addRoomEventListener: name, then ":finished:", then the raw solution
        // text. It still holds the on-screen symbols, not the evaluator's.
        message = playerName + ":finished:" + txt_solution.getText().toString();
        messageRef.setValue(message);

    }

    /**
     * I remove the TextView passed as parameter from the listInsertedValues.
     * If it has a number as a value, I enable it
     * @param tv TextView to unused
     */
    private void removeValueFromInsertedList(InsertedTextView tv){
        TextView textView = tv.getTextView();
        listInsertedValues.remove(tv);

        // Only elements whose text is all digits restore a button and the counter. Operators and
        // parentheses just leave the list.
        if (isNumericValue(textView.getText().toString())){
            //the element was a number, so I enable the button and I increment the number of available numbers
            enableTextView(textView, true);
            insertedNumbers++;
        }
    }

    /**
     * @param value string to check
     * @return true if value contains only numbers (digits), false otherwise
     */
    public static boolean isNumericValue(String value){
        //if it contains only digits, I return true, false otherwise
        return value.matches("[0-9]+");
    }

    /**
     * @param value string to check
     * @return true if value is a "+" "-" "x" or ":"
     */
    private boolean isOperationValue(String value){
        return isSommaOrSottrazione(value) || value.equalsIgnoreCase(operationsSymbols[2]) ||
                value.equalsIgnoreCase(operationsSymbols[3]);
    }

    /**
     * @param value string to check
     * @return true if waluto is "+" or "-"
     */
    private boolean isSommaOrSottrazione(String value){
        return value.equalsIgnoreCase(operationsSymbols[0]) || value.equalsIgnoreCase(operationsSymbols[1]);
    }

    /**
     * @param tv   TextView to set active or not
     * @param flag true if the activate flag
     */
    private  void enableTextView(TextView tv, boolean flag){
        tv.setClickable(flag);
        tv.setEnabled(flag);
        // INVISIBLE, unlike GONE, keeps the button's space, so the number grid does not shift when
        // a number is used.
        tv.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @return true if there are more opening parentheses than closing parentheses,
     *         false otherwise
     */
    private boolean validParentesiCount(){
        String solution = txt_solution.getText().toString().trim();

        //I count the opening parentheses and the closing parentheses
        int countApertaParentesi = countOccurences(solution, operationsSymbols[4]);
        int countChiusaParentesi = countOccurences(solution, operationsSymbols[5]);

        // True only when an opening parenthesis is still unmatched, e.g. "((1+2)" gives 2 - 1 > 0.
        return (countApertaParentesi - countChiusaParentesi) > 0;
    }

    /**
     * @param text text on which to count
     * @param character the value must be a valid value ('(' or ')')
     * @return the number of occurrence of character on text
     */
    private int countOccurences(String text, String character){
        int count = 0;
        int lastIndexOf = 0;

        //I try to get the first occurrence of the string on the text
        lastIndexOf = text.indexOf(character, lastIndexOf);

        while (lastIndexOf != -1) {
            //if the last index isn't -1, I have found an occurrence.
            //I increment the counter and I continue to search in the string.
            //for the next search, I start one index after this match
            count ++;
            // Each new search starts one past the last match, so no match is counted twice. For
            // example, "(1+(2))" with "(" gives 2.
            lastIndexOf ++;
            lastIndexOf = text.indexOf(character, lastIndexOf);
        }

        return count;
    }

    /**
     * @return true if value is an open parenthesis
     */
    private static boolean isParentesiAperta(String value){
        return value.equalsIgnoreCase(operationsSymbols[4]);
    }

    /**
     * @return true if value is a close parenthesis
     */
    private static boolean isParentesiChiusa(String value){
        return value.equalsIgnoreCase(operationsSymbols[5]);
    }

    /**
     * @return true if value is a Parentesi
     */
    public static boolean isParentesi(String value){
        return isParentesiAperta(value) || isParentesiChiusa(value);
    }

    /**
     * @return true if value is a Radice
     */
    private boolean isRadice(String value){
        return value.equalsIgnoreCase(operationsSymbols[6]);
    }

    /**
     * @param textView number to being able an onClick Listener on the view
     */
    private void addNumberClickListener(final TextView textView){
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validValue(textView)){
                    insertedNumbers--;
                    //I insert the element into the list as an info object with the TextView, the
                    //number of the current cursor position and the length of the TextView
                    listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length()));

                    //I write the added string(passed as parameter) into the solution
                    addStringToSolution(textView.getText().toString().trim());

                    //I add the length of the added string to the current cursor position
                    currentCursorPosition += textView.getText().toString().length();

                    //I update the position of the cursor into the solution text
                    txt_solution.setSelection(currentCursorPosition);

                    //the number is used, so I disable its button
                    enableTextView(textView, false);
                }
            }
        });
    }

    /**
     * @param textView operation to being able an onClick Listener on the view (op == '+' | op == '-' | op == 'x' | op == ':')
     *
     */
    private void addOperationClickListener(final TextView textView){
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validValue(textView)){
                    if (isRadice(textView.getText().toString())){
                        //the operation is a square root, so I add to the listTextView and to the solution, also the '(', because
                        //the SQRT function needs its argument in parentheses
                        listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length() + 1));
                        // SQRT needs its argument in parentheses in the evaluator, so the "(" is
                        // written together with the sign.
                        addStringToSolution(textView.getText().toString() +  "(");
                        // Advances past both characters, for example from 3 to 5, so the cursor
                        // lands inside the new parenthesis.
                        currentCursorPosition += textView.getText().toString().length() + 1;
                        txt_solution.setSelection(currentCursorPosition);
                    }else{
                        //I insert the element into the list as an info object with the TextView, the
                        //number of the current cursor position and the length of the TextView
                        listInsertedValues.add(new InsertedTextView(textView, currentCursorPosition, textView.getText().length()));

                        //I write the added string(passed as parameter) into the solution
                        addStringToSolution(textView.getText().toString().trim());

                        //I add the length of the added string to the current cursor position
                        currentCursorPosition += textView.getText().toString().length();

                        //I update the position of the cursor into the solution text
                        txt_solution.setSelection(currentCursorPosition);
                    }
                }
            }
        });
    }

    /**
     * I insert the string passed as parameter into the solution EditText at the cursor position
     * @param addedString string to be added to the current text solution
     */
    private void addStringToSolution(String addedString){
        //first part, from the start of the EditText to the current position
        String subSolution1 = txt_solution.getText().toString().substring(0, currentCursorPosition);
        String subSolution2 = "";

        //I have to check some issue during the modify of the solution
        if (txt_solution.getText().length() > 0){
            // The right-hand part is taken only while the cursor lies inside the text. On an empty
            // solution it stays "" and the string is simply appended.
            if (currentCursorPosition >= 0 && currentCursorPosition <= txt_solution.getText().length()){
                //I can append the sub-string from the cursor position to the end of my EditText
                subSolution2 = txt_solution.getText().toString().substring(currentCursorPosition, txt_solution.getText().length());
            }
        }

        //I can append the added string with the first part and the second part
        txt_solution.setText(String.format("%s%s%s", subSolution1, addedString, subSolution2));

        //Update index of the elements bigger than the cursor position
        updateInsertedTextviewIndexOnInsert(addedString.length());

        //If the solution is correct I proceed with it.
        executeOperation();
    }

    /**
     * I add a listener on the firebase "message" branch of the room, so when this value changed I read the info from this node
     */
    private void addRoomEventListener(){
        messageRef.addValueEventListener(messageListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //If the dataSnapshot contains "finished" a player has solved the level.
                if (dataSnapshot.getValue(String.class).contains("finished")){
                    String values = dataSnapshot.getValue(String.class);
                    // Example: "P1:finished:3x8" becomes "P1:3x8", which splits at the first ':'
                    // into winner "P1" and solution "3x8". The split relies on the player name
                    // containing no ':'.
                    values = values.replace("finished:", "");
                    int pos = values.indexOf(":");
                    //winner[:]soluzione
                    String winner = values.substring(0, pos);
                    String solution = values.substring(pos + 1);

                    Intent intent = new Intent(MultiplayerQuizActivity.this, MultiplayerLevelPassed.class);
                    intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
                    intent.putExtra(ConstantHelper.getMultiplayerOpponent(), opponent);
                    intent.putExtra(ConstantHelper.getPlayerWinner(), winner);
                    intent.putExtra(ConstantHelper.getPlayerSolution(), solution);

                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the last message this player composed is written back, or "" if
                // it never finished.
                messageRef.setValue(message);
            }
        });
    }

    /**
     * @param view view to validate.
     *
     * @return true if the view can be used into the quiz, false otherwise
     */
    private boolean validValue(TextView view){
        // Returns true for any view, so every button press is accepted.
        return true;
    }

    /**
     * A closed game hears no more of its room, so it opens no result screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageRef.removeEventListener(messageListener);
    }

    /**
     * Go back to the MainActivity
     */
    private void tornaHome(){
        Intent intent = new Intent(MultiplayerQuizActivity.this, MainActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }

    /**
     * I override the backPressed, asking the user if really want to withdraw.
     *
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.attenzione));
        builder.setMessage(getString(R.string.esci));
        // The positive button has no listener, so it only closes the dialog and the game
        // continues.
        builder.setPositiveButton(getString(R.string.annulla), null);
        builder.setNegativeButton(getString(R.string.abbandona), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tornaHome();
            }
        });

        builder.create().show();
    }

    /**
     * Modificare la grafica in base alla res del device
     */
    private void compatibilita_grafica(){
        // Runs at the end of onCreate, before the first layout pass, so changing the existing
        // layout params in place is enough for them to apply.
        GraficaHelper grafica = new GraficaHelper(this);
        LinearLayout toolbar = findViewById(R.id.layo_toolbar);
        toolbar.setPadding(0, grafica.get10dpHeight(), 0, grafica.get5dpHeight());

        TextView txt_livello1 = findViewById(R.id.txt_livello1);
        txt_livello1.setTextSize(grafica.get25spFont());

        TextView txt_opponent = findViewById(R.id.txt_opponent);
        txt_opponent.setTextSize(grafica.get30spFont());
        ViewGroup.MarginLayoutParams oParams = (ViewGroup.MarginLayoutParams) txt_opponent.getLayoutParams();
        oParams.leftMargin = grafica.get5dpWidth();

        View view_divisore = findViewById(R.id.view_divisore);
        // The layout params object is edited directly. Later casts of the same view's params act
        // on that same object.
        view_divisore.getLayoutParams().height = grafica.get3dpHeight();
        oParams = (ViewGroup.MarginLayoutParams) view_divisore.getLayoutParams();
        oParams.leftMargin = grafica.get5dpWidth();
        oParams.rightMargin = grafica.get5dpWidth();
        oParams.bottomMargin = grafica.get3dpHeight();

        LinearLayout layout_valori_obiettivo = findViewById(R.id.layout_obiettivo);
        layout_valori_obiettivo.setPadding(grafica.get20dpWidth(), 0, grafica.get20dpWidth(), 0);
        oParams = (ViewGroup.MarginLayoutParams) layout_valori_obiettivo.getLayoutParams();
        oParams.topMargin = grafica.get10dpHeight();

        TextView txt_targetlabel = findViewById(R.id.txt_targetlabel);
        txt_targetlabel.setTextSize(grafica.get25spFont());

        txt_result.setTextSize(grafica.get40spFont());
        txt_result.setPadding(grafica.get10dpWidth(), grafica.get5dpHeight(), grafica.get10dpWidth(), grafica.get5dpHeight());

        RelativeLayout layout_testo = findViewById(R.id.layout_testo);
        oParams = (ViewGroup.MarginLayoutParams) layout_testo.getLayoutParams();
        oParams.leftMargin = grafica.get20dpWidth();
        oParams.rightMargin = grafica.get20dpWidth();
        oParams.topMargin = grafica.get20dpHeight();
        oParams.bottomMargin = grafica.get10dpHeight();

        RelativeLayout layout_result = findViewById(R.id.layout_result);
        oParams = (ViewGroup.MarginLayoutParams) layout_result.getLayoutParams();
        oParams.leftMargin = grafica.get10dpWidth();
        oParams.rightMargin = grafica.get10dpWidth();
        oParams.topMargin = grafica.get10dpHeight();

        txt_solution.setTextSize(grafica.get30spFont());
        txt_solution.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        txt_equal.setTextSize(grafica.get35spFont());
        txt_equal.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        txt_current_result.setTextSize(grafica.get35spFont());
        txt_current_result.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_current_result.getLayoutParams();
        oParams.rightMargin = grafica.get10dpWidth();

        RelativeLayout layout_operazioni = findViewById(R.id.layout_operazioni);
        layout_operazioni.setPadding(grafica.get10dpWidth(), 0, grafica.get10dpWidth(), 0);

        LinearLayout layout_operazioni_sub = findViewById(R.id.layout_operazioni_sub);
        oParams = (ViewGroup.MarginLayoutParams) layout_operazioni_sub.getLayoutParams();
        oParams.leftMargin = grafica.get5dpWidth();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_apri_parentesi.setTextSize(grafica.get18spFont());
        txt_apri_parentesi.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_apri_parentesi.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_chiudi_parentesi.setTextSize(grafica.get18spFont());
        txt_chiudi_parentesi.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_chiudi_parentesi.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_radice.setTextSize(grafica.get18spFont());
        txt_radice.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_radice.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_diviso.setTextSize(grafica.get18spFont());
        txt_diviso.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        //Secondo Linear Layout - row
        LinearLayout layout_secondariga = findViewById(R.id.layout_secondariga);
        oParams = (ViewGroup.MarginLayoutParams) layout_secondariga.getLayoutParams();
        oParams.topMargin = grafica.get5dpHeight();

        txt_number7.setTextSize(grafica.get18spFont());
        txt_number7.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number7.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number8.setTextSize(grafica.get18spFont());
        txt_number8.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number8.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number9.setTextSize(grafica.get18spFont());
        txt_number9.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number9.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_per.setTextSize(grafica.get18spFont());
        txt_per.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        //Terzo linear layout row
        LinearLayout layout_terzariga = findViewById(R.id.layout_terzariga);
        oParams = (ViewGroup.MarginLayoutParams) layout_terzariga.getLayoutParams();
        oParams.topMargin = grafica.get5dpHeight();

        txt_number4.setTextSize(grafica.get18spFont());
        txt_number4.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number4.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number5.setTextSize(grafica.get18spFont());
        txt_number5.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number5.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number6.setTextSize(grafica.get18spFont());
        txt_number6.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number6.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_meno.setTextSize(grafica.get18spFont());
        txt_meno.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        //Quarto linear layout row
        LinearLayout layout_quartariga = findViewById(R.id.layout_quartariga);
        oParams = (ViewGroup.MarginLayoutParams) layout_quartariga.getLayoutParams();
        oParams.topMargin = grafica.get5dpHeight();

        txt_number1.setTextSize(grafica.get18spFont());
        txt_number1.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number1.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number2.setTextSize(grafica.get18spFont());
        txt_number2.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number2.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_number3.setTextSize(grafica.get18spFont());
        txt_number3.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_number3.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        txt_piu.setTextSize(grafica.get18spFont());
        txt_piu.setPadding(grafica.get10dpWidth(), grafica.get10dpHeight(), grafica.get10dpWidth(), grafica.get10dpHeight());

        LinearLayout layout_quintariga = findViewById(R.id.layout_quintariga);
        oParams = (ViewGroup.MarginLayoutParams) layout_quintariga.getLayoutParams();
        oParams.topMargin = grafica.get5dpHeight();
        oParams.bottomMargin = grafica.get5dpHeight();

        ImageView txt_left = findViewById(R.id.txt_left);
        txt_left.setPadding(grafica.get5dpWidth(), grafica.get5dpHeight(), grafica.get5dpWidth(), grafica.get5dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_left.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        ImageView txt_right = findViewById(R.id.txt_right);
        txt_right.setPadding(grafica.get5dpWidth(), grafica.get5dpHeight(), grafica.get5dpWidth(), grafica.get5dpHeight());
        oParams = (ViewGroup.MarginLayoutParams) txt_right.getLayoutParams();
        oParams.rightMargin = grafica.get5dpWidth();

        ImageView txt_delete = findViewById(R.id.txt_delete);
        txt_delete.setPadding(grafica.get5dpWidth(), grafica.get5dpHeight(), grafica.get5dpWidth(), grafica.get5dpHeight());
    }
}
