package com.taldevo.arithmeticoperations.utils;

import com.taldevo.arithmeticoperations.object.Equazione;
import com.taldevo.arithmeticoperations.object.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Builds a puzzle backwards from its result. Each step changes the running number and records the
 * inverse operation, so tokens are stored in reverse reading order and every scan walks the list
 * from its end.
 */
public class Generator {

    private static final String TAG = "Generator";
    /**
     * Opening brackets for top-level square roots and for the part a top-level x or : applies to.
     * Reset on each generateEquazione call and placed first in reading order, so they pair with the
     * ")sqrt" and ")" tokens.
     */
    private static StringBuilder correzioniIniziali;

    public static Game generateEquazione(int maxOperazioni, int[] operazioniAttive, int cambia, int min, int max) {
        correzioniIniziali = new StringBuilder();
        Equazione equazione = new Equazione( randomInt(min, max));
        System.out.println("Risultato finale: " + equazione.getNumeroFinale());
        //imposta le operazioni
        int fatte;
        do {
            // randomInt excludes its upper bound, so this asks for 1 to maxOperazioni operations.
            int operAddetto = randomInt(1, maxOperazioni + 1);
            // A step may record fewer operations than asked, or none (subtraction from 0, a square
            // above 1000). The budget shrinks only by what was actually recorded.
            fatte = randomOperation(equazione, operAddetto, operazioniAttive, false);
            maxOperazioni -= fatte;
        }
        // A step that records nothing leaves the number below 1 or above 1000. Addition and
        // multiplication always act, the square below 1, subtraction and division above 1000;
        // when none of them is active the number can't change any more, and generation ends.
        while (maxOperazioni > 0 && (fatte > 0 || operazioniAttive[1] == 1 || operazioniAttive[2] == 1
                || (equazione.getNumeroIniziale() < 1 ? operazioniAttive[4] == 1
                : operazioniAttive[0] == 1 || operazioniAttive[3] == 1)));

        // Appended last so that, read from the end, the starting number comes first, right after
        // the opening brackets added next.
        equazione.getOperazioni().add("" + equazione.getNumeroIniziale());
        equazione.getOperazioni().add(equazione.getOperazioni().size(), correzioniIniziali.toString());
        equazione.printEquazione();
        System.out.println("Equazione di  partenza:");
        Game game = printNumbers(equazione);
        ArrayList<String> operazioni;
        int numero = 0;
        while (cambia > 0) {
            cambia--;
            // Index into the numbers in reading order. The scan below counts numbers the same way
            // printNumbers collects them, so cont lines up with this index.
            int sortNumero = randomInt(0, game.getNumbers().size());
            System.out.println("Cambio " + sortNumero);
            operazioni = equazione.getOperazioni();
            int k = operazioni.size() - 1;
            int cont = 0;

            for (; k >= 0; k--) {
                String string = operazioni.get(k);
                if (string.equals("="))
                    break;
                if (string.matches("(0|[1-9]\\d*)")) {//se ha trovato un numero (senza uno 0 avanti)
                    if (cont == sortNumero) {
                        numero = Integer.parseInt(operazioni.get(k));
                        // Inserted just above the number's index so that, read backwards, "("
                        // precedes the replacement.
                        equazione.getOperazioni().add(k + 1, "(");
                        Equazione equaz = new Equazione(numero);
                        //imposta le operazioni su esso
                        randomOperation(equaz, 1, operazioniAttive, true);
                        equaz.getOperazioni().add("" + equaz.getNumeroIniziale());
                        StringBuilder newEquaz = new StringBuilder();
                        // The first token read, the sub-equation's start number, overwrites the
                        // chosen number. Each later token is inserted at k, pushing earlier ones
                        // to higher indexes, so the reversed order is kept. For a sub-equation
                        // read as "6:2", the list holds "2", ":", "6" from k upward.
                        for (int j = equaz.getOperazioni().size() - 1; j >= 0; j--) {
                            if (equaz.getOperazioni().get(j).equals("="))
                                break;
                            newEquaz.append(equaz.getOperazioni().get(j));
                            if (j == (equaz.getOperazioni().size() - 1))
                                equazione.getOperazioni().set(k, newEquaz.toString());//sostituisco il numero con l'equazione
                            else
                                equazione.getOperazioni().add(k, equaz.getOperazioni().get(j));
                        }
                        // Inserted at k, below every replacement token, so it is read last and
                        // closes the group.
                        equazione.getOperazioni().add(k, ")");
                        break;
                    }
                    cont++;
                }
            }
            System.out.println("\nSostituito:");
            game = printNumbers(equazione);
        }
        System.out.println("\nStampo GAME:");
        game.printValues();


//        ordina casualmente i numeri
        Integer[] array = new Integer[9];
        // Only indexes 0 to 8 exist, so at most nine numbers are kept, and indexes beyond a
        // shorter list are skipped. Shuffling the Arrays.asList view reorders the backing array.
        for (int i = 0; i < array.length; i++)
            array[i] = i;
        Collections.shuffle(Arrays.asList(array));
        ArrayList<Integer> list = game.getNumbers();
        ArrayList<Integer> newList = new ArrayList<>();
        for (Integer i : array)
            if (list.size() > i)
                newList.add(list.get(i));
        game.setNumbers(newList);
        return game;
    }

