package com.gartaria.android.device.webapp.onnotifyapi;

/**
 * A variable as the notification API describes it: its id and its size in words.
 */
public class Variable {
    private final int id;
    private final int numberOfWords;

    public Variable(int id, int numberOfWords) {
        this.id = id;
        this.numberOfWords = numberOfWords;
    }

    public int getID() {
        return id;
    }

    public int getNumberOfWords() {
        return numberOfWords;
    }
}
