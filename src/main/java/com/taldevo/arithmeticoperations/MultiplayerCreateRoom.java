package com.taldevo.arithmeticoperations;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CountDownAnimation;
import com.taldevo.arithmeticoperations.utils.Generator;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

import java.util.HashMap;
import java.util.Map;

public class MultiplayerCreateRoom extends AppCompatActivity implements CountDownAnimation.CountDownListener {

    private static final String TAG = "MultiplayerCreateRoom";

    //i livelli di difficolt√† (facile 0, medio 1, difficile 2) che ho per quando genero l'equazione
    private static int difficulty;
    private static int level;

    private LinearLayout layo_waiting;

    private static boolean startingGame;
    private TextView txt_countdown;
    private CountDownAnimation countDownAnimation;
    private static final int seconds = 5;
    private static DataSnapshot snapshotQuiz;

    // Database specific objects
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference roomReference;
    private DatabaseReference roomsReference;
    private DatabaseReference messageRef;
    // Each listener this screen adds, with the reference it listens on, to remove in onDestroy.
    private final Map<ValueEventListener, DatabaseReference> listeners = new HashMap<>();

    // Recupero il nome del player
    private String playerName = "";
    private static boolean wait;
    private String roomName = "";         //nome stanza -> <difficulty><UUID>-<playerName>
    private String role = "";
    private static final String HOST = "host";
    private static final String GUEST = "guest";

    private String message = "";

    private static final int COUNTDOWN_FAKE = 2 * 60 * 1000;
    private static Runnable runnable_waiting;
    private static Handler handler_waiting;