    /**
     * Randomizza le operazioni dell'equazione in basee al quantitativo (randomico) tra esse
     *
     * @param equazione        l'equazione di riferimento
     * @param operazioneAddetto il numero di operazioni che dovranno esserci
     * @param operazioniAttive quali operazioni sono state selezionate dall'utente
     * @param inCella          per distinguere le operazioni in una cella da quelle iniziali (cambia le parentesi della radice)
     * @return le operazioni che sono state effettuati da considerare
     */
    private static int randomOperation(Equazione equazione, int operazioneAddetto, int[] operazioniAttive, boolean inCella) {
        // Picks uniformly among active operations. rand is a rank from 0 to tot-1, and
        // indexRandomOperation gives each operation its rank among the active ones. With no active
        // operation nothing matches and the process exits.
        int tot = 0;
        for (int a : operazioniAttive) if (a == 1) tot++;
        int rand = randomInt(0, tot);
        if (rand == indexRandomOperation(operazioniAttive, 0))
            return sottrazione(equazione, operazioneAddetto);
        else if (rand == indexRandomOperation(operazioniAttive, 1))
            return somma(equazione, operazioneAddetto);
        else if (rand == indexRandomOperation(operazioniAttive, 2))
            return racchiudi(equazione, moltiplica(equazione, operazioneAddetto), inCella);
        else if (rand == indexRandomOperation(operazioniAttive, 3))
            return racchiudi(equazione, divisione(equazione, operazioneAddetto), inCella);
        else if (rand == indexRandomOperation(operazioniAttive, 4)) {
            int fatte = quadrato(equazione, inCella);
            // Opened only when quadrato records its ")sqrt" token, the matching close.
            if (fatte > 0 && !inCella) correzioniIniziali.append("(");

            return fatte;

        } else {
            System.out.println("ERRORE randomOperation! " + rand);
            System.exit(0);
        }
        return 0;

    }

    /**
     * x and : apply to everything read before them, so at top level that part is put in brackets:
     * "(" opens in correzioniIniziali and ")" closes right before the recorded operations.
     */
    private static int racchiudi(Equazione equazione, int operazioni, boolean inCella) {
        if (operazioni > 0 && !inCella) {
            correzioniIniziali.append("(");
            equazione.getOperazioni().add(")");
        }
        return operazioni;
    }

    /**
     * Rank of an operation among the active entries, or -1 if it is inactive. For {1,0,1,1,0},
     * index 0 gives 0, 2 gives 1, 3 gives 2, and 1 and 4 give -1.
     */
    private static int indexRandomOperation(int[] operazioniAttive, int index) {
        if (operazioniAttive[index] == 0) return -1;
        int newIndex = index;
        for (int i = 0; i < index; i++)
            if (operazioniAttive[i] == 0) newIndex--;

        return newIndex;
    }

