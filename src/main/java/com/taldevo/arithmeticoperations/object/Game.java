/*
 * Bundles one match into a Serializable object: an Equazione with its start and end values, the
 * list of numbers and the list of operations. The constructor and setters store the given list
 * references as they are, so later changes the caller makes to those lists are seen through the
 * getters.
 */
package com.taldevo.arithmeticoperations.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe che contiene l'equazione, i numeri e le operazioni di una partita
 */
public class Game implements Serializable {
    private Equazione equazione;
    private ArrayList<Integer> numbers;
    private ArrayList<String> operations;

    public Game(Equazione equazione, ArrayList<Integer> numbers, ArrayList<String> operations){
        this.equazione = equazione;
        this.numbers = numbers;
        this.operations = operations;
    }

    public void printValues() {
        System.out.println("Intera equazione:");
        equazione.printEquazione();
        System.out.println("First value: " + equazione.getNumeroIniziale());
        System.out.println("Last value: " + equazione.getNumeroFinale());
        System.out.println("Numbers:");
        // Each value is followed by a comma, so numbers 3 and 7 print as "3,7," with a trailing
        // comma and no line break until the next println.
        for (int value : numbers) System.out.print(value + ",");
        System.out.println("\nOperations:");
        for (String value : operations) System.out.print(value + ",");
    }


    public Equazione getEquazione() {
        return equazione;
    }

    public void setEquazione(Equazione equazione) {
        this.equazione = equazione;
    }

    public ArrayList<Integer> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<Integer> numbers) {
        this.numbers = numbers;
    }

    public ArrayList<String> getOperations() {
        return operations;
    }

    public void setOperations(ArrayList<String> operations) {
        this.operations = operations;
    }
}