    // Autenticazione anonima con Firebase
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.MultiplayerTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_create_room);

        layo_waiting = findViewById(R.id.layo_waiting);
        startingGame = false;
        txt_countdown = findViewById(R.id.txt_countdown);
        wait = false;

        // Recupero parametri intent
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        difficulty = b.getInt(ConstantHelper.getDIFFICULTY(), 2);
        level = b.getInt(ConstantHelper.getLEVEL(), 1);

        SharedPreferences settings = getSharedPreferences(ConstantHelper.getMyPreferences(), MODE_PRIVATE);
        playerName = settings.getString(ConstantHelper.getGoogleplayName(), "");
        // createRoom prepends the difficulty and UUID to this value, so it must hold the player's
        // name first.
        roomName = playerName;

        firebaseDatabase = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();

        // User sign in
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInAnonymously:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Rooms are read only after sign-in succeeds; if it fails no game
                            // starts.
                            addRoomsEventListener();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(MultiplayerCreateRoom.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            // No room is made, so no bot can join one.
                            stopCountdownMultiplayer();
                        }
                    }
                });

        //gestione COUNTDOWN
        countdownMultiplayer();

        compatibilita_grafica();
    }


    private void countdownMultiplayer() {
        // attesa casuale: COUNTDOWN_FAKE piu' un numero random di secondi, poi si gioca contro un avversario finto
        int temp_secondi = UtilityHelper.getRandom(0, 90);
        // Delay is two minutes plus a random number of seconds, e.g. 45 gives 45000 + 120000 =
        // 165000 ms; a draw of 0 gives exactly 120000 ms.
        int secondi = temp_secondi == 0 ? COUNTDOWN_FAKE : (temp_secondi * 1000 + COUNTDOWN_FAKE);
        handler_waiting = new Handler();
        runnable_waiting = new Runnable() {
            @Override
            public void run() {
                // Set before the bot game is sent, so the rooms listener neither joins nor creates
                // another room after this.
                wait = true;
                String random_name = UtilityHelper.getRandomNickname();
                setParametersAndGenerateEquazione(difficulty, random_name);
            }
        };
        handler_waiting.postDelayed(runnable_waiting, secondi);
    }

    private void stopCountdownMultiplayer() {
        // Drops every pending callback on this handler, so the bot game cannot start after a real
        // room is joined.
        handler_waiting.removeCallbacksAndMessages(null);
    }

    /**
     * Crea una stanza con il nome nel parametro composto: difficulty + UUID + player1
     */
    private void createRoom() {
        // Gives "<difficulty><UUID>-<playerName>", e.g. "1<uuid>-Mario"; the leading digit is what
        // other devices match.
        roomName = difficulty + UtilityHelper.getRandomUUID() + "-" + roomName;
        roomReference = firebaseDatabase.getReference("rooms/" + roomName + "/player1");
        // The listener is added before the write, so the write's own change event reaches
        // multiplayerWaitOpponent.
        addRoomEventListener();
        roomReference.setValue(playerName);
    }

    /**
     * Entra nella stanza con il nome passato come parametro
     */
    private void goToRoom(String room) {
        roomReference = this.firebaseDatabase.getReference("rooms/" + room + "/player2");
        // Same order as createRoom: listen first, then take the player2 slot.
        addRoomEventListener();
        roomReference.setValue(playerName);
    }


    // Elimino tutti i nodi della stanza passata come parametro
    private void deleteRoom(String room) {

        DatabaseReference dr = this.firebaseDatabase.getReference().child("rooms").child(room);

        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // Removing every child leaves the room node empty, and the Realtime Database
                    // drops empty nodes.
                    ds.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e(TAG, "onCancelled", error.toException());
            }
        });


    }


    // ROOM event listener
    private void addRoomEventListener() {

        ValueEventListener valueEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // quando mi trovo in attesa di un avversario
                multiplayerWaitOpponent();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
            }
        };

        // Fires on every change of this player slot, including the first callback.
        listen(roomReference, valueEventListener);
    }

    private void listen(DatabaseReference reference, ValueEventListener listener) {
        reference.addValueEventListener(listener);
        listeners.put(listener, reference);
    }

    // Verifico se ci sono stanze libere e controllo da quale player sono stato creato
    private void addRoomsEventListener() {
        roomsReference = this.firebaseDatabase.getReference("rooms");
        listen(roomsReference, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    // Rimuovo la stanza se e' troppo vecchia
                    if (ds.getKey() != null) {

                        String s = ds.getKey();

                        // Keys too short to hold the digit and the date are skipped, not deleted.
                        if (s.length() < 9) {
                            continue;
                        }

                        int anno;
                        int mese;
                        int giorno;
                        try {
                            // Keys are read as one difficulty digit and then yyyyMMdd in chars 1
                            // to 8, e.g. "1" + "20240315..." gives 2024, 03, 15; keys that are not
                            // numeric there are skipped.
                            anno = Integer.parseInt(s.substring(1, 5));
                            mese = Integer.parseInt(s.substring(5, 7));
                            giorno = Integer.parseInt(s.substring(7, 9));
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Invalid room key: " + s, e);
                            continue;
                        }

                        // Rooms that olderDate reports as old (with argument 2) are removed and
                        // never joined.
                        if (UtilityHelper.olderDate(anno, mese, giorno, 2)) {
                            deleteRoom(s);
                            // There are no players. Skip the iteration
                            continue;
                        }

                        /**
                         * si entra nella stanza se:
                         * - non sono gia' in attesa in un'altra stanza
                         * - se oltre a player1, non ce ne sono altri di tipo "player2"
                         * - se il nome che c'e' in player1 NON e' uguale al nome del player di questo device
                         * - il primo carattere dell'id stanza e' uguale alla difficolta' della partita creata
                         */
                        Object player1 = ds.child("player1").getValue();
                        // Joins only if not already waiting, slot player2 is empty, player1 is
                        // someone else, and the key's first char is this difficulty as a digit
                        // (difficulty 2 gives '2'), so only single-digit difficulties can match.
                        if (!wait && ds.child("player2").getValue() == null && player1 != null && !player1.equals(playerName) && ds.getKey().charAt(0) == difficulty + '0') {
                            stopCountdownMultiplayer();
                            roomName = ds.getKey();
                            goToRoom(roomName);
                            wait = true;
                        }
                    }
                }

                // Garantisco che una stanza per me viene creata
                if (!wait) {
                    createRoom();
                    wait = true;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    private void multiplayerWaitOpponent() {
        // device creatore della stanza
        if (getOpponentFromRoomName(roomName).equals(playerName)) {
            role = HOST;
        } else {
            // quello che entra nella stanza
            role = GUEST;
        }

        // listener sul messaggio
        messageRef = firebaseDatabase.getReference("rooms/" + roomName + "/message");

        // chi entra nella stanza genera subito l'equazione
        if (role.equals(HOST)) {
            // "host:Poked!" has no "guest", so it never starts the countdown; only the guest's
            // message with the numbers does.
            message = role + ":" + "Poked!";
            messageRef.setValue(message);
        } else {
            // The guest generates the equation, so both devices play the same numbers.
            setParametersAndGenerateEquazione(difficulty, "");
        }

        initCountDownAnimation();
        addMessageEventListener();
    }

    /**
     * il nome dell'avversario e' a destra del secondo '-'
     */
    private String getOpponentFromRoomName(String name) {
        // Keeps the text after the second '-', e.g. "2abc-def-Mario" gives "Mario"; with no '-'
        // indexOf is -1, so the whole string is kept.
        name = name.substring(name.indexOf("-") + 1);
        return name.substring(name.indexOf("-") + 1);
    }

    /**
     * Called with the difficulty; only 0, 1 and 2 send a game, any other value sends nothing.
     */
    private void setParametersAndGenerateEquazione(int difficulty, String random_name) {
        //SETTaggio parametri in base alla difficolta'
        if (difficulty == 0) {
            //FACILE
            int[] dinamiche = new int[]{1, 1, UtilityHelper.getRandomPercentage(15) ? 1 : 0, UtilityHelper.getRandomPercentage(15) ? 1 : 0, 0};
            int numeriCount = UtilityHelper.getRandom(3, 5);
            // forse ci aggiungo le parentesi
            int parentesi = UtilityHelper.random50() ? 1 : 0;
            // Easy: 3 to 5 numbers between 5 and 100; two entries of dinamiche are on with a 15%
            // chance each.
            generateEquazioneAndStartGame(dinamiche, numeriCount, parentesi, 5, 100, random_name);
        } else if (difficulty == 1) {
            //MEDIO
            int[] dinamiche = new int[]{1, 1, 1, 1, UtilityHelper.getRandomPercentage(10) ? 1 : 0};
            int numeriCount = UtilityHelper.getRandom(4, 6);
            int parentesi = 0;
            if (UtilityHelper.random50())
                parentesi = 1;
            generateEquazioneAndStartGame(dinamiche, numeriCount, parentesi, 5, 500, random_name);
        } else if (difficulty == 2) {
            //DIFFICILE
            int[] dinamiche = new int[]{1, 1, 1, 1, 1};
            int numeriCount = UtilityHelper.getRandom(3, 5);
            int parentesi = 2;
            if (UtilityHelper.random50())
                parentesi = 3;
            // Hard: every entry of dinamiche on, parentesi 2 or 3, and values up to 1000.
            generateEquazioneAndStartGame(dinamiche, numeriCount, parentesi, 5, 1000, random_name);
        }
    }

    private void generateEquazioneAndStartGame(int[] dinamiche, int numeriCount, int parentesi, int min, int max, String random_name) {
        Game game = Generator.generateEquazione(numeriCount, dinamiche, parentesi, min, max);

        String numeriStrings = "";
        for (Integer number : game.getNumbers()) {
            numeriStrings += number + ";";
        }
        // Each number and then the result is followed by ';', e.g. numbers 3 and 7 with result 10
        // give "3;7;10;".
        numeriStrings += game.getEquazione().getNumeroFinale() + ";";
        sendGame(numeriStrings, random_name);
    }


    private void sendGame(String numeri, String random_name) {
        // A non-empty name means the bot path: the bot name is written to player2 and the message
        // always uses the guest role.
        if (!random_name.equals("")) {
            roomReference = firebaseDatabase.getReference("rooms/" + roomName + "/player2");
            roomReference.setValue(random_name);
            message = GUEST + ":" + random_name + ":" + numeri;
            // push message
            messageRef.setValue(message);
        } else {
            message = role + ":" + playerName + ":" + numeri;
            // push message
            messageRef.setValue(message);
        }
    }


    // Aggiungo il listener per il messaggio
    private void addMessageEventListener() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // prendo valore messaggio
                String message = dataSnapshot.getValue(String.class);

                // se ricevo la generazione dell'equazione-> lo associo al sender e mando
                // l'altro giocatore al quiz
                if (!startingGame && message != null && message.contains("guest")) {
                    // Static flag, reset in onCreate, so later writes to the message node do not
                    // restart the countdown.
                    startingGame = true;
                    snapshotQuiz = dataSnapshot;
                    startCountDownAnimation();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read writes this device's last message again.
                messageRef.setValue(message);
            }
        };
        listen(messageRef, valueEventListener);
    }


    // COUNTDOWN ANIMATION

    private void initCountDownAnimation() {
        // Animazione del countdown
        countDownAnimation = new CountDownAnimation(txt_countdown, seconds);
        countDownAnimation.setCountDownListener(this);
    }

    private void startCountDownAnimation() {
        // Hides the waiting panel before the count starts; the animation itself is started on the
        // UI thread. An opponent is found, so no bot is to join any more.
        stopCountdownMultiplayer();
        layo_waiting.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scale_in = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                countDownAnimation.setAnimation(scale_in);
                countDownAnimation.setStartCount(seconds);
                countDownAnimation.start();
            }
        });
    }

    @Override
    public void onCountDownEnd(CountDownAnimation animation) {
        // After "guest:" is removed the message is "<guestName>:<n1;n2;...;result;>", so [0] is
        // the guest's name and [1] the numbers.
        String[] risultato = snapshotQuiz.getValue(String.class).replace("guest:", "").split(":");
        String equazioni = risultato[1];
        // The host's opponent is the guest named in the message; the guest's opponent is the host
        // named in the room key.
        String avversario = role.equals(HOST) ? risultato[0] : getOpponentFromRoomName(roomName);

        // inizio partita
        Intent intent = new Intent(MultiplayerCreateRoom.this, MultiplayerQuizActivity.class);
        intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
        intent.putExtra(ConstantHelper.getMultiplayerNumbers(), equazioni);
        intent.putExtra(ConstantHelper.getMultiplayerOpponent(), avversario);
        intent.putExtra(ConstantHelper.getRoomName(), roomName);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        MultiplayerCreateRoom.this.finish();
    }





    // COMPATIBILITA' GRAFICA ADATTATA AI DEVICE
    private void compatibilita_grafica() {
        GraficaHelper graficaHelper = new GraficaHelper(this);

        //title
        LinearLayout rela = findViewById(R.id.relative_title);
        // Sizes are applied in onCreate before the first layout pass, so the changed params take
        // effect when the screen is first drawn.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
        marginLayoutParams.topMargin = graficaHelper.get10dpHeight();

        TextView txt = findViewById(R.id.txt_title);
        txt.setTextSize(graficaHelper.get30spFont());

        txt = findViewById(R.id.txt_subtitle);
        txt.setTextSize(graficaHelper.get22spFont());

        View view_divisore = findViewById(R.id.view_divisore);
        ViewGroup.MarginLayoutParams spazio = (ViewGroup.MarginLayoutParams) view_divisore.getLayoutParams();
        spazio.leftMargin = graficaHelper.get5dpWidth();
        spazio.rightMargin = graficaHelper.get5dpWidth();
        spazio.topMargin = graficaHelper.get10dpHeight();
        //altezza
        view_divisore.getLayoutParams().height = graficaHelper.get2dpHeight();

        //layo_waiting
        LinearLayout lineare = findViewById(R.id.layo_waiting);
        spazio = (ViewGroup.MarginLayoutParams) lineare.getLayoutParams();
        spazio.leftMargin = graficaHelper.get20dpWidth();
        spazio.rightMargin = graficaHelper.get20dpWidth();
        spazio.bottomMargin = graficaHelper.get20dpHeight();
        lineare.setPadding(graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight(), graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight());

        txt = findViewById(R.id.txt_equationcreation);
        txt.setTextSize(graficaHelper.get20spFont());
        spazio = (ViewGroup.MarginLayoutParams) txt.getLayoutParams();
        spazio.leftMargin = graficaHelper.get10dpWidth();
        spazio.rightMargin = graficaHelper.get10dpWidth();

        RelativeLayout relative = findViewById(R.id.loadingPanel);
        spazio = (ViewGroup.MarginLayoutParams) relative.getLayoutParams();
        spazio.leftMargin = graficaHelper.get10dpWidth();
        spazio.rightMargin = graficaHelper.get10dpWidth();

        //txt_countdown
        txt_countdown.setTextSize(graficaHelper.get200spFont());
    }

    private void tornaHome() {
        // Null until a room event has built the countdown. The bot's timer stops with the room.
        if (countDownAnimation != null)
            countDownAnimation.cancel();
        stopCountdownMultiplayer();
        Intent intent = new Intent(MultiplayerCreateRoom.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        MultiplayerCreateRoom.this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        tornaHome();
    }

    /**
     * A closed screen's listeners would go on joining, creating and rewriting rooms.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Map.Entry<ValueEventListener, DatabaseReference> listener : listeners.entrySet())
            listener.getValue().removeEventListener(listener.getKey());
    }
}