    /**
     * Analizza l'equazione per stamparla e creare l'arraylist dei number e delle operations
     */
    private static Game printNumbers(Equazione equazione) {
        //--------- analizza l'equazione in partenza ---------
        ArrayList<Integer> number = new ArrayList<>();
        ArrayList<String> operation = new ArrayList<>();
        // Only tokens read before "=" are collected: numbers in reading order, and operations
        // other than parentheses. Every token is printed.
        ArrayList<String> operazioni = equazione.getOperazioni();
        int k = operazioni.size() - 1;
        boolean trovaNumero = false;
        for (; k >= 0; k--) {
            String string = operazioni.get(k);
            System.out.print(string);
            if (string.equals("=")) trovaNumero = true;
            if (!trovaNumero) {//se non ha ancora trovato il numero nella riga operazioni
                if (string.matches("(0|[1-9]\\d*)"))//se ha trovato un numero (senza uno 0 avanti)
                    number.add(Integer.parseInt(string));
                else if (!string.equals("(") && !string.equals(")") && (string.matches("[+\\-x:]") ||
                        string.contains("sqrt")))//se non ha trovato parentesi aperte o chiuse ma un'operazione
                    operation.add(string);
            }
        }
        System.out.println();
        return new Game(equazione, number, operation);
    }

    /**
     * Esegue una sottrazione randomizzata
     *
     * @param equazione                l'item di riferimento
     * @param operazioneAddetto le operazioni da add  (fare attenzione all'overleap)
     * @return le operazioni tecnicamente eseguite
     */
    private static int sottrazione(Equazione equazione, int operazioneAddetto) {
        // Lowers the number and records "+" terms for the player to add back. For example, 10 with
        // draws 3, 6, 1 ends at 0 and records 3, 6, 1.
        int numeroIniziale = equazione.getNumeroIniziale();
        // Nothing can be subtracted from 0 or below, so it reports zero operations and adds no
        // token.
        if (numeroIniziale < 1) return 0;
        ArrayList<String> operazioni = equazione.getOperazioni();
        // ")" first, and "(" with "+" last, wrap the terms as "+(...)" in reading order.
        operazioni.add(")");
        System.out.println("MAX: " + operazioneAddetto);
        int rand;
        int contOperazioni = operazioneAddetto;
        do {
            // Draws from 1 to numeroIniziale-1, keeping the number at least 1. Only when it is 1
            // does the forced draw of 1 take it to 0.
            rand = randomInt(1, numeroIniziale);
            System.out.println("TOT: " + numeroIniziale);
            System.out.println("SOTTRAI: " + rand);
            numeroIniziale = numeroIniziale - rand;
            System.out.println("TOT: " + numeroIniziale);
            operazioni.add("" + rand);
            operazioni.add("+");
            contOperazioni--;
            equazione.setNumeroIniziale(numeroIniziale);
        } while ((numeroIniziale != 0 || rand != 1) && numeroIniziale != 0 && contOperazioni > 0);
        operazioni.add("(");
        operazioni.add("+");
        return operazioneAddetto - contOperazioni;
    }

    /**
     * Aggiunge (randomicamente) numeri ed esegue il numero finale
     *
     * @param equazione      l'equazione di partenza
     * @param operAddetto    le operazioni da add (attenzione all'overleap)
     * @return le operazioni tecnicamente effettuate
     */
    private static int somma(Equazione equazione, int operAddetto) {
        // Raises the number and records "-" terms. Always performs every requested operation.
        int numeroIniziale = equazione.getNumeroIniziale();
        ArrayList<String> operazioni = equazione.getOperazioni();
        operazioni.add(")");
        int totale = equazione.getNumeroIniziale();
        int rand;
        int numOper = operAddetto;

        do {
            // The bound uses the number from before this call, not the running total. Addends
            // range from 1 to 2n-1, and are always 1 when the number starts at 0.
            rand = randomInt(1, numeroIniziale * 2);
            operazioni.add("" + rand);
            operazioni.add("-");
            totale = totale + rand;
            numOper--;

            equazione.setNumeroIniziale(totale);

        } while (numOper > 0);
        operazioni.add("(");
        operazioni.add("+");
        return operAddetto - numOper;
    }

