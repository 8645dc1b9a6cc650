package com.taldevo.arithmeticoperations.object;

import com.taldevo.arithmeticoperations.QuizActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tokens are stored in reverse display order: the initial number comes first, "=" second, and
 * printEquazione reads the list backwards.
 */
public class Equazione implements Serializable {

    private int numeroFinale;

    private int numeroIniziale;

    private ArrayList<String> operazioni;

    /**
     * costruttore che imposta i parametri di default delle variabili globali
     * @param numeroIniziale valore iniziale dell'equazione
     */
    public Equazione(int numeroIniziale){
        this.numeroIniziale = numeroIniziale;
        this.numeroFinale = numeroIniziale;
        operazioni = new ArrayList<String>();
        // new Equazione(7) gives ["7", "="], printed as "=7". Tokens are reversed as whole units,
        // not character by character.
        operazioni.add("" + numeroIniziale);
        operazioni.add("=");
    }

    public Equazione(int numeroFinale, int numeroIniziale, ArrayList<String> operazioni){
        this.numeroFinale = numeroFinale;
        this.numeroIniziale = numeroIniziale;
        // The list is kept by reference, not copied, so the caller's later changes show up here.
        this.operazioni = operazioni;
    }


    /**
     * @return restituisce l'equazione sotto forma di stringa (nel modo in cui è inizialmente memorizzata)
     */
    private String getString() {
        String string = "";
        for(String value: operazioni){
            string = string + value;
        }
        return string;
    }

    /**
     * @return restituisce l'equazione formattata, leggendo le operazioni in ordine inverso
     */
    public String printEquazione() {
        String equazione = "";
        for(int i=operazioni.size()-1; i>=0; i--){
            equazione = equazione + operazioni.get(i);
        }
        return formatInteraEquazione(equazione);
    }


    /**
     * @return restituisce l'equazione formattata come stringa, con l'argomento di ogni radice tra parentesi
     */
    private static String formatInteraEquazione(String equazione){
        // Scans from the end for 't', the last character of a 4-character root marker that may be
        // preceded by '|'. The argument to its left becomes operationsSymbols[6] + "(" + argument
        // + ")", and the marker is dropped. Each rewrite recurses and rescans from the end.
        for(int finale = equazione.length()-1; finale>=0; finale--){

            //cerca il simbolo della radice partendo dal fondo
            if(equazione.charAt(finale) == 't'){
                int parentesi = 0;      //conta le parentesi chiuse non ancora riaperte
                int iniziale = finale - 4;
                boolean isAperteParentesi;

                //vedo se prima del simbolo c'è il carattere '|'
                if(equazione.charAt(iniziale) == '|'){
                    iniziale--;
                    isAperteParentesi = false;
                }else{
                    isAperteParentesi = true;
                }

                //indice (escluso) dove termina l'argomento della radice
                int fineArgomento = isAperteParentesi ? finale - 3 : finale - 4;

                for(; iniziale>=0; iniziale--){
                    //se c'è un'altra radice la salto
                    if(equazione.charAt(iniziale) == 't'){
                        // A nested root's marker is jumped over so its letters are not read as
                        // part of this argument.
                        if(iniziale-4>=0 && equazione.charAt(iniziale-4) == '|'){
                            iniziale-=4;
                        }else{
                            iniziale-=3;
                        }
                    }

                    // parentesi counts unmatched closing brackets. The opening bracket that brings
                    // it back to 0 starts the argument, which keeps its own brackets, so "(2+3)"
                    // becomes "((2+3))" after the symbol.
                    if(equazione.charAt(iniziale) == ')' || equazione.charAt(iniziale) == ']'){
                        parentesi++;
                    }else if(equazione.charAt(iniziale) == '('|| equazione.charAt(iniziale) == '['){
                        parentesi--;
                        if(parentesi == 0) {
                            return formatInteraEquazione(equazione.substring(0, iniziale) +
                                    QuizActivity.operationsSymbols[6] + "(" + equazione.substring(iniziale, fineArgomento) + ")" +
                                    equazione.substring(finale + 1));
                        }
                    }else if(QuizActivity.isNumericValue("" + equazione.charAt(iniziale))){
                        //itero caratteri per trovare da che indice cominciare a parentizzare
                        for(int i=iniziale-1; i>=0 && QuizActivity.isNumericValue("" + equazione.charAt(i)); i--){
                            // Extends left over all adjacent digits so a multi-digit number such
                            // as 12 is wrapped whole. Digits inside brackets (parentesi > 0) are
                            // passed over.
                            iniziale--;
                        }

                        //parentizzo la radice
                        if(parentesi == 0) {
                            return formatInteraEquazione(equazione.substring(0, iniziale >= 0? iniziale : 0) +
                                    QuizActivity.operationsSymbols[6] + "(" + equazione.substring(iniziale,
                                    fineArgomento) + ")" + equazione.substring(finale + 1));
                        }
                    }
                }

            }
        }

        // Reached when no marker finds a matching argument; the string then comes back unchanged.
        return equazione;
    }


    /**
     * Metodo che aggiorna i parametri dell'equazione
     * @param numeroFinale valore del Numero Finale
     * @param numeroIniziale valore del Numero Iniziale
     * @param operazioni nuovo insieme di operazioni da inserire all'equazione
     */
    public void Update(int numeroFinale, int numeroIniziale, ArrayList<String> operazioni){
        // The list is stored as given, as in the second constructor.
        setNumeroFinale(numeroFinale);
        setNumeroIniziale(numeroIniziale);
        setOperazioni(operazioni);
    }


    public int getNumeroFinale() {
        return numeroFinale;
    }

    public void setNumeroFinale(int numeroFinale) {
        this.numeroFinale = numeroFinale;
    }

    public int getNumeroIniziale() {
        return numeroIniziale;
    }

    public void setNumeroIniziale(int numeroIniziale) {
        this.numeroIniziale = numeroIniziale;
    }

    public ArrayList<String> getOperazioni() {
        return operazioni;
    }

    public void setOperazioni(ArrayList<String> operazioni) {
        this.operazioni = operazioni;
    }
}