    /**
     * Moltiplica il numero iniziale randomicamente in tutte le sue fasi
     *
     * @param equazione        l'equazione di riferimento
     * @param operazioniAddetto le operazioni da add (attenzione all'overleap)
     * @return le operazioni tecnicamente effettuate
     */
    private static int moltiplica(Equazione equazione, int operazioniAddetto) {

        // Multiplies by random factors and records ":" so the player divides back. Always performs
        // every requested operation, and allows a factor of 1 at most once.
        ArrayList<String> operazioni = equazione.getOperazioni();
        int totale = equazione.getNumeroIniziale();
        int rand;
        int operazioniOrig = operazioniAddetto;
        int maxRand;
        boolean alreadyUno = false;

        do {
            maxRand = alreadyUno ? 2 : 1;
            // For example, a total of 30 with 3 operations left exceeds 21, so factors are 1 to 4;
            // otherwise they are 1 to 10.
            rand = randomInt(maxRand, totale > operazioniOrig * 7 ? 5 : 11);//con un totale alto si usano fattori piu' piccoli
            operazioni.add("" + rand);
            operazioni.add(":");
            if (rand == 1) alreadyUno = true;
            totale = totale * rand;
            operazioniOrig--;
            equazione.setNumeroIniziale(totale);
        } while (operazioniOrig > 0);
        return operazioniAddetto - operazioniOrig;
    }

    /**
     * Divide il numero iniziale per divisori casuali
     *
     * @param equazione         l'equazione di riferimento
     * @param operazioniAddetto le operazioni da add
     * @return le operazioni tecnicamente effettuate
     */
    private static int divisione(Equazione equazione, int operazioniAddetto) {
        // Divides by random divisors and records "x" so the player multiplies back. Stops at 1, at
        // 0 (no divisors) or when the budget is used, so it may return fewer than requested. For
        // example, 12 has divisors 1, 2, 3, 4, 6 and 12, and drawing 3 leaves 4.
        ArrayList<String> operazioni = equazione.getOperazioni();
        int totale = equazione.getNumeroIniziale();
        int operazioniOrig = operazioniAddetto;
        boolean alreadyUno = false;
        ArrayList<Integer> divisori;
        do {//finchè avrà operazioni da add
            divisori = new ArrayList<>();
            for (int i = alreadyUno ? 2 : 1; i <= totale; i++)//se ha già trovato 1 nelle moltiplicazioni non deve essere ammesso
                if (totale % i == 0)//se è divisibile
                    divisori.add(i);
            //divide casualmente il numero iniziale se ha divisori
            if (divisori.size() > 0) {
                int sort = divisori.get(randomInt(0, divisori.size()));
                if (sort == 1) alreadyUno = true;//ha trovato un 1 (divisore neutrale)
                totale /= sort;
                operazioniOrig--;
                operazioni.add("" + sort);
                operazioni.add("x");
                equazione.setNumeroIniziale(totale);
            }
        } while (totale > 1 && (divisori.size() > 0) && operazioniOrig > 0);
        return operazioniAddetto - operazioniOrig;
    }

    /**
     * Squares the number and records a square root for the player. Refused above 1000, which keeps
     * the square at most 1,000,000.
     */
    private static int quadrato(Equazione equaz, boolean inCella) {
        int numero = equaz.getNumeroIniziale();
        if (numero > 1000)
            return 0;
        else {
            // "|sqrt" is used inside a replaced cell; ")sqrt" at top level closes the "(" from
            // correzioniIniziali.
            equaz.getOperazioni().add(inCella ? "|sqrt" : ")sqrt");
            equaz.setNumeroIniziale(numero * numero);
            return 1;
        }
    }

    /**
     * Returns min to max-1, or min when both are equal. randomInt(1, 4) gives 1, 2 or 3.
     */
    private static int randomInt(int min, int max) {
        return (int) (Math.random() * (max - min)) + min;
    }

    /**
     * With equals false the bounds swap, and truncation toward zero yields min+1 to max. (1, 4,
     * false) gives 2, 3 or 4.
     */
    private static int randomInt(int min, int max, boolean equals) {
        if (equals) return max;
        else return randomInt(max, min);
    }
}
